/*
 * Shows a bottom sheet listing the languages held by an activity-scoped view model, with a title
 * row first and the languages after it. Languages are sorted by status rank, then by display name.
 * A tap on a language that is not already selected is forwarded to the parent
 * LanguageSelectionFragment. The list is read once in onCreateView, so the view model's languages
 * must be assigned before the sheet is created.
 */
package registration.language

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.speech.SpeechViewModel
import app.strings.StringIds
import app.dialog.BaseBottomSheetDialog
import app.guessinput.MarkupParser
import app.databinding2.RecyclerFrameBinding
import homefeed.LanguageListAdapter
import app.login.LanguageSelectionFragment
import registration.model.ChooseLanguageViewModel

class LanguageListFragment : BaseBottomSheetDialog(), LanguageListAdapter.OnLanguageSelectedListener {

    /**
     * Scoped to the activity, so the languages assigned by whoever opens the sheet are visible
     * here.
     */
    private val viewModel by viewModels<LanguageViewModel>(
        ownerProducer = { requireActivity() }
    )

    /**
     * Looks the code up in the language_names list; if no entry exists, it reports the gap and
     * shows the raw code instead.
     */
    private fun getLanguageName(lang: String, parser: MarkupParser): String {
        return parser.getListItem(StringIds.language_names, lang) ?: run {
            logger.captureMessageWithTags("Missing language name for $lang", true, null)
            lang
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = RecyclerFrameBinding.inflate(inflater, container, false)

        binding.vocabList.layoutManager = LinearLayoutManager(baseActivity)
        val parser = MarkupParser(baseActivity)

        val items = mutableListOf<LanguageListAdapter.ListItem>()
        items.add(LanguageListAdapter.TitleItem(StringIds.choose_language_title))
        items.addAll(viewModel.languages
            .map {
                LanguageListAdapter.LanguageItem(getLanguageName(it.sourceLanguage, parser), it)
            }
            .sortedWith(
                compareBy(
                    { it.language.status.rank },
                    { it.languageName }
                )
            )
        )

        binding.vocabList.adapter = LanguageListAdapter(baseActivity, items, this)

        return binding.root
    }

    override fun onLanguageSelected(item: LanguageListAdapter.LanguageItem) {
        // Taps on the already selected language are not forwarded, but the screen view is tracked
        // either way.
        if (!item.language.isSelected) {
            chooseFragment.onLanguageSelected(item.language)
        }

        trackScreenView()
    }

    /**
     * Throws unless this sheet is a child of LanguageSelectionFragment.
     */
    private val chooseFragment: LanguageSelectionFragment
        get() = requireParentFragment() as LanguageSelectionFragment

    class LanguageViewModel : SpeechViewModel() {
        /**
         * This is lateinit, so reading it before it has been assigned throws.
         */
        lateinit var languages: List<ChooseLanguageViewModel.LanguageList.SourceLanguage>
    }
}
