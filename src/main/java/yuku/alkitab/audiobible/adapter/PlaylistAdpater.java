package yuku.alkitab.audiobible.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The playlist names offered when adding a chapter.
 */
public class PlaylistAdpater extends ArrayAdapter<String> {
    public PlaylistAdpater(Context context, List<String> playlists) {
        super(context, android.R.layout.simple_list_item_1, playlists);
    }
}
