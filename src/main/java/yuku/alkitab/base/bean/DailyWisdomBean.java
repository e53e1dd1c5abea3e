package yuku.alkitab.base.bean;

/**
 * A row of the daily wisdom table; the same columns as a daily verse.
 */
public class DailyWisdomBean extends DailyVerseBean {
}
