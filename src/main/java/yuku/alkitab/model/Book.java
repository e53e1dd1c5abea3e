/*
 * A book of a version: its numeric id and short name.
 */
package yuku.alkitab.model;

public class Book {
	public int bookId;
	public String shortName;
}
