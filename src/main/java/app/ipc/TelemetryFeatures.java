/*
 * Declares two Google Play services Feature values, both at version 1, and an array holding both.
 */
package app.ipc;

import com.google.android.gms.common.Feature;

public final class TelemetryFeatures {

    public static final Feature clientTelemetry =

        new Feature("CLIENT_TELEMETRY",
            1L);

    public static final Feature clientNotificationTelemetry =

        new Feature("CLIENT_NOTIFICATION_TELEMETRY",
            1L);

    public static final Feature[] allFeatures =

        new Feature[] {
            clientTelemetry,
            clientNotificationTelemetry };
}
