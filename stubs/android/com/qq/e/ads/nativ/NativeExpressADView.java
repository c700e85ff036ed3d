// Stand-in for the ad SDK (no registry serves it; ads are not served here): a plain placeholder
// ad, a labelled block of the requested width.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;

public class NativeExpressADView extends FrameLayout {
    private NativeExpressAD.NativeExpressADListener listener;
    private AdData adData = new AdData();

    NativeExpressADView(Context context, ADSize adSize, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        TextView label = new TextView(context);
        label.setText("广告");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.parseColor("#4A7BD0"));
        label.setPadding(0, (int) (24 * density), 0, (int) (24 * density));
        addView(label, new LayoutParams((int) (adSize.width * density), LayoutParams.WRAP_CONTENT));
    }

    public AdData getBoundData() {
        return adData;
    }

    public void setMediaListener(Object mediaListener) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener downloadConfirmListener) {
    }

    /**
     * Reports onRenderSuccess at once; the SDK renders first and may call onRenderFail instead.
     */
    public void render() {
        listener.onRenderSuccess(this);
    }

    public void destroy() {
        removeAllViews();
    }

    /**
     * The ad's pattern: this placeholder is always a plain one (1), never a video (2).
     */
    public static class AdData {
        public int getAdPatternType() {
            return 1;
        }
    }
}
