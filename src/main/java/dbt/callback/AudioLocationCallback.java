package dbt.callback;

import dbt.model.AudioLocation;

public interface AudioLocationCallback extends Callback<AudioLocation> {
}
