package events;

/**
 * Receives what EventBus hands out. Every method does nothing unless a listener overrides it.
 */
public interface BusEventListener {
    default void onConnectionChanged(boolean connected, String source) {}

    default void onAuthError(String errorMessage) {}

    default void onWarningMessage(String errorMessage) {}

    default void onErrorMessage(String errorMessage) {}

    default void onInfoMessage(String infoMessage) {}

    default void onDataSynced() {}

    default void onSessionExpired() {}

    default void onLowStorage() {}

    default void onRetry() {}

    default void onTitleChanged(String title) {}

    default void onSubtitleChanged(String subtitle) {}

    default void onDialogDismissed() {}

    default void onActionSelected(String action) {}

    default void onBackPressed2() {}

    default void onLessonFinished() {}

    /** A null error means the change succeeded. */
    default void onEmailChanged(String error) {}

    default void onNameChanged(String error) {}

    default void onPasswordChanged(String error) {}

    default void onMarketingOptInChanged(boolean optIn, String error) {}

    default void onUserDataUpdated() {}

    default void onPublicConfigUpdated() {}

    default void onExercisesUpdated() {}

    /** Any other event object posted to the bus. */
    default void onEvent(Object event) {}
}
