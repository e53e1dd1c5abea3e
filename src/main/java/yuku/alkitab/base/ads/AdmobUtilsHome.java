package yuku.alkitab.base.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import yuku.alkitab.debug.R;

/**
 * Builds and loads the home screen's interstitial.
 */
public class AdmobUtilsHome {
    private final int adUnitId;

    public AdmobUtilsHome(Activity activity) {
        this(R.string.interstitial_ad_unit_id);
    }

    AdmobUtilsHome(int adUnitId) {
        this.adUnitId = adUnitId;
    }

    public InterstitialAd createAd(Context context) {
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getString(adUnitId));
        ad.loadAd(new AdRequest.Builder().build());
        return ad;
    }
}
