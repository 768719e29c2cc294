/*
 * Inflates the guess footer layout once, when the object is built, and attaches it to the given
 * parent. Each accessor then looks its child view up on demand. Every call searches the stored
 * root again, so no view is cached.
 */
package layout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import io.selvotra.android.R
import io.selvotra.android.learn.view.GuessSynonymView
import io.selvotra.android.learn.view.LearnTutorView

/**
 * The guess footer's views: inflates layout guess_footer into the footer and looks each view up
 * by id.
 */
class FooterViews(context: Context, parent: ViewGroup) {

    /**
     * Inflating with attachToRoot false returns the inflated root itself rather than the parent,
     * which is why addView follows. The parent takes the footer as soon as the object exists.
     */
    private val root: View = LayoutInflater.from(context).inflate(R.layout.guess_footer, parent, false).also { parent.addView(it) }

    fun rootView(): View = root
    /**
     * requireViewById throws IllegalArgumentException when the id is absent, so a layout missing
     * one of these ids fails at the first call instead of returning null.
     */
    fun enterButton(): View = root.requireViewById<View>(R.id.enterButton)
    fun revealButton(): View = root.requireViewById<View>(R.id.revealButton)
    fun nextButton(): View = root.requireViewById<View>(R.id.nextButton)
    fun retryButton(): View = root.requireViewById<View>(R.id.retryButton)
    fun speakerButton(): ImageView = root.requireViewById(R.id.speakerButton)
    fun diacriticsButton(): ImageView = root.requireViewById(R.id.diacriticsButton)
    fun tutorButton(): View = root.requireViewById<View>(R.id.tutorButton)
    fun tutorBadge(): View = root.requireViewById<View>(R.id.tutorBadge)
    fun voiceButton(): View = root.requireViewById<View>(R.id.voiceButton)
    fun voiceIcon(): ImageView = root.requireViewById(R.id.voiceIcon)
    fun translateIcon(): ImageView = root.requireViewById(R.id.translateIcon)
    fun textOverlay(): ViewGroup = root.requireViewById(R.id.textOverlay)
    fun voiceOverlay(): View = root.requireViewById<View>(R.id.voiceOverlay)
    fun synonymView(): GuessSynonymView = root.requireViewById(R.id.synonymView)
    fun tutorView(): LearnTutorView = root.requireViewById(R.id.tutorView)
}
