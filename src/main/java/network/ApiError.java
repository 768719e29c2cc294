package network;

/**
 * A call that reached the server but did not succeed.
 */
public class ApiError extends Exception {
}
