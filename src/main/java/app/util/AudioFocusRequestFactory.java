/*
 * Creates an AudioFocusRequest.Builder preset with the given focus duration hint.
 */
package app.util;

import android.media.AudioFocusRequest;

public final class AudioFocusRequestFactory {

    public static AudioFocusRequest.Builder createBuilder(int durationHint) {
        return new AudioFocusRequest.Builder(durationHint);
    }
}
