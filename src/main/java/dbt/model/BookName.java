/*
 * Holds a string-to-string map that stays null until setBookNames stores the caller's map, which
 * the getter then returns as is.
 */
package dbt.model;

import java.util.HashMap;

public class BookName {
    private HashMap<String,String> bookNames;

    public BookName(){
        super();
    }

    public HashMap<String, String> getBookNames() {
        return bookNames;
    }

    public void setBookNames(HashMap<String, String> bookNames) {
        this.bookNames = bookNames;
    }
}
