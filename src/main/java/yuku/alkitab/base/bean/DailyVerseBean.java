package yuku.alkitab.base.bean;

/**
 * A row of a daily table, in its column order.
 */
public class DailyVerseBean {
    public int id;
    public int book_id;
    public String book_name;
    public int chapter_id;
    public int verse_id;
    public String describe;
    public int isFav;
}
