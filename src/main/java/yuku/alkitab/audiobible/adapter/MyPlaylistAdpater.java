/*
 * Lists playlist names. Tapping a name opens AudioChapterActivity for that playlist. Tapping the
 * delete icon asks for confirmation in a dialog before removing the playlist from
 * PlaylistDatabase. The chapter screen gets the name as its "title" extra along with "isFrom" set
 * to "playlist", after the from-audio-list preference is cleared. Confirming a delete calls only
 * the database; the names held in this adapter and the displayed rows are not changed by it.
 */
package yuku.alkitab.audiobible.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import yuku.alkitab.audiobible.activity.AudioChapterActivity;
import yuku.alkitab.audiobible.database.AudioSharePreference;
import yuku.alkitab.audiobible.database.PlaylistDatabase;
import yuku.alkitab.debug.R;

public class MyPlaylistAdpater extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    private List<String> playlists;
    /**
     * Opened and closed around each confirmed delete, not held open.
     */
    PlaylistDatabase playlistDatabase;


    public MyPlaylistAdpater(Context inContext, List<String> playlistList) {
        inflater = LayoutInflater.from(inContext);
        playlists = playlistList;
        context = inContext;
        playlistDatabase = new PlaylistDatabase(inContext);
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int i) {
        return playlists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        final String playlistName = playlists.get(position);

        if (view == null) {
            view = inflater.inflate(R.layout.my_playlist_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        holder.txtPlaylistName.setText(playlistName);
        // Both listeners read playlists.get(position) at click time rather than using playlistName, so
        // they act on whatever the list holds at that index when tapped.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDelete(playlists.get(position));
            }
        });
        holder.txtPlaylistName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written before startActivity, so it already holds false when
                // the activity starts.
                AudioSharePreference.setisFromAudioList(context, false);
                context.startActivity(new Intent(context, AudioChapterActivity.class).putExtra("title", playlists.get(position)).putExtra("isFrom", "playlist"));
            }
        });

        return view;
    }

    private void dialogDelete(final String playlistName) {
        // A dialog with no title that cannot be cancelled, so only Yes or No closes it.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete);
        dialog.setCancelable(false);
        TextView txtYes = dialog.findViewById(R.id.txtYes);
        TextView txtNo = dialog.findViewById(R.id.txtNo);

        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens, deletes by name, closes and only then dismisses, so the dialog stays up
                // until the database call returns.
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
     * Built once per inflated row; the name view is found by the txtVloumeName id in the playlist
     * item layout.
     */
    private class ViewHolder {
        TextView txtPlaylistName;
        ImageView imgDelete;


        public ViewHolder(View root) {
            txtPlaylistName = root.findViewById(R.id.txtVloumeName);
            imgDelete = root.findViewById(R.id.imgDelete);

        }
    }

}
