package dbt.callback;

import dbt.model.Volume;

public interface VolumeCallback extends Callback<Volume> {
}
