/*
 * Mutable builder for SaveOptions: setLogSessionId returns the builder for chaining, and the
 * second constructor reloads the flag and session id from an existing instance.
 */
package auth2;

@Deprecated
public final class SaveOptionsBuilder {
    protected String logSessionId;

    /**
     * Defaults to FALSE so SaveOptions can unbox it.
     */
    protected Boolean forceSaveDialog = Boolean.FALSE;

    public SaveOptionsBuilder() { }

    public final SaveOptionsBuilder setLogSessionId(String logSessionId) {
        this.logSessionId = logSessionId;
        return this;
    }

    public SaveOptionsBuilder(SaveOptions saveOptions) {
        SaveOptions.getConsumerPackage(saveOptions);
        this.forceSaveDialog = SaveOptions.isForceSaveDialog(saveOptions);
        this.logSessionId = SaveOptions.getLogSessionId(saveOptions);
    }
}
