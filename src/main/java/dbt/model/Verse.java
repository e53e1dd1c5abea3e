package dbt.model;

import com.google.gson.annotations.SerializedName;

public class Verse {
    @SerializedName("verse_id")
    private String verseId;
    @SerializedName("verse_text")
    private String verseText;

    public String getVerseId() {
        return verseId;
    }

    public String getVerseText() {
        return verseText;
    }
}
