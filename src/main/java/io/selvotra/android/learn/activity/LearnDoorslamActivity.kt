/*
 * Shows an animated card only when launched with the doorslam extra set to 1. Any other value, or
 * a missing extra, closes the screen at once. The card's texts come from string ids. Its icon is
 * an animated vector that restarts each time it ends, until onDestroy removes the callback and
 * stops it. Tapping the subtitle finishes with RESULT_OK; tapping the caption finishes without
 * setting a result.
 */
package io.selvotra.android.learn.activity

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.base.StringIds
import app.databinding.ScrollCardBinding
import app.resources.Ids
import app.util.UiUtils
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.utils.ThreadDispatcher

class LearnDoorslamActivity : BaseActivity() {

    private var doorslamDrawable: AnimatedVectorDrawableCompat? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ScrollCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // hide the keyboard shortly after the screen is opened
        binding.root.postDelayed(Runnable {
            // This runs 300 ms after creation on the root view's queue and uses that view's window
            // token.
            UiUtils.toggleKeyboard(this, false, null, binding.root.windowToken)
        }, 300)

        if (intent.getIntExtra(EXTRA_DOORSLAM, -1) == 1) {
            binding.footer.setXml(StringIds.doorslamFooter)
            binding.title.setXml(StringIds.doorslamTitle)
            binding.subtitle.setXml(StringIds.doorslamSubtitle)
            binding.caption.setXml(StringIds.doorslamCaption)

            val drawable = AnimatedVectorDrawableCompat.create(
                this,
                UiUtils.resolveAttributeResourceId(this, Ids.doorslamAnimation)
            )
            binding.icon.setImageDrawable(drawable)

            // create returns null when the resource cannot be loaded. In that case the icon stays
            // empty and no drawable is kept for cleanup.
            if (drawable != null) {
                drawable.registerAnimationCallback(
                    AnimationEndCallback(
                        drawable
                    )
                )
                drawable.start()
                doorslamDrawable = drawable
            }

            binding.subtitle.setOnClickListener {
                setResult(Activity.RESULT_OK)
                finish()
            }

            binding.caption.setOnClickListener {
                finish()
            }

            return
        }

        finish()
    }

    override fun onDestroy() {
        // The callback is removed first so that onAnimationEnd cannot post a restart after the
        // drawable is stopped.
        doorslamDrawable?.clearAnimationCallbacks()
        doorslamDrawable?.stop()
        doorslamDrawable = null
        super.onDestroy()
    }

    // restarts the animation each time it ends
    private class AnimationEndCallback(private val drawable: AnimatedVectorDrawableCompat) : Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(pDrawable: Drawable) {
            // This restarts the drawable captured at construction, not the one passed in, and it
            // does so by posting to the main thread.
            ThreadDispatcher.getInstance().postMain { drawable.start() }
        }
    }

    companion object {

        private val EXTRA_DOORSLAM = LearnDoorslamActivity::class.java.name + ".EXTRA_DOORSLAM"
    }
}
