/*
 * Plays a word-list playlist in the background, playing each item's word clip and then its
 * sentence clip, with a media session and a notification that can stop it. A caller binds through
 * LocalBinder, sets controller and calls startPlaylist. playItem then chains the items on the main
 * thread, and each PlaylistItem fetches its audio through AudioCache on a background thread before
 * scheduling playback. When one item completes, the next starts after a minimum delay, wrapping to
 * the first item after the last. stopPlayback clears the playlist and bumps playGeneration, and
 * the callbacks check both before going on, so work queued by an earlier run ends quietly.
 */
package io.selvotra.android.insights

import app.analytics2.Analytics
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import common.IntentFactory
import app.data.Course
import io.selvotra.android.business.data.AudioCache
import io.selvotra.android.business.utils.ThreadDispatcher
import app.logging2.ErrorReporter
import app.util.AudioPlayer
import app.util.LearningReminderNotifier
import java.io.File
import kotlin.math.max

class AudioPlayerService : Service() {
    private val logger = ErrorReporter(AudioPlayerService::class.java.simpleName)
    private val binder = LocalBinder()
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var stateBuilder: PlaybackStateCompat.Builder

    /**
     * Null means nothing is playing; hasPlaylist reads this, and the playback chain stops
     * advancing once it is cleared.
     */
    private var playlist: ArrayList<PlaylistItem>? = null
    private var course: Course? = null

    // advanced on every stop, so callbacks from an earlier run can tell they are stale
    private var playGeneration: Int = 0

    /**
     * Becomes true when the first item of a playlist completes, so the analytics event is logged
     * once per start; stopPlayback also sets it.
     */
    var isFinished: Boolean = false
    /**
     * UI hook told which word or sentence to highlight and when playback stops or resets; while it
     * is null those calls are skipped.
     */
    var controller: PlayerControl? = null

    val hasPlaylist: Boolean
        get() = playlist != null

    inner class LocalBinder : Binder() {
        fun getService(): AudioPlayerService {
            return this@AudioPlayerService
        }
    }

    class Highlight(val luUuid: String, val type: Highlight.HighlightType) {
        enum class HighlightType {
            WORD, // highlight just target word
            SENTENCE // highlight whole sentence
        }
    }

    interface PlayerControl {
        fun setHighlight(highlight: Highlight?)
        fun stop()
        fun reset()
    }

    interface PlaybackListener {
        fun onCompleted()
        fun onWordStarted()
        fun onSentenceStarted()
    }

