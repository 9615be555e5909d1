// Stand-in for Google Mobile Ads (play-services-ads is not served): the listener that the app's
// banners and interstitials report to. Each callback does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
