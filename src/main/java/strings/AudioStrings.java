package strings;

import io.selvotra.android.R;

/**
 * String resources that hold the base URLs of the audio, grammar, data, media and web files.
 */
public class AudioStrings {
    public static int BASE_PATH = R.string.BASE_PATH;
    public static int grammar = R.string.grammar;
    public static int dataUrl = R.string.dataUrl;
    public static int mediaUrl = R.string.mediaUrl;
    public static int webUrl = R.string.webUrl;
}
