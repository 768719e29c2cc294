package network;

/**
 * What the client tells the server about itself in every request's headers.
 */
public class AppConfig {
    public static class ClientInfo {
        public static final String clientVersion = AppConstants.Build.versionName;
        public static final String userAgent = AppConstants.Network.USER_AGENT;
    }
}
