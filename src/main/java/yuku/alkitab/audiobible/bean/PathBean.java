package yuku.alkitab.audiobible.bean;

/**
 * A downloaded chapter: a row of the audio path table.
 */
public class PathBean {
    public int id;
    public String path;
    public String filename;
    public String bookname;
    public String chapter;
    public String txtdamid;
    public String txtchapterid;
    public String txtbookid;
}
