/*
 * Turns on edge-to-edge drawing with transparent status and navigation bars and pads the window's
 * decor view by the system insets. It then finishes at once, so the activity shows no content of
 * its own.
 */
package io.selvotra.android.base.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.UiUtilsK;

public class LogPostActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this, SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
                SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT));
        View view = getWindow().getDecorView();
        UiUtilsK.applyInsetPadding(view, true, true, true, true);

        super.onCreate(savedInstanceState);

        finish();
    }
}
