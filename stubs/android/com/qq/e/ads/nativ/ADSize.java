// Stand-in for the ad SDK (no registry serves it; ads are not served here): the requested ad size
// in dp, -2 meaning wrap content.
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
