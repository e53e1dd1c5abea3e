/*
 * Shows a playlist's items as rows labelled with each PlaylistBean's playlist_item_name, and each
 * row has a delete icon and a share icon. The item list is held by reference; swapData replaces it
 * and redraws the rows. An AudioDatabase and a PlaylistDatabase are both built from the
 * constructor's context and kept for the adapter's life.
 */
package yuku.alkitab.audiobible.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import yuku.alkitab.audiobible.bean.PlaylistBean;
import yuku.alkitab.audiobible.database.AudioDatabase;
import yuku.alkitab.audiobible.database.PlaylistDatabase;
import yuku.alkitab.debug.R;

public class PlaylistChapterAdapter extends BaseAdapter {
    AudioDatabase database;
    PlaylistDatabase playlistDatabase;
    Context context;
    String damID, bookID;
    String audioURL;
    /**
     * Replaced as a whole by swapData and never copied.
     */
    private List<PlaylistBean> chapters;
    private LayoutInflater inflater;

    public PlaylistChapterAdapter(Context inContext, List<PlaylistBean> chapterList) {

        chapters = chapterList;
        inflater = LayoutInflater.from(inContext);
        this.damID = damID;
        this.bookID = bookID;
        this.context = inContext;
        database = new AudioDatabase(inContext);
        playlistDatabase = new PlaylistDatabase(inContext);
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Read before the view is reused, so each bind labels the row with this position's bean.
        final PlaylistBean chapter = chapters.get(i);

        if (view == null) {
            view = inflater.inflate(R.layout.playlist_chapter_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        holder.text.setText(chapter.playlist_item_name);


        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every visible row.
     */
    public void swapData(List<PlaylistBean> chapterList) {
        this.chapters = chapterList;
        notifyDataSetChanged();
    }

    private void dialogDelete(final String playlistName) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_chapter);
        dialog.setCancelable(false);
        TextView txtYes = dialog.findViewById(R.id.txtYes);
        TextView txtNo = dialog.findViewById(R.id.txtNo);

        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistDatabase.openDataBase();
                playlistDatabase.deletePlaylist(playlistName);
                playlistDatabase.close();
                dialog.dismiss();

            }
        });
        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Built once per inflated row and reused through the view's tag; it holds the label and both
     * icons.
     */
    public class ViewHolder {
        ImageView imgDelete, imgShare;
        TextView text;

        public ViewHolder(View view) {
            text = view.findViewById(R.id.txtChapterName);
            imgDelete = view.findViewById(R.id.imgDelete);
            imgShare = view.findViewById(R.id.imgShare);


        }
    }
}
