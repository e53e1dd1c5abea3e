package dbt.model;

import com.google.gson.annotations.SerializedName;

public class AudioLocation {
    @SerializedName("server")
    private String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }
}
