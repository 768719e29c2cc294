package io.selvotra.android.base;

import io.selvotra.android.R;

/**
 * Resource ids of the older base screens, grouped by kind and copied from R when the class loads.
 * The fields are not final, so they are no compile-time constants.
 */
public final class BaseResources {
    private BaseResources() {
    }

    public static final class BaseLayouts {
        public static int activity_text_viewer = R.layout.activity_text_viewer;
    }

    public static final class BaseIds {
        public static int titleText = R.id.titleText;
        public static int text = R.id.text;
    }
}
