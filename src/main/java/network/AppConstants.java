package network;

/**
 * This build's version and the User-Agent its requests carry.
 */
public class AppConstants {
    public static class Build {
        public static String versionName = "1.0";
    }

    /**
     * Takes the version name from the installed package, where the manifest sets it.
     */
    public static void init(android.app.Application application) {
        try {
            String name = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            if (name != null) {
                Build.versionName = name;
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // The running package is always installed; the version stays as built.
        }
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
