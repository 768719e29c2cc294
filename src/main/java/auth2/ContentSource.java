package auth2;

/**
 * Where a CredentialsOptions comes from; the options keep only their bundle.
 */
final class ContentSource {
    private ContentSource() {
    }
}
