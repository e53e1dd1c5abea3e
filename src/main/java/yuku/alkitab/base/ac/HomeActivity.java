/*
 * Home screen that sends taps to the daily prayer, verse and wisdom screens, the Bible reader and
 * the audio Bible, sometimes showing an interstitial ad first. On first launch it schedules three
 * daily alarms at 11:00, one per broadcast receiver. A settings dialog lets the user toggle each
 * notification flag and pick a new time for each alarm. When an ad is shown, the tapped
 * destination is stored in adsClick and the ad listener's onAdClosed does the navigation, so the
 * click handlers and the listener share that field. Sharing goes through a share helper or a
 * Facebook link dialog, and back opens an exit dialog instead of closing.
 */
package yuku.alkitab.base.ac;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

import yuku.alkitab.audiobible.activity.AudioVersionActivity;
import yuku.alkitab.audiobible.activity.AudioVolumeActivty;
import yuku.alkitab.audiobible.database.AudioSharePreference;
import yuku.alkitab.base.IsiActivity;
import yuku.alkitab.base.ads.AdmobUtilsHome;
import yuku.alkitab.base.util.AdmobClickUtils;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.base.util.ShareMediaUtil;
import yuku.alkitab.dailynotification.MySharePreference;
import yuku.alkitab.dailynotification.PrayerAlarmReceiver;
import yuku.alkitab.dailynotification.VerseAlarmReceiver;
import yuku.alkitab.dailynotification.WisdomAlarmReceiver;
import yuku.alkitab.debug.R;

public class HomeActivity extends Activity {
    /**
     * All three come from the same ALARM_SERVICE lookup, and each is used only for its own
     * receiver's repeating alarm.
     */
    AlarmManager amPrayer, amVerse, amWisdom;

    /**
     * Static, so it holds the helper from the most recent onCreate for any class that reads it.
     */
    public static AdmobUtilsHome adManagerHome;
    InterstitialAd mInterstitialAd;
    /**
     * Destination code read by onAdClosed: 0 prayer, 1 verse, 2 wisdom, 4 audio Bible. It must be
     * set before show() so the close handler routes to the tile that was tapped.
     */
    int adsClick = 0;

    /**
     * Receives share dialog results; it is created in setupFacebook and passed to the dialog's
     * registerCallback.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Read once from preferences; the first-run block below clears the stored value as soon as it
     * sees true.
     */
    Boolean isFirstOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        adManagerHome = new AdmobUtilsHome(this);
        // The single interstitial used by every tile; isLoaded is checked before each show, so an
        // unloaded ad never blocks a tap.
        mInterstitialAd = adManagerHome.createAd(this);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        amPrayer = (AlarmManager) getSystemService(ALARM_SERVICE);
        amVerse = (AlarmManager) getSystemService(ALARM_SERVICE);
        amWisdom = (AlarmManager) getSystemService(ALARM_SERVICE);

        isFirstOpen = MySharePreference.getIsFirstTimeOpen(this);

