package network;

/**
 * This build's version and the User-Agent its requests carry.
 */
public class AppConstants {
    public static class Build {
        public static final String versionName = "1.0";
    }

    public static class BuildInfo {
        public static final String VERSION_NAME = Build.versionName;
    }

    /**
     * Called once from the Application's onCreate. The version values here are fixed when the app
     * is built and equal the manifest's versionName, so there is nothing to load at run time.
     */
    public static void init(android.content.Context context) {
    }

    public static class Network {
        public static final String USER_AGENT = "Android/" + Build.versionName + " ("
                + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
                + " SDK: " + android.os.Build.VERSION.SDK_INT + ")";
    }
}
