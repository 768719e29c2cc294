package io.selvotra.android.base.activity;

import android.os.Bundle;

import app.util.UiUtilsK;
import io.selvotra.android.business.repository.ThemeRepository;

/**
 * A screen with a theme of its own for each of the app's looks: getThemeResId() for the light
 * (paper) look and getCosmosThemeResId() for the dark (cosmos) one, picked from the theme setting
 * as BaseActivity picks the app theme. Set before the screen sets its content. getThemeResId()
 * is the framework's own, made abstract here, so a screen gives it publicly.
 */
public abstract class ThemedActivity extends BaseActivity {

    @Override
    public abstract int getThemeResId();

    protected abstract int getCosmosThemeResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeRepository.Theme theme = getThemeMode();
        boolean dark = theme == ThemeRepository.Theme.DARK
                || (theme == ThemeRepository.Theme.AUTOMATIC && UiUtilsK.isNightMode(this));
        setTheme(dark ? getCosmosThemeResId() : getThemeResId());
    }
}
