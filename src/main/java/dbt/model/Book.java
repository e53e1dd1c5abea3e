package dbt.model;

import com.google.gson.annotations.SerializedName;

public class Book {
    @SerializedName("book_id")
    private String bookId;
    @SerializedName("book_name")
    private String bookName;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }
}
