/*
 * Shows daily wisdom entries from a local database: one featured entry for the current day, plus a
 * list of seven entries or, when toggled, the favourites. onCreate turns the day count into a
 * number, prepares Facebook sharing, then initUI wires the buttons and fills the screen through
 * setUIdata. Several pieces of state are shared. isFav chooses which list is on screen.
 * checkBoxState holds the favourite flags by adapter position. colorText is read by every row the
 * adapter draws. Each row can mark a favourite in the database, open the read-more screen, share
 * as text or to Facebook, or open the reader at that verse.
 */
package yuku.alkitab.base.ac;

import android.app.Activity;
import android.app.Dialog;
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
import yuku.alkitab.base.bean.DailyWisdomBean;
import yuku.alkitab.base.db.DailyVersePrayerWisdomDatabase;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.base.util.ShareMediaUtil;
import yuku.alkitab.debug.R;

public class DailyeWisdomActivity extends Activity implements OnClickListener {

	int saveProgress = 0;
	ImageButton imgBtnBack;
	ImageView imgRadMore, imgFont, imgShare, imgFacebookShareMain, imgColor, imgFavorite;
	ListView listviewPrayers;
	RelativeLayout relativDailyPrayer, mainRelative;
	TextView txtDailyPrayer, txtChapter;
	DailyeWisdomAdpter adpter;
	/**
	 * Favourite flags indexed by adapter position; rebuilt together with each new adapter so its
	 * length always matches the list being shown.
	 */
	boolean checkBoxState[];

	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	DailyVersePrayerWisdomDatabase dbHelper;
	ArrayList<DailyWisdomBean> wisdomList;
	public ArrayList<Boolean> checkBoxState1 = new ArrayList<Boolean>();
	/**
	 * Text colour applied to each row's prayer text in getView; changed by colorTextPicker.
	 */
	int colorText = Color.parseColor("#D2691E");
	/**
	 * 0 while the seven-day list is shown, 1 while favourites are shown; flipped by the imgFav
	 * button.
	 */
	int isFav = 0;
	ArrayList<DailyWisdomBean> wisdomList7;
	/**
	 * Days counted by CommonUtils.getDaysDiff, parsed from its string result; setUIdata reduces it
	 * into the range of stored entries.
	 */
	int dayNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_wisdom);
		dbHelper = new DailyVersePrayerWisdomDatabase(this);
		dayNumber=Integer.parseInt(CommonUtils.getDaysDiff(this));
		// Must run before initUI, because the share buttons wired there call shareViaFacebook,
		// which needs shareDialog.
		setupFacebook();
		initUI();
	}

	/**
	 * Creates the callback manager and dialog used by shareViaFacebook. A successful share and an
	 * error each show a toast; a cancelled share does nothing.
	 */
	public void setupFacebook() {
		FacebookSdk.sdkInitialize(this);
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						Toast.makeText(DailyeWisdomActivity.this,
								"Thanks for sharing  experience",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException error) {
						Toast.makeText(DailyeWisdomActivity.this,
								"Some error occur please try later",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Shows nothing when the share dialog cannot handle link content. The given text becomes the
	 * quote, attached to a store link built from this app's package name. Any exception is caught
	 * and reported with a toast rather than closing the activity.
	 */
	private void shareViaFacebook(String description) {
		try {
			if (ShareDialog.canShow(ShareLinkContent.class)) {

				ShareLinkContent linkContent = new ShareLinkContent.Builder()
						.setContentUrl(
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ getPackageName()))
						.setContentTitle("King James Bible")
						.setQuote(description)
						.setContentDescription("Download the app")
						.setImageUrl(
								Uri.parse("http://app-images.example/kjv.png"))
						.build();

				shareDialog.show(linkContent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(DailyeWisdomActivity.this,
					"Unable to share on facebook", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Looks up every view before setUIdata runs, because setUIdata writes to txtDailyPrayer,
	 * txtChapter and listviewPrayers.
	 */
	private void initUI() {
		imgBtnBack = findViewById(R.id.imgBtnBack);
		listviewPrayers = findViewById(R.id.listviewPrayers);
		relativDailyPrayer = findViewById(R.id.relativDailyPrayer);
		imgRadMore = findViewById(R.id.imgRadMore);
		imgFont = findViewById(R.id.imgFont);
		imgShare = findViewById(R.id.imgShare);
		imgFacebookShareMain = findViewById(R.id.imgFacebookShareMain);
		txtDailyPrayer = findViewById(R.id.txtDailyPrayer);
		// Lets a long featured text scroll inside its own TextView.
		txtDailyPrayer.setMovementMethod(new ScrollingMovementMethod());
		txtChapter = findViewById(R.id.txtWisdomTitle);
		imgColor = findViewById(R.id.imgColor);
		mainRelative = findViewById(R.id.mainRelative);
		imgFavorite = findViewById(R.id.imgFav);

		imgBtnBack.setOnClickListener(this);
		imgShare.setOnClickListener(this);
		imgRadMore.setOnClickListener(this);
		imgColor.setOnClickListener(this);
		imgFavorite.setOnClickListener(this);
		imgFacebookShareMain.setOnClickListener(this);
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		setUIdata();
	}

	/**
	 * Loads the full list, picks today's start index, then shows the featured entry and the
	 * seven-entry list. Each call builds a new adapter and flag array, so it also serves to redraw
	 * after a colour change or after leaving favourites.
	 */
	private void setUIdata() {
		dbHelper.openDataBase();
		wisdomList = new ArrayList<DailyWisdomBean>();
		wisdomList7 = new ArrayList<DailyWisdomBean>();
		wisdomList = dbHelper.getAllWisdomPrayerList();
		// wrap the day count around the available wisdom entries
		dayNumber=dayNumber%(wisdomList.size()-1);
		wisdomList7 = dbHelper.get7DailyWisdomList(dayNumber+1);

		// The rows are shown in the reverse of the order the database returned them.
		Collections.reverse(wisdomList7);
		adpter = new DailyeWisdomAdpter(wisdomList7);
		checkBoxState = new boolean[wisdomList7.size()];

		// Each flag starts from the stored isFav value; afterwards checkbox clicks update the
		// array directly.
		for (int i = 0; i < wisdomList7.size(); i++) {
			if (wisdomList7.get(i).isFav == 1) {
				checkBoxState[i] = true;
			} else {
				checkBoxState[i] = false;
			}
		}
		// The featured entry uses the same index dayNumber+1 that started the seven-entry query.
		txtDailyPrayer.setText(wisdomList.get(dayNumber+1).describe);
		txtChapter.setText(wisdomList.get(dayNumber+1).book_name
				+ wisdomList.get(dayNumber+1).chapter_id + ":"
				+ wisdomList.get(dayNumber+1).verse_id);
		listviewPrayers.setAdapter(adpter);
	}

	/**
	 * Swaps only the list for the favourites from the database and reuses wisdomList for them. The
	 * featured text and title at the top stay as they were.
	 */
	private void setUIFavdata() {
		dbHelper.openDataBase();
		wisdomList = new ArrayList<DailyWisdomBean>();
		wisdomList = dbHelper.getDailyWisdomFavList();

		adpter = new DailyeWisdomAdpter(wisdomList);
		checkBoxState = new boolean[wisdomList.size()];

		for (int i = 0; i < wisdomList.size(); i++) {
			if (wisdomList.get(i).isFav == 1) {
				checkBoxState[i] = true;
			} else {
				checkBoxState[i] = false;
			}
		}
		listviewPrayers.setAdapter(adpter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnBack:
			onBackPressed();
			break;
		case R.id.imgShare:

			// Shares exactly what the top of the screen shows: the title, a blank line, then the
			// text.
			ShareMediaUtil.shareOnOtherSocialMedia(DailyeWisdomActivity.this,
					txtChapter.getText().toString() + "\n\n"
							+ txtDailyPrayer.getText().toString(), false);
			break;

		case R.id.imgColor:

			showColorOption();
			break;

		case R.id.imgRadMore:
			// The title travels to DailyReadMoreActivty through the static CommonUtils.title
			// field; the body travels as the "readmore" extra.
			CommonUtils.title = txtChapter.getText().toString();

			startActivity(new Intent(DailyeWisdomActivity.this,
					DailyReadMoreActivty.class).putExtra("readmore",
					txtDailyPrayer.getText().toString()));
			break;

		case R.id.imgFacebookShareMain:
			shareViaFacebook(txtChapter.getText().toString() + "\n\n"
					+ txtDailyPrayer.getText().toString());
			break;

		case R.id.imgFav:
			// Each press flips between the favourites and the seven-day list and swaps the button
			// icon to match.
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

		default:
			break;
		}
	}

	/**
	 * Draws one row per bean in the list it was given. It reads the activity's checkBoxState and
	 * colorText and writes favourite changes through dbHelper, so it must be built alongside a
	 * matching checkBoxState.
	 */
	public class DailyeWisdomAdpter extends BaseAdapter {

		ArrayList<DailyWisdomBean> wisdomListAdpter;

		public DailyeWisdomAdpter(ArrayList<DailyWisdomBean> wisdomListAdpter) {
			this.wisdomListAdpter = wisdomListAdpter;
		}

		@Override
		public int getCount() {
			return wisdomListAdpter.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Row views are recycled, so the inflate happens only when no view is passed in. Every
			// listener below is set again on each call, so a recycled row acts on its new
			// position.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.daily_wisdom_item, null);
			}
			TextView txtPrayer = convertView
					.findViewById(R.id.txtPrayer);
			TextView txtChapter = convertView
					.findViewById(R.id.txtChapter);
			final CheckBox imgFav = convertView
					.findViewById(R.id.imgFav);
			final ImageView imgShare = convertView
					.findViewById(R.id.imgShare);
			final ImageView imgRead = convertView
					.findViewById(R.id.imgRead);
			final ImageView imgFacebookShare = convertView
					.findViewById(R.id.imgFacebookShare);

			imgFacebookShare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareViaFacebook(wisdomListAdpter.get(position).book_name
							+ wisdomListAdpter.get(position).chapter_id + ":"
							+ wisdomListAdpter.get(position).verse_id + "\n\n"
							+ wisdomListAdpter.get(position).describe);
				}
			});

			// The checkbox state comes from checkBoxState rather than the bean, so a toggle made
			// in this session still shows after the row is recycled.
			imgFav.setChecked(checkBoxState[position]);
			txtPrayer.setText(wisdomListAdpter.get(position).describe);
			txtPrayer.setTextColor(colorText);
			txtChapter.setText(wisdomListAdpter.get(position).book_name
					+ wisdomListAdpter.get(position).chapter_id + ":"
					+ wisdomListAdpter.get(position).verse_id);

			// favourite toggle
			imgFav.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// isChecked already reflects the new state after the click. The array and the
					// database row are updated together, with 1 for checked and 0 for unchecked.
					if (((CheckBox) v).isChecked()) {
						checkBoxState[position] = true;
						dbHelper.isDailyWisdom(
								wisdomListAdpter.get(position).id, 1);
					} else {
						checkBoxState[position] = false;
						dbHelper.isDailyWisdom(
								wisdomListAdpter.get(position).id, 0);
					}

				}
			});
			// read
			imgRead.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonUtils.title = wisdomListAdpter.get(position).book_name
							+ wisdomListAdpter.get(position).chapter_id + ":"
							+ wisdomListAdpter.get(position).verse_id;
					startActivity(new Intent(DailyeWisdomActivity.this,
							DailyReadMoreActivty.class).putExtra("readmore",
							wisdomListAdpter.get(position).describe));
				}
			});
			// share
			imgShare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareMediaUtil.shareOnOtherSocialMedia(
							DailyeWisdomActivity.this,
							wisdomListAdpter.get(position).book_name
									+ wisdomListAdpter.get(position).chapter_id
									+ ":"
									+ wisdomListAdpter.get(position).verse_id
									+ "\n\n"
									+ wisdomListAdpter.get(position).describe,
							false);

				}
			});
			// Tapping the text passes the verse location to IsiActivity through static CommonUtils
			// fields, setting isFromDailyVerse to 1, then closes this screen.
			txtPrayer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DailyeWisdomActivity.this,
							IsiActivity.class);
					CommonUtils.isFromDailyVerse = 1;
					CommonUtils.dailyBookId = wisdomListAdpter.get(position).book_id;
					CommonUtils.dailyChapterId = wisdomListAdpter.get(position).chapter_id;
					CommonUtils.dailyVerseId = wisdomListAdpter.get(position).verse_id;
					startActivity(intent);
					finish();
				}
			});
			return convertView;

		}
	}
 
	/**
	 * The dialog cannot be cancelled, so it closes only through the close icon or one of the two
	 * choices. Each choice dismisses it before opening its colour picker.
	 */
	public void showColorOption() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_color);
		dialog.setCancelable(false);
		TextView txtBackground = dialog
				.findViewById(R.id.txtBackground);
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

	void colorBackgroundPicker() {
		final ColorPickerDialog dialog = ColorPickerDialog
				.createColorPickerDialog(this);

		dialog.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
			@Override
			public void onColorPicked(int color, String hexVal) {

				// Only the current background changes; the colour is not stored, and setUIdata
				// does not touch it.
				mainRelative.setBackgroundColor(color);
			}
		});
		dialog.show();
	}

	void colorTextPicker() {
		final ColorPickerDialog dialog = ColorPickerDialog
				.createColorPickerDialog(this);
		dialog.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
			@Override
			public void onColorPicked(int color, String hexVal) {
				colorText = color;
				// The list that is shown is rebuilt so that the new rows pick up colorText in getView.
				if (isFav == 1) setUIFavdata(); else setUIdata();
			}
		});
		dialog.show();
	}

	/**
	 * Back, whether from the system or from imgBtnBack, also starts HomeActivity and then finishes
	 * this activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(DailyeWisdomActivity.this, HomeActivity.class));

		finish();
	}
}
