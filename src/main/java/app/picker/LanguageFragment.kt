/*
 * Bottom-sheet dialog that lists source languages under a title and returns the tapped language to
 * the opener, then closes. The languages and the selection callback are read from a
 * LanguageViewModel kept in the hosting activity's store, so the caller must assign languages
 * before the view is created. Each language is labelled by looking its key up in a string list,
 * with the raw key used when no name is found. The rows are then ordered by the language state's
 * rank and, within equal ranks, by that label.
 */
package app.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.BaseBottomSheetDialog
import app.guessinput.MarkupParser
import app.language.LanguagePickerAdapter
import app.res.StringIds
import app.ui.binding2.RecyclerBinding
import settings.model.AddCourseViewModel.CourseData.SourceLanguage

class LanguageFragment : BaseBottomSheetDialog() {

    class LanguageViewModel : ViewModel() {
        lateinit var languages: List<SourceLanguage>
        /**
         * A null callback is allowed; a tap then only dismisses the sheet.
         */
        var onLanguageSelected: ((SourceLanguage) -> Unit)? = null
    }

    companion object {

        // The view model is scoped to the hosting activity.
        @Suppress("UNCHECKED_CAST")
        private fun getViewModelOwner(fragment: LanguageFragment): ViewModelStoreOwner {
            return fragment.baseActivity
        }

        private fun resolveViewModel(viewModelLazy: Lazy<LanguageViewModel>) =
            viewModelLazy.value

        fun viewModelOf(viewModelLazy: Lazy<LanguageViewModel>) = resolveViewModel(viewModelLazy)
    }

    /**
     * Looks the key up in the languageNames list through MarkupParser; on a miss it logs the key
     * through logger and returns the key itself, so a row always has some text to show.
     */
    private fun getLanguageName(
        languageKey: String,
        markupFormatter: MarkupParser
    ): String {
        return markupFormatter.getListItem(StringIds.languageNames, languageKey) ?: run {
            logger.captureMessageWithTags("Missing language name for $languageKey", true, null)
            languageKey
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = RecyclerBinding.inflate(
            inflater,
            container,
            false
        )

        val viewModelLazy = viewModels<LanguageViewModel>(
            { getViewModelOwner(this) },
            null,
            null,
        )

        binding.recyclerView.layoutManager = LinearLayoutManager(baseActivity)

        // One parser is created per view creation and shared by every name lookup in the map
        // below.
        val markupFormatter = MarkupParser(baseActivity)
        val items = ArrayList<LanguagePickerAdapter.Item>()

        // The title is added before the sorted languages are appended, so it stays at the top and
        // is never part of the sort.
        items += LanguagePickerAdapter.TitleItem(StringIds.languagePickerTitle)

        // Names are resolved before sorting because the sort uses them. Example: ranks 1, 0, 0
        // with names "B", "C", "A" come out as (0, "A"), (0, "C"), (1, "B"). Names compare by
        // String ordering, so uppercase letters sort before lowercase ones.
        items += resolveViewModel(viewModelLazy).languages
            .map {
                LanguagePickerAdapter.LanguageItem(
                    getLanguageName(
                        languageKey = it.sourceLanguage,
                        markupFormatter = markupFormatter
                    ),
                    it
                )
            }
            .sortedWith(
                compareBy<LanguagePickerAdapter.LanguageItem>(
                    { it.language.state.rank },
                    { it.languageName }
                )
            )

        binding.recyclerView.adapter = LanguagePickerAdapter(
            context = baseActivity,
            items = items,
            listener = object : LanguagePickerAdapter.Listener {
                override fun onLanguageClick(item: LanguagePickerAdapter.LanguageItem) {
                    // The SourceLanguage is passed back to the callback before dismiss, so the
                    // caller receives it while the sheet is still attached.
                    viewModelOf(viewModelLazy).onLanguageSelected?.invoke(item.language)
                    dismiss()
                }
            }
        )

        return binding.root
    }

}