        if (isFirstOpen) {
            // The flag is cleared before scheduling, so the 11:00 defaults are set up only on the
            // first launch; later times come from the time pickers.
            MySharePreference.setIsFirstTimeOpen(HomeActivity.this, false);

            // Only hour and minute are set, so the seconds and milliseconds of the current moment
            // carry over. If 11:00 has already passed today, the first trigger is 11:00 tomorrow.
            Calendar calendarPrayer = Calendar.getInstance();
            calendarPrayer.set(Calendar.HOUR_OF_DAY, 11);
            calendarPrayer.set(Calendar.MINUTE, 00);
            if (calendarPrayer.before(Calendar.getInstance())) calendarPrayer.add(Calendar.DATE, 1);

            // Request code 0 is shared, but each intent names a different receiver, so the three
            // PendingIntents stay distinct; FLAG_UPDATE_CURRENT reuses an existing one for the
            // same receiver.
            PendingIntent pendingIntentPrayer = PendingIntent.getBroadcast(this, 0,
                    new Intent(this, PrayerAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP wakes the device at the wall-clock time, and INTERVAL_DAY repeats the
            // alarm every 24 hours from the first trigger.
            amPrayer.setRepeating(AlarmManager.RTC_WAKEUP, calendarPrayer.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntentPrayer);

            Calendar calendarVerse = Calendar.getInstance();
            calendarVerse.set(Calendar.HOUR_OF_DAY, 11);
            calendarVerse.set(Calendar.MINUTE, 00);
            if (calendarVerse.before(Calendar.getInstance())) calendarVerse.add(Calendar.DATE, 1);

            PendingIntent pendingIntentVerse = PendingIntent.getBroadcast(this, 0,
                    new Intent(this, VerseAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            amVerse.setRepeating(AlarmManager.RTC_WAKEUP, calendarVerse.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntentVerse);


            Calendar calendarWisdom = Calendar.getInstance();
            calendarWisdom.set(Calendar.HOUR_OF_DAY, 11);
            calendarWisdom.set(Calendar.MINUTE, 00);
            if (calendarWisdom.before(Calendar.getInstance())) calendarWisdom.add(Calendar.DATE, 1);

            PendingIntent pendingIntentWisdom = PendingIntent.getBroadcast(this, 0,
                    new Intent(this, WisdomAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            amWisdom.setRepeating(AlarmManager.RTC_WAKEUP, calendarWisdom.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntentWisdom);

        }


        // Each daily tile uses the same gate: while homeOption is 0 and an ad is loaded, record
        // the destination, mark the ad as used and show it; otherwise open the screen at once and
        // finish this one.
        findViewById(R.id.liner_daily_prayers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AdmobClickUtils.homeOption==0){
                    if (mInterstitialAd.isLoaded()) {
                        adsClick = 0;
                        // This class only ever sets homeOption to 1, and because it is static the
                        // value outlives this activity, so later taps here skip the ad.
                        AdmobClickUtils.homeOption = 1;
                        mInterstitialAd.show();
                    } else {
                        startActivity(new Intent(HomeActivity.this, DailyePrayerActivity.class));
                        finish();
                    }
                }else {
                    startActivity(new Intent(HomeActivity.this, DailyePrayerActivity.class));
                    finish();
                }

            }
        });

        findViewById(R.id.liner_daily_wisdom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AdmobClickUtils.homeOption==0){
                    if (mInterstitialAd.isLoaded()) {
                        adsClick = 2;
                        AdmobClickUtils.homeOption = 1;
                        mInterstitialAd.show();
                    } else {
                        startActivity(new Intent(HomeActivity.this, DailyeWisdomActivity.class));
                        finish();
                    }
                }else {
                    startActivity(new Intent(HomeActivity.this, DailyeWisdomActivity.class));
                    finish();
                }


            }
        });

