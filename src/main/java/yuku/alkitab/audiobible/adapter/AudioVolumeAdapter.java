/*
 * Shows one text row per volume, with a title made from the volume name, collection name and media
 * type joined by single spaces. The list is kept as given, with no filter or swap method, so the
 * rows change only when the caller alters that list and calls notifyDataSetChanged.
 */
package yuku.alkitab.audiobible.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dbt.model.Volume;

import java.util.List;

import yuku.alkitab.debug.R;

public class AudioVolumeAdapter extends BaseAdapter {

    private List<Volume> volumes;
    private LayoutInflater inflater;

    public AudioVolumeAdapter(Context inContext, List<Volume> volumeList) {

        inflater = LayoutInflater.from(inContext);
        volumes = volumeList;

    }

    @Override
    public int getCount() {
        return volumes.size();
    }

    @Override
    public Object getItem(int i) {
        return volumes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        final Volume volume = volumes.get(i);

        if (view == null) {
            view = inflater.inflate(R.layout.audio_volume_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        // A volume named "X" in collection "NT" with media type "Audio" shows as "X NT Audio".
        StringBuilder builderTitle = new StringBuilder(volume.getVolumeName())
                .append(" ")
                .append(volume.getCollectionName())
                .append(" ")
                .append(volume.getMediaType());

        holder.languageVolume.setText(builderTitle.toString());


        return view;
    }

    /**
     * Looked up once for each inflated row and reused through the view's tag.
     */
    private class ViewHolder {
        TextView languageVolume;


        public ViewHolder(View root) {
            languageVolume = root.findViewById(R.id.txtVloumeName);

        }
    }


}
