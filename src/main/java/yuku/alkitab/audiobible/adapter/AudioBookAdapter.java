package yuku.alkitab.audiobible.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dbt.model.Book;

import java.util.List;

import yuku.alkitab.debug.R;

/**
 * Shows each book by its name.
 */
public class AudioBookAdapter extends BaseAdapter {
    private final List<Book> books;
    private final LayoutInflater inflater;

    public AudioBookAdapter(Context context, List<Book> books) {
        this.books = books;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int i) {
        return books.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.audio_book_item, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.txtBookName)).setText(books.get(i).getBookName());
        return view;
    }
}
