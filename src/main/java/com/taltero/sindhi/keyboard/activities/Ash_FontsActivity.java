/*
 * Lists five system font families, each shown in its own typeface, and stores the tapped family
 * name in SessionManager, where Ash_LatinKeyboardView reads it on every draw.
 */
package com.taltero.sindhi.keyboard.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.adapter.Ash_FontsAdapter;
import com.taltero.sindhi.keyboard.utils.SessionManager;

/**
 * Font picker. The keys are system font family names, so the keyboard view makes the same face
 * with Typeface.create(key, Typeface.NORMAL).
 */
public class Ash_FontsActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_home;
    private ListView lv_fonts;
    SessionManager sessionManager;

    /**
     * fonts and font_names are parallel arrays: the list position indexes both, so they must keep
     * the same length and order.
     */
    String[] fonts = {"sans-serif", "serif", "monospace", "casual", "cursive"};
    String[] font_names = {"Sans Serif", "Serif", "Monospace", "Casual", "Cursive"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fonts);
        sessionManager = new SessionManager(this);
        iv_home = findViewById(R.id.iv_home);
        lv_fonts = findViewById(R.id.lv_fonts);

        Typeface[] typefaces = new Typeface[fonts.length];
        for (int i = 0; i < fonts.length; i++) {
            // Ash_LatinKeyboardView makes the same call with the stored name, so each row shows
            // the face the keys will use.
            typefaces[i] = Typeface.create(fonts[i], Typeface.NORMAL);
        }
        Ash_FontsAdapter adapter = new Ash_FontsAdapter(this, fonts, font_names, typefaces);
        lv_fonts.setAdapter(adapter);
        lv_fonts.setOnItemClickListener((parent, view, position, id) -> {
            sessionManager.setFont(fonts[position]);
            // Redraws the rows after the stored font changes.
            adapter.notifyDataSetChanged();
        });
        iv_home.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_home) {
            onBackPressed();
        }
    }
}
