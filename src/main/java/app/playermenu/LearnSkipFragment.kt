/*
 * Shows a bottom sheet that switches between two word lists held in a view model scoped to the
 * parent fragment. When learnMode is true, the sheet shows secondaryWords with the learn texts.
 * When it is false, it shows primaryWords with the skip texts. Both click handlers flip learnMode
 * and rebuild the list. Each rebuild also restyles the two choice buttons and reuses the list
 * adapter once it exists.
 */
package app.playermenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import app.databinding.RecyclerFrameBinding
import app.dialog.BaseBottomSheetDialog
import app.resources.DrawableIds
import app.resources.Ids
import app.util.UiUtils
import strings.StringIds
import io.selvotra.android.base.utils.AutoMeasureLayoutManager
import io.selvotra.android.base.view.SelvotraTextView
import ui.adapter.WordListAdapter

open class LearnSkipFragment : BaseBottomSheetDialog() {

	private lateinit var binding: RecyclerFrameBinding

	/**
	 * The parent fragment must fill the lists before this sheet shows. The list picked by
	 * learnMode must be non-null, or the !! in refreshWordList throws.
	 */
	private val viewModel: LearnSkipViewModel by viewModels(ownerProducer = { requireParentFragment() })

	private fun onLearnClicked(@Suppress("UNUSED_PARAMETER") view: View) {
		viewModel.learnMode = false
		refreshWordList()
	}

	private fun onSkipClicked(@Suppress("UNUSED_PARAMETER") view: View) {
		viewModel.learnMode = true
		refreshWordList()
	}

	/**
	 * The first button always becomes disabled and gets the disabled styling. The second button
	 * always gets the enabled background and text colour, but it is clickable only when
	 * secondEnabled is true.
	 */
	private fun styleChoiceButtons(firstButton: SelvotraTextView, secondButton: SelvotraTextView, secondEnabled: Boolean) {
		firstButton.setBackgroundResource(DrawableIds.choiceDisabledBackground)
		secondButton.setBackgroundResource(DrawableIds.choiceEnabledBackground)
		firstButton.isEnabled = false
		secondButton.isEnabled = secondEnabled
		firstButton.setTextColor(UiUtils.resolveThemeColor(baseActivity, Ids.choiceDisabledTextColor))
		secondButton.setTextColor(UiUtils.resolveThemeColor(baseActivity, Ids.choiceEnabledTextColor))
	}

	private fun refreshWordList() {
		val model = ArrayList<WordListAdapter.Item>()
		val words: List<String>
		// The button of the shown list is disabled; the other one is enabled only if its list has words
		if (viewModel.learnMode) {
			// In learn mode, label is disabled and subtitle can be tapped only if primaryWords has
			// entries. For example, an empty primaryWords leaves both buttons disabled.
			styleChoiceButtons(binding.label, binding.subtitle, viewModel.primaryWords.isNullOrEmpty().not())
			words = viewModel.secondaryWords!!
			binding.status.setXml(StringIds.learnStatusText)
			binding.title.setXml(StringIds.learnTitleText)
		} else {
			styleChoiceButtons(binding.subtitle, binding.label, viewModel.secondaryWords.isNullOrEmpty().not())
			words = viewModel.primaryWords!!
			binding.status.setXml(StringIds.skipStatusText)
			binding.title.setXml(StringIds.skipTitleText)
		}

		for (word in words) {
			model.add(WordListAdapter.Item(word))
		}

		// The first refresh creates the adapter. Later refreshes hand the new items and mode to
		// the existing one.
		val adapter = (binding.list.adapter as WordListAdapter?)
		if (adapter == null) {
			binding.list.adapter = WordListAdapter(requireActivity(), model, viewModel.learnMode)
		} else {
			adapter.update(model, viewModel.learnMode)
		}
	}

	/**
	 * Returns false to the base dialog.
	 */
	override fun shouldExpand(): Boolean {
		return false
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = RecyclerFrameBinding.inflate(inflater, container, false)

		// This runs after inflation because refreshWordList writes to the binding.
		refreshWordList()
		binding.subtitle.setOnClickListener { onLearnClicked(it) }
		binding.label.setOnClickListener { onSkipClicked(it) }

		binding.list.layoutManager = AutoMeasureLayoutManager(requireActivity())

		return binding.root
	}

	class LearnSkipViewModel : ViewModel() {
		var primaryWords: ArrayList<String>? = null
		var secondaryWords: ArrayList<String>? = null
		var learnMode: Boolean = false
	}

}
