/*
 * Lists fonts from three parallel arrays. fonts gives the row count and the typeface each sample
 * is drawn in, fonts_name_list gives the label, and fonts_list gives the key compared with the
 * stored font to show the check mark. Rows are recycled through a ViewHolder stored as the view
 * tag.
 */
package com.taltero.sindhi.keyboard.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.utils.SessionManager;

public class Ash_FontsAdapter extends BaseAdapter {

    private String TAG = "ColorListViewAdapter";
    private Context mContext;
    String[] fonts_list, fonts_name_list;
    Typeface[] fonts;
    private SessionManager sessionManager;

    /**
     * fontsList and fonts_namelist must be at least as long as font_list, or getView throws
     * ArrayIndexOutOfBoundsException for the last rows.
     */
    public Ash_FontsAdapter(Context context, String[] fontsList, String[] fonts_namelist, Typeface[] font_list) {
        mContext = context;
        fonts_list = fontsList;
        fonts_name_list = fonts_namelist;
        fonts = font_list;
        sessionManager = new SessionManager(mContext);
    }

    public int getCount() {
        return fonts.length;
    }

    public Object getItem(int position) {
        // Returns the Typeface at that position rather than its name or key.
        return fonts[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.fonts_list, null);
            holder = new ViewHolder();
            holder.tv_font = convertView.findViewById(R.id.tv_font);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.checked = convertView.findViewById(R.id.checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(fonts_name_list[position]);
        holder.tv_font.setTypeface(fonts[position]);

        // The check compares keys from fonts_list, not display names. Both visibility branches are
        // set, so recycled rows always reflect their current position.
        if (sessionManager.getFont().equals(fonts_list[position])){
            holder.checked.setVisibility(View.VISIBLE);
        }else{
            holder.checked.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        TextView tv_font, tv_name;
        ImageView checked;
    }
}
