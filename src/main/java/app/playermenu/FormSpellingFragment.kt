/*
 * Shows a bottom sheet with a form-spelling card's word and its formatted spelling, and runs a
 * confirm callback when the title is tapped. The card and the callback come from a view model
 * scoped to the hosting activity. The caller must fill both fields on that activity's instance
 * before this sheet creates its view.
 */
package app.playermenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import app.databinding.ThreeTextBinding
import app.dialog.BaseBottomSheetDialog
import io.selvotra.android.learn.model.LearnCardsModel
import io.selvotra.android.learn.view.FormSpellingView

class FormSpellingFragment : BaseBottomSheetDialog() {

	lateinit var binding: ThreeTextBinding
	val viewModel: FormSpellingViewModel by viewModels(ownerProducer = { requireActivity() })

	private fun onConfirmClicked(@Suppress("UNUSED_PARAMETER") v: View) {
		// The sheet closes before the callback runs. A null callback just closes the sheet.
		dismiss()
		viewModel.onConfirm?.invoke()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = ThreeTextBinding.inflate(inflater, container, false)
		binding.caption.text = viewModel.formSpelling.word
		binding.subtitle.text = FormSpellingView.formatFormSpelling(baseActivity, viewModel.formSpelling)
		binding.title.setOnClickListener { onConfirmClicked(it) }

		return binding.root
	}

	class FormSpellingViewModel : ViewModel() {
		/**
		 * onCreateView reads this value, so it must be set before the view is created, or an
		 * UninitializedPropertyAccessException is thrown.
		 */
		lateinit var formSpelling: LearnCardsModel.Card.FormSpelling
		var onConfirm: (() -> Unit)? = null
	}

}
