/*
 * Shows a daily prayer screen with a header prayer picked from a day count, a list of prayers for
 * that day, and a second mode that lists favourites instead. onCreate opens the database helper,
 * reads the day count and sets up Facebook sharing, then initUI wires the views and calls
 * setUIdata, which loads rows, builds the list adapter and a parallel array of checkbox states.
 * The heart button switches isFav and reloads through setUIFavdata or setUIdata; picking a text
 * color reloads through the same pair so rows redraw. Each row can be shared, opened in a
 * read-more screen, opened in the reader, or marked favourite, which is written to the database at
 * once.
 */
package yuku.alkitab.base.ac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import yuku.alkitab.base.bean.DailyPrayerBean;
import yuku.alkitab.base.db.DailyVersePrayerWisdomDatabase;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.base.util.ShareMediaUtil;
import yuku.alkitab.debug.R;

public class DailyePrayerActivity extends Activity implements OnClickListener {
    ImageButton imgBtnBack;
    ImageView imgShare, imgFont, imgColor, imgRadMore, imgFacebookShareMain, imgFavorite;
    ListView listviewPrayers;
    RelativeLayout relativDailyPrayer, mainRelative;
    DailyeParyerAdpter adpter;
    TextView txtDailyPrayer;
    // device db
    DailyVersePrayerWisdomDatabase dbHelper;
    /**
     * In daily mode prayerList holds every row and feeds the header; after setUIFavdata it holds
     * only favourites, so setUIdata reloads it before using it. prayerList7 is the daily list as
     * shown, in reversed order.
     */
    ArrayList<DailyPrayerBean> prayerList, prayerList7;
    /**
     * Starts as the day count from CommonUtils.getDaysDiff; setUIdata overwrites it with that
     * count reduced into the table's index range.
     */
    int dayNumber;
    // facebook
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    String txtVerseAndChapter;
    /**
     * Last seek bar progress seen by either font dialog, so each move adds only the difference to
     * CommonUtils.fontSize.
     */
    int saveProgress = 0;
    /**
     * One entry per row of the adapter currently set; getView reads it by position, so it must be
     * rebuilt whenever the adapter's list is replaced, or positions would go out of range.
     */
    boolean[] checkBoxState;

