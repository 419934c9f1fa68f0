/*
 * Fills a list of color swatches from a list of color strings, tinting each circle and marking the
 * one equal to the stored background color. Each row is inflated anew in getView, and passed-in
 * views are not reused.
 */
package com.taltero.sindhi.keyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.utils.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Ash_ColorThemeAdapter extends BaseAdapter {

    /**
     * Static, so each new adapter overwrites the inflater shared by all instances.
     */
    private static LayoutInflater inflater = null;
    Context context;
    ArrayList<String> colorArray;
    private SessionManager sessionManager;

    public Ash_ColorThemeAdapter(Context context,
                                 ArrayList<String> color) {
        this.context = context;
        this.colorArray = color;
        sessionManager = new SessionManager(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return colorArray.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the color string.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder = new Holder();
        final View v = inflater.inflate(R.layout.color_theme_item, null);
        holder.iv_color = v.findViewById(R.id.iv_color);
        holder.checked = v.findViewById(R.id.checked);
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on anything else, so every entry must be parseable.
        holder.iv_color.setColorFilter(Color.parseColor(colorArray.get(i)));
        // The match is an exact, case-sensitive string comparison: a stored "#ff0000" does not
        // check an entry "#FF0000".
        if (sessionManager.getBackgroundColor().equals(colorArray.get(i))) {
            holder.checked.setVisibility(View.VISIBLE);
        } else {
            holder.checked.setVisibility(View.GONE);
        }
        return v;
    }

    public class Holder {
        CircleImageView iv_color;
        ImageView checked;
    }
}
