package yuku.alkitab.audiobible.adapter;

import android.content.Context;

import dbt.model.Book;

import java.util.List;

/**
 * The books of a volume for a spinner; its drop-down rows are the book rows.
 */
public class AudioBookSpinnerAdapter extends AudioBookAdapter {
    public AudioBookSpinnerAdapter(Context context, List<Book> books) {
        super(context, books);
    }
}