    public ArrayList<Boolean> checkBoxState1 = new ArrayList<>();
    /**
     * isFav is the screen mode, not a row flag: 0 shows the day's list, 1 shows favourites.
     * colorText is applied to every row in getView.
     */
    int colorText = Color.parseColor("#D2691E"), isFav = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_prayer);
        // database initilize
        dbHelper = new DailyVersePrayerWisdomDatabase(this);
        // Must be set before initUI, since setUIdata reduces it to a list index.
        dayNumber = Integer.parseInt(CommonUtils.getDaysDiff(this));
        setupFacebook();

        // initilize UI
        initUI();
    }

    private void initUI() {
        imgBtnBack = findViewById(R.id.imgBtnBack);
        imgShare = findViewById(R.id.imgShare);
        listviewPrayers = findViewById(R.id.listviewPrayers);
        relativDailyPrayer = findViewById(R.id.relativDailyPrayer);
        relativDailyPrayer.setBackgroundResource(CommonUtils.getRandom());
        imgRadMore = findViewById(R.id.imgRadMore);
        imgFacebookShareMain = findViewById(R.id.imgFacebookShareMain);
        txtDailyPrayer = findViewById(R.id.txtDailyPrayer);
        // Lets the header text scroll inside its fixed height instead of being cut off.
        txtDailyPrayer.setMovementMethod(new ScrollingMovementMethod());
        imgColor = findViewById(R.id.imgColor);
        mainRelative = findViewById(R.id.mainRelative);
        imgFavorite = findViewById(R.id.imgFav);
        imgBtnBack.setOnClickListener(this);
        imgRadMore.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        imgColor.setOnClickListener(this);
        imgFavorite.setOnClickListener(this);
        imgFacebookShareMain.setOnClickListener(this);
        // Ad set
        AdView mAdView;
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Runs last, because it writes to views that are only looked up above.
        setUIdata();
    }

    private void setUIdata() {
        // The helper is opened again on each reload, before any query.
        dbHelper.openDataBase();
        prayerList = new ArrayList<DailyPrayerBean>();
        prayerList7 = new ArrayList<DailyPrayerBean>();
        prayerList = dbHelper.getAllDailyPrayerList();
        // The divisor is size minus one so that dayNumber + 1 below is still a valid index.
        // Example: 31 rows and a count of 45 give 45 % 30 = 15, and row 16 becomes the header. A
        // second call leaves 15 unchanged, so reloading is stable. With one row the divisor is
        // zero and the modulo throws ArithmeticException.
        dayNumber = dayNumber % (prayerList.size() - 1);
        // The list is fetched with the same one-based offset used for the header row.
        prayerList7 = dbHelper.get7DailyPrayerList(dayNumber + 1);
        // Reversed in place, so position 0 in the list is the last row the query returned.
        Collections.reverse(prayerList7);
        adpter = new DailyeParyerAdpter(prayerList7);
        // Each checkbox starts from the row's stored isFav value, 1 meaning favourite.
        checkBoxState = new boolean[prayerList7.size()];
        for (int i = 0; i < prayerList7.size(); i++) {
            if (prayerList7.get(i).isFav == 1) {
                checkBoxState[i] = true;
            } else {
                checkBoxState[i] = false;
            }
        }
        // Book name and chapter are joined with no separator, then ':' and the verse; this string
        // becomes the read-more title.
        txtVerseAndChapter = prayerList.get(dayNumber + 1).book_name + "" + prayerList.get(dayNumber + 1).chapter_id + ":" + prayerList.get(dayNumber + 1).verse_id;
        txtDailyPrayer.setText(prayerList.get(dayNumber + 1).describe + " " + prayerList.get(dayNumber + 1).book_name + "" + prayerList.get(dayNumber + 1).chapter_id + ":" + prayerList.get(dayNumber + 1).verse_id);
        listviewPrayers.setAdapter(adpter);
    }

    /**
     * Only the list is replaced; the header text and txtVerseAndChapter stay as the last setUIdata
     * call left them.
     */
    private void setUIFavdata() {
        dbHelper.openDataBase();
        prayerList = new ArrayList<DailyPrayerBean>();
        prayerList = dbHelper.getDailyPrayerFavList();
        adpter = new DailyeParyerAdpter(prayerList);
        checkBoxState = new boolean[prayerList.size()];
        for (int i = 0; i < prayerList.size(); i++) {
            if (prayerList.get(i).isFav == 1) {
                checkBoxState[i] = true;
            } else {
                checkBoxState[i] = false;
            }
        }
        listviewPrayers.setAdapter(adpter);
    }

    @Override
    public void onClick(View v) {
        // Each clickable view set up in initUI is told apart here by its id.
        switch (v.getId()) {
            default:
                break;
            case R.id.imgBtnBack:
                onBackPressed();
                break;
            case R.id.imgShare:
                // Share on other social media
                ShareMediaUtil.shareOnOtherSocialMedia(this, txtDailyPrayer.getText().toString(), false);
                break;
            case R.id.imgColor:
                showColorOption();
                break;
            case R.id.imgRadMore:
                // The title reaches DailyReadMoreActivty through a static field on CommonUtils,
                // while the body goes in the "readmore" extra.
                CommonUtils.title = txtVerseAndChapter;
                startActivity(new Intent(this, DailyReadMoreActivty.class).putExtra("readmore", txtDailyPrayer.getText().toString()));
                break;
            case R.id.imgFacebookShareMain:
                shareViaFacebook(txtDailyPrayer.getText().toString());
                break;
            case R.id.imgFav:
                // Toggles between the favourites list and the daily list; the icon shows which
                // mode is active.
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
        }
    }

    /**
     * Font size dialog. Changes go straight to the shared CommonUtils.fontSize, so Close does not
     * undo them.
     */
    public void showTextSizeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_textsize);
        // Not cancelable, so it is left only through Close or Done.
        dialog.setCancelable(false);
        final TextView text = dialog.findViewById(R.id.textSize);
        SeekBar bar = dialog.findViewById(R.id.seekBarTextSize);
        TextView txtClose = dialog.findViewById(R.id.txtClose);
        TextView txtDone = dialog.findViewById(R.id.txtDone);
        txtClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the adapter again makes the list redraw its rows.
                listviewPrayers.setAdapter(adpter);
                dialog.dismiss();
            }
        });
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                // font size follows the change in seek bar progress
                CommonUtils.fontSize += progress - saveProgress;
                // Example: progress 0 to 5 adds 5, then 5 to 3 subtracts 2. saveProgress is shared
                // with the other dialog, so the first move in a new dialog is measured from where
                // the last one stopped.
                saveProgress = progress;
                text.setTextSize(CommonUtils.fontSize);
            }
        });
        dialog.show();
    }

    public void showReadmoreDialog(String readmoreText) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_readmore);
        final TextView text = dialog.findViewById(R.id.textPayersReadmore);
        SeekBar bar = dialog.findViewById(R.id.seekBarTextSize);
        text.setMovementMethod(new ScrollingMovementMethod());
        // Opens at the current shared font size, which this dialog's seek bar then adjusts.
        text.setTextSize(CommonUtils.fontSize);
        TextView txtClose = dialog.findViewById(R.id.txtClose);
        txtClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                // font size follows the change in seek bar progress
                CommonUtils.fontSize += progress - saveProgress;
                saveProgress = progress;
                text.setTextSize(CommonUtils.fontSize);
            }
        });
        dialog.show();
    }

    /**
     * Adapter over whichever list is active; it reads activity state (checkBoxState, colorText,
     * dbHelper) directly, so the list it is given and checkBoxState must match in length.
     */
    public class DailyeParyerAdpter extends BaseAdapter {
        ArrayList<DailyPrayerBean> prayerListAdpter;

        public DailyeParyerAdpter(ArrayList<DailyPrayerBean> prayerList) {
            super();
            this.prayerListAdpter = prayerList;
        }

        @Override
        public int getCount() {
            return prayerListAdpter.size();
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views are reused as they are; only a missing view is inflated.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.daily_prayer_item, null);
            }

            TextView txtPrayer = convertView.findViewById(R.id.txtPrayer);
            CheckBox chkFav = convertView.findViewById(R.id.imgFav);
            ImageView imgShare = convertView.findViewById(R.id.imgShare);
            ImageView imgRead = convertView.findViewById(R.id.imgRead);
            ImageView imgFacebookShare = convertView.findViewById(R.id.imgFacebookShare);

            // State comes from the array, not from the recycled view, so a reused row never shows
            // another row's check.
            chkFav.setChecked(checkBoxState[position]);
            txtPrayer.setText(prayerListAdpter.get(position).describe + " " + prayerListAdpter.get(position).book_name + "" + prayerListAdpter.get(position).chapter_id + ":" + prayerListAdpter.get(position).verse_id);
            txtPrayer.setTextColor(colorText);
            // Listeners are set again on every call because a recycled view may now stand for a
            // different position.
            imgFacebookShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareViaFacebook(prayerListAdpter.get(position).describe + prayerListAdpter.get(position).book_name + "" + prayerListAdpter.get(position).chapter_id + ":" + prayerListAdpter.get(position).verse_id);
                }
            });
            chkFav.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // The array and the database are both updated on each tap, so the check
                    // survives scrolling and later reloads.
                    if (cb.isChecked() == true) {
                        checkBoxState[position] = true;
                        // mark as favourite in DB
                        dbHelper.isDailyPrayerFav(prayerListAdpter.get(position).id, 1);
                    } else {
                        checkBoxState[position] = false;
                        // unmark as favourite in DB
                        dbHelper.isDailyPrayerFav(prayerListAdpter.get(position).id, 0);
                    }
                }
            });
            imgRead.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.title = prayerListAdpter.get(position).book_name + "" + prayerListAdpter.get(position).chapter_id + ":" + prayerListAdpter.get(position).verse_id;
                    startActivity(new Intent(DailyePrayerActivity.this, DailyReadMoreActivty.class).putExtra("readmore", prayerListAdpter.get(position).describe));
                }
            });
            imgShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareMediaUtil.shareOnOtherSocialMedia(DailyePrayerActivity.this, prayerListAdpter.get(position).describe + prayerListAdpter.get(position).book_name + "" + prayerListAdpter.get(position).chapter_id + ":" + prayerListAdpter.get(position).verse_id, false);
                }
            });
            txtPrayer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DailyePrayerActivity.this, IsiActivity.class);
                    // The reader gets the target through static CommonUtils fields, with
                    // isFromDailyVerse set to 1 to mark the source.
                    CommonUtils.isFromDailyVerse = 1;
                    CommonUtils.dailyBookId = prayerListAdpter.get(position).book_id;
                    CommonUtils.dailyChapterId = prayerListAdpter.get(position).chapter_id;
                    CommonUtils.dailyVerseId = prayerListAdpter.get(position).verse_id;
                    startActivity(intent);
                    // This screen is closed, so going back from the reader does not return here.
                    finish();
                }
            });
            return convertView;
        }
    }

    /**
     * Must run before any share: it creates the callback manager and the ShareDialog that
     * shareViaFacebook uses. Success and error each show a toast; cancel does nothing.
     */
    public void setupFacebook() {
        // Facebook
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(DailyePrayerActivity.this, "Thanks for sharing  experience", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(DailyePrayerActivity.this, "Some error occur please try later", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void shareViaFacebook(String msg) {
        try {
            // When the dialog cannot show link content, nothing happens and no message appears.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                // Shares a store page built from this app's package name, with the prayer text as
                // the quote.
                ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())).setContentTitle("King James Bible").setQuote(msg).setContentDescription("Download the app").setImageUrl(Uri.parse("http://media.example/kjv.png")).build();
                shareDialog.show(linkContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to share on facebook", Toast.LENGTH_SHORT).show();
        }
    }

    public void showColorOption() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_color);
        // Not cancelable, so it is left only through close or one of the two choices.
        dialog.setCancelable(false);
        TextView txtBackground = dialog.findViewById(R.id.txtBackground);
        TextView txtText = dialog.findViewById(R.id.txtText);
        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser is dismissed before the picker opens, so only one dialog is on
                // screen.
                dialog.dismiss();
                colorBackgroundPicker();
            }
        });
        txtText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                colorTextPicker();
            }
        });
        dialog.show();
    }

    void colorBackgroundPicker() {
        ColorPickerDialog colorPickerDialog = ColorPickerDialog.createColorPickerDialog(DailyePrayerActivity.this);
        colorPickerDialog.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(int color, String hexVal) {
                // The color is set on the view only and kept in no field, so a reload does not
                // reapply it.
                mainRelative.setBackgroundColor(color);
            }
        });
        colorPickerDialog.show();
    }

    void colorTextPicker() {
        ColorPickerDialog colorPickerDialog = ColorPickerDialog.createColorPickerDialog(DailyePrayerActivity.this);
        colorPickerDialog.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(int color, String hexVal) {
                colorText = color;
                // Rebuilds the adapter of the list that is shown, so the visible rows pick up the
                // new colorText. This also reloads that list and its checkbox states.
                if (isFav == 1) setUIFavdata(); else setUIdata();
            }
        });
        colorPickerDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Also reached from the back button in onClick; after the default handling, the home
        // screen is started and this activity finished.
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

}
