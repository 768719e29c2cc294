/*
 * Builds the registration course list from the activity-scoped ChooseLanguageViewModel. Each
 * emitted LanguageList is turned into one flat list of adapter items. The list can hold a welcome
 * header picked by experiment group, then the selected source language and its courses, then
 * English courses, then courses for the country language, and finally a request row. The list is
 * rebuilt on every update and reuses the existing adapter. Adapter callbacks pick a course through
 * the activity, open a source-language dialog that shares an activity-scoped view model, or launch
 * the language-not-listed screen.
 */
package app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics2.Analytics
import app.analytics2.MixpanelAnalytics
import app.databinding2.RecyclerListBinding
import app.dialog.ForceUpgradeAlertDialog
import common.IntentFactory
import base.StringIds
import homefeed.HomeItemAdapter
import io.selvotra.android.registration.activity.RegistrationActivity
import registration.language.LanguageListFragment
import registration.model.ChooseLanguageViewModel
import registration.model.ChooseLanguageViewModel.LanguageList
import registration.model.ChooseLanguageViewModel.LanguageList.SourceLanguage

class LanguageSelectionFragment : BaseRegistrationFragment<RegistrationActivity>(),
    HomeItemAdapter.HomeItemListener {
    private val viewModel: ChooseLanguageViewModel by viewModels(ownerProducer = { requireActivity() })

    private fun bindLanguages(languages: LanguageList, binding: RecyclerListBinding){

        val homeItems = ArrayList<HomeItemAdapter.HomeItem>()
        // Only groups b to g get a welcome header. Any other group, matched without regard to
        // case, starts the list with no header.
        when (registrationActivity.createRegistrationViewModel().experimentGroup.lowercase()) {
            "b" -> homeItems.add(HomeItemAdapter.WelcomeItem(StringIds.welcome_title_b))
            "c" -> homeItems.add(HomeItemAdapter.WelcomeItem(StringIds.welcome_title_c))
            "d" -> homeItems.add(HomeItemAdapter.WelcomeItem(StringIds.welcome_title_d))
            "e" -> homeItems.add(HomeItemAdapter.WelcomeItem(StringIds.welcome_title_e))
            "f" -> homeItems.add(HomeItemAdapter.WelcomeItem(StringIds.welcome_title_f))
            "g" -> homeItems.add(HomeItemAdapter.WelcomeItem(StringIds.welcome_title_g))
        }

        // add source item to highlight selected one
        // and add it's courses
        val selectedLang = languages.sourceLanguages.find { it.isSelected }
        // When no source language is flagged selected, this section is skipped. The English check
        // below then compares null with "en", so English courses still appear.
        if(selectedLang != null) {
            homeItems.add(HomeItemAdapter.TitleItem(StringIds.source_language_title))
            homeItems.add(
                HomeItemAdapter.SourceLanguageItem(
                    selectedLang.sourceLanguage,
                    selectedLang.flagCode
                )
            )
            homeItems.add(HomeItemAdapter.TitleItem(StringIds.courses_title))
            addLanguageItems(homeItems, selectedLang.targetLanguages)
        }

        // add English courses if English is not the selected source
        if(selectedLang?.sourceLanguage != "en"){
            val englishLang = languages.sourceLanguages.find {
                it.sourceLanguage == "en"
            }
            if(englishLang != null){
                homeItems.add(HomeItemAdapter.TitleItem(StringIds.english_courses_title))
                addLanguageItems(homeItems, englishLang.targetLanguages)
            }
        }

        // add courses of the rank language if applicable
        val rank = languages.countryLanguageCode
        // Example: with "de" selected and country "fr", the list shows de, then en, then fr
        // sections. With country "de" or "en", no third section is added, because those courses
        // are already listed above.
        if(rank != null
            && rank != "en"
            && rank != selectedLang?.sourceLanguage){
            val rankLang = languages.sourceLanguages.find {
                it.sourceLanguage == rank
            }
            if(rankLang != null){
                homeItems.add(HomeItemAdapter.TitleItem(StringIds.other_source_courses_title, mapOf("sl" to rank)))
                addLanguageItems(homeItems, rankLang.targetLanguages)
            }
        }

        // add request button at the end of the list
        if(homeItems.size > 1) {
            // The count check keeps a list holding only the welcome header, or nothing at all,
            // from getting a lone request row. A title plus at least one course always passes it.
            homeItems.add(HomeItemAdapter.RequestItem())
        }

        // Reusing the adapter on later updates keeps the RecyclerView's adapter instance. Only the
        // first binding creates one, with this fragment as its listener.
        var adapter: HomeItemAdapter? = binding.vocabList.adapter as HomeItemAdapter?
        if (adapter != null) {
            adapter.setItems(homeItems)
        } else {
            adapter = HomeItemAdapter(activity, homeItems, this)
            binding.vocabList.adapter = adapter
        }
    }

    private fun addLanguageItems(
        homeItems: ArrayList<HomeItemAdapter.HomeItem>,
        languages: ArrayList<LanguageList.CourseEntry>) {
        // Within each group, the first course is marked selected and the last is marked
        // highlighted. A group with one course gets both flags on the same item, and an empty
        // group adds nothing.
        val languageItems = languages.map {
            HomeItemAdapter.TargetLanguageItem(it.course)
        }
        // flag the first element of the group
        languageItems.firstOrNull()?.setSelected(true)
        // flag the last element of the group
        languageItems.lastOrNull()?.setHighlighted(true)
        homeItems.addAll(languageItems)
    }

    fun onLanguageSelected(language: SourceLanguage) {
        viewModel.selectLanguage(language)

        MixpanelAnalytics.trackScreen(
            "Language Selected",
            "Language Selection",
            mapOf("Source Language Code" to language.sourceLanguage))
    }

    override fun onTargetLanguageClicked(item: HomeItemAdapter.TargetLanguageItem) {
        registrationActivity.selectCourse(item.getCourse(), true)
        // The label joins the course's source and target codes with "->", for example "en->es".
        Analytics.trackEvent("signup-select-course", "course-selected", "${item.getCourse().languageFrom}->${item.getCourse().languageTo}", true)
    }

    override fun onRequestClicked() {
        startActivity(IntentFactory.createIntent(activity, "io.selvotra.android.registration.activity.LanguageNotListedActivity"))
        Analytics.trackEvent("signup", "click", "request-language", true)
    }

    override fun onSourceLanguageClicked(item: HomeItemAdapter.SourceLanguageItem) {
        // prepare list of languages
        val vm: LanguageListFragment.LanguageViewModel by viewModels(ownerProducer = { requireActivity() })
        // Copies the current source languages into the LanguageViewModel scoped to the activity,
        // which the LanguageListFragment dialog shares. This needs the languages LiveData to
        // already hold a value.
        vm.languages = viewModel.languages.value!!.sourceLanguages
        val fragment = LanguageListFragment()
        fragment.show(childFragmentManager, "t")
    }

    override fun getScreenName(): String {
        return "Language Selection"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = RecyclerListBinding.inflate(inflater, container, false)
        binding.vocabList.layoutManager = LinearLayoutManager(activity)
        // Each emission rebuilds the list first. An empty source-language list then shows a modal,
        // and a non-empty one calls finishActivity.
        viewModel.languages.observe(viewLifecycleOwner){languages ->
            bindLanguages(languages, binding)
            logger.log("updated ${languages.sourceLanguages.size}")
            if(languages.sourceLanguages.isEmpty()){
                showModal(null)
            }else{
                finishActivity()
            }
        }

        // The emitted value's latestDownloadUrl is passed to the force-upgrade dialog under its
        // download-URL extra key.
        viewModel.languageEvent.observe(viewLifecycleOwner){
            val dialog = ForceUpgradeAlertDialog()
            val bundle = Bundle()
            bundle.putString("io.selvotra.android.dialog.ForceUpgradeAlertDialog.EXTRA_DOWNLOAD_URL", it!!.latestDownloadUrl)
            dialog.arguments = bundle
            dialog.show(childFragmentManager, "d")
        }

        return binding.root
    }

    /**
     * Navigation stays hidden on this screen.
     */
    override fun showsNavigation(): Boolean {
        return false
    }

    /**
     * The fragment reports that it keeps its state.
     */
    override fun keepsState(): Boolean {
        return true
    }
}
