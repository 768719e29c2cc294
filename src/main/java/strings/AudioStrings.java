package strings;

import io.selvotra.android.R;

/**
 * String resources that hold the base URLs of the audio, grammar, data, media and web files, and
 * the keys and placement ids of the outside SDKs.
 */
public class AudioStrings {
    public static int BASE_PATH = R.string.BASE_PATH;
    public static int grammar = R.string.grammar;
    public static int dataUrl = R.string.dataUrl;
    public static int mediaUrl = R.string.mediaUrl;
    public static int webUrl = R.string.webUrl;
    public static int AF_DEV_KEY = R.string.AF_DEV_KEY;
    public static int MIXPANEL_TOKEN = R.string.MIXPANEL_TOKEN;
    public static int billingApiKey = R.string.billingApiKey;
    public static int sentryDsn = R.string.sentryDsn;
    public static int labelDefault = R.string.labelDefault;
    public static int labelMember = R.string.labelMember;
}
