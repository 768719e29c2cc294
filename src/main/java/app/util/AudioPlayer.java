/*
 * Plays short audio clips one at a time through a single shared MediaPlayer tied to the
 * application context. Every play or preparePlay first calls stopIfPlaying, which releases the
 * previous player, abandons audio focus and notifies the previous listener on the main thread.
 * Playback then needs transient audio focus. Natural completion and focus loss both route back
 * into stopIfPlaying, so cleanup and the onFinished/STOPPED callbacks share one path.
 * playAudioForWord adds a background step that finds or saves a word's audio file before posting
 * playback to the main thread.
 */
package app.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import common.StringIds;

import app.data.AudioFile;
import app.data.Course;

import io.selvotra.android.base.SelvotraApplication;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.business.data.AudioCache;
import io.selvotra.android.business.data.DataProvider;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.utils.ThreadDispatcher;

import java.io.File;

import app.logging2.ErrorReporter;

public class AudioPlayer {
    private AudioManager audioManager;
    /**
     * The player currently owned by this instance, or null. Each new play replaces it only after
     * stopIfPlaying has released the old one.
     */
    private MediaPlayer mediaPlayer;
    private SelvotraApplication app;
    private ErrorReporter log;
    /**
     * Listener of the playback started last. It is cleared in stopIfPlaying before being notified,
     * so each listener gets onFinished at most once from there.
     */
    private PlaybackListener listener;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private static AudioPlayer instance;

    /**
     * Callbacks for one playback: onFinished must be implemented, while onStarted and
     * onStateChanged default to doing nothing.
     */
    public static abstract class PlaybackListener {
        public enum PlaybackState {
            PLAYING,
            STOPPED,
            SILENT, // when the playing is skipped
        }
        public abstract void onFinished();
        public void onStarted() {

        }
        public void onStateChanged(PlaybackState playbackState) {

        }
    }

