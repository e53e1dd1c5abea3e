// Stand-in for Google Mobile Ads (not served by any registry here): an ad request, built and handed to loadAd.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
