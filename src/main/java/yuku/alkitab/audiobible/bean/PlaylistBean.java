package yuku.alkitab.audiobible.bean;

/**
 * A playlist item: a row of the playlist table.
 */
public class PlaylistBean {
    public int id;
    public String playlist_name;
    public String playlist_item_name;
    public String playlist_item_url;
    /** 1 for an http URL, 0 for a downloaded file */
    public int playlist_local;
    public String playlist_book;
    public String playlist_txtdamid;
    public String playlist_txtchapterid;
    public String playlist_txtbookid;
}