    private AudioPlayer(SelvotraApplication app) {
        log = new ErrorReporter(getClass().getSimpleName());
        this.app = app;
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Any permanent or transient focus loss stops and releases playback rather than pausing
        // it. Regaining focus resumes nothing, and can-duck losses match no case and are ignored.
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                        AudioPlayer.this.stopIfPlaying();
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        break;
                }
            }
        };
    }

    /**
     * Lazily creates the shared player from DataProvider's context, which is cast to
     * SelvotraApplication, so that context must be the application.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer((SelvotraApplication) DataProvider.getInstance().getContext());
        }

        return instance;
    }

    /**
     * Runs the lookup on a background thread; a cached entry without a path is treated as missing,
     * and the audio is saved using the activity. The resulting file, if any, is played on the main
     * thread as a non-queued play, so it is not skipped when sound is off. course must be non-null
     * because its uuid is read on the background thread.
     */
    public void playAudioForWord(final BaseActivity activity, String word, final Course course, PlaybackListener listener) {
        ThreadDispatcher.getInstance().postBackground(() -> {
            AudioFile audioFile = AudioCache.findAudio(word, course.uuid);
            if (audioFile == null || audioFile.path == null) {
                audioFile = AudioCache.saveAudio(activity, word, course.uuid);
            }

            final File f;
            if (audioFile != null && audioFile.file != null) {
                f = new File(audioFile.file);
            } else {
                f = null;
            }

            ThreadDispatcher.getInstance().postMain(() -> {
                // show toast if the audio playback has failed
                if (activity != null) {
                    // The progress dialog is hidden on both outcomes, playback or error toast.
                    activity.hideProgressDialog();
                }
                if (f != null) {
                    Uri uri = Uri.fromFile(f);
                    AudioPlayer.getInstance().play(uri, false, listener);
                } else {
                    if (activity != null) {
                        Toast.makeText(activity, StringIds.error_audio_playback, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        });
    }

    /**
     * Runs on natural completion. Going through stopIfPlaying also sends onFinished and then
     * STOPPED to the stored listener.
     */
    private void onPlaybackCompleted(MediaPlayer mediaPlayer) {
        log.addExtra("onCompletion");

        // this is required to unregister and abandon audiofocus
        stopIfPlaying();
    }

    /**
     * Requests transient focus and returns the AudioManager result code, which callers compare
     * with AUDIOFOCUS_REQUEST_GRANTED. On Android O and later it builds a request for speech media
     * that does not accept delayed gain, so the result is never a delayed grant. Older versions
     * use the stream-based call on STREAM_MUSIC.
     */
    private int requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes mAudioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

            AudioFocusRequest mAudioFocusRequest = AudioFocusRequestFactory
                    .createBuilder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(mAudioAttributes)
                    .setAcceptsDelayedFocusGain(false)
                    .setWillPauseWhenDucked(false)
                    .setOnAudioFocusChangeListener(focusListener)
                    .build();

            return audioManager.requestAudioFocus(mAudioFocusRequest);
        } else {
            return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    // this is an optional setting from Preferences, otherwise if the phone isn't silent, it plays audio
    public boolean isSoundOn() {
        boolean isOn = PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_SOUND_ON", true);
        if (isOn) {
            // A music-stream volume of 0 also counts as sound off, even when the preference
            // (default true) is on.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                isOn = false;
            }
        }
        return isOn;
    }

    /**
     * Plays at normal speed, 1.0.
     */
    public void play(Uri uri, boolean queued, PlaybackListener listener) {
        playWithSpeed(uri, queued, listener, 1.0f);
    }

    /**
     * Starts playback only if four conditions hold, in this order: a non-null uri; sound on or a
     * non-queued request; granted focus; and a MediaPlayer that could be created. A queued play is
     * therefore skipped when sound is off. Once one condition fails the later ones are not
     * evaluated, so focus is never requested for a null uri or a muted queued play.
     */
    public void playWithSpeed(Uri uri, boolean queued, PlaybackListener listener, float speed) {
        log.addExtra("play() uri: " + uri);

        stopIfPlaying();

        if (uri != null && (isSoundOn() || !queued)
                && requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                && (mediaPlayer = MediaPlayer.create(app, uri)) != null) {
            PlaybackParams params = new PlaybackParams();
            params.setSpeed(speed);
            mediaPlayer.setPlaybackParams(params);
            mediaPlayer.setOnCompletionListener(mediaPlayer -> {
                onPlaybackCompleted(mediaPlayer);
            });
            // onStarted fires before the listener is stored and before start;
            // onStateChanged(PLAYING) fires after start.
            if (listener != null) {
                listener.onStarted();
            }
            this.listener = listener;
            mediaPlayer.start();
            if (listener != null) {
                listener.onStateChanged(PlaybackListener.PlaybackState.PLAYING);
            }
        } else {
            // Focus is abandoned here because it may already have been granted before
            // MediaPlayer.create failed.
            audioManager.abandonAudioFocus(focusListener);
            // nothing is played, let's report it to the listener
            if (listener != null) {
                listener.onStateChanged(PlaybackListener.PlaybackState.SILENT);

                // report the end after a second
                ThreadDispatcher.getInstance().postMainDelayed(() -> {
                    listener.onFinished();
                    listener.onStateChanged(PlaybackListener.PlaybackState.STOPPED);
                }, 1000l);
            }
        }
    }

    /**
     * Creates a player for the uri after taking focus, but does not start it; the caller
     * configures and starts it. No completion handler or listener is attached, but the field keeps
     * the player, so the next stopIfPlaying releases it. Returns null for a null uri, denied focus
     * or a failed create; in the last case focus is given back first.
     */
    public MediaPlayer preparePlay(Uri uri) {
        log.addExtra("preparePlay(): " + uri);

        stopIfPlaying();

        if (uri != null) {
            int result = requestAudioFocus();
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mediaPlayer = MediaPlayer.create(app, uri);
                if (mediaPlayer == null) {
                    audioManager.abandonAudioFocus(focusListener);
                }
                return mediaPlayer;
            }
        }
        return null;
    }

    /**
     * After the first call both fields are null, so repeated calls do nothing further.
     */
    synchronized public void stopIfPlaying() {
        log.setUser("stopIfPlaying()");
        if (mediaPlayer != null) {
            audioManager.abandonAudioFocus(focusListener);

            // isPlaying can throw IllegalStateException in some player states. The exception is
            // reported and release still runs.
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                log.captureException(e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (listener != null) {
            // The field is cleared before posting, so a re-entrant or repeated call cannot notify
            // the same listener twice; the callbacks run later on the main thread.
            PlaybackListener previous = listener;
            listener = null;
            ThreadDispatcher.getInstance().postMain(() -> {
                previous.onFinished();
                previous.onStateChanged(PlaybackListener.PlaybackState.STOPPED);
            });
        }
    }
}
