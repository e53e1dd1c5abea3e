/*
 * Shows the chapters of one book, or the entries of one saved playlist, and controls playback
 * through the static player and static helpers of NotificationService. onCreate picks the mode
 * from the "isFrom" extra and the stored isFromAudioList flag, and then initUIAudioList wires the
 * controls and fills the list. The list comes from the Dbt chapter call, from the playlist
 * database, or, when reopened with isFrom "notification", from lists saved earlier in
 * AudioSharePreference. Each loaded list is also assigned to NotificationService, which plays by
 * index into it. Row adapters start playback, queue downloads with DownloadManager, share files or
 * links, and add chapters to playlists, while the completion listener moves through the list and,
 * in book mode, on to the next book.
 */
package yuku.alkitab.audiobible.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crash.FirebaseCrash;

import dbt.Dbt;
import dbt.callback.AudioLocationCallback;
import dbt.callback.AudioPathCallback;
import dbt.callback.ChapterCallback;
import dbt.model.AudioLocation;
import dbt.model.AudioPath;
import dbt.model.Book;
import dbt.model.Chapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import yuku.alkitab.audiobible.adapter.AudioBookSpinnerAdapter;
import yuku.alkitab.audiobible.adapter.PlaylistAdpater;
import yuku.alkitab.audiobible.bean.PathBean;
import yuku.alkitab.audiobible.bean.PlaylistBean;
import yuku.alkitab.audiobible.customview.ZoomTextView;
import yuku.alkitab.audiobible.database.AudioDatabase;
import yuku.alkitab.audiobible.database.AudioSharePreference;
import yuku.alkitab.audiobible.database.PlaylistDatabase;
import yuku.alkitab.audiobible.player.NotificationService;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.base.util.ShareMediaUtil;
import yuku.alkitab.debug.R;

