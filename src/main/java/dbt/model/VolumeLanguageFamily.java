package dbt.model;

import com.google.gson.annotations.SerializedName;

public class VolumeLanguageFamily {
    @SerializedName("language_family_code")
    private String languageFamilyCode;
    @SerializedName("language_family_name")
    private String languageFamilyName;
    @SerializedName("language_family_english")
    private String languageFamilyEnglish;
    @SerializedName("language_family_iso")
    private String languageFamilyIso;

    public String getLanguageFamilyCode() {
        return languageFamilyCode;
    }

    public void setLanguageFamilyCode(String languageFamilyCode) {
        this.languageFamilyCode = languageFamilyCode;
    }

    public String getLanguageFamilyName() {
        return languageFamilyName;
    }

    public void setLanguageFamilyName(String languageFamilyName) {
        this.languageFamilyName = languageFamilyName;
    }

    public String getLanguageFamilyEnglish() {
        return languageFamilyEnglish;
    }

    public void setLanguageFamilyEnglish(String languageFamilyEnglish) {
        this.languageFamilyEnglish = languageFamilyEnglish;
    }

    public void setLanguageIsoFamilyIso(String languageFamilyIso) {
        this.languageFamilyIso = languageFamilyIso;
    }
}
