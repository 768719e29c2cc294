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

    /** Theme attributes: colours, and one illustration. */
    public static final class BaseColors {
        public static int source_primary = R.attr.source_primary;
        public static int source_tertiary = R.attr.source_tertiary;
        public static int illustration_voice = R.attr.illustration_voice;
    }

    public static final class BaseStrings {
        public static int trial_start_doorslam_title = R.string.trial_start_doorslam_title;
        public static int trial_start_doorslam_text = R.string.trial_start_doorslam_text;
    }

    public static final class BaseIds {
        public static int titleText = R.id.titleText;
        public static int text = R.id.text;
    }
}
