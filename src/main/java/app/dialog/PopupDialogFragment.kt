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

abstract class PopupDialogFragment : BaseBottomSheetDialog() {

    // Shared with the hosting activity so it can set the button action
    val viewModel: ButtonAction by viewModels(ownerProducer = { requireActivity() })

    @StringRes
    abstract fun getTitleRes(): Int

    @StringRes
    abstract fun getSubtitleRes(): Int

    @StringRes
    abstract fun getButtonTextRes(): Int

    @DrawableRes
    abstract fun getImageRes(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = PopupDialogBinding.inflate(inflater, container, false)
        binding.titleView.setXml(getTitleRes())
        binding.subtitleView.setXml(getSubtitleRes())
        binding.button.setXml(getButtonTextRes())
        // getImageRes() is a drawable id and is set directly.
        binding.imageView.setImageResource(getImageRes())
        binding.button.setOnClickListener {
            // dismiss() runs before the shared action, and with no action set the click only does dismiss().
            dismiss()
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