        findViewById(R.id.liner_daily_verse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AdmobClickUtils.homeOption==0){
                    if (mInterstitialAd.isLoaded()) {
                        adsClick = 1;
                        AdmobClickUtils.homeOption = 1;
                        mInterstitialAd.show();
                    } else {
                        startActivity(new Intent(HomeActivity.this, DailyeVerseNewActivity.class));
                        finish();
                    }
                }else {
                    startActivity(new Intent(HomeActivity.this, DailyeVerseNewActivity.class));
                    finish();
                }

            }
        });


        findViewById(R.id.imgSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog();
            }
        });

        findViewById(R.id.imgShareApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();

            }
        });


        findViewById(R.id.imgFacebookShareMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The message text and store address built here become the Facebook quote;
                // shareViaFacebook sets the link URL itself.
                String urlToShare = getResources().getString(R.string.shareApp_msg)+ "\nhttp://play.google.com/store/apps/details?id=" + getPackageName();
                shareViaFacebook(urlToShare);
            }
        });

        findViewById(R.id.relativeBible).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Bible reader opens directly, with no ad check.
                startActivity(new Intent(HomeActivity.this, IsiActivity.class));
                finish();
            }
        });

        // Same ad gate as the daily tiles, but navigation and any finish are left to
        // openAudioBible.
        findViewById(R.id.liner_audio_bible).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AdmobClickUtils.homeOption==0){
                    if (mInterstitialAd.isLoaded()) {
                        // Value 4 maps to the audio Bible in onAdClosed.
                        adsClick = 4;
                        AdmobClickUtils.homeOption = 1;
                        mInterstitialAd.show();
                    } else {
                        openAudioBible();
                    }
                }else {
                    openAudioBible();
                }

            }
        });


        // Must run before any share tap so that shareDialog is not null when shareViaFacebook uses
        // it.
        setupFacebook();

        // Set at the end of onCreate, before any tap can be handled, so a shown ad always has this
        // listener attached.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Routes by the code stored by the tapped handler; a value not listed leaves the
                // user on this screen.
                switch (adsClick) {
                    case 0:
                        startActivity(new Intent(HomeActivity.this, DailyePrayerActivity.class));
                        finish();
                        break;
                    case 1:
                        startActivity(new Intent(HomeActivity.this, DailyeVerseNewActivity.class));
                        finish();
                        break;

                    case 2:
                        startActivity(new Intent(HomeActivity.this, DailyeWisdomActivity.class));
                        finish();
                        break;

                    case 3:
                        startActivity(new Intent(HomeActivity.this, IsiActivity.class));
                        finish();
                        break;

                    case 4:
                        // Unlike the other cases, finishing this screen is left to openAudioBible.
                        openAudioBible();
                        break;

                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

    }


    /**
     * The audio Bible starts at the volumes once a language was chosen, else at the languages.
     */
    void openAudioBible() {
        // The volumes screen starts without finish(), so back from it returns here; only the
        // language picker path finishes this screen.
        if (AudioSharePreference.getisLanguageSelected(HomeActivity.this)) {
            startActivity(new Intent(HomeActivity.this, AudioVolumeActivty.class));

        } else {
            startActivity(AudioVersionActivity.createIntent());
            finish();
        }
    }

    public void setupFacebook() {

        FacebookSdk.sdkInitialize(HomeActivity.this);
        // The callback manager is built before the dialog so it can be handed to registerCallback
        // right below.
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(HomeActivity.this);
        // Results only produce toasts; a cancelled share does nothing.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(HomeActivity.this, "Thanks for sharing  experience", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(HomeActivity.this, "Some error occur please try later", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void shareViaFacebook(String urlToShare) {

        try {

            // If no share dialog can be shown for link content, the method returns without any
            // message.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                // The quote carries the full message, while the content URL points at this
                // package's store page.
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()))
                        .setContentTitle(("King James Bible"))
                        .setQuote(urlToShare)
                        .setContentDescription(
                                "Download the app")
                        .setImageUrl(
                                Uri.parse("http://bible-app.example/kjv.png"))
                        .build();

                shareDialog.show(linkContent);
            }

        } catch (Exception e) {
            // Any exception while building or showing the dialog is logged and reported with a
            // toast instead of escaping the click handler.
            e.printStackTrace();
            Toast.makeText(HomeActivity.this, "Unable to share on facebook", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reads the three notification flags, shows them as switches and writes each toggle straight
     * back to preferences; the time buttons open pickers that reschedule alarms separately from
     * the switches.
     */
    void notificationDialog() {

        boolean isPrayerNotification = MySharePreference.getPrayerNotification(HomeActivity.this);
        boolean isVerseNotification = MySharePreference.getVerseNotification(HomeActivity.this);
        boolean isWisdomNotification = MySharePreference.getWisdomNotification(HomeActivity.this);


        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflatedView = getLayoutInflater().inflate(R.layout.dialog_daily_notification_setting, null);
        dialog.setContentView(inflatedView);


        // Not cancelable, so back or a tap outside cannot close it; only Done dismisses it.
        dialog.setCancelable(false);
        Switch switchPrayer = dialog.findViewById(R.id.switchParyer);
        Switch switchVerse = dialog.findViewById(R.id.switchVerse);
        Switch switchWisdom = dialog.findViewById(R.id.switchWisdom);
        TextView txtDone = dialog.findViewById(R.id.txtDone);

        Button btnPrayerTime = dialog.findViewById(R.id.btnPryaerTime);
        Button btnVerseTime = dialog.findViewById(R.id.btnVerseTime);
        Button btnWisdomTime = dialog.findViewById(R.id.btnWisdomPrayer);


        // Switch states are set before their listeners are attached, so this first setChecked
        // writes nothing back to preferences.
        switchPrayer.setChecked(isPrayerNotification);
        switchWisdom.setChecked(isWisdomNotification);
        switchVerse.setChecked(isVerseNotification);


        btnPrayerTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prayerTimePicker();
            }
        });

        btnVerseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verseTimePicker();
            }
        });
        btnWisdomTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wisdomTimePicker();
            }
        });


        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        switchPrayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only the stored flag changes here; scheduled alarms are not touched.
                if (isChecked) {
                    MySharePreference.setPrayerNotification(HomeActivity.this, true);
                } else {
                    MySharePreference.setPrayerNotification(HomeActivity.this, false);
                }
            }
        });


        switchVerse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    MySharePreference.setVerseNotification(HomeActivity.this, true);
                } else {
                    MySharePreference.setVerseNotification(HomeActivity.this, false);
                }
            }
        });

        switchWisdom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    MySharePreference.setWisdomNotification(HomeActivity.this, true);
                } else {
                    MySharePreference.setWisdomNotification(HomeActivity.this, false);
                }
            }
        });

        dialog.show();

    }


    /**
     * Shared by the three pickers only as the picker's starting time, reset to the current time
     * each time a picker opens.
     */
    int mHour, mMinute;

    void prayerTimePicker() {
        // Get Current Time
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {

                // A chosen time earlier than now first triggers tomorrow, then every day.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                // Seconds carry over from the current time: at 09:15:40, choosing 09:15 gives
                // 09:15:40 today, which is normally before the second getInstance taken a moment
                // later, so the alarm first fires tomorrow.
                if (c.before(Calendar.getInstance())) c.add(Calendar.DATE, 1);

                Intent i = new Intent(HomeActivity.this, PrayerAlarmReceiver.class);
                // Same receiver and request code as the first-run alarm, so this matches the
                // existing PendingIntent and setRepeating replaces the earlier schedule instead of
                // adding a second one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(HomeActivity.this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                amPrayer.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

            }
        }, mHour, mMinute, false);


        // Cancelling the picker leaves the current schedule unchanged.
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        timePickerDialog.show();

    }

    /**
     * Same steps as prayerTimePicker, but for the wisdom receiver and amWisdom.
     */
    void wisdomTimePicker() {
        // Get Current Time
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {

                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                if (c.before(Calendar.getInstance())) c.add(Calendar.DATE, 1);

                Intent i = new Intent(HomeActivity.this, WisdomAlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(HomeActivity.this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                amWisdom.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

            }
        }, mHour, mMinute, false);


        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        timePickerDialog.show();

    }

    /**
     * Same steps as prayerTimePicker, but for the verse receiver and amVerse.
     */
    void verseTimePicker() {
        // Get Current Time
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {

                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                if (c.before(Calendar.getInstance())) c.add(Calendar.DATE, 1);

                Intent i = new Intent(HomeActivity.this, VerseAlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(HomeActivity.this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                amVerse.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

            }
        }, mHour, mMinute, false);


        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        timePickerDialog.show();

    }


    private void shareApp() {
        String appLink = getPackageName();
        // The message is the share string resource followed by the store address built from this
        // package name.
        String shareBody = getResources().getString(R.string.shareApp_msg)+ "\nhttp://play.google.com/store/apps/details?id=" + appLink;
        ShareMediaUtil.shareOnOtherSocialMedia(HomeActivity.this, shareBody, false);

    }

    /**
     * Shown in place of the default back action; Yes closes the screen, No opens the store page.
     */
    public void dialogExit() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_home);

        dialog.setCancelable(true);
        TextView txtYes = dialog.findViewById(R.id.txtYes);
        TextView txtNo = dialog.findViewById(R.id.txtNo);


        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Resets the shared notification marker before the activity closes.
                CommonUtils.isFromNotification = 0;
                finish();
            }
        });
        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // Tries the store app's market scheme first; if no activity handles it, the
                    // web store page opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back alone never closes this screen; closing goes through the
        // dialog's Yes.
        dialogExit();
    }
}
