package yuku.alkitab.base.bean;

/**
 * A row of the daily prayer table; the same columns as a daily verse.
 */
public class DailyPrayerBean extends DailyVerseBean {
}
