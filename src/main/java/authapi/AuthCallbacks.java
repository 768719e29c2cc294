package authapi;

/**
 * Callbacks of the auth service; the service answers through its implementations.
 */
public interface AuthCallbacks {
}
