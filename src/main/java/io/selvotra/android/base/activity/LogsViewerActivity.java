/*
 * Sets up edge-to-edge drawing with transparent system bars and inset padding on the decor view.
 * It then calls finish within onCreate, so the activity closes at once without setting any layout.
 */
package io.selvotra.android.base.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.UiUtilsK;

public class LogsViewerActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Apply full edge-to-edge for this entire activity.
        EdgeToEdge.enable(this, SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
                SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT));

        // Apply insets explicitly to the root view.
        View view = getWindow().getDecorView();
        UiUtilsK.applyInsetPadding(view, true, true, true, true);

        super.onCreate(savedInstanceState);

        // Ends the activity inside the same onCreate call, so nothing else is set up after the
        // window styling.
        finish();
    }
}
