/*
 * Shows an idiom's photo in this image view when its utility belt is on, loading it with Coil
 * under a spinner placeholder and rounded corners. setIdiom must run first: it stores the listener
 * and idiom, and onAllLoaded then decides whether the view shows or hides. A click opens a utility
 * dialog, and its callbacks lead back into onNoPhoto, onPhotoChanged or listener.onToggled.
 * toggle() flips utilityBeltOn on the stored idiom, saves the new state in preferences, and then
 * shows or hides the photo.
 */
package io.selvotra.android.learn.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import coil.Coil
import coil.clear
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.transform.RoundedCornersTransformation
import app.analytics2.Analytics
import h8.Idiom
import h8.IdiomContent
import app.logging2.ErrorReporter
import app.util.UiUtils
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.data.PreferenceStore
import p8.Media
import qa.ColorRes
import qa.Messages
import ua.PhotoPickDialog
import ua.UtilityDialog
import ya.UtilityToggle

class GuessPhotoImageView : AppCompatImageView, UtilityToggle {

    /**
     * Set on each setIdiom call; other paths reach it only after that, since toggle needs
     * currentIdiom and the dialog callbacks come from the click handler set there.
     */
    private lateinit var listener: GuessPhotoListener
    /**
     * Null after an idiom without photos, which turns toggle into a no-op.
     */
    private var currentIdiom: Idiom? = null
    private val logger = ErrorReporter(GuessPhotoImageView::class.java.simpleName)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Removes the idiom's photo, cancels any pending load, hides the view and tells the user by
     * toast.
     */
    private fun onNoPhoto(idiom: Idiom) {
        logger.log("onNoPhoto()")
        idiom.content.clearPhoto(idiom)

        clear()
        this.visibility = View.GONE
        listener.onDone()

        UiUtils.showToast(context, 0, Messages.NO_PHOTO_MESSAGE, null)
    }

    private fun onPhotoChanged(idiom: Idiom, photo: Media.Photo) {
        logger.log("onPhotoChanged()")
        idiom.content.setPhoto(idiom, photo)

        clear()
        // Posting runs onAllLoaded after clear() has taken effect; it then reads the photo just
        // stored on the content.
        post {
            this.onAllLoaded(idiom)
        }
    }

