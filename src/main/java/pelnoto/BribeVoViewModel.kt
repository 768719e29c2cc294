/*
 * Backs a screen where the user builds a custom card deck: it resumes the draft lesson stored on
 * the course or creates a new one, fills it with cards from text, word lists, files or resizing,
 * and then publishes or discards it. Every card operation changes the private cards list and then
 * calls updateState, which rebuilds the flat items list and pushes listState and summaryState.
 * One-shot outcomes go out through the SingleLiveEvent fields, and loading is set around each
 * suspended repository call. The draft's uuid is written into the course by updateLessonInProgress
 * so a later init can resume it, and a successful publish clears it. The inner classes hold
 * references to this view model and call back into updateState or updateSummary, and EditState
 * handles editing one card against its alternatives.
 */
package pelnoto

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics2.Analytics
import app.data.Course
import app.event.SingleLiveEvent
import app.input.InputMode
import app.model.LessonCard
import app.model.LessonCard.CardCompleteness
import app.model.PostAddCardsRequest.SeedIntent
import app.speech.SpeechViewModel
import bribevo.BribeVoAddCardsFullDialog
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.model.CourseLesson
import io.selvotra.android.business.repository.ContentPopupRepository
import io.selvotra.android.business.repository.ContentPopupRepository.PopupType
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.EventsRepository
import io.selvotra.android.business.repository.LessonsV2Repository
import io.selvotra.android.business.utils.MiscUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sorting.CourseViewModel

class BribeVoViewModel : SpeechViewModel() {

    /**
     * Assigned only inside the init coroutine; any method that reads it before that assignment
     * throws UninitializedPropertyAccessException, and init uses isInitialized to detect that both
     * the resume and the create paths failed.
     */
    lateinit var lesson: CourseLesson
    lateinit var speechRecognizer: CourseViewModel

    /**
     * Replaced as a whole by updateState and never mutated in place; it holds only complete cards
     * plus header, category and toggle rows.
     */
    var items: List<ListItem> = emptyList()
        private set
    /**
     * The source of truth for the deck, including incomplete cards that updateState leaves out of
     * items.
     */
    private val cards = ArrayList<CardItem>()
    val selection = BribeVoAddCardsFullDialog.WordsState()
    /**
     * Decides whether updateState emits the known-cards category and rows; flipped by
     * ExcludedCardsToggle.
     */
    var excludedCardsShown = false

    var sorting = SortOrder.LEARN_ORDER

    /**
     * Read once at construction; init dereferences it with !!, so a null course throws inside the
     * init coroutine.
     */
    private val course = AccountManager.getInstance().course
    private val featureRepository = ContentPopupRepository()
    private val lessonRepository = LessonsV2Repository()
    private val progressRepository = CoursesRepository()
    private val wordRepository = EventsRepository()

    /**
     * The SingleLiveEvent fields carry one-shot outcomes, while the MutableLiveData fields below
     * hold state that the view reads again.
     */
    val featureFlag = SingleLiveEvent<PopupType>()
    val errorEvent = SingleLiveEvent<ErrorEvent>()
    val textAdded = SingleLiveEvent<Boolean>()
    val wordsAdded = SingleLiveEvent<Boolean>()
    val publishedEvent = SingleLiveEvent<Unit>()
    val publishResult = SingleLiveEvent<Boolean>()
    val editCardEvent = SingleLiveEvent<EditState>()
    val inputMode = SingleLiveEvent<InputMode>()
    val newCardCount = SingleLiveEvent<Int>()
    val deletedCardCount = SingleLiveEvent<Int>()

    val listState = MutableLiveData<ListState>()
    val summaryState = MutableLiveData<SummaryState>()
    val loading = MutableLiveData<Boolean>()

