package yuku.alkitab.model;

/**
 * A section heading shown before a verse.
 */
public class PericopeBlock {
	public String title;
}
