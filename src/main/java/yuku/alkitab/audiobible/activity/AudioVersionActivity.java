/*
 * Lists audio language families for the user to pick, and filters them as text is typed in the
 * search box. initUI binds the views and the search watcher, then asks for storage permission.
 * getLanguages runs at once if the permission is already held, or after the PermissionFragment
 * dialog reports a grant. getLanguages builds the list from JSON cached in AudioSharePreference
 * when that text is longer than 5 characters. Otherwise, when online, it fetches the families
 * through Dbt and caches them as Gson JSON. Picking a family finds its index in the cached JSON by
 * language_family_code, stores that index and the code, and opens AudioVolumeActivty titled with
 * the English name. A non-cancelable progress dialog covers the screen until the list is bound or
 * an error path closes it.
 */
package yuku.alkitab.audiobible.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;

import dbt.Dbt;
import dbt.callback.VolumeLanguageFamilyCallback;
import dbt.model.VolumeLanguageFamily;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import yuku.alkitab.audiobible.adapter.AudioLanguageAdapter;
import yuku.alkitab.audiobible.database.AudioSharePreference;
import yuku.alkitab.base.App;
import yuku.alkitab.base.ac.Utility;
import yuku.alkitab.base.ac.base.BaseActivity;
import yuku.alkitab.base.fr.PermissionFragment;
import yuku.alkitab.base.fr.PermissionListener;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.debug.R;

/**
 * Views are bound in initUI. adpterLanguage stays null until a language list has been built, and
 * the search watcher checks for that.
 */
public class AudioVersionActivity extends BaseActivity { ListView listLanguage;
ImageButton imgBtnBack;
TextView txtHeaderTitle;
EditText edtSearch;
AudioLanguageAdapter adpterLanguage;

    /**
     * Builds the launch intent from the static App.context, so callers need no context of their
     * own.
     */
    public static Intent createIntent() {
        return new Intent(App.context, AudioVersionActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_version);
        initUI();
    }

