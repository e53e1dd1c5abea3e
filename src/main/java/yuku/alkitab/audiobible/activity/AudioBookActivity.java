/*
 * Shows the books of the audio volume named by the "damID" intent extra, under a header taken from
 * the "title" extra. onCreate reads both extras, creates the interstitial ad, and shows it only
 * when AdmobClickUtils.Audiobible is 0 and the ad is already loaded. It then calls initUI, which
 * loads the banner and wires the back button. When online, initUI fetches the books with
 * Dbt.getLibraryBook. A fetched list is saved to AudioSharePreference and bound to the ListView.
 * Tapping a book stores it in preferences and in CommonUtils statics before opening
 * AudioChapterActivity. When offline, or when the fetch fails, a toast is shown and the back
 * button's handler closes the screen.
 */
package yuku.alkitab.audiobible.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import dbt.Dbt;
import dbt.callback.BookCallback;
import dbt.model.Book;

import java.util.List;

import yuku.alkitab.audiobible.adapter.AudioBookAdapter;
import yuku.alkitab.audiobible.database.AudioSharePreference;
import yuku.alkitab.base.ads.AdmobUtilsAudio;
import yuku.alkitab.base.util.AdmobClickUtils;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.debug.R;

public class AudioBookActivity extends Activity {
    ImageButton imgBtnBack;
    TextView txtHeaderTitle;
    ListView bookList;
    String damID, title;
    AudioBookAdapter bookAdapter;
    /**
     * Static, so it is replaced each time this activity is created and is reachable from other
     * classes.
     */
    public static AdmobUtilsAudio adManagerAudio;
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audio_books);
        damID=getIntent().getStringExtra("damID");
        title = getIntent().getStringExtra("title");
        adManagerAudio = new AdmobUtilsAudio(this);
        mInterstitialAd = adManagerAudio.createAd(this);
        // The flag becomes 1 only when the ad is actually shown. If the ad is not loaded at this
        // moment, nothing is shown and the flag stays 0, so a later opening can try again.
        if(AdmobClickUtils.Audiobible == 0) {
            if (mInterstitialAd.isLoaded()) {
                AdmobClickUtils.Audiobible = 1;
                mInterstitialAd.show();
            }
        }
        initUI();
    }

    private void initUI() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        bookList=findViewById(R.id.listBooks);
        imgBtnBack=findViewById(R.id.imgBtnBack);
        txtHeaderTitle = findViewById(R.id.txtHeaderTitle);
        txtHeaderTitle.setText(title);
        // Besides finishing, the handler clears the shared volume download path. The offline and
        // failure paths reach it through performClick, so they clear it too.
        imgBtnBack.setOnClickListener(view -> {
            CommonUtils.audioDownloadPathVolumes="";
            finish();
        });

        if(CommonUtils.isConnectingToInternet(this)){
            getBooks(damID);}
        else{
            CommonUtils.showToast(AudioBookActivity.this,getResources().getString(R.string.no_internet));
            imgBtnBack.performClick();
        }

    }

    private void getBooks(String damID) {
        Dbt.getLibraryBook(damID, new BookCallback() {
            @Override
            public void success(final List<Book> books) {
                bookAdapter=new AudioBookAdapter(AudioBookActivity.this,books);
                AudioSharePreference.setBookList(AudioBookActivity.this,books);
                bookList.setAdapter(bookAdapter);
                bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The chosen book is recorded in three places before the chapter screen
                        // opens: preferences get the list flag and index i, and CommonUtils gets
                        // the book name and the Book object.
                        AudioSharePreference.setisFromAudioList(AudioBookActivity.this,true);
                        CommonUtils.audioDownloadPathBooks = books.get(i).getBookName();
                        CommonUtils.currentBook=books.get(i);
                        AudioSharePreference.setBookPosition(AudioBookActivity.this,i);
                        // damID here is the method parameter captured by the callback, so the
                        // chapter screen receives the same volume id that was fetched.
                        startActivity(new Intent(AudioBookActivity.this,AudioChapterActivity.class).putExtra("damID",damID).putExtra("bookID",books.get(i).getBookId()).putExtra("title",books.get(i).getBookName()).putExtra("isFrom","activty"));

                    }
                });

            }

            @Override
            public void failure(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(AudioBookActivity.this,getResources().getString(R.string.audio_volumen_not_found_erro));

                        imgBtnBack.performClick();
                    }
                });


            }
        },this);
    }
}
