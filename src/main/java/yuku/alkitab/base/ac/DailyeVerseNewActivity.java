/*
 * Shows the verse for today and a short list of verses, both read from a local database, and lets
 * the user share them, open a read-more screen, recolour the screen, mark favourites and jump to a
 * verse in the reader. onCreate opens the database helper and reads the day count, then sets up
 * Facebook sharing and calls initUI. initUI binds the views and ends in setUIdata, which loads the
 * lists, fills checkBoxState and attaches the adapter. The inner adapter reads the activity fields
 * checkBoxState and colorText, so those fields must be rebuilt together with the list it shows.
 * Values for other screens travel through static fields on CommonUtils.
 */
package yuku.alkitab.base.ac;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.azeesoft.lib.colorpicker.ColorPickerDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

import yuku.alkitab.base.IsiActivity;
import yuku.alkitab.base.bean.DailyVerseBean;
import yuku.alkitab.base.db.DailyVersePrayerWisdomDatabase;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.base.util.ShareMediaUtil;
import yuku.alkitab.debug.R;

public class DailyeVerseNewActivity extends Activity implements View.OnClickListener {

    private static final String EXTRA_bookId = "bookId";
    private static final String EXTRA_chapter = "chapter";
    private static final String EXTRA_verse = "verse";
    ImageButton imgBtnBack;
    ListView listviewPrayers;
    RelativeLayout relativDailyPrayer, mainRelative;
    ImageView imgRadMore, imgColor,
            imgShare, imgFacebookShareMain, imgFavorite, imgFont;
    TextView txtDailyPrayer, txtChapter;
    DailyVersePrayerWisdomDatabase dbHelper;
    DailyeVerseAdpter adpter;
    /**
     * verseList holds every daily verse in normal mode and only the favourites in favourite mode;
     * verseList7 is the list shown in normal mode.
     */
    ArrayList<DailyVerseBean> verseList, verseList7;
    int dayNumber;
    /**
     * Last seek bar position seen by either font-size dialog, so the font size moves by the
     * difference between positions instead of jumping to the raw progress value.
     */
    int saveProgress = 0;
    public ArrayList<Boolean> checkBoxState1 = new ArrayList<Boolean>();
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    /**
     * Text colour for each row's verse, read by the adapter's getView and replaced by the text
     * colour picker.
     */
    int colorText = Color.parseColor("#D2691E");
    /**
     * 0 while the normal list is shown and 1 while favourites are shown; the favourite button
     * flips it and picks which loader runs.
     */
    int isFav = 0;
    /**
     * One flag per row of the list the adapter currently holds, indexed by row position, so its
     * length must match that list.
     */
    boolean[] checkBoxState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_verse_new);

        dbHelper = new DailyVersePrayerWisdomDatabase(this);
        // getDaysDiff returns a string, and Integer.parseInt throws NumberFormatException if it
        // isn't a whole number.
        dayNumber = Integer.parseInt(CommonUtils.getDaysDiff(this));

        setupFacebook();
        initUI();
    }

    public void setupFacebook() {

        // The SDK is initialised before the ShareDialog is built and before the callback manager
        // is used.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);

        // A successful share or an error each shows a toast; a cancelled share shows nothing.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(DailyeVerseNewActivity.this, "Thanks for sharing  experience", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(DailyeVerseNewActivity.this, "Some error occur please try later", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Shares the given text on Facebook.
     *
     * @param shareText
     *            text to share
     */

    private void shareViaFacebook(String shareText) {
        try {
            // If the dialog can't show link content, the method returns without any message; only
            // exceptions produce the failure toast.
            if (ShareDialog.canShow(ShareLinkContent.class)) {

                // The link is the store page of this app's own package, and the verse text is
                // carried as the quote.
                ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri
                        .parse("http://play.google.com/store/apps/details?id=" + getPackageName()))
                        .setContentTitle("King James Bible").setQuote(shareText).setContentDescription("Download the app")
                        .setImageUrl(Uri.parse("http://bible-app.example/kjv.png")).build();
                shareDialog.show(content);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to share on facebook", Toast.LENGTH_SHORT).show();
        }
    }

    private void initUI() {
        imgBtnBack = findViewById(R.id.imgBtnBack);
        listviewPrayers = findViewById(R.id.listviewPrayers);
        relativDailyPrayer = findViewById(R.id.relativDailyPrayer);
        imgRadMore = findViewById(R.id.imgRadMore);
        imgShare = findViewById(R.id.imgShare);
        imgFacebookShareMain = findViewById(R.id.imgFacebookShareMain);
        txtDailyPrayer = findViewById(R.id.txtDailyPrayer);
        // Lets a long verse scroll inside its TextView instead of being cut off.
        txtDailyPrayer.setMovementMethod(new ScrollingMovementMethod());
        txtChapter = findViewById(R.id.txtChapter);
        imgColor = findViewById(R.id.imgColor);
        mainRelative = findViewById(R.id.mainRelative);
        imgFavorite = findViewById(R.id.imgFav);
        imgBtnBack.setOnClickListener(this);
        imgRadMore.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        imgColor.setOnClickListener(this);
        imgFavorite.setOnClickListener(this);
        imgFacebookShareMain.setOnClickListener(this);

// added advertisement
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Called last because it writes into views that must already be bound.
        setUIdata();
    }

    private void setUIdata() {
        dbHelper.openDataBase();
        verseList = new ArrayList<DailyVerseBean>();
        verseList7 = new ArrayList<DailyVerseBean>();
        verseList = dbHelper.getAllDailyVerseList();
        // Wraps the day count into range: modulo (size - 1) gives 0 to size - 2, so dayNumber + 1
        // is always a valid index from 1 to size - 1. For example, with 366 verses and a day count
        // of 400, 400 % 365 = 35 and verse 36 is shown. The list needs at least two entries and
        // the day count must not be negative, because Java's % keeps the sign.
        dayNumber = dayNumber % (verseList.size() - 1);
        // Asks the database for the list that goes with the same index as today's verse.
        verseList7 = dbHelper.get7DailyVerseList(dayNumber + 1);
        // Rows are shown in the reverse of the order the database returns them.
        Collections.reverse(verseList7);
        adpter = new DailyeVerseAdpter(verseList7);
        // Rebuilt with the adapter's list so each row's check box matches that verse's stored
        // favourite flag.
        checkBoxState = new boolean[verseList7.size()];
        for (int i = 0; i < verseList7.size(); i++) {

            if (verseList7.get(i).isFav == 1) {

                checkBoxState[i] = true;
            } else {
                checkBoxState[i] = false;
            }

        }
        // Today's verse is taken from the full list at the wrapped index, not from the short list.
        txtDailyPrayer.setText(verseList.get(dayNumber + 1).describe);
        txtChapter.setText(verseList.get(dayNumber + 1).book_name + verseList.get(dayNumber + 1).chapter_id + ":"
                + verseList.get(dayNumber + 1).verse_id);
        listviewPrayers.setAdapter(adpter);

    }

    /**
     * Swaps the list for the favourites only; the header verse and chapter text stay as they were.
     */
    private void setUIFavdata() {
        dbHelper.openDataBase();
        verseList = new ArrayList<DailyVerseBean>();
        verseList = dbHelper.getDailyVerseFavList();

        adpter = new DailyeVerseAdpter(verseList);
        checkBoxState = new boolean[verseList.size()];
        for (int i = 0; i < verseList.size(); i++) {

            if (verseList.get(i).isFav == 1) {

                checkBoxState[i] = true;
            } else {
                checkBoxState[i] = false;
            }

        }
        listviewPrayers.setAdapter(adpter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBtnBack:
                onBackPressed();
                break;
            case R.id.imgRadMore:
                // The title reaches the read-more screen through the static CommonUtils.title,
                // while the text goes in the "readmore" extra.
                CommonUtils.title = txtChapter.getText().toString();

                startActivity(new Intent(this, DailyReadMoreActivty.class).putExtra("readmore", txtDailyPrayer.getText()
                        .toString()));
                break;
            case R.id.imgShare:
                ShareMediaUtil.shareOnOtherSocialMedia(this,
                        txtChapter.getText().toString() + "\n\n" + txtDailyPrayer.getText().toString(), false);
                break;
            case R.id.imgColor:
                showColorOption();
                break;
            case R.id.imgFav:

                // Each list is reloaded from the database on every toggle, so favourites changed
                // in one mode show up when the other mode loads.
                if (isFav == 0) {
                    isFav = 1;
                    setUIFavdata();
                    imgFavorite.setImageResource(R.drawable.icon_favorite_white);
                } else {
                    isFav = 0;
                    imgFavorite.setImageResource(R.drawable.icon_unfivorite_white);
                    setUIdata();

                }
                break;
            case R.id.imgFacebookShareMain:
                shareViaFacebook(txtChapter.getText().toString() + "\n\n" + txtDailyPrayer.getText().toString());
                break;

            default:
                break;
        }
    }

    /**
     * Changes CommonUtils.fontSize through a seek bar and shows the result on the dialog's sample
     * text; only Close dismisses the dialog, since it can't be cancelled.
     */
    public void showTextSizeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_textsize);
        dialog.setCancelable(false);
        final TextView text = dialog.findViewById(R.id.textSize);
        final SeekBar bar = dialog.findViewById(R.id.seekBarTextSize);
        TextView cont = dialog.findViewById(R.id.txtClose);
        TextView done = dialog.findViewById(R.id.txtDone);
        cont.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Adds the change in position, not the position itself. With saveProgress 0,
                // moving to 5 adds 5; moving back to 3 then subtracts 2.
                CommonUtils.fontSize += progress - saveProgress;
                saveProgress = progress;
                text.setTextSize(CommonUtils.fontSize);
            }
        });

        dialog.show();
    }

    /**
     * Shows scrolling text in a dialog at the shared font size, which its seek bar changes the
     * same way as the text-size dialog.
     */
    public void showReadmoreDialog(String readmoreText) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_readmore);
        final TextView text = dialog.findViewById(R.id.textPayersReadmore);
        final SeekBar bar = dialog.findViewById(R.id.seekBarTextSize);
        text.setMovementMethod(new ScrollingMovementMethod());
        text.setTextSize(CommonUtils.fontSize);
        TextView cont = dialog.findViewById(R.id.txtClose);
        cont.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Uses the same saveProgress field as the text-size dialog, so the difference is
                // taken from the last position seen in either dialog.
                CommonUtils.fontSize += progress - saveProgress;
                saveProgress = progress;
                text.setTextSize(CommonUtils.fontSize);
            }
        });
        dialog.show();
    }

    /**
     * Binds each row by position to verseListAdpter for text and to the activity's checkBoxState
     * for the favourite tick.
     */
    public class DailyeVerseAdpter extends BaseAdapter {
        ArrayList<DailyVerseBean> verseListAdpter;

        public DailyeVerseAdpter(ArrayList<DailyVerseBean> verseList) {
            this.verseListAdpter = verseList;
        }

        @Override
        public int getCount() {
            return verseListAdpter.size();
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {

            // Recycled rows keep their old views, so every listener below is set again on each
            // bind so that it captures the current position.
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.daily_verse_item, null);
            }
            TextView txtPrayer = v.findViewById(R.id.txtPrayer);
            TextView txtChapter = v.findViewById(R.id.txtChapter);
            CheckBox checkBox = v.findViewById(R.id.imgFav);
            ImageView imgShare = v.findViewById(R.id.imgShare);
            ImageView imgRead = v.findViewById(R.id.imgRead);
            ImageView imgFacebook = v.findViewById(R.id.imgFacebookShare);

            // The tick comes from checkBoxState rather than the verse's isFav, so ticks changed
            // during this session survive row recycling.
            checkBox.setChecked(checkBoxState[position]);
            txtPrayer.setTextColor(colorText);
            txtPrayer.setText(verseListAdpter.get(position).describe);
            txtChapter.setText(verseListAdpter.get(position).book_name + verseListAdpter.get(position).chapter_id + ":"
                    + verseListAdpter.get(position).verse_id);

            imgFacebook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    shareViaFacebook(verseListAdpter.get(position).book_name + verseListAdpter.get(position).chapter_id + ":"
                            + verseListAdpter.get(position).verse_id + "\n\n" + verseListAdpter.get(position).describe);
                }
            });
            // A click listener, unlike a checked-change listener, doesn't fire on the setChecked
            // call during binding, so only user taps write to the database.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CheckBox cb = (CheckBox) v;
                    if (cb.isChecked()) {
                        checkBoxState[position] = true;
                        // The new favourite state is saved straight away by the verse's id, using
                        // 1 for favourite and 0 for not.
                        dbHelper.isDailyVerseFav(verseListAdpter.get(position).id, 1);

                    } else {
                        checkBoxState[position] = false;
                        dbHelper.isDailyVerseFav(verseListAdpter.get(position).id, 0);

                    }

                }
            });
            imgRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.title = verseListAdpter.get(position).book_name + verseListAdpter.get(position).chapter_id
                            + ":" + verseListAdpter.get(position).verse_id;
                    startActivity(new Intent(DailyeVerseNewActivity.this, DailyReadMoreActivty.class).putExtra("readmore",
                            verseListAdpter.get(position).describe));
                }
            });

            imgShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShareMediaUtil.shareOnOtherSocialMedia(DailyeVerseNewActivity.this,
                            verseListAdpter.get(position).book_name + verseListAdpter.get(position).chapter_id + ":"
                                    + verseListAdpter.get(position).verse_id + "\n\n" + verseListAdpter.get(position).describe,
                            false);
                }
            });
            // Opening the verse in the reader passes book, chapter and verse through static
            // CommonUtils fields and marks the visit with isFromDailyVerse, then finishes this
            // screen.
            txtPrayer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(DailyeVerseNewActivity.this, IsiActivity.class);

                    CommonUtils.isFromDailyVerse = 1;

                    CommonUtils.dailyBookId = verseListAdpter.get(position).book_id;
                    CommonUtils.dailyChapterId = verseListAdpter.get(position).chapter_id;
                    CommonUtils.dailyVerseId = verseListAdpter.get(position).verse_id;
                    startActivity(intent);
                    finish();

                }
            });

            return v;
        }
    }

    /**
     * The picked colour goes only to the root layout for as long as this activity lives; it isn't
     * stored anywhere.
     */
    void colorBackgroundPicker() {

        ColorPickerDialog colorPickerDialog = ColorPickerDialog.createColorPickerDialog(this);
        colorPickerDialog.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(int color, String hexVal) {
                mainRelative.setBackgroundColor(color);

            }
        });
        colorPickerDialog.show();
    }

    void colorTextPicker() {

        ColorPickerDialog colorPickerDialog = ColorPickerDialog.createColorPickerDialog(this);
        colorPickerDialog.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(int color, String hexVal) {
                // Kept in a field so that rows bound later also use the new colour.
                colorText = color;
                // colorText is read in getView. Rebuilding the adapter of the list that is shown
                // redraws every row with the new colour.
                if (isFav == 1) setUIFavdata(); else setUIdata();
            }
        });
        colorPickerDialog.show();
    }

    /**
     * A small non-cancellable menu that closes itself before opening the background or text colour
     * picker.
     */
    public void showColorOption() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_color);
        dialog.setCancelable(false);
        TextView txtBackground = dialog.findViewById(R.id.txtBackground);
        TextView txtText = dialog.findViewById(R.id.txtText);
        ImageView imgClose = dialog.findViewById(R.id.imgClose);

        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                colorBackgroundPicker();
            }
        });
        txtText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                colorTextPicker();
            }
        });

        dialog.show();
    }

    /**
     * After the normal back handling, HomeActivity is started and this activity is finished, so
     * both the back key and the back button land on the home screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

}
