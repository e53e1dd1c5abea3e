/*
 * Lists one book's chapters as rows, each with a download icon that shows until the local audio
 * database holds a record for that chapter. Tapping the icon runs two lookups through Dbt: first
 * the audio base location, then the chapter's path. The two results are joined into an http URL
 * and passed to downloadSong. downloadSong writes a database record and queues the file with the
 * system DownloadManager. The record uses the same book key and chapter name that getView checks,
 * so a chapter's icon stays hidden from then on.
 */
package yuku.alkitab.audiobible.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dbt.Dbt;
import dbt.callback.AudioLocationCallback;
import dbt.callback.AudioPathCallback;
import dbt.model.AudioLocation;
import dbt.model.AudioPath;
import dbt.model.Chapter;

import java.util.List;

import yuku.alkitab.audiobible.bean.PathBean;
import yuku.alkitab.audiobible.database.AudioDatabase;
import yuku.alkitab.audiobible.database.AudioSharePreference;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.debug.R;

public class AudioChapterAdapter extends BaseAdapter {
    /**
     * Shared by getView and downloadSong; each of them brackets its own calls with openDataBase
     * and close.
     */
    AudioDatabase database;
    Context context;
    /**
     * Fixed for the adapter's life by the constructor, and sent with every chapter ID to the path
     * lookup.
     */
    String damID, bookID;
    /**
     * Holds the URL built by the most recent successful lookup; each tap overwrites it.
     */
    String audioURL;
    private List<Chapter> chapters;
    private LayoutInflater inflater;

    public AudioChapterAdapter(Context inContext, List<Chapter> chapterList, String damID,
                               String bookID) {

        chapters = chapterList;
        inflater = LayoutInflater.from(inContext);
        this.damID = damID;
        this.bookID = bookID;
        this.context = inContext;
        database = new AudioDatabase(inContext);
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int i) {
        return chapters.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // The chapter is taken before the recycling check so that the click listener below
        // captures this position's chapter.
        final Chapter chapter = chapters.get(i);

        if (view == null) {
            view = inflater.inflate(R.layout.audio_chapter_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        holder.text.setText(chapter.getChapterName());

        // The database is opened and closed on every bind. The download icon is hidden only when
        // isFileAvailable returns exactly 1 for this book path and chapter name; any other result
        // shows it.
        database.openDataBase();
        int isDownloaded = database.isFileAvailable(CommonUtils.audioDownloadPathBooks, chapter.getChapterName());
        if (isDownloaded == 1) {

            holder.imgDownload.setVisibility(View.INVISIBLE);

        } else {

            holder.imgDownload.setVisibility(View.VISIBLE);
        }
        database.close();

        // A new listener is set on every bind, so a recycled row downloads the chapter it now
        // shows, not the one it first showed.
        holder.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AudioChapterAdapter.this.getAudioPathDownload(damID, bookID, chapter.getChapterId(), chapter.getChapterName());

            }
        });
        return view;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every visible row.
     */
    public void swapData(List<Chapter> chapterList) {
        this.chapters = chapterList;
        notifyDataSetChanged();
    }

    /**
     * Two chained lookups: the audio location first, then the chapter path. Only the first entry
     * of each list is used, and a null or empty list ends the chain without a download. A failed
     * lookup is told in a toast.
     */
    private void getAudioPathDownload(final String damID, final String bookID, final String chapterID, final String name) {


        Dbt.getAudioLocation(new AudioLocationCallback() {
            @Override
            public void success(List<AudioLocation> audioLocations) {
                if (audioLocations != null && !audioLocations.isEmpty()) {
                    final AudioLocation audioLocationModel = audioLocations.get(0);


                    Dbt.getAudioPath(damID, bookID, chapterID, new AudioPathCallback() {
                        @Override
                        public void success(List<AudioPath> audioPaths) {

                            // When the path list is null or empty, the chain stops with no toast
                            // and no download.
                            if (audioPaths != null && !audioPaths.isEmpty()) {
                                AudioPath audioPathModel = audioPaths.get(0);

                                StringBuilder audioUrlBuilder = new StringBuilder(audioLocationModel.getBaseUrl()).append("/").append(audioPathModel.getPath());
                                audioURL = "http://" + audioUrlBuilder.toString();
                                downloadSong(audioURL, name);

                            }
                        }

                        @Override
                        public void failure(Exception e) {
                            CommonUtils.showToast(context, context.getResources().getString(R.string.audio_volumen_not_found_erro));
                        }
                    }, context);
                }
            }

            @Override
            public void failure(Exception e) {
                CommonUtils.showToast(context, context.getResources().getString(R.string.audio_volumen_not_found_erro));
            }
        }, context);
    }


    public void downloadSong(String url, String name) {


        Uri uri = Uri.parse(url);
        // Takes everything after the last slash; for a URL ending in "/c.mp3" this gives "c.mp3".
        // If there is no slash, lastIndexOf gives -1 and the whole string is used.
        String fileName = url.substring(url.lastIndexOf('/') + 1);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Lets the system media scanner index the file once the download completes.
        request.allowScanningByMediaScanner();
        // The record is written when the download is queued, before it finishes, so getView hides
        // this chapter's icon from then on, unless the download fails or is cancelled. Its book
        // and chapter values match the lookup in getView.
        database.openDataBase();
        PathBean bean = new PathBean();
        bean.chapter = name;
        bean.bookname = CommonUtils.audioDownloadPathBooks;
        bean.filename = fileName;
        // Must name the same folder as the destination set below, so the stored record points to
        // where the file is written.
        bean.path = AudioSharePreference.getAudioDownloadPath(context);
        database.insertPath(bean);
        database.close();

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes under the public Music directory, at the preference folder plus the file
        // name, which are the same values stored in the bean.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, AudioSharePreference.getAudioDownloadPath(context) + "/" + fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);


        // The id returned by enqueue is passed along with the book key and chapter name written
        // above, and notifyDataSetChanged is passed as the callback so that rows can rebind.
        database.deleteIfDownloadFails(manager.enqueue(request), bean.bookname, name, this::notifyDataSetChanged);
    }

    /**
     * Built once for each inflated row and stored in the view's tag, so recycled rows skip the
     * findViewById calls.
     */
    public class ViewHolder {
        ImageView imgDownload;

        TextView text;

        public ViewHolder(View view) {
            text = view.findViewById(R.id.txtChapterName);
            imgDownload = view.findViewById(R.id.imgDownlaod);

        }
    }
}
