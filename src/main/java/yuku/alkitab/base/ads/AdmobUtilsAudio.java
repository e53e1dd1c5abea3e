package yuku.alkitab.base.ads;

import android.app.Activity;

import yuku.alkitab.debug.R;

/**
 * Builds and loads the audio Bible's interstitial.
 */
public class AdmobUtilsAudio extends AdmobUtilsHome {
    public AdmobUtilsAudio(Activity activity) {
        super(R.string.interstitial_ad_unit_id_audio);
    }
}
