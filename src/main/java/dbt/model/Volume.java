package dbt.model;

import com.google.gson.annotations.SerializedName;

public class Volume {
    @SerializedName("dam_id")
    private String damId;
    @SerializedName("volume_name")
    private String volumeName;
    @SerializedName("collection_name")
    private String collectionName;
    @SerializedName("media")
    private String media;
    @SerializedName("media_type")
    private String mediaType;
    @SerializedName("language_family_code")
    private String languageFamilyCode;
    @SerializedName("version_code")
    private String versionCode;
    @SerializedName("collection_code")
    private String collectionCode;

    public String getDamId() {
        return damId;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getMedia() {
        return media;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getLanguageFamilyCode() {
        return languageFamilyCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getCollectionCode() {
        return collectionCode;
    }
}
