// Stand-in for the app's backend (used by tests and the start command): the app version that the
// public configuration asks clients for (android_client_version: the required version code and
// where to download the latest build). None is required until a test's own call sets one.
package stubserver;

import com.google.gson.JsonObject;

final class ClientVersion {
    private Integer requiredCode;
    private String downloadUrl;

    synchronized void require(int versionCode, String url) {
        requiredCode = versionCode;
        downloadUrl = url;
    }

    /** Adds android_client_version to the public configuration once a version is required. */
    synchronized void addTo(JsonObject publicConf) {
        if (requiredCode == null) {
            return;
        }
        JsonObject required = new JsonObject();
        required.addProperty("version_code", requiredCode);
        JsonObject v = new JsonObject();
        v.add("required", required);
        v.addProperty("latest_download_url", downloadUrl);
        publicConf.add("android_client_version", v);
    }
}
