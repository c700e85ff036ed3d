// Stand-in for the ad SDK (no registry serves it; ads are not served here).
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
