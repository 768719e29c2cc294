package network;

/**
 * The server has no file at this URL (404).
 */
public class AudioException extends Exception {
    public AudioException(String url) {
        super(url);
    }
}
