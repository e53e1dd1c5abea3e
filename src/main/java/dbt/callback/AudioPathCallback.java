package dbt.callback;

import dbt.model.AudioPath;

public interface AudioPathCallback extends Callback<AudioPath> {
}
