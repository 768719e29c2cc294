package settings;

import com.google.android.gms.common.internal.zab;
import com.google.android.gms.tasks.Task;

/**
 * Client of the client notification telemetry service.
 */
public interface NotificationLogger {
    Task send(zab data);
}
