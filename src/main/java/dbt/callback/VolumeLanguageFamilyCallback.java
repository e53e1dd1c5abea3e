package dbt.callback;

import dbt.model.VolumeLanguageFamily;

public interface VolumeLanguageFamilyCallback extends Callback<VolumeLanguageFamily> {
}
