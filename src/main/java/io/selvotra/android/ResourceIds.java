package io.selvotra.android;

/**
 * The styleable arrays that the older views read, copied from R when the class loads. The fields
 * are not final.
 */
public final class ResourceIds {
    public static final class Styleable {
        public static int[] FooterProgressBar = R.styleable.FooterProgressBar;
    }
}
