/*
 * Walks the user through two setup steps for the keyboard: enabling it in the system input
 * settings, then choosing it as the current input method. onResume checks the enabled list and
 * switches the screen between the enable and select steps. onWindowFocusChanged checks the default
 * input method; once it names this package, it records that the first run is over and opens the
 * done screen. A self-reposting handler animates the hand hints. When ads are not removed and a
 * network is available, a native ad is requested behind a wait dialog that closes after five
 * seconds. onDestroy stops the animation and closes the dialog.
 */
package com.taltero.sindhi.keyboard.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.ads.native_ads_admob_white;
import com.taltero.sindhi.keyboard.utils.Helper;
import com.taltero.sindhi.keyboard.utils.SessionManager;

public class Ash_StartUpActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout ll_enable,ll_enable_selected,ll_select,ll_select_selected;
    Button hand_enable,hand_select;
    Button btn_enable, btn_select;
    SessionManager sessionManager;
    TextView tv_details,tv_policy;
    ImageView iv_one,iv_two;
    /**
     * Set true when the focus check finds this package in the default input method, and false
     * otherwise.
     */
    Boolean isChoosed = false;
    private FrameLayout container;
    private AlertDialog loadind_dialog;
    private RelativeLayout rl_native;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        sessionManager = new SessionManager(this);
        iv_one=findViewById(R.id.iv_one);
        iv_two=findViewById(R.id.iv_two);
        rl_native=findViewById(R.id.rl_native);
        container= findViewById(R.id.container);
        btn_enable = findViewById(R.id.btn_enable);
        btn_select = findViewById(R.id.btn_select);
        hand_enable = findViewById(R.id.hand_enable);
        hand_select = findViewById(R.id.hand_select);
        tv_details = findViewById(R.id.tv_details);
        tv_policy = findViewById(R.id.tv_policy);


        ll_enable=findViewById(R.id.ll_enable);
        ll_enable_selected=findViewById(R.id.ll_enable_selected);
        ll_select=findViewById(R.id.ll_select);
        ll_select_selected=findViewById(R.id.ll_select_selected);

        btn_enable.setOnClickListener(this);
        btn_select.setOnClickListener(this);
        tv_policy.setOnClickListener(this);
        handler = new Handler ();
        // A one-element array lets the anonymous Runnable change the captured value. It toggles 1
        // to 2 to 1, swapping hand_up and hand_down each tick.
        int []number = {1};
        // Alternates the hand hint image every 500 ms until onDestroy
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(number[0] == 1){
                    hand_enable.setBackground(getResources().getDrawable(R.drawable.hand_up));
                    hand_select.setBackground(getResources().getDrawable(R.drawable.hand_up));
                    number[0] = 2;
                }else{
                    hand_enable.setBackground(getResources().getDrawable(R.drawable.hand_down));
                    hand_select.setBackground(getResources().getDrawable(R.drawable.hand_down));
                    number[0] = 1;
                }

                // Reposts itself every 500 ms, so the loop ends only when onDestroy clears this
                // handler.
                handler.postDelayed(this, 500);
            }
        }, 500);
        if(!sessionManager.getRemoveAds()&&Helper.isNetworkAvailable(this)) {
            showWorkingDialog();
            // This removal uses a separate Handler that onDestroy does not clear. If onDestroy has
            // already dismissed the dialog, the field is null and this late call does nothing.
            new Handler().postDelayed(() -> {
                removeWorkingDialog();
            }, 5000);

            new native_ads_admob_white(rl_native, container, Ash_StartUpActivity.this, getString(R.string.native_ad_unit_id));
        }
        else {
            // Without ads, the ad area is emptied.
            rl_native.removeAllViews();}
    }


    private void showWorkingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Please Wait");
        builder.setMessage("Ad is loading...");
        loadind_dialog = builder.create();
        loadind_dialog.setCancelable(false);
        loadind_dialog.show();
    }

    private void removeWorkingDialog() {
        if (loadind_dialog != null) {
            loadind_dialog.dismiss();
            loadind_dialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the hand animation loop, which would otherwise keep reposting after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        removeWorkingDialog();
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs a substring test on the string form of the enabled list. If it contains this
        // package name, the keyboard is already enabled and the select step is shown.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        String input = imm.getEnabledInputMethodList().toString();
        if (input.contains(getPackageName())) {
            selectBtnFocused();
        } else {
            enableBtnFocused();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_enable:
                showDialog();
                break;


            case R.id.btn_select:
                showInputMethodPicker();
                break;

            case R.id.tv_policy:
                startActivity(new Intent(this,Ash_PrivacyActivity.class));
                break;
        }
    }

    private void enableInputMethod() {
        Toast.makeText(Ash_StartUpActivity.this, "Please Enable Sindhi Keyboard", Toast.LENGTH_SHORT).show();
        // Returning from the settings screen triggers onResume, which re-checks the enabled list
        // and switches the step.
        startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
    }

    private void showInputMethodPicker() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // When the picker closes, window focus comes back and onWindowFocusChanged checks
            // whether this keyboard became the default.
            imm.showInputMethodPicker();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isInputMethodEnabled()) {
            isChoosed = true;
            sessionManager.setFirstRun(false);
            Intent intent = new Intent(Ash_StartUpActivity.this, Ash_DoneActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        } else {
            isChoosed = false;
        }
    }

    public boolean isInputMethodEnabled() {
        // Reads the secure default-input-method setting and tests whether its string contains this
        // package name.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD).contains(getPackageName());
    }

    /**
     * Mirror image of selectBtnFocused: each swaps the four layouts, the step images, the visible
     * hand and which single button is activated.
     */
    private void enableBtnFocused() {
tv_details.setText("Tap enable button to enable the Sindhi keyboard. This will also lead you to further options associated with the selected keyboard.");
        ll_enable.setVisibility(View.VISIBLE);
        ll_enable_selected.setVisibility(View.GONE);
        ll_select.setVisibility(View.GONE);
        ll_select_selected.setVisibility(View.VISIBLE);
        iv_one.setImageResource(R.drawable.one);
        iv_two.setImageResource(R.drawable.two);
        hand_enable.setVisibility(View.VISIBLE);
        hand_select.setVisibility(View.GONE);
        btn_enable.setActivated(true);
        btn_select.setActivated(false);
    }

    private void selectBtnFocused() {
       tv_details.setText("Tap the select button to select the Sindhi keyboard. This will also lead you to further options associated with the selected keyboard.");

        ll_enable.setVisibility(View.GONE);
        ll_enable_selected.setVisibility(View.VISIBLE);
        ll_select.setVisibility(View.VISIBLE);
        ll_select_selected.setVisibility(View.GONE);
        iv_one.setImageResource(R.drawable.one_active);
        iv_two.setImageResource(R.drawable.two_active);
        hand_enable.setVisibility(View.GONE);
        hand_select.setVisibility(View.VISIBLE);
        btn_enable.setActivated(false);
        btn_select.setActivated(true);
    }

    /**
     * The dialog cannot be cancelled, so the user leaves it only through OK, which dismisses it
     * and opens the input method settings.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog);
        TextView tv_ok = dialog.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(view -> {
            dialog.dismiss();
            enableInputMethod();
        });
        dialog.show();

    }
}
