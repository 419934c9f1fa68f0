/*
 * Shows a splash screen with a Lottie animation, then after six seconds opens the home screen and
 * closes itself. The delayed launch is posted on this activity's Handler, and onDestroy removes
 * it, so leaving early does not open the home screen.
 */
package com.taltero.sindhi.keyboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.utils.SessionManager;

public class Ash_SplashActivity extends AppCompatActivity {
    private static int TIME_OUT = 6000;
    private SessionManager sessionManager;
    LottieAnimationView dino;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sessionManager=new SessionManager(this);
        dino=findViewById(R.id.lav_dino);
        dino.playAnimation();
        // After 6000 ms the home screen opens, unless the splash was left before. finish() keeps
        // back from returning to the splash.
        handler.postDelayed(() -> {
            startActivity(new Intent(Ash_SplashActivity.this, Ash_HomeActivity.class));
            finish();
        }, TIME_OUT);

    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler, including the
        // delayed launch.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
