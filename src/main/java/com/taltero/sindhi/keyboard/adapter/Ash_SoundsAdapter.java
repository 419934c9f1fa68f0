/*
 * Lists key sounds from two parallel arrays. soundNames supplies the row count and the text shown,
 * and sounds holds the identifiers compared with the stored sound name to mark the selected row.
 * Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.taltero.sindhi.keyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.utils.SessionManager;

public class Ash_SoundsAdapter extends BaseAdapter {

    private String[] soundNames = null;
    private String[] sounds = null;
    private Context mContext;
    private SessionManager sessionManager;

    /**
     * soundFiles must be at least as long as soundName, since getView reads both arrays at the
     * same position.
     */
    public Ash_SoundsAdapter(Context context, String[] soundName, String[] soundFiles) {
        this.soundNames = soundName;
        this.sounds = soundFiles;
        mContext = context;
        sessionManager = new SessionManager(mContext);
    }

    public int getCount() {
        return soundNames.length;
    }

    public Object getItem(int position) {
        return soundNames[position];
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sounds_list, null);
            holder = new ViewHolder();
            holder.tv_sound = convertView.findViewById(R.id.tv_sound);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.checked = convertView.findViewById(R.id.checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both text views get the same display name; the entry from sounds is never shown.
        holder.tv_sound.setText(soundNames[position]);
        holder.tv_name.setText(soundNames[position]);

        // Matching uses sounds, not soundNames: a row is checked when its identifier equals
        // getSoundName(). Setting both visibility states keeps recycled rows from showing an old
        // mark.
        if (sessionManager.getSoundName().equals(sounds[position])){
            holder.checked.setVisibility(View.VISIBLE);
        }else {
            holder.checked.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tv_sound;
        TextView tv_name;
        ImageView checked;
    }

}
