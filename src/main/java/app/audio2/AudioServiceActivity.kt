/*
 * Keeps the activity bound to the audio player service while it is started. onStart binds with
 * auto-create. The connection callback stores the service and makes this activity its controller.
 * onStop clears that controller and unbinds. When the connection is made, a service that already
 * holds a playlist is resumed through reset(); otherwise playback is stopped and the highlight is
 * cleared.
 */
package app.audio2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.insights.AudioPlayerService

abstract class AudioServiceActivity : BaseActivity(), AudioPlayerService.PlayerControl {

    public var audioService: AudioPlayerService? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            val service = (binder as AudioPlayerService.LocalBinder).getService()
            service.controller = this@AudioServiceActivity
            audioService = service
            if (audioService?.hasPlaylist == true) {
                reset()
            } else {
                stop()
                setHighlight(null)
            }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            audioService = null
        }
    }

    override fun onStart() {
        super.onStart()

        val intent = Intent(this, AudioPlayerService::class.java)
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()

        // The controller is cleared before unbinding, so the service no longer holds a reference
        // to this stopped activity.
        audioService?.controller = null
        audioService = null
        unbindService(serviceConnection)
    }
}
