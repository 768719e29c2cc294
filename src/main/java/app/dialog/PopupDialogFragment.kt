package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import app.databinding.PopupDialogBinding
import app.speech.SpeechViewModel
import app.util.UiUtils

abstract class PopupDialogFragment : BaseBottomSheetDialog() {

    // Shared with the hosting activity so it can set the button action
    val viewModel: ButtonAction by viewModels(ownerProducer = { requireActivity() })

    @get:StringRes
    abstract val titleRes: Int

    @get:StringRes
    abstract val subtitleRes: Int

    @get:StringRes
    abstract val buttonTextRes: Int

    @get:DrawableRes
    abstract val imageRes: Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = PopupDialogBinding.inflate(inflater, container, false)
        binding.titleView.setXml(titleRes)
        binding.subtitleView.setXml(subtitleRes)
        binding.button.setXml(buttonTextRes)
        // imageRes is passed through UiUtils.resolveAttributeResourceId with the hosting activity
        // before use, not set directly, so subclasses supply whatever that lookup expects.
        binding.imageView.setImageResource(UiUtils.resolveAttributeResourceId(baseActivity, imageRes))
        binding.button.setOnClickListener {
            // l0() runs before the shared action, and with no action set the click only does l0().
            l0()
            viewModel.onClickAction?.invoke()
        }

        return binding.root
    }

    /**
     * Scoped to the activity, so an action set there outlives this dialog and is seen again by the
     * next popup using it.
     */
    class ButtonAction : SpeechViewModel() {
        var onClickAction: (() -> (Unit))? = null
    }
}