public class AudioChapterActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Read from the intent in onCreate. The value "notification", compared without regard to case,
     * selects restore mode in onCreate, getChapter, getMyPlaylist and onBackPressed. In that mode
     * the lists come from preferences and back asks before stopping the service.
     */
    public static String isFrom;
    /**
     * Text shown in txtChapterDetails when the views are set up. This class only reads it, so it
     * shows whatever value it holds at that moment. If the value is null, the TextView shows
     * nothing.
     */
    public static String strChapterDetails;
    /**
     * Read from AudioSharePreference, not from the intent. True means book mode: chapters come
     * from Dbt and playback runs on into the next book. False means playlist mode: rows come from
     * PlaylistDatabase and shuffle is offered.
     */
    public static Boolean isFromAudioList;
    ListView chapterList;
    public static TextView txtHeaderTitle;
    ImageButton imgBtnBack;
    /**
     * Set in onCreate to the running instance. It serves as the context for preferences,
     * databases, toasts and dialogs, including inside the adapters and callbacks.
     */
    public static Activity activty;
    /**
     * Static so that mUpdateTimeTask can move it from outside any instance. Its progress scale is
     * whatever CommonUtils.getProgressPercentage returns, and the playlist end case resets the max
     * to 100.
     */
    public static SeekBar seekBar1;
    public static ImageView imgPlayPause;
    static ImageView imgPriv, imgRepeat, imgSuffle, imgTextAudio;
    static ImageView imgNext;
    /**
     * Replaced on every chapter load. The same list object is also assigned to
     * NotificationService.chaptersArrayList, so both refer to it.
     */
    public static List<Chapter> chaptersArrayList = new ArrayList<Chapter>();
    /**
     * The playlist mode counterpart of chaptersArrayList. It is reloaded by getMyPlaylist and
     * assigned to NotificationService.myPlaylistChaptersArrayList. It is also saved in preferences
     * so a reopen from the notification can restore it.
     */
    public static List<PlaylistBean> chaptersPlaylistArrayList = new ArrayList<PlaylistBean>();
    AudioChapterAdapter adpterChapter;
    /**
     * In book mode damID, bookID and title come from the intent and are copied to preferences, and
     * later code mostly reads the ids back from there. In playlist mode title is the playlist
     * name: it is used to load rows, to delete rows and as playlist_book for new entries.
     */
    public static String damID, bookID, title;
    public static TextView txtChapterName;
    /**
     * Holds the download records. Each use opens it and closes it again around a query or an
     * insert.
     */
    AudioDatabase databaseSQL;
    /**
     * A folder path relative to the public Music directory. It is stored in preferences, and
     * downloadSong and the row handlers later join Music, this path and a file name.
     */
    String downloadPath;
    PlaylistDatabase playlistDatabase;
    AudioBookSpinnerAdapter bookAdapter;
    TextView txtCopyright;
    //Handler
    public static Handler mHandler = new Handler();
    PlaylistChapterAdapter adpterMyPlaylist;
    public static ZoomTextView txtChapterDetails;
    ScaleGestureDetector scaleGestureDetector;
    /**
     * Rebuilt by getPlaylist every time playListDialog opens. It backs both the dialog's list and
     * the playlist name picked on a click.
     */
    public List<String> playlistList;
    /**
     * "none" means no name is waiting. Any other value is added once to the next list that
     * getPlaylist builds, and then set back to "none". A typed name equal to "none" in any case is
     * therefore never added.
     */
    String strNewPlaylist = "none";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_chapter);
        activty = AudioChapterActivity.this;
        playlistDatabase = new PlaylistDatabase(activty);
        databaseSQL = new AudioDatabase(activty);
        isFrom = getIntent().getStringExtra("isFrom");
        isFromAudioList = AudioSharePreference.getisFromAudioList(activty);
        // Restore mode reads nothing from the intent apart from isFrom. The ids, title and lists
        // stored by an earlier opening are used as they are.
        if (isFrom.equalsIgnoreCase("notification")) {
            initUIAudioList();
        } else {
            if (isFromAudioList) {
                damID = getIntent().getStringExtra("damID");
                bookID = getIntent().getStringExtra("bookID");
                title = getIntent().getStringExtra("title");
                // The ids and title go to preferences first, because getChapter, the adapters and
                // a later reopen from the notification read them back from there rather than from
                // these fields.
                AudioSharePreference.setDamID(activty, damID);
                AudioSharePreference.setBookID(activty, bookID);
                AudioSharePreference.setBookTitle(activty, title);
                // The segments are joined with "/", so "A", "B", "C" and "D" give "A/B/C/D". The
                // next line appends this to "Music" with no separator, so audioDownloadPathDefault
                // must start with "/" for the folder to sit inside Music.
                downloadPath = CommonUtils.audioDownloadPathDefault + "/" + CommonUtils.audioDownloadPathLanguage + "/"
                        + CommonUtils.audioDownloadPathVolumes + "/" + CommonUtils.audioDownloadPathBooks;
                File myDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MUSIC
                        + downloadPath);
                // mkdirs also creates any missing parent folders under Music. Its result is not
                // checked.
                if (!myDir.exists())
                    myDir.mkdirs();
                // Stored for downloadSong, which sets the DownloadManager destination from it. The
                // local lookups in the chapter rows use the same stored value to find files again.
                AudioSharePreference.setAudioDownloadPath(AudioChapterActivity.this, downloadPath);
                databaseSQL = new AudioDatabase(activty);
                playlistDatabase = new PlaylistDatabase(activty);
                initUIAudioList();
            } else {
                // Playlist mode needs only the name. It is stored as the book title so the header
                // shows it, and it is passed to getMyPlaylist below.
                title = getIntent().getStringExtra("title");
                AudioSharePreference.setBookTitle(activty, title);
                initUIAudioList();
            }
        }
    }

    /**
     * Binds all views first, because getChapter and getMyPlaylist write to txtChapterName and
     * chapterList. Then it loads the list for the mode and sets the play/pause icon from the
     * player's state. After that it starts NotificationService if it is not running and attaches
     * the completion listener that advances playback.
     */
    private void initUIAudioList() {
        // A banner ad request is made each time the screen is built, in every mode.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        txtHeaderTitle = findViewById(R.id.txtHeaderTitle);
        txtHeaderTitle.setText(AudioSharePreference.getBookTitle(activty));
        chapterList = findViewById(R.id.listChapter);
        imgBtnBack = findViewById(R.id.imgBtnBack);
        txtChapterName = findViewById(R.id.txtChapterNumber);
        seekBar1 = findViewById(R.id.seekBar1);
        imgPlayPause = findViewById(R.id.imgPlayPause);
        imgPriv = findViewById(R.id.imgPriv);
        imgNext = findViewById(R.id.imgNext);
        imgRepeat = findViewById(R.id.imgRepet);
        txtCopyright = findViewById(R.id.txtCopyright);
        imgSuffle = findViewById(R.id.imgSuffle);
        txtChapterDetails = findViewById(R.id.txtChapterDetails);
        txtChapterDetails.setText(strChapterDetails);
        // ScrollingMovementMethod lets the chapter text scroll inside its own view when it is
        // longer than the space, without a ScrollView.
        txtChapterDetails.setMovementMethod(new ScrollingMovementMethod());
        imgTextAudio = findViewById(R.id.imgTextAudio);
        seekBar1.setOnSeekBarChangeListener(this);
        imgNext.setOnClickListener(this);
        imgPriv.setOnClickListener(this);
        imgPlayPause.setOnClickListener(this);
        imgRepeat.setOnClickListener(this);
        txtCopyright.setOnClickListener(this);
        imgSuffle.setOnClickListener(this);
        imgTextAudio.setOnClickListener(this);
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Book mode hides shuffle because the completion listener ignores CommonUtils.isShuffle in
        // that mode. INVISIBLE keeps the button's space in the layout.
        if (isFromAudioList) {
            imgSuffle.setVisibility(View.INVISIBLE);
            books = new ArrayList<Book>();
            // The fresh ArrayList made on the line above is replaced at once by the stored book
            // list. The completion listener indexes this list by the stored book position, and the
            // spinner adapter built next uses the same list.
            books = AudioSharePreference.getBookList(activty);
            bookAdapter = new AudioBookSpinnerAdapter(activty, books);
            getChapter();
        } else {
            imgSuffle.setVisibility(View.VISIBLE);
            // CommonUtils.isShuffle is static, so the shuffle state stays the same across openings
            // of this screen. The icon is set to match it.
            if (CommonUtils.isShuffle) {
                imgSuffle.setImageResource(R.drawable.btn_suffle_on);
            } else {
                imgSuffle.setImageResource(R.drawable.btn_suffle);
            }
            getMyPlaylist(title);
        }
        // There are three cases. If a player exists and is paused, the icon shows play. If there
        // is no player and this is not the service's first open, it shows pause. Otherwise the
        // layout's own icon stays.
        if (NotificationService.player != null) {
            if (!NotificationService.player.isPlaying()) {
                imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.btn_play));
            }
        } else {
            if (!NotificationService.isFirstTimeOpen) {
                imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.btn_pause));
            }
        }
        // A new MediaPlayer is put in place before the service starts. The listener set below is
        // therefore attached to that instance, not to any older one.
        if (!isMyServiceRunning(NotificationService.class)) {
            NotificationService.player = new MediaPlayer();
            Intent intent = new Intent(activty, NotificationService.class);
            // The same action string is used for every service start in this class. dialogExit
            // sends the matching stopforeground action.
            intent.setAction("com.marothiatechs.customnotification.action.startforeground");
            startService(intent);
        }
        if (NotificationService.player != null) {
            // The listener is set on whichever player object exists at this moment. Any code that
            // later replaces NotificationService.player replaces it with a player that lacks this
            // listener.
            NotificationService.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // A looping player, set by Repeat in showRepeatDialog, takes none of these
                    // branches, so the same item plays again. In both modes the player is reset
                    // before the next item is chosen.
                    if (isFromAudioList) {
                        if (!NotificationService.player.isLooping()) {
                            NotificationService.player.reset();
                            // Example: with 5 chapters the last index is 4. currentSong 3 passes 3
                            // < 4 and calls playOnComplete with the current index, not index + 1.
                            // currentSong 4 fails the test and moves on to the book logic.
                            if (NotificationService.currentSong < NotificationService.chaptersArrayList.size() - 1) {
                                NotificationService.playOnComplete(NotificationService.currentSong);
                            } else {
                                // Example: with 3 stored books and position 1, 1 < 2 holds, so the
                                // position becomes 2 and that book is loaded. At position 2, 2 < 2
                                // fails and playback ends with the finished label.
                                if (AudioSharePreference.getBookPosition(activty) < AudioSharePreference
                                        .getBookList(activty).size() - 1) {
                                    int bookPosition = AudioSharePreference.getBookPosition(activty);
                                    bookPosition = bookPosition + 1;
                                    AudioSharePreference.setBookPosition(activty, bookPosition);
                                    // The id and title are both read from books at the position
                                    // just stored. Preferences, the header and the next chapter
                                    // request then all point at the new book.
                                    AudioSharePreference.setBookID(activty,
                                            books.get(AudioSharePreference.getBookPosition(activty)).getBookId());
                                    AudioSharePreference.setBookTitle(activty,
                                            books.get(AudioSharePreference.getBookPosition(activty)).getBookName());
                                    txtHeaderTitle.setText(AudioSharePreference.getBookTitle(activty));
                                    if (CommonUtils.isConnectingToInternet(AudioChapterActivity.this)) {
                                        // Loads the new book's chapters and plays its first one.
                                        // Without a connection it shows a toast and goes back
                                        // instead: that opens the exit dialog in restore mode, and
                                        // otherwise it finishes the screen.
                                        getChapterComplete();
                                    } else {
                                        CommonUtils.showToast(AudioChapterActivity.this, getResources().getString(R.string.no_internet));
                                        imgBtnBack.performClick();
                                    }
                                } else {
                                    // The end of the last book: the player is cleared, the seek
                                    // bar is set to 0, the icon shows play and the label says the
                                    // reading is finished.
                                    seekBar1.setProgress(0);
                                    imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.btn_play));
                                    NotificationService.player.reset();
                                    txtChapterName.setText(getResources().getString(R.string.chapter_finish));
                                }
                            }
                        }
                    } else {
                        if (!NotificationService.player.isLooping()) {
                            NotificationService.player.reset();
                            // In shuffle mode the argument is always 1, whatever the current
                            // index. How the next item is picked is left to playOnComplete.
                            if (CommonUtils.isShuffle) {
                                NotificationService.playOnComplete(1);
                            } else {
                                // Same index test as book mode. Example: with 4 entries,
                                // currentSong 2 plays on, and currentSong 3 ends.
                                if (NotificationService.currentSong < NotificationService.myPlaylistChaptersArrayList.size()
                                        - 1) {
                                    NotificationService.playOnComplete(NotificationService.currentSong);
                                } else {
                                    seekBar1.setProgress(0);
                                    // At the end of the playlist the seek bar scale goes back to
                                    // 100 and the label says finished. The play/pause icon is left
                                    // as it is, unlike the book mode end.
                                    seekBar1.setMax(100);
                                    NotificationService.player.reset();
                                    txtChapterName.setText(getResources().getString(R.string.chapter_finish));
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * In restore mode the list comes from preferences with no network. Otherwise
     * Dbt.getLibraryChapter fetches it with the stored DAM and book ids. On the network path the
     * adapter is only set once the callback succeeds.
     */
    private void getChapter() {
        if (isFrom.equalsIgnoreCase("notification")) {
            // Both the activity and the service get the same restored list, so the indexes clicked
            // in rows match the ones the service plays.
            chaptersArrayList = AudioSharePreference.getChapterArrayListAudioList(activty);
            NotificationService.chaptersArrayList = chaptersArrayList;
            // currentSong must be a valid index into the restored list. If the list is empty, get
            // throws.
            txtChapterName.setText(NotificationService.chaptersArrayList.get(NotificationService.currentSong).getChapterName());
            adpterChapter = new AudioChapterAdapter(activty, chaptersArrayList, AudioSharePreference.getDamID(activty),
                    AudioSharePreference.getBookID(activty));
            chapterList.setAdapter(adpterChapter);
        } else {
            if (CommonUtils.isConnectingToInternet(AudioChapterActivity.this)) {
                Dbt.getLibraryChapter(AudioSharePreference.getDamID(activty), AudioSharePreference.getBookID(activty),
                        new ChapterCallback() {

                            @Override
                            public void success(List<Chapter> chaptersArrayList) {
                                // The callback parameter hides the static field, so the class name
                                // is needed to assign the field. The list is saved to preferences
                                // so a later reopen from the notification can restore it without
                                // the network.
                                AudioChapterActivity.chaptersArrayList = chaptersArrayList;
                                NotificationService.chaptersArrayList = chaptersArrayList;
                                AudioSharePreference.setChapterArrayListAudioList(AudioChapterActivity.this,
                                        chaptersArrayList);
                                // A new adapter is built with the ids read back from preferences.
                                // It uses them for downloads, playlist entries and link sharing.
                                adpterChapter = new AudioChapterAdapter(activty, chaptersArrayList, AudioSharePreference
                                        .getDamID(activty), AudioSharePreference.getBookID(activty));
                                chapterList.setAdapter(adpterChapter);
                            }

                            @Override
                            public void failure(Exception exc) {
                                // The toast and the back action run through runOnUiThread, and
                                // back leaves the screen when the volume cannot be found.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonUtils.showToast(AudioChapterActivity.this,
                                                getResources().getString(R.string.audio_volumen_not_found_erro));
                                        imgBtnBack.performClick();
                                    }
                                });
                            }
                        }, AudioChapterActivity.this);
            } else {
                // Offline on the network path: a toast, then back. Outside restore mode back
                // clears the book key and finishes.
                CommonUtils.showToast(this, getResources().getString(R.string.no_internet));
                imgBtnBack.performClick();
            }
        }
    }

    /**
     * Same as the network branch of getChapter, then plays chapter 0 of the newly loaded book.
     * Only the completion listener calls this; a failure is told in a toast.
     */
    private void getChapterComplete() {
        Dbt.getLibraryChapter(AudioSharePreference.getDamID(activty), AudioSharePreference.getBookID(activty),
                new ChapterCallback() {

                    @Override
                    public void success(List<Chapter> chaptersArrayList) {
                        AudioChapterActivity.chaptersArrayList = chaptersArrayList;
                        NotificationService.chaptersArrayList = chaptersArrayList;
                        AudioSharePreference.setChapterArrayListAudioList(AudioChapterActivity.this, chaptersArrayList);
                        adpterChapter = new AudioChapterAdapter(activty, chaptersArrayList, AudioSharePreference
                                .getDamID(activty), AudioSharePreference.getBookID(activty));
                        chapterList.setAdapter(adpterChapter);
                        // playService
                        if (!isMyServiceRunning(NotificationService.class)) {
                            NotificationService.player = new MediaPlayer();
                            Intent intent = new Intent(activty, NotificationService.class);
                            intent.setAction("com.marothiatechs.customnotification.action.startforeground");
                            startService(intent);
                            NotificationService.showNotification();
                        }
                        if (NotificationService.player == null) {
                            NotificationService.player = new MediaPlayer();
                        }
                        // The notification is refreshed and the icon switched to pause only when
                        // nothing is playing. A player that is already playing keeps its state
                        // until playListClick.
                        if (NotificationService.player != null && !NotificationService.player.isPlaying()) {
                            NotificationService.showNotification();
                            imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.btn_pause));
                        }
                        // Index 0 is the first chapter of the book just loaded, because the
                        // service's list was replaced a few lines above.
                        NotificationService.playListClick(0);
                    }

                    @Override
                    public void failure(Exception exc) {
                        CommonUtils.showToast(activty, getResources().getString(R.string.audio_volumen_not_found_erro));
                    }
                }, activty);
    }

    /**
     * Both branches set the activity's list, the service's list and a new adapter to the same
     * list. Only the database branch saves the list to preferences for a later restore.
     */
    private void getMyPlaylist(String playlistName) {
        if (isFrom.equalsIgnoreCase("notification")) {
            chaptersPlaylistArrayList = AudioSharePreference.getChapterArrayListPlaylist(activty);
            NotificationService.myPlaylistChaptersArrayList = chaptersPlaylistArrayList;
            // currentSong must be a valid index into the restored playlist. If it is not, get
            // throws.
            txtChapterName.setText(NotificationService.myPlaylistChaptersArrayList.get(NotificationService.currentSong).playlist_item_name);
            adpterMyPlaylist = new PlaylistChapterAdapter(activty, chaptersPlaylistArrayList);
            chapterList.setAdapter(adpterMyPlaylist);
        } else {
            // Opened only for this read and closed right after. The adapter is built on the list
            // already in memory.
            playlistDatabase.openDataBase();
            chaptersPlaylistArrayList = playlistDatabase.getPlaylistAllChapterList(playlistName);
            AudioSharePreference.setChapterArrayListPlaylist(activty, chaptersPlaylistArrayList);
            NotificationService.myPlaylistChaptersArrayList = chaptersPlaylistArrayList;
            playlistDatabase.close();
            adpterMyPlaylist = new PlaylistChapterAdapter(activty, chaptersPlaylistArrayList);
            chapterList.setAdapter(adpterMyPlaylist);
        }
    }

    // playlist chapter adapter
    public class PlaylistChapterAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<PlaylistBean> chapters;
        String audioURL;
        Context context;
        AudioDatabase database;
        PlaylistDatabase playlistDatabase;

        /**
         * Makes its own AudioDatabase and PlaylistDatabase from the given context. dialogDelete
         * uses this playlistDatabase, not the activity's.
         */
        public PlaylistChapterAdapter(Context c, List<PlaylistBean> chapters) {
            this.chapters = chapters;
            inflater = LayoutInflater.from(c);
            context = c;
            database = new AudioDatabase(c);
            playlistDatabase = new PlaylistDatabase(c);
        }

        @Override
        public int getCount() {
            return chapters.size();
        }

        @Override
        public Object getItem(int position) {
            return chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. hasStableIds is left at its default of false, so the list
            // does not rely on ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PlaylistBean chapter = chapters.get(position);
            ViewHolder viewHolder;
            // Views are recycled, so the holder is kept as the view's tag and found again instead
            // of calling findViewById each time.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.playlist_chapter_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.text.setText(chapter.playlist_book + "\n" + chapter.playlist_item_name);
            // Listeners are set again on every getView, because a recycled view would otherwise
            // keep the listener, and so the position, of the row it showed before.
            viewHolder.text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (!isMyServiceRunning(NotificationService.class)) {
                        NotificationService.player = new MediaPlayer();
                        Intent intent = new Intent(activty, NotificationService.class);
                        intent.setAction("com.marothiatechs.customnotification.action.startforeground");
                        startService(intent);
                        NotificationService.showNotification();
                    }
                    if (NotificationService.player == null) {
                        NotificationService.player = new MediaPlayer();
                    }
                    if (NotificationService.player != null && !NotificationService.player.isPlaying()) {
                        NotificationService.showNotification();
                        imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.btn_pause));
                    }
                    // The position in this adapter is used directly as the service's index. That
                    // holds because getMyPlaylist gave both the same list.
                    NotificationService.playListClick(position);
                }
            });

            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // title here is the outer playlist name. The entry is matched by playlist name
                    // and item name, so all entries with the same item name in that playlist are
                    // targeted.
                    dialogDelete(title, chapter.playlist_item_name);

                }
            });
            viewHolder.imgShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // In this class playListDialog gets 1 from getAudioPathForPlaylist, which has
                    // a remote URL, and 0 from the local branch of a chapter row. So 1 shares the
                    // URL as plain text, and 0 shares the stored path as an audio file.
                    if (chapter.playlist_local == 1) {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        i.putExtra(Intent.EXTRA_SUBJECT, CommonUtils.audioDownloadPathBooks + "-" + chapters.get(position).playlist_item_name);
                        i.putExtra(Intent.EXTRA_TEXT, chapter.playlist_item_url);
                        activty.startActivity(Intent.createChooser(i, "Share link!"));
                    } else {
                        // For a local entry the stored URL is a file path. It is turned into a
                        // file URI and sent as EXTRA_STREAM with an audio MIME type.
                        File fileWithinMyDir = new File(chapter.playlist_item_url);
                        Uri uri = Uri.parse("file://" + fileWithinMyDir.getAbsolutePath());
                        databaseSQL.close();
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.setType("audio/*");
                        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, CommonUtils.audioDownloadPathBooks
                                + "-" + chapter.playlist_item_name);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        Intent chosenIntent = Intent.createChooser(shareIntent, "Share via");
                        // FLAG_ACTIVITY_NEW_TASK is set on the chooser itself as well, not only on
                        // the inner intent it wraps.
                        chosenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activty.startActivity(chosenIntent);
                    }
                }
            });
            return convertView;
        }

        /**
         * Replaces the backing list and tells the list view to redraw. The list is not copied.
         */
        public void swapData(List<PlaylistBean> chapterList) {
            this.chapters = chapterList;
            notifyDataSetChanged();
        }

        public class ViewHolder {
            TextView text;
            ImageView imgDelete, imgShare;

            public ViewHolder(View view) {
                text = view.findViewById(R.id.txtChapterName);
                imgDelete = view.findViewById(R.id.imgDelete);
                imgShare = view.findViewById(R.id.imgShare);
            }
        }

        // dialog delete chapter
        private void dialogDelete(final String playlistName, final String chapterName) {
            // The dialog cannot be cancelled, so only Yes or No closes it. Yes deletes the entry
            // and calls getMyPlaylist, which builds a new adapter from the database. The list is
            // then refreshed by replacing the adapter, not by updating it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_delete_chapter);
            dialog.setCancelable(false);
            TextView txtYes = dialog.findViewById(R.id.txtYes);
            TextView txtNo = dialog.findViewById(R.id.txtNo);
            txtYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    playlistDatabase.openDataBase();
                    playlistDatabase.deletePlaylistChapter(playlistName, chapterName);
                    playlistDatabase.close();
                    getMyPlaylist(title);
                    dialog.dismiss();
                }
            });
            txtNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    // audio chapter Adpater
    public class AudioChapterAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Chapter> chapters;
        /**
         * damID and bookID hide the outer static fields. They are the values passed in when the
         * adapter was built and are used for every Dbt request from its rows.
         */
        String damID, bookID, audioURL;
        Context context;

        public AudioChapterAdapter(Context c, List<Chapter> chapters, String damid, String bookid) {
            this.chapters = chapters;
            inflater = LayoutInflater.from(c);
            this.damID = damid;
            this.bookID = bookid;
            this.context = c;
        }

        @Override
        public int getCount() {
            return chapters.size();
        }

        @Override
        public Object getItem(int position) {
            return chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.audio_chapter_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The title is read from preferences for each row, so after the completion listener
            // switches books the rows show the new title once they are redrawn.
            viewHolder.text.setText(AudioSharePreference.getBookTitle(activty) + "\n" + chapters.get(position).getChapterName());
            databaseSQL.openDataBase();
            // The database is queried on each getView to decide whether the download icon shows. A
            // value of 1 means a record exists for this book key and chapter name.
            int available = databaseSQL.isFileAvailable(CommonUtils.audioDownloadPathBooks, chapters.get(position)
                    .getChapterName());
            if (available == 1) {
                viewHolder.imgDownload.setVisibility(View.GONE);
            } else {
                viewHolder.imgDownload.setVisibility(View.VISIBLE);
            }
            databaseSQL.close();
            viewHolder.text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (!isMyServiceRunning(NotificationService.class)) {
                        NotificationService.player = new MediaPlayer();
                        Intent intent = new Intent(activty, NotificationService.class);
                        intent.setAction("com.marothiatechs.customnotification.action.startforeground");
                        startService(intent);
                        NotificationService.showNotification();
                    }
                    if (NotificationService.player == null) {
                        NotificationService.player = new MediaPlayer();
                    }
                    if (NotificationService.player != null && !NotificationService.player.isPlaying()) {
                        NotificationService.showNotification();
                        imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.btn_pause));
                    }
                    NotificationService.playListClick(position);
                }
            });
            // The holder is captured as final so that the click listeners can later read or change
            // the icon visibility of this row.
            final ViewHolder holder = viewHolder;
            viewHolder.imgDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The icon is hidden at once, before any network reply. downloadSong then
                    // writes the record that keeps it hidden on later redraws.
                    holder.imgDownload.setVisibility(View.INVISIBLE);
                    // This starts the two-step URL lookup. No download is queued if Dbt returns no
                    // location or no path.
                    getAudioPathDownload(damID, bookID, chapters.get(position).getChapterId(), chapters.get(position)
                            .getChapterName());
                }
            });
            viewHolder.imgPlayList.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // A visible download icon means the chapter has no local record, so its remote
                    // URL is fetched and added. Otherwise the local file is used.
                    if (holder.imgDownload.getVisibility() == View.VISIBLE) {
                        // remote
                        getAudioPathForPlaylist(damID, bookID, chapters.get(position).getChapterId(), chapters
                                .get(position).getChapterName());
                    } else {
                        // local
                        databaseSQL.openDataBase();
                        // The record is checked again here, because the icon's visibility alone
                        // does not confirm a database row.
                        int available = databaseSQL.isFileAvailable(CommonUtils.audioDownloadPathBooks, chapters.get(position)
                                .getChapterName());
                        if (available == 1) {
                            PathBean path = databaseSQL.getFile(CommonUtils.audioDownloadPathBooks, chapters.get(position)
                                    .getChapterName());
                            // The folder is Music joined with the stored relative path, and the
                            // file name comes from the record. downloadSong builds the same path
                            // for the destination.
                            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC
                                    + "/"
                                    + AudioSharePreference.getAudioDownloadPath(context));
                            File audioFile = new File(file, path.filename);
                            // A record with no file means the download is still running or has not
                            // finished. The user sees a toast instead of a playlist entry.
                            if (audioFile.exists()) {
                                String audioURL = audioFile.toString();
                                // isLocal 0 marks the entry as a file path, which the playlist
                                // adapter's share action reads.
                                playListDialog(chapters.get(position).getChapterName(), audioURL, 0,
                                        AudioSharePreference.getTextDAMID(activty), chapters.get(position).getChapterId(), bookID);
                            } else {
                                CommonUtils.showToast(AudioChapterActivity.this, getResources().getString(R.string.chapter_downlaoding));
                            }
                        }
                        databaseSQL.close();
                    }
                }
            });
            viewHolder.imgShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The database is opened here, but on the local path it is closed only in this
                    // branch, before the chooser starts.
                    databaseSQL.openDataBase();
                    int available = databaseSQL.isFileAvailable(CommonUtils.audioDownloadPathBooks, chapters.get(position)
                            .getChapterName());
                    if (available == 1) {
                        PathBean path = databaseSQL.getFile(CommonUtils.audioDownloadPathBooks, chapters.get(position)
                                .getChapterName());
                        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC
                                + "/"
                                + AudioSharePreference.getAudioDownloadPath(AudioChapterActivity.this));
                        File audioFile = new File(file, path.filename);
                        // A file URI is built from the absolute path joined with Music, the stored
                        // folder and the recorded file name.
                        Uri uri = Uri.parse("file://" + audioFile.getAbsolutePath());
                        databaseSQL.close();
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.setType("audio/*");
                        shareIntent.putExtra(
                                android.content.Intent.EXTRA_SUBJECT, CommonUtils.audioDownloadPathBooks + "-"
                                        + chapters.get(position).getChapterName());
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        Intent chosenIntent = Intent.createChooser(shareIntent, "Share via");
                        chosenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(chosenIntent);
                    } else {
                        // remote: getAudioShare shares the link once it is known
                        getAudioShare(damID, bookID, chapters.get(position).getChapterId(), chaptersArrayList
                                .get(position).getChapterName());
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            TextView text;
            ImageView imgDownload, imgPlayList, imgShare;

            public ViewHolder(View view) {
                text = view.findViewById(R.id.txtChapterName);
                imgDownload = view.findViewById(R.id.imgDownlaod);
                imgPlayList = view.findViewById(R.id.imgPlayList);
                imgShare = view.findViewById(R.id.imgShare);
            }
        }

        public void getAudioPathDownload(final String damID, final String bookID, final String chapterID, final String chaptername) {
            Dbt.getAudioLocation(new AudioLocationCallback() {

                @Override
                public void success(List<AudioLocation> locationArrayList) {
                    if (locationArrayList != null && !locationArrayList.isEmpty()) {
                        final AudioLocation location = locationArrayList.get(0);
                        Dbt.getAudioPath(damID, bookID, chapterID, new AudioPathCallback() {

                            @Override
                            public void success(List<AudioPath> audioPathArrayList) {
                                if (audioPathArrayList != null && !audioPathArrayList.isEmpty()) {
                                    AudioPath audioPath = audioPathArrayList.get(0);
                                    StringBuilder builder = new StringBuilder(location.getBaseUrl());
                                    builder.append("/").append(audioPath.getPath());
                                    audioURL = "http://" + builder.toString();
                                    // The built URL is written to standard output before the
                                    // download starts.
                                    System.out.println("======DOWNlaod:" + audioURL);
                                    // The text DAM id comes from preferences, not from this
                                    // adapter's fields. It is stored with the download record.
                                    downloadSong(audioURL, chaptername, AudioSharePreference.getTextDAMID(activty),
                                            chapterID, bookID);
                                }
                            }

                            @Override
                            public void failure(Exception exc) {
                                // The inner failure goes through runOnUiThread before its toast.
                                // The outer failure shows its toast directly.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonUtils.showToast(AudioChapterActivity.this,
                                                getResources().getString(R.string.audio_volumen_not_found_erro));
                                    }
                                });
                            }
                        }, context);
                    }
                }

                @Override
                public void failure(Exception exc) {
                    CommonUtils.showToast(context, getResources().getString(R.string.audio_volumen_not_found_erro));
                }
            }, context);
        }

        /**
         * Builds the same URL as getAudioPathDownload. The result is used inside the callback,
         * which opens playListDialog with isLocal 1 so the entry counts as remote.
         */
        public String getAudioPathForPlaylist(final String damID, final String bookID, final String chapterID,
                                              final String chaptername) {
            Dbt.getAudioLocation(new AudioLocationCallback() {

                @Override
                public void success(List<AudioLocation> locationArrayList) {
                    if (locationArrayList != null && !locationArrayList.isEmpty()) {
                        final AudioLocation location = locationArrayList.get(0);
                        Dbt.getAudioPath(damID, bookID, chapterID, new AudioPathCallback() {

                            @Override
                            public void success(List<AudioPath> audioPathArrayList) {
                                if (audioPathArrayList != null && !audioPathArrayList.isEmpty()) {
                                    AudioPath audioPath = audioPathArrayList.get(0);
                                    StringBuilder builder = new StringBuilder(location.getBaseUrl());
                                    builder.append("/").append(audioPath.getPath());
                                    audioURL = "http://" + builder.toString();
                                    playListDialog(chaptername, audioURL, 1, AudioSharePreference.getTextDAMID(activty),
                                            chapterID, bookID);
                                }
                            }

                            @Override
                            public void failure(Exception exc) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonUtils.showToast(AudioChapterActivity.this,
                                                getResources().getString(R.string.audio_volumen_not_found_erro));
                                    }
                                });
                            }
                        }, context);
                    }
                }

                @Override
                public void failure(Exception exc) {
                    CommonUtils.showToast(context, getResources().getString(R.string.audio_volumen_not_found_erro));
                }
            }, context);

            return audioURL;
        }

        /**
         * Builds the same URL as the other two lookups. Once both calls succeed it hands the link
         * to ShareMediaUtil.shareOnOtherSocialMedia.
         */
        public String getAudioShare(final String damID, final String bookID, final String chapterID, final String chaptername) {
            Dbt.getAudioLocation(new AudioLocationCallback() {

                @Override
                public void success(List<AudioLocation> locationArrayList) {
                    if (locationArrayList != null && !locationArrayList.isEmpty()) {
                        final AudioLocation location = locationArrayList.get(0);
                        Dbt.getAudioPath(damID, bookID, chapterID, new AudioPathCallback() {

                            @Override
                            public void success(List<AudioPath> audioPathArrayList) {
                                if (audioPathArrayList != null && !audioPathArrayList.isEmpty()) {
                                    AudioPath audioPath = audioPathArrayList.get(0);
                                    StringBuilder builder = new StringBuilder(location.getBaseUrl());
                                    builder.append("/").append(audioPath.getPath());
                                    audioURL = "http://" + builder.toString();
                                    ShareMediaUtil.shareOnOtherSocialMedia(activty, audioURL, false);
                                }
                            }

                            @Override
                            public void failure(Exception exc) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonUtils.showToast(AudioChapterActivity.this,
                                                getResources().getString(R.string.audio_volumen_not_found_erro));
                                    }
                                });
                            }
                        }, context);
                    }
                }

                @Override
                public void failure(Exception exc) {
                    CommonUtils.showToast(context, getResources().getString(R.string.audio_volumen_not_found_erro));
                }
            }, context);
            return audioURL;
        }

    }

    //onclick
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.imgSuffle:
                // The flag is static and global. Changing it changes how the completion listener
                // picks the next playlist item from the next track on.
                if (CommonUtils.isShuffle == false) {
                    CommonUtils.isShuffle = true;
                    imgSuffle.setImageResource(R.drawable.btn_suffle_on);
                    CommonUtils.showToast(activty, getResources().getString(R.string.suffle_on));
                } else {
                    CommonUtils.isShuffle = false;
                    imgSuffle.setImageResource(R.drawable.btn_suffle);
                    CommonUtils.showToast(activty, getResources().getString(R.string.suffle_off));
                }

                break;
            case R.id.imgPlayPause:
                // When the service is not running it is started, and showNotification and
                // playPauseSong run 500 ms later on a new Handler. When it is running they run at
                // once, after making sure a player exists.
                if (!isMyServiceRunning(NotificationService.class)) {
                    // The player is replaced only when one exists, so a null player stays null
                    // until the service side sets one.
                    if (NotificationService.player != null) {
                        NotificationService.player = new MediaPlayer();
                    }
                    Intent intent = new Intent(activty, NotificationService.class);
                    intent.setAction("com.marothiatechs.customnotification.action.startforeground");
                    startService(intent);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NotificationService.showNotification();
                            NotificationService.playPauseSong();
                        }
                    }, 500);

                } else {
                    if (NotificationService.player == null) {
                        NotificationService.player = new MediaPlayer();
                    }
                    NotificationService.showNotification();
                    NotificationService.playPauseSong();
                }
                break;
            case R.id.imgPriv:
                // The service and player setup matches the row click. The notification is
                // refreshed when nothing is playing, and previousSong then chooses the track.
                if (!isMyServiceRunning(NotificationService.class)) {
                    NotificationService.player = new MediaPlayer();
                    Intent intent = new Intent(activty, NotificationService.class);
                    intent.setAction("com.marothiatechs.customnotification.action.startforeground");
                    startService(intent);
                    NotificationService.showNotification();
                }
                if (NotificationService.player == null) {
                    NotificationService.player = new MediaPlayer();
                }
                if (NotificationService.player != null && !NotificationService.player.isPlaying()) {
                    NotificationService.showNotification();
                }
                NotificationService.previousSong();
                break;
            case R.id.imgNext:
                // Same setup as previous. The icon switches to pause only when nothing was
                // playing, and then nextSong moves on.
                if (!isMyServiceRunning(NotificationService.class)) {
                    NotificationService.player = new MediaPlayer();
                    Intent intent = new Intent(activty, NotificationService.class);
                    intent.setAction("com.marothiatechs.customnotification.action.startforeground");
                    startService(intent);
                    NotificationService.showNotification();
                }
                if (NotificationService.player == null) {
                    NotificationService.player = new MediaPlayer();
                }
                if (NotificationService.player != null && !NotificationService.player.isPlaying()) {
                    NotificationService.showNotification();
                    imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.btn_pause));
                }
                NotificationService.nextSong();

                break;
            case R.id.imgRepet:
                showRepeatDialog();
                break;
            case R.id.txtCopyright:
                dialogCopyright();
                break;
            case R.id.imgTextAudio:
                // CommonUtils.isTextAudio true means the list is showing, so the tap switches to
                // the text view and the flag becomes false. The icon shows the view the next tap
                // returns to.
                if (CommonUtils.isTextAudio) {
                    txtChapterDetails.setVisibility(View.VISIBLE);
                    chapterList.setVisibility(View.GONE);
                    imgTextAudio.setImageResource(R.drawable.ic_drawer_songs);
                    CommonUtils.isTextAudio = false;
                    // Text of fewer than 5 characters, for example an empty view, counts as no
                    // text, and a toast says so while the empty view is shown.
                    if (txtChapterDetails.getText().toString().length() < 5) {
                        CommonUtils.showToast(activty, getResources().getString(R.string.no_text_bible));
                    }
                } else {
                    txtChapterDetails.setVisibility(View.GONE);
                    chapterList.setVisibility(View.VISIBLE);
                    imgTextAudio.setImageResource(R.drawable.ic_menu_dictionary);
                    CommonUtils.isTextAudio = true;
                }

                break;
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the periodic update while the user drags, so the task does not move the thumb away
        // from the finger.
        mHandler.removeCallbacks(mUpdateTimeTask);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        // The drag position goes to milliseconds through CommonUtils.progressToTimer and the track
        // duration. After the seek the update loop starts again, first running 100 ms later.
        int totalDuration = NotificationService.player.getDuration();
        int currentPosition = CommonUtils.progressToTimer(seekBar.getProgress(), totalDuration);
        // forward or backward to certain seconds
        NotificationService.player.seekTo(currentPosition);
        // update timer progress again
        updateProgressBar();
    }

    /**
     * Update timer on seekbar
     */
    public static void updateProgressBar() {
        // Each run of the task posts itself again, so once started the seek bar updates about ten
        // times a second until removeCallbacks is called.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Periodically updates the seek bar with the playback progress
     */
    public static Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Reads from NotificationService.player each time, so the task follows whichever
            // player is current. The player must not be null while the task is posted.
            long totalDuration = NotificationService.player.getDuration();
            long currentDuration = NotificationService.player.getCurrentPosition();
            // Updating progress bar
            int progress = CommonUtils.getProgressPercentage(currentDuration, totalDuration);
            seekBar1.setProgress(progress);
            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The database row is written before the download is queued, not when it finishes. Rows
     * therefore hide their download icon at once, and the playlist branch has to check that the
     * file really exists. A download that fails or is cancelled loses its row again.
     */
    public void downloadSong(String url, String chapter, String txtdamid, String txtchapterid, String txtbookid) {
        // Example: a URL ending in "/x.mp3" gives the file name "x.mp3", the text after the last
        // slash. The record, with that name and the stored relative folder, is inserted before the
        // request is built.
        Uri uri = Uri.parse(url);
        String filename = url.substring(url.lastIndexOf('/') + 1);
        databaseSQL.openDataBase();
        PathBean path = new PathBean();
        path.chapter = chapter;
        // The book key audioDownloadPathBooks and the chapter name are the pair every
        // isFileAvailable and getFile lookup in this class uses.
        path.bookname = CommonUtils.audioDownloadPathBooks;
        path.filename = filename;
        path.txtdamid = txtdamid;
        path.txtchapterid = txtchapterid;
        path.txtbookid = txtbookid;
        path.path = AudioSharePreference.getAudioDownloadPath(activty);
        databaseSQL.insertPath(path);
        databaseSQL.close();
        CommonUtils.showToast(activty, "Downloading" + chapter);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The media scanner is allowed to index the file. The system notification stays visible
        // until the download completes.
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The destination is Music joined with the stored path, a slash and the file name. This
        // matches the folder and name the chapter rows later join to find the file.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, path.path + "/" + filename);
        DownloadManager manager = (DownloadManager) activty.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the download id, which deleteIfDownloadFails uses to watch this
        // download. The callback redraws the chapter list, so a row whose record is removed shows
        // its download icon again.
        databaseSQL.deleteIfDownloadFails(manager.enqueue(request), path.bookname, chapter, () -> adpterChapter.notifyDataSetChanged());
    }

    /**
     * Repeat makes the player loop, so the completion listener skips every branch. Repeat All
     * turns looping off so the list advances. Both act on NotificationService.player, which must
     * exist when they are tapped.
     */
    public void showRepeatDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_repeat);
        dialog.setCancelable(false);
        TextView txtRepeat, txtRepeatAll;
        ImageView imgClose;
        txtRepeat = dialog.findViewById(R.id.txtRepeat);
        txtRepeatAll = dialog.findViewById(R.id.txtRepeatAll);
        imgClose = dialog.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtRepeat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NotificationService.player.setLooping(true);
                dialog.dismiss();
            }
        });

        txtRepeatAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NotificationService.player.setLooping(false);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    // check wheather service is rinning or not
    private boolean isMyServiceRunning(Class<?> service) {
        // Scans the running services and compares each class name with the given class. On newer
        // Android versions getRunningServices lists only the caller's own services.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningService : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(runningService.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Also reached through imgBtnBack.performClick on load errors. In restore mode it asks
        // before stopping the service. Otherwise it clears the book key and finishes, and playback
        // is left running.
        if (isFrom.equalsIgnoreCase("notification")) {
            dialogExit();
        } else {
            // audioDownloadPathBooks is the book key for database lookups and share subjects, so
            // it is cleared when leaving.
            CommonUtils.audioDownloadPathBooks = "";
            finish();
        }
    }

    public void dialogExit() {
        final Dialog dialog = new Dialog(activty);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.setCancelable(false);
        TextView txtYes = dialog.findViewById(R.id.txtYes);
        TextView txtNo = dialog.findViewById(R.id.txtNo);
        // The book key is cleared and stopforeground is sent to the service through a
        // PendingIntent with request code 0 and no flags. send can throw CanceledException, which
        // is printed and reported to Firebase Crash, and the screen finishes in both cases.
        txtYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtils.audioDownloadPathBooks = "";
                try {
                    Intent intent = new Intent(AudioChapterActivity.this, NotificationService.class);
                    intent.setAction("com.marothiatechs.customnotification.action.stopforeground");
                    PendingIntent pendingIntent = PendingIntent
                            .getService(AudioChapterActivity.this, 0, intent, 0);
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                    FirebaseCrash.report(e);
                }
                finish();
            }
        });
        txtNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //Add to playlist
    void playListDialog(final String name, final String url, final int isLocal, final String damid, final String chapterid,
                       final String bookid) {
        // Holo dialog theme from API 11 (Honeycomb) on, and an older light theme below that. The
        // wrapper only styles the dialog, not the activity.
        Context context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            context = new ContextThemeWrapper(AudioChapterActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            context = new ContextThemeWrapper(AudioChapterActivity.this, android.R.style.Theme_Light_NoTitleBar);
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.dialog_playlist, null);
        ListView customList = convertView.findViewById(R.id.custom_list);
        TextView txtAdd = convertView.findViewById(R.id.txtAdd);
        LinearLayout linerNewPlaylist = convertView.findViewById(R.id.linerNewPlaylist);
        // A click on the dialog's root view, outside the list rows, closes it and opens the new
        // playlist dialog. A name typed there appears in the list the next time this dialog opens.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                dialogNewPlaylist();
            }
        });
        // getPlaylist must run before the size check and the adapter, because it replaces
        // playlistList with a new list.
        getPlaylist();
        if (playlistList.size() > 0) {
            txtAdd.setVisibility(View.VISIBLE);
        } else {
            txtAdd.setVisibility(View.INVISIBLE);
        }
        customList.setAdapter(new PlaylistAdpater(AudioChapterActivity.this, playlistList));
        customList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int itemPosition, long itemId) {
                playlistDatabase.openDataBase();
                // Duplicates are checked by playlist name and chapter name. A count above 0 shows
                // the already added toast and closes the dialog without inserting.
                int available = playlistDatabase.isPlaylistChapterAvailable(playlistList.get(itemPosition), name);
                playlistDatabase.close();
                if (available > 0) {
                    CommonUtils.showToast(AudioChapterActivity.this, getResources().getString(R.string.chapter_added));
                    dialog.dismiss();
                } else {
                    playlistDatabase.openDataBase();
                    PlaylistBean playlist = new PlaylistBean();
                    playlist.playlist_name = playlistList.get(itemPosition);
                    playlist.playlist_item_name = name;
                    playlist.playlist_item_url = url;
                    playlist.playlist_local = isLocal;
                    // playlist_book takes the outer static title, which in book mode is the book
                    // title from the intent. The playlist adapter shows this above the item name.
                    playlist.playlist_book = title;
                    playlist.playlist_txtdamid = damid;
                    playlist.playlist_txtchapterid = chapterid;
                    playlist.playlist_txtbookid = bookid;
                    playlistDatabase.insertPlaylist(playlist);
                    playlistDatabase.close();
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(convertView);
        dialog.show();
    }

    /**
     * Create only stores the typed name in strNewPlaylist and writes nothing to the database. The
     * name appears in the list the next time playListDialog calls getPlaylist.
     */
    public void dialogNewPlaylist() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_create_playlist);
        dialog.setCancelable(false);
        TextView txtCancel, txtCreate;
        txtCancel = dialog.findViewById(R.id.txtCancel);
        txtCreate = dialog.findViewById(R.id.txtCreate);
        final EditText edtCreate = dialog.findViewById(R.id.editPlaylist);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtCreate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is kept exactly as typed, with no trimming or check against existing
                // names.
                strNewPlaylist = edtCreate.getText().toString();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Example: with stored playlists A and B and a pending name C, the list becomes A, B, C and
     * the pending name goes back to "none". If C is not chosen, it is gone the next time the
     * dialog opens, because nothing was saved for it.
     */
    void getPlaylist() {
        playlistList = new ArrayList<String>();
        if (strNewPlaylist.equalsIgnoreCase("none")) {
            playlistDatabase.openDataBase();
            playlistList = playlistDatabase.getPlaylist();
            playlistDatabase.close();
        } else {
            playlistDatabase.openDataBase();
            playlistList = playlistDatabase.getPlaylist();
            playlistList.add(strNewPlaylist);
            strNewPlaylist = "none";
            playlistDatabase.close();
        }
    }

    // copyright dialog
    private void dialogCopyright() {
        // Unlike the other dialogs this one can be cancelled, so back or an outside touch also
        // closes it, as does the close text.
        final Dialog dialog = new Dialog(activty);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_copyright);
        dialog.setCancelable(true);
        TextView txtCopyrightClose = dialog.findViewById(R.id.txtCopyrightClose);
        txtCopyrightClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Set from preferences in book mode only. The completion listener indexes it by the stored
     * book position when it moves to the next book.
     */
    private List<Book> books;

}
