// Stand-in for Google Mobile Ads (play-services-ads is not served): an ad request, which carries
// nothing here.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
