package dbt.callback;

import dbt.model.Chapter;

public interface ChapterCallback extends Callback<Chapter> {
}
