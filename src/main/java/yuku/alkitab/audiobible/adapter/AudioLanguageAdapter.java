/*
 * Shows language families as rows holding the English name and the native name, and narrows them
 * by a search string. The constructor copies the incoming list into arraylist once, as a fixed
 * snapshot. filter rebuilds the displayed list from that snapshot and then notifies the view, so
 * getCount and getView always follow the filtered contents.
 */
package yuku.alkitab.audiobible.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dbt.model.VolumeLanguageFamily;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import yuku.alkitab.debug.R;

public class AudioLanguageAdapter extends BaseAdapter {

    private List<VolumeLanguageFamily> languageList;
    private LayoutInflater inflater;

    public AudioLanguageAdapter(Context inContext, List<VolumeLanguageFamily> languageFamilyList) {

        // This is the caller's list itself, so the clear and add calls in filter change it for the
        // caller as well.
        languageList = languageFamilyList;
        inflater = LayoutInflater.from(inContext);
        // The snapshot is taken once here; filter's changes to languageList never reach it, so
        // clearing the search restores every original entry.
        arraylist = new ArrayList<>();
        arraylist.addAll(languageList);
    }

    @Override
    public int getCount() {
        return languageList.size();
    }

    @Override
    public Object getItem(int i) {

        return languageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.audio_language_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        holder.txtEnglishName.setText(languageList.get(i).getLanguageFamilyEnglish());
        holder.txtLanguageName.setText(languageList.get(i).getLanguageFamilyName());

        return view;
    }

    private class ViewHolder {
        TextView txtLanguageName, txtEnglishName;

        public ViewHolder(View root) {
            txtLanguageName = root.findViewById(R.id.txtLanguageName);
            txtEnglishName = root.findViewById(R.id.txtenglish_name);
        }
    }

    private ArrayList<VolumeLanguageFamily> arraylist;

    // Filters the list by English language family name
    public void filter(String charText) {
        // Both sides are lowercased with the default locale, so "ENG" matches "English". An empty
        // string puts the whole snapshot back in its original order.
        charText = charText.toLowerCase(Locale.getDefault());
        languageList.clear();
        if (charText.length() == 0) {
            languageList.addAll(arraylist);
        } else {
            for (VolumeLanguageFamily family : arraylist) {
                // Matches a substring anywhere in the name, so "lish" matches "English". Matches
                // keep their snapshot order.
                if (family.getLanguageFamilyEnglish().toLowerCase(Locale.getDefault()).contains(charText)) {
                    languageList.add(family);
                }
            }
        }
        notifyDataSetChanged();
    }
}