    /**
     * Resume is tried first, then creation, then the error path, so each later step checks whether
     * lesson is already set.
     */
    init {
        viewModelScope.launch {
            loading.value = true
            speechRecognizer = CourseViewModel(course!!)
            // Resume happens only when the course stores a lesson uuid and loadLesson returns a
            // lesson; its cards are added only if getLessonCards returns a list.
            course.lessonUuid?.let {
                lessonRepository.loadLesson(course, it)?.let { cardLesson ->
                    lesson = cardLesson
                    lessonRepository.getLessonCards(cardLesson)?.let { cards ->
                        this@BribeVoViewModel.cards.addAll(cards.map { CardItem(it) })
                    }
                }
            }
            if (!::lesson.isInitialized) {
                // A new lesson's uuid is saved to the course so reopening the screen resumes this
                // draft.
                val cardLesson = lessonRepository.getNewLesson(course)
                if (cardLesson != null) {
                    lesson = cardLesson
                    updateLessonInProgress()
                }
            }
            // Neither resuming nor creating worked; the screen closes and no state is built.
            if (!::lesson.isInitialized) {
                errorEvent.value = ErrorEvent(true, ErrorEvent.ErrorType.GENERAL)
                loading.value = false
                return@launch
            }
            updateState()
            // onPopupOpened is called right after raising featureFlag, so the repository records
            // that the popup was shown.
            if (featureRepository.isShowPopup(PopupType.CUSTOM_DECKS)) {
                featureFlag.value = PopupType.CUSTOM_DECKS
                featureRepository.onPopupOpened(PopupType.CUSTOM_DECKS)
            }
            loading.value = false
        }
    }

    /**
     * The three input handlers differ only in the InputMode value they raise.
     */
    fun onCameraClicked() {
        viewModelScope.launch {
            inputMode.value = InputMode.CAMERA
        }
    }

    fun onUploadPhotoClicked() {
        viewModelScope.launch {
            inputMode.value = InputMode.PHOTO
        }
    }

    fun onUploadTextFileClicked() {
        viewModelScope.launch {
            inputMode.value = InputMode.TEXT
        }
    }

    /**
     * Only the order of rows changes; the position numbers of new cards still follow priority.
     */
    fun onSort(sorting: SortOrder) {
        viewModelScope.launch {
            this@BribeVoViewModel.sorting = sorting
            updateState()
        }
    }

    fun prepareEditCard(card: CardItem) {
        viewModelScope.launch {
            editCardEvent.value = EditState(card)
        }
    }

    /**
     * Only the lesson name is refreshed from the server copy; cards and other fields stay as held
     * locally.
     */
    fun prepareLessonForPublish() {
        viewModelScope.launch {
            loading.value = true
            // Only the name is taken from the server copy; local cards and fields are kept.
            val refreshedLesson = lessonRepository.loadLesson(lesson.course, lesson.lesson.uuid)
            if (refreshedLesson != null) {
                lesson.lesson.name = refreshedLesson.lesson.name
            }
            publishedEvent.clearValue()
            loading.value = false
        }
    }

    fun publish(title: String) {
        viewModelScope.launch {
            // PUBLISHING is overwritten by updateState on failure; on success it remains, and
            // isPublishable turns false once publishResult holds true.
            listState.value = ListState.PUBLISHING
            val result = lessonRepository.publishLesson(lesson, title)
            if (result != null) {
                // Clearing the draft uuid runs on DataProvider.scope rather than viewModelScope,
                // so cancelling viewModelScope does not cancel the course update.
                DataProvider.scope.launch {
                    lesson.course.lessonUuid = null
                    progressRepository.updateCourse(lesson.course)
                }
            } else {
                updateState()
            }
            publishResult.value = result != null
        }
    }