    /**
     * Makes the view visible before the load starts so the spinner placeholder is seen while the
     * URL loads.
     */
    private fun showPhoto(photo: Media.Photo) {
        logger.log("showPhoto()")
        this.visibility = View.VISIBLE

        val sd = CircularProgressDrawable(context)
        sd.setStrokeWidth(UiUtils.dpToPx(context, 2f).toFloat())
        sd.setCenterRadius(UiUtils.dpToPx(context, 8f).toFloat())
        sd.setColorFilter(UiUtils.getColor(context, ColorRes.progressIndicator), PorterDuff.Mode.SRC_ATOP)
        sd.start()

        val url = photo.source.url

        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
        request.data(url)
             .target(this)
             .listener(object : ImageRequest.Listener {
                 override fun onStart(request: ImageRequest) {
                 }

                 override fun onCancel(request: ImageRequest) {
                 }

                 // A failed load hides the view, while a successful one leaves it visible; both
                 // report done.
                 override fun onError(request: ImageRequest, throwable: Throwable) {
                     this@GuessPhotoImageView.visibility = View.GONE
                     listener.onDone()
                 }

                 override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) {
                     listener.onDone()
                 }
             })
             .crossfade(true)
             .placeholder(sd)
             .transformations(RoundedCornersTransformation(UiUtils.dpToPx(context, 8f).toFloat()))
        imageLoader.enqueue(request.build())
    }

    private fun onAllLoaded(idiom: Idiom) {
        logger.log("onAllLoaded()")
        val photo = idiom.content.photo
        // Shows the photo only when the belt is on and a photo exists. onDone below fires at once,
        // so with showPhoto it fires a second time when the load ends.
        if (idiom.utilityBeltOn && photo != null) {
            showPhoto(photo)
        } else {
            visibility = View.GONE
        }
        listener.onDone()
    }

    override fun toggle() {
        val idiom = currentIdiom
        if (idiom != null) {
            // The new state is the inverse of the current one and is persisted, so the choice is
            // kept across sessions.
            val showBelt = !idiom.utilityBeltOn
            currentIdiom?.utilityBeltOn = showBelt
            val prefs = PreferenceStore.getInstance()
            prefs.putBoolean2("io.selvotra.android.data.PS.KEY_UTILITY_BELT", showBelt)

            if (showBelt) {
                // Turning the belt on with no photo leaves the visibility unchanged.
                currentIdiom?.content?.photo?.let { showPhoto(it) }
            } else {
                visibility = View.GONE
            }

            listener.onDone()

            Analytics.trackEvent(
                "guess-visuals",
                if (showBelt) "show" else "hide",
                "utility-belt"
            )
        }
    }

    fun setIdiom(idiom: Idiom, listener: GuessPhotoListener) {
        this.listener = listener
        val content = idiom.content
        if (content.hasPhotos) {
            // Reached again with an equal idiom, this returns before onDone and before the click
            // handler is replaced; that handler keeps the listener captured earlier.
            if (currentIdiom == idiom) {
                return
            }
            clear()
            currentIdiom = idiom
            onAllLoaded(idiom)
        } else {
            currentIdiom = null
            // With no photos and already hidden, this returns without calling onDone or setting a
            // click handler.
            if (visibility == View.GONE) {
                return
            }
            visibility = View.GONE
            clear()
        }
        listener.onDone()
        // The handler captures this call's content, idiom and listener. It reports
        // onToggled(false) first and opens the dialog on the next frame.
        setOnClickListener {
            listener.onToggled(false)
            post {
                showUtilityDialog(content, this, listener, idiom)
            }
            Analytics.trackEvent("guess-visuals", "click", "image")
        }
    }

    interface GuessPhotoListener {
        fun onToggled(showBelt: Boolean)
        fun onDone()
    }

    companion object {

        private fun showUtilityDialog(content: IdiomContent, view: GuessPhotoImageView, listener: GuessPhotoListener, idiom: Idiom) {
            val photos = content.photos
            val d = UtilityDialog()
            // The cast throws if the view's context is not a BaseActivity.
            val activity = view.context as BaseActivity
            // The model is taken from the activity's ViewModelProvider, so each click reuses the
            // same instance and overwrites its values and callbacks.
            val m = ViewModelProvider(activity).get(UtilityDialog.Model::class.java)
            m.setPhoto(content.photo)

            // Null or single-photo lists give false. For example, two photos give true.
            m.setHasMultiplePhotos(photos != null && photos.size > 1)
            m.setOnToggle {
                // onToggled(true) waits 300 ms after the dialog reports a toggle.
                view.postDelayed(
                    {
                        notifyToggled(listener)
                    },
                    300
                )
            }
            m.setOnChangePhoto {
                val photo = content.photo
                val pd = PhotoPickDialog()
                val activity = view.context as BaseActivity
                val m = ViewModelProvider(activity).get(PhotoPickDialog.Model::class.java)
                m.setPhotos(photos)
                m.setAuthor(photo?.credit?.author)
                // Picking a photo stores it and reloads this view; the no-photo choice clears it
                // instead.
                m.setOnPhotoPicked { photo ->
                    callOnPhotoChanged(view, idiom, photo)
                }
                m.setOnNoPhoto {
                    callOnNoPhoto(view, idiom)
                }
                m.setOnToggle {
                    view.postDelayed(
                        {
                            notifyToggled(listener)
                        },
                        300
                    )
                }
                pd.show(activity.supportFragmentManager, "d")
            }
            // Both dialogs are shown with the same fragment tag.
            d.show(activity.supportFragmentManager, "d")
        }

        private fun callOnNoPhoto(view: GuessPhotoImageView, idiom: Idiom) {
            view.onNoPhoto(idiom)
        }

        private fun callOnPhotoChanged(view: GuessPhotoImageView, idiom: Idiom, photo: Media.Photo) {
            view.onPhotoChanged(idiom, photo)
        }

        private fun notifyToggled(listener: GuessPhotoListener) {
            listener.onToggled(true)
        }
    }
}
