/*
 * Lists fancy theme previews from two parallel lists. themeSamples names the preview drawables and
 * sets the row count, while themeBackgrounds holds the value compared with the stored background
 * to place the check mark. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.taltero.sindhi.keyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.utils.SessionManager;

import java.util.ArrayList;

public class Ash_FancyThemesAdapter extends BaseAdapter {

    private ArrayList<String> themeSamples = null;
    private ArrayList<String> themeBackgrounds = null;
    private Context mContext;
    private SessionManager sessionManager;

    /**
     * backgrounds must be at least as long as sample_backgrounds, since getView indexes both lists
     * by the same position.
     */
    public Ash_FancyThemesAdapter(Context context, ArrayList<String> sample_backgrounds, ArrayList<String> backgrounds) {
        this.themeSamples = sample_backgrounds;
        this.themeBackgrounds = backgrounds;
        mContext = context;
        sessionManager = new SessionManager(context);
    }

    public int getCount() {
        return themeSamples.size();
    }

    public Object getItem(int position) {
        return themeSamples.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.theme_item, null);
            holder = new ViewHolder();
            holder.iv_theme = convertView.findViewById(R.id.iv_theme);
            holder.checked = convertView.findViewById(R.id.checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Looks the drawable up by name at run time. An unknown name gives id 0, which
        // setBackgroundResource treats as removing the background.
        holder.iv_theme.setBackgroundResource(mContext.getResources().
                getIdentifier(themeSamples.get(position), "drawable", mContext.getPackageName()));

        // Both branches set the visibility, so a recycled row never keeps the check mark from its
        // previous position.
        if (sessionManager.getBackgroundColor().equals(themeBackgrounds.get(position))){
            holder.checked.setVisibility(View.VISIBLE);
        }else {
            holder.checked.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_theme;
        ImageView checked;
    }

}