    fun onDiscard() {
        viewModelScope.launch {
            loading.value = true
            // The replacement lesson is requested before the old one is removed; the local state
            // is reset only when both calls succeed, otherwise the old lesson and cards stay and a
            // non-finishing error is raised.
            val newLesson = lessonRepository.getNewLesson(course)
            val result = lessonRepository.removeLesson(lesson.course, lesson.lesson.uuid)
            if (newLesson != null && result) {
                lesson = newLesson
                cards.clear()
                selection.clear()
                sorting = SortOrder.LEARN_ORDER
                updateState()
                updateLessonInProgress()
            } else {
                errorEvent.value = ErrorEvent(false, ErrorEvent.ErrorType.GENERAL)
            }
            loading.value = false
        }
    }

    /**
     * newCardCount counts only cards in this result that are complete and known == false; for
     * example 5 returned cards with 1 known and 1 incomplete give 3.
     */
    fun addText(text: String) {
        viewModelScope.launch {
            loading.value = true
            val result = lessonRepository.addWordsToLesson(lesson, text, null, null, SeedIntent.TEXT)

            if (result != null) {
                cards.addAll(result.cards.map { CardItem(it) })
                textAdded.value = true
                newCardCount.value = result.cards.filter { it.known == false && it.completeness == CardCompleteness.COMPLETE }.size
            } else {
                textAdded.value = false
            }
            updateState()
            loading.value = false
        }
    }

    fun addWords(words: List<String>) {
        viewModelScope.launch {
            loading.value = true
            // Words are joined with single spaces and sent as one text with the VOCABULARY intent,
            // so ["cat", "dog"] becomes "cat dog".
            val result = lessonRepository.addWordsToLesson(lesson, words.joinToString(" "), null, null, SeedIntent.VOCABULARY)

            if (result != null) {
                cards.addAll(result.cards.map { CardItem(it) })
                wordsAdded.value = true
                newCardCount.value = result.cards.filter { it.known == false && it.completeness == CardCompleteness.COMPLETE }.size
            } else {
                wordsAdded.value = false
            }
            updateState()
            loading.value = false
        }
    }

    fun onOrcFile(fileUuid: String) {
        viewModelScope.launch {
            loading.value = true
            // The file uuid goes in the third argument with no text; success raises no added
            // event, only newCardCount, and failure raises a non-finishing error.
            val result = lessonRepository.addWordsToLesson(lesson, null, fileUuid, null, SeedIntent.AUTOMATIC)
            if (result != null) {
                cards.addAll(result.cards.map { CardItem(it) })
                newCardCount.value = result.cards.filter { it.known == false && it.completeness == CardCompleteness.COMPLETE }.size
            } else {
                errorEvent.value = ErrorEvent(false, ErrorEvent.ErrorType.GENERAL)
            }
            updateState()
            loading.value = false
        }
    }

    /**
     * True while the deck holds any card, counting incomplete ones, and no publish has succeeded.
     */
    fun isPublishable(): Boolean = cards.isNotEmpty() && publishResult.value != true

    /**
     * Asks for a deck size one page larger than the current card count, so 35 cards request 55.
     */
    fun loadMore() = loadCards(cards.size + PAGE_SIZE)

    private fun loadCards(size: Int) {
        viewModelScope.launch {
            loading.value = true
            val result = lessonRepository.resizeLesson(lesson, size)
            if (result != null) {
                result.cards?.let {
                    cards.addAll(it.map { CardItem(it) })
                    newCardCount.value = it.filter { it.known == false && it.completeness == CardCompleteness.COMPLETE }.size
                }
                // The server reply can both add cards and list ids to drop; each removed id
                // deletes every local card with that cardId.
                result.removedIds?.forEach { id ->
                    cards.removeIf { it.card.cardId == id }
                }
            }
            updateState()
            loading.value = false
        }
    }

    /**
     * The cards acted on are those flagged excluded; with none flagged it returns without touching
     * loading.
     */
    fun deleteSelectedCards() {
        viewModelScope.launch {
            val excludedCards = cards.filter { it.excluded }
            if (excludedCards.isEmpty()) return@launch

            loading.value = true
            val result = lessonRepository.deleteLessonCards(lesson, excludedCards.map { it.card })

            if (result) {
                // CardItem keeps default identity equality, so exactly the instances sent for
                // deletion are removed; on a failed delete the cards stay and no count is raised.
                cards.removeAll(excludedCards.toSet())
                updateState()
                deletedCardCount.value = excludedCards.size
            }
            loading.value = false
        }
    }

