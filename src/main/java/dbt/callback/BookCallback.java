package dbt.callback;

import dbt.model.Book;

public interface BookCallback extends Callback<Book> {
}
