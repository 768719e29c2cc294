package io.selvotra.android.base.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list layout that measures its items, so a RecyclerView with wrap_content takes the
 * height of its content.
 */
public class AutoMeasureLayoutManager extends LinearLayoutManager {

    public AutoMeasureLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