    fun deselectAllCards() {
        viewModelScope.launch {
            cards.forEach { it.excluded = false }
            updateState()
        }
    }

    private fun updateSummary() {
        // A card with known null counts here, since only known == true is left out.
        val completedCount = cards.count { it.card.known != true && it.card.completeness == CardCompleteness.COMPLETE }
        val excludedCount = cards.count { it.excluded }
        // sortVisible is true only while the list shows rows, so it is false while empty or
        // publishing.
        summaryState.value = SummaryState(completedCount, excludedCount, listState.value == ListState.LIST, cards.isNotEmpty())
    }

    private fun updateLessonInProgress() {
        DataProvider.scope.launch {
            // Runs on DataProvider.scope, so the write of the draft uuid to the course is not tied
            // to viewModelScope.
            lesson.course.lessonUuid = lesson.lesson.uuid
            progressRepository.updateCourse(lesson.course)
        }
    }

    private suspend fun updateState() {
        val list = mutableListOf<ListItem>()
        // The snapshot is taken on the calling thread before switching to Dispatchers.Default, so
        // the background work does not iterate the ArrayList that other methods modify.
        val cardsSnapshot = cards.toList()
        withContext(Dispatchers.Default) {
            val completeCards = cardsSnapshot.filter { it.card.completeness == CardCompleteness.COMPLETE }
            val newCards = completeCards.filter { !it.card.known }
            val knownCards = completeCards.filter { it.card.known }

            // numbering of new cards follows the learn order, whatever the list sorting
            newCards.sortedBy { it.card.priority }.forEachIndexed { i, card -> card.position = i + 1 }
            if (newCards.isNotEmpty()) {
                list.add(CategoryItem(newCards.size, CardCategory.NEW))
            }

            val comparatorNew: Comparator<CardItem> = when (sorting) {
                SortOrder.LEARN_ORDER -> compareBy { it.card.priority }
                // ALPHABETICAL compares form ignoring case, so "apple" sorts before "Banana".
                SortOrder.ALPHABETICAL -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.card.form }
            }
            list.addAll(newCards.sortedWith(comparatorNew))

            // The header and toggle appear whenever known cards exist; with 3 new and 2 known
            // collapsed the list is NEW(3), three cards, header, toggle, and expanded it gains
            // KNOWN(2) and two cards between header and toggle.
            if (knownCards.isNotEmpty()) {
                list.add(ExcludedCardsHeader())

                if (excludedCardsShown) {
                    list.add(CategoryItem(knownCards.size, CardCategory.KNOWN))
                    val comparatorKnown: Comparator<CardItem> = when (sorting) {
                        SortOrder.LEARN_ORDER -> compareBy { it.card.priority }
                        SortOrder.ALPHABETICAL -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.card.form }
                    }
                    list.addAll(knownCards.sortedWith(comparatorKnown))
                }
                list.add(ExcludedCardsToggle())
            }
        }

        // Assigned after withContext returns to the caller's dispatcher; a deck holding only
        // incomplete cards yields an empty list and the EMPTY state.
        items = list
        listState.value = if (list.isEmpty()) ListState.EMPTY else ListState.LIST
        updateSummary()
    }

    enum class ListState { PUBLISHING, LIST, EMPTY }

    enum class SortOrder { LEARN_ORDER, ALPHABETICAL }

    class ErrorEvent(val shouldFinish: Boolean, val type: ErrorType) {
        enum class ErrorType { GENERAL }
    }

    /**
     * unitCount holds the complete non-known count and selectedCount the excluded count from
     * updateSummary.
     */
    class SummaryState(val unitCount: Int, val selectedCount: Int, val sortVisible: Boolean, val hasCards: Boolean)

    abstract class ListItem(val type: ItemType) {
        enum class ItemType(val type: Int){
            CARD_NEW(1),
            CARD_KNOWN(2),
            EXCLUDED_CARDS_HEADER(3),
            EXCLUDED_CARDS_TOGGLE(4),
            CARDS_CATEGORY(5)
        }
    }

    inner class ExcludedCardsToggle: ListItem(ItemType.EXCLUDED_CARDS_TOGGLE) {
        fun isExcludedShown() = excludedCardsShown

        fun toggleExcludedShown() {
            excludedCardsShown = !excludedCardsShown
            viewModelScope.launch { updateState() }
            if (excludedCardsShown) Analytics.logEvent("custom-decks", "click", "show-excluded")
            else Analytics.logEvent("custom-decks", "click", "hide-excluded")
        }
    }

    inner class CategoryItem(val count: Int, val category: CardCategory) : ListItem(ItemType.CARDS_CATEGORY)

    /**
     * The row type is fixed from known at construction; updateCard replaces card but does not
     * change the type.
     */
    inner class CardItem(card: LessonCard) : ListItem(if (card.known) ItemType.CARD_KNOWN else ItemType.CARD_NEW) {
        var card = card
            private set
        var position = 0
        var expanded = false
            private set
        var excluded = false

        /**
         * Checks the whole deck of the view model, not only this card.
         */
        fun hasExcludedCards() = cards.isNotEmpty() && cards.any { it.excluded }

        fun edit() {
            prepareEditCard(this)
        }

        fun updateCard(newContext: LessonCard) {
            this.card = newContext
            // Rebuilds the list so sorting, grouping and numbering reflect the new card.
            viewModelScope.launch { updateState() }
        }

        fun toggleExpanded() {
            expanded = !expanded
        }

        fun toggleExcluded() {
            // Only the summary is refreshed; items is not rebuilt.
            excluded = !excluded
            updateSummary()
        }
    }

    inner class ExcludedCardsHeader : ListItem(ItemType.EXCLUDED_CARDS_HEADER)

    enum class CardCategory {
        NEW, KNOWN
    }

    inner class EditState(val card: CardItem) {
        val saveEnabled = MutableLiveData<Boolean>()
        val hasChanges = MutableLiveData<Boolean>()
        val resetEvent = SingleLiveEvent<Unit>()
        val alternativeEvent = SingleLiveEvent<Alternative>()
        val saveEvent = SingleLiveEvent<Boolean>()
        /**
         * Null until loadAlternatives gets a reply, and stays null if that call returns null.
         */
        var alternatives: List<Alternative>? = null
        var selected = Alternative(card.card)

        /**
         * Each edited field is null until its change handler runs; null means untouched, and save
         * then keeps the value from the selected alternative.
         */
        private var translation: String? = null
        private var word: String? = null
        private var example: String? = null
        private var note: String? = null

        init {
            saveEnabled.value = false
            hasChanges.value = false
        }

        fun getCourse(): Course = lesson.course

        private fun validate() {
            // noChanges requires the selected alternative's context to equal the card's own
            // context and no touched field to differ from its counterpart on the selected
            // alternative.
            val contextEdited = selected.context.context == card.card.context
            val contextTranslationEdited = translation != null && translation != selected.context.formTranslation
            val formEdited = word != null && word != selected.context.context
            val formTranslationEdited = example != null && example != selected.context.contextTranslation
            val commentEdited = note != null && note != (selected.context.formTranslationComment ?: "")
            // Translation, word or example set to an empty string block saving; an empty note is
            // allowed and is compared against a null comment read as "".
            val fieldsEmpty = translation?.isEmpty() == true || word?.isEmpty() == true || example?.isEmpty() == true
            val formValid = isFormValid()
            val noChanges = contextEdited && !contextTranslationEdited && !formEdited && !formTranslationEdited && !commentEdited

            saveEnabled.value = !fieldsEmpty && formValid && !noChanges
            hasChanges.value = !noChanges
        }

        fun isFormValid(): Boolean {
            val currentWord = word
            // A touched word passes if it equals the selected alternative's context or
            // MiscUtils.containsWord finds the selected form in it; an untouched word passes.
            if (currentWord != null && currentWord != selected.context.context && !MiscUtils.containsWord(currentWord, selected.context.form)) {
                return false
            }

            return true
        }

        fun onNoteChanged(s: String) {
            note = s
            validate()
        }

        fun onWordChanged(s: String) {
            word = s
            validate()
        }

        fun onExampleChanged(s: String) {
            example = s
            validate()
        }

        fun onTranslationChanged(s: String) {
            translation = s
            validate()
        }

        fun save() {
            viewModelScope.launch {
                // Starts from a copy of the selected alternative and overlays the touched fields;
                // the original card is sent alongside so the repository can match the change.
                val updatedCard = selected.toCard()
                translation?.let { updatedCard.formTranslation = it }
                word?.let { updatedCard.context = it }
                example?.let { updatedCard.contextTranslation = it }
                note?.let { updatedCard.formTranslationComment = it }
                val result = lessonRepository.changeCardContext(lesson, card.card, updatedCard)
                if (result != null) {
                    // On success updateCard swaps the row's card and rebuilds the list; saveEvent
                    // then reports success or failure.
                    card.updateCard(result)
                }
                saveEvent.value = result != null
            }
        }

        fun reportProblem(card: LessonCard, code: String, message: String) {
            logger.log("Reported problem: ${card.form}, $code, $message")
            // The event is sent on DataProvider.scope with the lesson uuid, card id, form, code
            // and message.
            DataProvider.scope.launch {
                wordRepository.addEvent(SCHEMA_CARD_PROBLEM, lesson.course.courseUuid, mapOf("lesson_uuid" to lesson.lesson.uuid, "card_id" to card.cardId, "form" to card.form, "code" to code, "message" to message))
            }
        }

        fun loadAlternatives() {
            viewModelScope.launch {
                alternatives = lessonRepository.getCardAlternatives(lesson, card.card)?.map { Alternative(it) }
            }
        }

        inner class Alternative(val context: LessonCard) {
            fun isSelected(): Boolean = this@EditState.selected == this

            fun select() {
                // Selecting the current alternative again does nothing; otherwise alternativeEvent
                // first carries the old selection, then the new one, and validation reruns against
                // the new one.
                if (this@EditState.selected != this) {
                    val oldValue = this@EditState.selected
                    this@EditState.selected = this

                    this@EditState.alternativeEvent.value = oldValue
                    this@EditState.alternativeEvent.value = this

                    validate()
                }
            }

            /**
             * Only the listed fields are copied into a fresh LessonCard; others such as cardId,
             * known and completeness are not copied from the alternative.
             */
            fun toCard(): LessonCard {
                val card = LessonCard()
                card.priority = context.priority
                card.form = context.form
                card.formTranslation = context.formTranslation
                card.context = context.context
                card.contextTranslation = context.contextTranslation
                card.formTranslationComment = context.formTranslationComment
                card.lemma = context.lemma
                card.grammar = context.grammar
                card.formManual = context.formManual
                card.formTranslationEdited = context.formTranslationEdited
                card.contextEdited = context.contextEdited
                card.contextTranslationEdited = context.contextTranslationEdited

                return card
            }
        }
    }

    companion object {
        /**
         * Step added to the current card count when loadMore requests a larger deck.
         */
        const val PAGE_SIZE = 20

        /** A problem that the user reported with a card of the deck being built. */
        const val SCHEMA_CARD_PROBLEM = "urn:selvotra:schemas:events:course_wizard_feedback:context:1.0"
    }

}
