package dbt.model;

import com.google.gson.annotations.SerializedName;

public class AudioPath {
    @SerializedName("path")
    private String path;

    public String getPath() {
        return path;
    }
}
