package yuku.alkitab.audiobible.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dbt.Dbt;
import dbt.callback.VolumeCallback;
import dbt.model.Volume;

import java.util.ArrayList;
import java.util.List;

import yuku.alkitab.audiobible.adapter.AudioVolumeAdapter;
import yuku.alkitab.audiobible.adapter.MyPlaylistAdpater;
import yuku.alkitab.audiobible.database.AudioSharePreference;
import yuku.alkitab.audiobible.database.PlaylistDatabase;
import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.debug.R;

/**
 * The audio volumes of the chosen language and the saved playlists. The volumes (of every medium,
 * so that each audio volume's text counterpart can be found) are cached in the volume list
 * preference while they are of the chosen language.
 */
public class AudioVolumeActivty extends Activity {
    ListView listVolumes, listPlaylist;
    ImageButton imgBtnBack;
    TextView txtHeaderTitle;
    PlaylistDatabase playlistDatabase;
    final Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_volume);
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        listVolumes = findViewById(R.id.listVolumes);
        listPlaylist = findViewById(R.id.listPlaylist);
        imgBtnBack = findViewById(R.id.imgBtnBack);
        txtHeaderTitle = findViewById(R.id.txtHeaderTitle);
        final String title = getIntent().getStringExtra("title");
        txtHeaderTitle.setText(title != null ? title : getString(R.string.audio_volumes));
        imgBtnBack.setOnClickListener(view -> finish());
        playlistDatabase = new PlaylistDatabase(this);
        getVolumes(AudioSharePreference.getLanguageCode(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        playlistDatabase.openDataBase();
        final List<String> playlists = playlistDatabase.getPlaylist();
        playlistDatabase.close();
        listPlaylist.setAdapter(new MyPlaylistAdpater(this, playlists));
    }

    private void getVolumes(String languageCode) {
        final String jsonText = AudioSharePreference.getVolumeArrayList(this);
        if (jsonText.length() > 5) {
            final List<Volume> cached = gson.fromJson(jsonText, new TypeToken<List<Volume>>() {}.getType());
            if (!cached.isEmpty() && languageCode.equalsIgnoreCase(cached.get(0).getLanguageFamilyCode())) {
                showVolumes(cached);
                return;
            }
        }
        if (CommonUtils.isConnectingToInternet(this)) {
            Dbt.getLibraryVolume(languageCode, null, new VolumeCallback() {
                @Override
                public void success(List<Volume> list) {
                    AudioSharePreference.setVolumeArrayList(AudioVolumeActivty.this, gson.toJson(list));
                    showVolumes(list);
                }

                @Override
                public void failure(Exception e) {
                    CommonUtils.showToast(AudioVolumeActivty.this, getResources().getString(R.string.audio_volumen_not_found_erro));
                    imgBtnBack.performClick();
                }
            }, this);
        } else {
            CommonUtils.showToast(this, getResources().getString(R.string.no_internet));
            imgBtnBack.performClick();
        }
    }

    private void showVolumes(final List<Volume> volumes) {
        final List<Volume> audio = new ArrayList<>();
        for (Volume volume : volumes) {
            if ("audio".equals(volume.getMedia())) audio.add(volume);
        }
        listVolumes.setAdapter(new AudioVolumeAdapter(this, audio));
        listVolumes.setOnItemClickListener((adapterView, view, i, l) -> {
            final Volume chosen = audio.get(i);
            String textDamId = "none";
            for (Volume volume : volumes) {
                if ("text".equals(volume.getMedia()) && volume.getVersionCode().equals(chosen.getVersionCode())
                        && volume.getCollectionCode().equals(chosen.getCollectionCode())) {
                    textDamId = volume.getDamId();
                }
            }
            AudioSharePreference.setTextDAMID(this, textDamId);
            AudioSharePreference.setisLanguageSelected(this);
            CommonUtils.audioDownloadPathLanguage = chosen.getLanguageFamilyCode();
            CommonUtils.audioDownloadPathVolumes = chosen.getVolumeName();
            startActivity(new Intent(this, AudioBookActivity.class).putExtra("damID", chosen.getDamId()).putExtra("title", chosen.getVolumeName()));
        });
    }
}