    private void initUI() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        listLanguage=findViewById(R.id.listLanguage);
        imgBtnBack = findViewById(R.id.imgBtnBack);
        txtHeaderTitle =findViewById(R.id.txtHeaderTitle);
        edtSearch =findViewById(R.id.edtSearch);
        txtHeaderTitle.setText(getResources().getString(R.string.select_language));
        imgBtnBack.setOnClickListener(view -> finish());
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Matching uses the query lowercased in the default locale. Before the list is
                // shown, or after storage permission was denied, there is nothing to filter.
                if (adpterLanguage != null && edtSearch.getText().toString().toLowerCase(Locale.getDefault())!=null) {

                            String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                            adpterLanguage.filter(text);

            }}

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Called after every view and listener is bound, because getLanguages may run right away
        // and it uses listLanguage and imgBtnBack.
        askStoragePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Keeps only the low 16 bits before handing the code to the fragment; for example, 0x10003
        // becomes 3, while super still gets the full code.
        int origRequestCode = (int) (requestCode & 0xFFFFL); // remove flags
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Null when the permission was already granted, since the fragment is created only on the
        // dialog path.
        if (permissionFragment != null) {
            permissionFragment.onRequestPermissionsResult(origRequestCode, permissions, grantResults);
        }
    }
    PermissionFragment permissionFragment;
    private void askStoragePermission() {
        // Only the first entry of READ_WRITE_PERMISSION is checked. When it is granted, languages
        // load at once and no dialog is shown.
        boolean has = ContextCompat.checkSelfPermission(this, Utility.READ_WRITE_PERMISSION[0]) == PackageManager.PERMISSION_GRANTED;
        if (!has) {
            permissionFragment = new PermissionFragment(Utility.READ_WRITE_PERMISSION, new PermissionListener() {

                @Override
                public void onPermissionGrant() {
                    getLanguages();
                }

                @Override
                public void onPermissionDeny() {
                    // On denial only a toast appears; no list is loaded, and searching then does
                    // nothing.
                    Toast.makeText(AudioVersionActivity.this,getResources().getString(R.string.permission_deny_msg), Toast.LENGTH_LONG).show();
                }
            });
            permissionFragment.show(getSupportFragmentManager(), "fragment_permission_dialog");
        }else{
            getLanguages();
        }
    }

    private void getLanguages() {
        // Every branch below dismisses this dialog: cached list bound, cache parse error, fetch
        // success, fetch failure, and offline.
        AlertDialog progressDialog = new SpotsDialog(this, getResources().getString(R.string.progressDialogMessage));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String jsonText = AudioSharePreference.getLanguageArrayList(AudioVersionActivity.this);
        // A stored string of 5 characters or fewer, such as "[]" with length 2, counts as no cache
        // and leads to the network path instead.
        if(jsonText.length()>5){
            try {
                JSONArray volMainObj = new JSONArray(jsonText);
                List<VolumeLanguageFamily> languages = new ArrayList<>();
                for (int j = 0; j < volMainObj.length(); j++) {
                    JSONObject volObj = volMainObj.getJSONObject(j);
                    VolumeLanguageFamily family =new VolumeLanguageFamily();
                    // Each entry must carry all four keys; a missing key throws, is reported, the
                    // dialog is dismissed, and no list is shown.
                    family.setLanguageFamilyCode(volObj.getString("language_family_code"));
                    family.setLanguageFamilyName(volObj.getString("language_family_name"));
                    family.setLanguageFamilyEnglish(volObj.getString("language_family_english"));
                    family.setLanguageIsoFamilyIso(volObj.getString("language_family_iso"));
                    languages.add(family);
                }
                adpterLanguage=new AudioLanguageAdapter(AudioVersionActivity.this,languages);
                listLanguage.setAdapter(adpterLanguage);
                if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                // Each tap re-parses the cached JSON and compares codes ignoring case; the index j
                // stored is the entry's index in that cached array.
                listLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            try {
                                                JSONArray mainObj = new JSONArray(jsonText);
                                                for (int j = 0; j < mainObj.length(); j++) {
                                                    JSONObject unObj = mainObj.getJSONObject(j);
                                                    // The fetch path caches the list with Gson, and this
                                                    // path reads it back by these key names, so the
                                                    // cached entries must use these exact keys.
                                                    if (unObj.getString("language_family_code").equalsIgnoreCase(languages.get(i).getLanguageFamilyCode())) {
                                                        AudioSharePreference.setLanguagePosition(AudioVersionActivity.this, j);
                                                        AudioSharePreference.setLanguageCode(AudioVersionActivity.this, languages.get(i).getLanguageFamilyCode());
                                                        startActivity(new Intent(AudioVersionActivity.this, AudioVolumeActivty.class).putExtra("title", languages.get(i).getLanguageFamilyEnglish()));
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // A parse failure here is reported and nothing is
                                                // stored or opened.
                                                FirebaseCrash.report(e);
                                            }

                                        }

                });
            } catch (Exception ex) {
                // Parse errors are reported; no network fetch follows.
                FirebaseCrash.report(ex);
                progressDialog.dismiss();
            }
        }else {
        // With no usable cache, the list can only come from the network.
        if (CommonUtils.isConnectingToInternet(this)) {
            Dbt.getLibraryVolumeLanguageFamily("", "audio", new VolumeLanguageFamilyCallback() {
                @Override
                public void success(final List<VolumeLanguageFamily> list) {

                    System.out.println("===onSucess");
                    System.out.println("======Vol:" + list.size());
                    // Caching the fetched list means the next call to getLanguages takes the cache
                    // branch and makes no network request.
                    AudioSharePreference.setLanguageArrayList(AudioVersionActivity.this, new Gson().toJson(list));
                    adpterLanguage = new AudioLanguageAdapter(AudioVersionActivity.this, list);
                    listLanguage.setAdapter(adpterLanguage);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    listLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Re-read at tap time because the outer jsonText holds the short value
                            // read before the fetch, which is not a usable list.
                            String jsonText = AudioSharePreference.getLanguageArrayList(AudioVersionActivity.this);
                            try {

                                JSONArray mainObj = new JSONArray(jsonText);
                                for (int j = 0; j < mainObj.length(); j++) {
                                    JSONObject unObj = mainObj.getJSONObject(j);
                                    if (unObj.getString("language_family_code").equalsIgnoreCase(list.get(i).getLanguageFamilyCode())) {
                                        AudioSharePreference.setLanguagePosition(AudioVersionActivity.this, j);
                                        AudioSharePreference.setLanguageCode(AudioVersionActivity.this, list.get(i).getLanguageFamilyCode());
                                        startActivity(new Intent(AudioVersionActivity.this, AudioVolumeActivty.class).putExtra("title", list.get(i).getLanguageFamilyEnglish()));
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrash.report(e);
                            }

                        }

                    });
                }

                @Override
                public void failure(Exception e) {

                    // The dialog is closed before switching threads; the toast and the close then
                    // run on the UI thread.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    System.out.println("===onFail");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showToast(AudioVersionActivity.this, getResources().getString(R.string.audio_volumen_not_found_erro));
                            // Triggers the back handler, which finishes this activity.
                            imgBtnBack.performClick();
                        }
                    });


                }
            },this);

        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            CommonUtils.showToast(AudioVersionActivity.this, getResources().getString(R.string.no_internet));
            // Offline with no cache, the screen shows a toast and closes through the back handler.
            imgBtnBack.performClick();
        }
    }
    }
}
