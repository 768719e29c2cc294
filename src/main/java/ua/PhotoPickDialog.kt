/*
 * Builds, in code, a vertical list of the photos, an optional credit line and two text buttons,
 * all from a Model that the activity shares with whoever opens the dialog. The opener fills the
 * Model through its set functions before showing the dialog, because onCreateView reads it once,
 * when it builds the views. Every tap dismisses the dialog first and then runs the Model's
 * matching callback.
 */
package ua

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.util.UiUtils
import coil.load
import io.selvotra.android.R
import p8.Media

/**
 * Lets the user pick another of the idiom's photos, show none, or hide the photos; the current
 * photo's author is credited. The activity-scoped Model holds the photos and what a choice does.
 */
class PhotoPickDialog : DialogFragment() {

    /**
     * Kept in the activity's ViewModelStore, so the opener and each new dialog get the same
     * instance, and it outlives a rotation. Its properties can be written only through the set
     * functions. The callbacks default to doing nothing, so a tap on an unset one just closes the
     * dialog.
     */
    class Model : ViewModel() {
        var photos: List<Media.Photo>? = null
            private set
        var author: String? = null
            private set
        var onPhotoPicked: (Media.Photo) -> Unit = {}
            private set
        var onNoPhoto: () -> Unit = {}
            private set
        var onToggle: () -> Unit = {}
            private set

        fun setPhotos(photos: List<Media.Photo>?) {
            this.photos = photos
        }

        fun setAuthor(author: String?) {
            this.author = author
        }

        fun setOnPhotoPicked(action: (Media.Photo) -> Unit) {
            onPhotoPicked = action
        }

        fun setOnNoPhoto(action: () -> Unit) {
            onNoPhoto = action
        }

        fun setOnToggle(action: () -> Unit) {
            onToggle = action
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val model = ViewModelProvider(requireActivity()).get(Model::class.java)
        val padding = UiUtils.dpToPx(requireContext(), 16f)
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            // Null or empty photos give no images. Each photo becomes a full-width image 96 dp
            // tall, loaded by Coil from its source URL.
            model.photos?.forEach { photo ->
                addView(ImageView(context).apply {
                    load(photo.source.url)
                    setOnClickListener {
                        dismiss()
                        model.onPhotoPicked(photo)
                    }
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 96f)))
            }
            // Without an author, the credit line is left out.
            model.author?.let { author ->
                addView(TextView(context).apply { text = getString(R.string.photo_credit, author) })
            }
            // Both buttons are added whatever the photos are, so the dialog is never empty.
            addView(button(R.string.NO_PHOTO_MESSAGE) { model.onNoPhoto() })
            addView(button(R.string.utility_hide_photos) { model.onToggle() })
        }
    }

    private fun button(text: Int, action: () -> Unit) = TextView(requireContext()).apply {
        setText(text)
        setPadding(0, UiUtils.dpToPx(context, 12f), 0, UiUtils.dpToPx(context, 12f))
        // Dismissal comes before the action, so the callback runs with the dialog already closing.
        setOnClickListener {
            dismiss()
            action()
        }
    }
}
