package service;

/**
 * Listener notified on completion.
 */
public interface CompletionListener {
    /**
     * Takes no arguments, so a listener learns only that the work finished.
     */
    void onComplete();
}
