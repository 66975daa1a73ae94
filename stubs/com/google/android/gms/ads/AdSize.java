// Stand-in for Google AdMob's AdSize: not the real library; the banner size constant.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
