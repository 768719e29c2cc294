/*
 * Declares one callback that receives a message string marked non-null.
 */
package listener;

import androidx.annotation.NonNull;

public interface LogListener {
    void onMessage(@NonNull String message);
}