    class PlaylistItem(
            private val context: Context,
            private val courseUuid: String,
            val luUuid: String,
            private val wordAudioPath: String,
            private val contextAudioPath: String,
            val title: String,
            val desc: String,
            val service: AudioPlayerService) {

        // cached audio
        private var wordAudioUri: Uri? = null
        /**
         * Readable from outside, but written only by resolveAudioFiles after the sentence clip has
         * been cached.
         */
        var contextAudioUri: Uri? = null
            private set

        // when need we to play audio
        private var scheduledTime: Long = 0

        // service playback run this item was started in
        private var generation: Int = 0

        private fun schedulePlayback(listener: PlaybackListener) {
            // wait until the scheduled time before playing the item
            val delayTime = max(scheduledTime - System.currentTimeMillis(), 0)

            ThreadDispatcher.getInstance().postMainDelayed({ playAudio(this, listener) }, delayTime)
        }

        private fun prepareAudio(listener: PlaybackListener) {
            ThreadDispatcher.getInstance().postBackground { resolveAudioFiles(this, listener) }
        }

        fun play(listener: PlaybackListener, useMinimumDelay: Boolean) {
            scheduledTime = System.currentTimeMillis()
            // Captures the service's run number so playAudio can ignore this item if playback was
            // stopped meanwhile.
            generation = service.playGeneration

            if (useMinimumDelay) {
                // Used between items so there is a pause of at least two seconds, measured from
                // when this item was asked to play.
                scheduledTime += 2 * 1000
            }

            prepareAudio(listener)
        }

        companion object {
            private fun resolveAudioFiles(item: PlaylistItem, listener: PlaybackListener) {
                // Runs on a background thread; an empty path or a failed cache save leaves the URI
                // null, and playAudio then skips that clip.
                if (item.wordAudioPath.isNotEmpty()) {
                    val path = AudioCache.saveAudio(item.context, item.wordAudioPath, item.courseUuid)?.file
                    val file = if (path != null) File(path) else null

                    if (file != null) {
                        item.wordAudioUri = Uri.fromFile(file)
                    }
                }

                if (item.contextAudioPath.isNotEmpty()) {
                    val path = AudioCache.saveAudio(item.context, item.contextAudioPath, item.courseUuid)?.file
                    val file = if (path != null) File(path) else null

                    if (file != null) {
                        item.contextAudioUri = Uri.fromFile(file)
                    }
                }

                // Hands back to the main thread through schedulePlayback once both paths have been
                // tried.
                item.schedulePlayback(listener)
            }

            private fun playAudio(item: PlaylistItem, listener: PlaybackListener) {
                // Without a word clip the item completes at once, and its sentence clip is not
                // played either.
                if (item.wordAudioUri != null && item.service.hasPlaylist && item.generation == item.service.playGeneration) {
                    listener.onWordStarted()

                    AudioPlayer.getInstance().play(item.wordAudioUri, false, object : AudioPlayer.PlaybackListener() {
                        override fun onFinished() {
                            // Checked again because stopPlayback may have run while the word clip
                            // was playing.
                            if (item.contextAudioUri != null && item.service.hasPlaylist && item.generation == item.service.playGeneration) {
                                listener.onSentenceStarted()

                                AudioPlayer.getInstance().play(item.contextAudioUri, false, object : AudioPlayer.PlaybackListener() {
                                    override fun onFinished() {
                                        listener.onCompleted()
                                    }
                                })
                            } else {
                                listener.onCompleted()
                            }
                        }
                    })
                } else {
                    // A stale or audio-less item still reports completion; the service's listener
                    // checks the generation itself before advancing.
                    listener.onCompleted()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        logger.addExtra("onCreate()")

        // Create a MediaSessionCompat
        mediaSession = MediaSessionCompat(baseContext, "mediaSession")

        // Lets the session receive media-button and transport-control commands; the only
        // advertised action is pause, and onPause stops the whole playlist.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)

        stateBuilder = PlaybackStateCompat.Builder().setActions(
                PlaybackStateCompat.ACTION_PAUSE)

        mediaSession.setPlaybackState(stateBuilder.build())

        mediaSession.setCallback(object : MediaSessionCompat.Callback() {
            override fun onPause() {
                stopPlayback()
            }
        })

        // Tapping the session opens the word list screen.
        mediaSession.setSessionActivity(PendingIntent.getActivity(this, 0,
                IntentFactory.create(this, "io.selvotra.android.insights.activity.WordListActivityV2"), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
    }

    override fun onDestroy() {
        super.onDestroy()

        logger.addExtra("onDestroy()")

        stopPlayback()
    }

    private fun updateMetadata(playItem: PlaylistItem) {
        // Add metadata to a notification and to the media session
        mediaSession.setMetadata(MediaMetadataCompat.Builder()
                .putString("android.media.metadata.TITLE", playItem.title)
                .putString("android.media.metadata.DISPLAY_TITLE", playItem.title)
                .putString("android.media.metadata.DISPLAY_SUBTITLE", playItem.desc)
                .putLong("android.media.metadata.DURATION", -1)
                .build())

        // Show the notification
        val notifier = LearningReminderNotifier.getInstance(applicationContext)

        val deleteIntent = Intent(this, AudioPlayerService::class.java)
        // The notification is given this service intent, and when it is sent the STOP extra makes
        // onStartCommand call stopPlayback.
        deleteIntent.putExtra("io.selvotra.android.insights.AudioPlayerService.Extras.STOP", true)

        notifier.showAudioNotification(
                mediaSession, this,
                PendingIntent.getService(this, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
    }

    private fun playItem(i: Int, useMinimumDelay: Boolean) {
        if (hasPlaylist) {
            val items = playlist!!

            // An index past the end wraps to 0, so the playlist loops: with 3 items, finishing
            // index 2 calls playItem(3), which plays item 0.
            val index = if (i < items.size) i else 0

            val playItem = items[index]
            // Local copy of the run number; onCompleted compares it so that a stopped run does not
            // advance.
            val generation = playGeneration

            updateMetadata(playItem)

            playItem.play(object : PlaybackListener {
                override fun onCompleted() {
                    if (!isFinished) {
                        isFinished = true

                        Analytics.logEvent("word-list", "play-playlist", "first-sentence-was-played")
                    }

                    controller?.setHighlight(null)

                    // Every following item gets the minimum delay; only the first item of a run
                    // starts without it.
                    if (hasPlaylist && generation == playGeneration) {
                        playItem(index + 1, true)
                    }
                }

                override fun onWordStarted() {
                    controller?.setHighlight(Highlight(playItem.luUuid, Highlight.HighlightType.WORD))
                }

                override fun onSentenceStarted() {
                    controller?.setHighlight(Highlight(playItem.luUuid, Highlight.HighlightType.SENTENCE))
                }
            }, useMinimumDelay)
        }
    }

    fun startPlaylist(course: Course, playlist: ArrayList<PlaylistItem>) {
        if (playlist.size == 0) {
            stopPlayback()
            return
        }

        // Starting itself keeps the service running after clients unbind, until stopPlayback calls
        // stopSelf.
        startService(Intent(this, AudioPlayerService::class.java))

        // If a playlist is already playing, only the list is swapped: the running chain reads the
        // new list at the next index when the current item completes, without restarting.
        val doReset = !hasPlaylist
        this.playlist = playlist
        this.course = course
        isFinished = false

        if (doReset) {
            AudioPlayer.getInstance().stopIfPlaying()

            controller?.reset()

            playItem(0, false)
        }

        mediaSession.setActive(true)
        mediaSession.setPlaybackState(stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING,
                0L, 1f).build())
    }

    fun stopPlayback() {
        playlist = null
        course = null
        isFinished = true
        // Invalidates every callback still queued from the run being stopped.
        playGeneration++

        AudioPlayer.getInstance().stopIfPlaying()
        controller?.stop()
        controller?.setHighlight(null)

        mediaSession.setActive(false)
        mediaSession.setPlaybackState(stateBuilder.setState(PlaybackStateCompat.STATE_STOPPED,
                0L, 1f).build())
        LearningReminderNotifier.getInstance(applicationContext).removeAudioNotification(this)

        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logger.addExtra("onStartCommand()")

        // START_STICKY lets the system restart the service with a null intent, hence the null
        // check; only the STOP extra triggers any action here.
        if (intent != null && intent.getBooleanExtra("io.selvotra.android.insights.AudioPlayerService.Extras.STOP", false)) {
            stopPlayback()
        }

        return START_STICKY
    }
}
