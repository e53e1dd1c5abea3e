package dbt.callback;

import java.util.List;

/**
 * The answer to one API call, delivered on the main thread.
 */
public interface Callback<T> {
    void success(List<T> list);

    void failure(Exception e);
}
