package dbt.callback;

import dbt.model.Verse;

public interface VerseCallback extends Callback<Verse> {
}
