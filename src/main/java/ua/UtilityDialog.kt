/*
 * Builds, in code, a vertical panel from a Model the activity shares with the opener. The panel
 * holds the photo if one is set, a hide-photos button, and a change-photo button only when the
 * Model says there are several photos. The opener must fill the Model before showing the dialog,
 * since onCreateView reads it once. Each button dismisses the dialog and then runs its Model
 * callback.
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
 * The guess card's utility belt: the idiom's photo, a button that hides the photos and, when the
 * idiom has more than one, a button that changes it. The activity-scoped Model holds what it shows
 * and what its buttons do.
 */
class UtilityDialog : DialogFragment() {

    /**
     * Shared through the activity's ViewModelStore, so it outlives a rotation. Values change only
     * through the set functions, and both callbacks default to no-ops.
     */
    class Model : ViewModel() {
        var photo: Media.Photo? = null
            private set
        var hasMultiplePhotos = false
            private set
        var onToggle: () -> Unit = {}
            private set
        var onChangePhoto: () -> Unit = {}
            private set

        fun setPhoto(photo: Media.Photo?) {
            this.photo = photo
        }

        fun setHasMultiplePhotos(multiple: Boolean) {
            hasMultiplePhotos = multiple
        }

        fun setOnToggle(action: () -> Unit) {
            onToggle = action
        }

        fun setOnChangePhoto(action: () -> Unit) {
            onChangePhoto = action
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val model = ViewModelProvider(requireActivity()).get(Model::class.java)
        val padding = UiUtils.dpToPx(requireContext(), 16f)
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            // With no photo there is no image. Otherwise the photo shows as a full-width image 160
            // dp tall, loaded by Coil from its source URL.
            model.photo?.let { photo ->
                addView(ImageView(context).apply { load(photo.source.url) },
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 160f)))
            }
            addView(button(R.string.utility_hide_photos) { model.onToggle() })
            // hasMultiplePhotos starts false, so the change button appears only after
            // setHasMultiplePhotos(true).
            if (model.hasMultiplePhotos) {
                addView(button(R.string.utility_change_photo) { model.onChangePhoto() })
            }
        }
    }

    private fun button(text: Int, action: () -> Unit) = TextView(requireContext()).apply {
        setText(text)
        setPadding(0, UiUtils.dpToPx(context, 12f), 0, UiUtils.dpToPx(context, 12f))
        setOnClickListener {
            dismiss()
            action()
        }
    }
}
