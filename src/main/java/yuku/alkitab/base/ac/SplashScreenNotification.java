package yuku.alkitab.base.ac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import yuku.alkitab.audiobible.database.AudioSharePreference;
import yuku.alkitab.base.util.CommonUtils;

/**
 * The launcher, and what the prayer notification opens: the daily prayer when the notification
 * asked for it, else the intro until it has been seen once, then the home screen.
 */
public class SplashScreenNotification extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Class<?> next;
        if (CommonUtils.dailyNotification.equals("prayers")) {
            CommonUtils.dailyNotification = "none";
            next = DailyePrayerActivity.class;
        } else if (AudioSharePreference.getIntroScreen(this)) {
            next = HomeActivity.class;
        } else {
            next = IntroActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
