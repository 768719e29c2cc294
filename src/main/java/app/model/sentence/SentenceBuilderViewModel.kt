/*
 * Runs a ten-sentence exercise in which the user rebuilds each example sentence by tapping its
 * words in order. The init block loads the active course and takes words from the user's word
 * list, or lexical units from the course if the list runs out. Each word adds one unused context
 * with at least three parsed words as a Sentence in a SentenceSet. Sentence.guess checks each tap
 * against the first unsolved slot, and onSentenceDone moves a two-sentence window forward through
 * sentenceList and sentencePosition, records events, and after the last sentence publishes results
 * and analytics. Sentence and word audio load lazily through channels that run queued jobs one at
 * a time.
 */
package app.model.sentence

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics2.MixpanelAnalytics
import app.audio.AudioRepository
import app.audio.LexicalUnitRepository
import app.audio.VoicesManager
import app.data.AnnotatedDbHelper
import app.data.Course
import app.event.SingleLiveEvent
import app.speech.SpeechViewModel
import app.util.AudioPlayer
import app.util.UiUtilsK
import billing.SubscriptionRepository
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.model.DictionaryEntry
import io.selvotra.android.business.model.WordListEntry
import io.selvotra.android.business.repository.ContentPopupRepository
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.EventsRepository
import io.selvotra.android.business.repository.WordListRepository
import io.selvotra.android.sentencebuilder.model.SentenceBuilderResults
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import kotlin.random.Random

class SentenceBuilderViewModel : SpeechViewModel() {
    /**
     * Identifies the lexical unit, homograph, sense and content path that a sentence's context
     * came from. It is passed to the events repository for navigation and answer records.
     */
    class WordInfo(val LexicalUnitUuid: String, val homographUuid: String, val senseUuid: String, val contentPath: String) {}

    /**
     * Kinds of click stored in Sentence.clicks; onFinished counts each kind separately for
     * analytics.
     */
    enum class ClickType {
        WORD,
        TRANSLATION,
        AUDIO,
    }

    /**
     * value is passed as the playback rate to UiUtilsK.playAudio, and cycleSpeed rotates SLOW to
     * NORMAL to FAST and back to SLOW.
     */
    enum class PlaybackSpeed(val value: Float) {
        SLOW(0.8f),
        NORMAL(1.0f),
        FAST(1.3f)
    }

    /**
     * Init and onSentenceDone pass selectedSentences itself, so every SentenceList built from it
     * holds the same ArrayList and sees its later changes.
     */
    inner class SentenceList (
            val sentences: List<SentenceSet.Sentence>
    )

    /**
     * index is the new sentence's position, counted before the oldest entry is dropped.
     * previousIndex is 0 when that entry was removed and null otherwise.
     */
    inner class SentencePosition (
            val sentences: SentenceList,
            val index: Int?,
            val previousIndex: Int?
    )


    companion object {
        /**
         * Init keeps adding words until the set reaches this count, and a set that stays below it
         * is not shown (sentenceList becomes null).
         */
        private const val NUMBER_OF_SENTENCES = 10

        /**
         * Held in the companion, so the chosen speed is shared by every sentence and every
         * instance of this view model. It starts at NORMAL.
         */
        val playbackSpeed: MutableLiveData<PlaybackSpeed> = MutableLiveData<PlaybackSpeed>().apply { value = PlaybackSpeed.NORMAL }
    }

    /**
     * Owns every sentence of one session. locked is set by SubscriptionLimitChecker once loading
     * ends, and each Sentence reads it through isLocked.
     */
    inner class SentenceSet(
            val course: Course,
            val pageSetUrl: String?,
            val audioEnabled: Boolean
    ) {
        /**
         * Each Sentence's index equals its position here, because addWord uses sentences.size as
         * the index; onSentenceDone relies on this when it reads sentences[index + 1].
         */
        val sentences = ArrayList<Sentence>()
        var locked = false
        /**
         * Sliding window of the sentences on screen. addWord seeds it with the first sentence, and
         * onSentenceDone appends the next one and drops the oldest once it holds three.
         */
        val selectedSentences = ArrayList<Sentence>()

        fun sentenceCount(): Int {
            return sentences.size
        }

        private fun clickEvents(): List<Sentence.ClickEvent> {
            return ArrayList<Sentence.ClickEvent>().apply {
                for (s in sentences) {
                    addAll(s.clicks)
                }
            }
        }

        /**
         * Correct words over total words across all Score entries, using float division. For
         * scores (5 total, 3 correct) and (4, 4) the result is 7/9, about 0.78; with no scores yet
         * it is 0f/0, which is NaN.
         */
        private fun correctRate(): Float {
            return sentences.map { it.scores.sumBy { score -> score.correctWords } }.sum().toFloat() / sentences.map { it.scores.sumBy { s -> s.totalWords } }.sum()
        }

        /**
         * Whole seconds, truncated, since startTime, which is taken when this SentenceSet is
         * constructed.
         */
        private fun timeSpentSeconds(): Long {
            return (System.currentTimeMillis() - startTime) / 1000
        }

        /**
         * Counts every slot of every sentence, so repeated words count each time.
         */
        private fun wordCount(): Int {
            return ArrayList<String>().apply {
                for (s in sentences) {
                    for (slot in s.slots) {
                        add(slot.parsed.word)
                    }
                }
            }.size
        }

        /**
         * Duplicates are found case-insensitively through seenWords, so "The" and "the" count
         * once; only the size of the list is used.
         */
        private fun uniqueWordCount(): Int {
            val seenWords = HashSet<String>()

            return ArrayList<String>().apply {
                for (s in sentences) {
                    for (slot in s.slots) {
                        val word = slot.parsed.word
                        if (seenWords.add(word.lowercase())) {
                            add(word)
                        }
                    }
                }
            }.size
        }

        /**
         * Compares by uuid, so a context already taken for one word is not added again when a
         * different word leads to it.
         */
        private fun containsContext(context: DictionaryEntry.LexicalContext): Boolean {
            if (sentences.isEmpty()) {
                return false
            }

            return sentences.any { it.context.uuid == context.uuid }
        }

        /**
         * Publishes the results first and then sends analytics. Time Spent is in whole minutes,
         * and Set Length counts each sentence once, or once per Score if it was completed more
         * than once after resets.
         */
        private fun onFinished() {
            logger.debug("onFinished()");

            val spentTime = timeSpentSeconds()
            val correctRate = correctRate()
            val uniqueWords = uniqueWordCount()

            sentenceResults.value = SentenceBuilderResults(
                    spentTime,
                    correctRate,
                    uniqueWords
            )

            val clickEvents = clickEvents()

            MixpanelAnalytics.trackFeature("End of Set Reached", "End of Set", "Sentence Builder", mapOf(
                    "Course Selected" to "${course.languageFrom}_${course.languageTo}",
                    "Time Spent (min)" to spentTime / 60,
                    "Correct Rate" to correctRate,
                    "Set Length" to sentences.sumBy { Math.max(it.scores.size, 1) },
                    "Words in Sentences" to wordCount(),
                    "Correct Clicks" to clickEvents.count { it.clickType == ClickType.WORD && it.correct!! },
                    "Incorrect Clicks" to clickEvents.count { it.clickType == ClickType.WORD && !it.correct!! },
                    "Clicks on Play" to clickEvents.count { it.clickType == ClickType.AUDIO },
                    "Clicks on Translation" to clickEvents.count { it.clickType == ClickType.TRANSLATION },
                    "Unique Words in Sentences" to uniqueWords
            ))
        }

        private val startTime = System.currentTimeMillis()

        // queued loading jobs are started one after another
        private val jobChannel = Channel<Job>(Channel.UNLIMITED)
                .apply { viewModelScope.launch { for (job in this@apply) job.join() } }

        /**
         * One sentence puzzle, built from a lexical context. Its slots follow the context's parsed
         * words, and its LiveData fields report completion, playback, mistakes and audio to
         * observers.
         */
        inner class Sentence(
                val index: Int,
                val context: DictionaryEntry.LexicalContext,
                val info: WordInfo
        ) {
            /**
             * Set true when every slot is solved; toggleTranslation also flips it, so only
             * allCorrect shows whether the sentence was really solved.
             */
            val completed = MutableLiveData<Boolean>().apply { value = false }
            val playing = MutableLiveData<Boolean>().apply { value = false }
            val loading = MutableLiveData<Boolean>().apply { value = false }

            val audioUri = MutableLiveData<Uri?>().apply { value = null }

            /**
             * Per-sentence queue for word audio. Each sentence has its own collector, so word
             * audio for different sentences can load at the same time, but within one sentence it
             * loads one word after another.
             */
            private val jobChannel = Channel<Job>(Channel.UNLIMITED)
                    .apply { viewModelScope.launch { for (job in this@apply) job.join() } }

            /**
             * Wrong guesses since creation or the last reset; onSentenceDone sends this value with
             * the answer event.
             */
            val mistakes = MutableLiveData<Int>().apply { value = 0 }

            val isLocked get() = locked

            /**
             * One word of the sentence. correct marks that the slot was filled in its turn;
             * revealed is set on the tapped slot. The two can differ when the same word appears
             * twice. attempts counts the guesses made while this slot was the next one to fill.
             */
            inner class WordSlot(val parsed: DictionaryEntry.ParsedWord) {
                var audioUri: Uri? = null
                var correct = false
                var revealed = false
                var attempts = 0

                fun hasGrammar(): Boolean {
                    return (parsed.usage?.translations?.size ?: 0) > 0
                }

                fun hasDetails(): Boolean {
                    return hasGrammar() || audioUri != null
                }

                /**
                 * Returns at once when audio is already cached or there is no pageSetUrl or
                 * audioHash; otherwise it queues a lazy fetch that only starts when the sentence's
                 * collector joins it.
                 */
                fun loadAudio() {
                    if (this.audioUri != null) {
                        return
                    }

                    if (pageSetUrl != null) {
                        parsed.audioHash?.let {
                            jobChannel.trySend(viewModelScope.async(start = CoroutineStart.LAZY) {
                                this@WordSlot.audioUri = audioRepository.getWordAudio(pageSetUrl, it)
                            })
                        }
                    }
                }

                /**
                 * Does nothing when the word audio has not finished loading.
                 */
                suspend fun playAudio(ignoreSoundOff: Boolean) {
                    UiUtilsK.playAudio(this.audioUri ?: return, ignoreSoundOff)
                }

            }

            /**
             * Slots in sentence order, which guess checks against; shuffledSlots holds the same
             * slots in display order.
             */
            val slots: List<WordSlot> = context.parsed.map { WordSlot(it) }

            /**
             * Added each time the sentence is completed. totalWords is the slot count and
             * correctWords the slots solved on their first attempt.
             */
            inner class Score(val totalWords: Int, val correctWords: Int) {
                override fun toString(): String {
                    return "totalWords: $totalWords, correctWords: $correctWords"
                }
            }

            /**
             * correct is filled only for WORD clicks and speed only for AUDIO clicks.
             */
            inner class ClickEvent(val clickType: ClickType, val correct: Boolean? = null, val speed: PlaybackSpeed? = null) {}

            val scores = ArrayList<Score>()
            val clicks = ArrayList<ClickEvent>()

            val correctEvent = SingleLiveEvent<Unit>()
            val resetEvent = SingleLiveEvent<Unit>()

            fun playbackSpeedLive() = playbackSpeed

            /**
             * Feedback coroutine of the latest guess; the next guess cancels it so its audio and
             * tracking do not overlap with the new one.
             */
            private var audioJob: Job? = null

            var shuffledSlots: List<WordSlot>
                private set

            init {
                shuffledSlots = slots.shuffled(Random)

                logger.debug("created sentence $index")

                // Sentence audio goes on the set's shared queue, so contexts load one at a time in
                // the order the sentences were created; audioUri stays null when the context has
                // no audioHash.
                if (pageSetUrl != null) {
                    // sentence audio is queued on the set's channel
                    this@SentenceSet.jobChannel.trySend(viewModelScope.async(start = CoroutineStart.LAZY) {
                        audioUri.value = context.audioHash?.let { audioRepository.getContextAudio(pageSetUrl, it) }
                    })
                }
            }

            /**
             * With ignoreSoundOff true and sound off, it waits one second and returns without
             * playing or logging a click. Otherwise the speed is read once at start, an AUDIO
             * click is logged, and playing stays true until UiUtilsK.playAudio returns.
             */
            suspend fun playAudio(uri: Uri, ignoreSoundOff: Boolean) {
                if (ignoreSoundOff && !AudioPlayer.getInstance().isSoundOn) {
                    kotlinx.coroutines.delay(1000)
                    return
                }

                val speed = SentenceBuilderViewModel.playbackSpeed.value!!

                playing.value = true

                logger.debug("play $speed $uri")

                clicks.add(ClickEvent(ClickType.AUDIO, null, speed))

                UiUtilsK.playAudio(uri, false, speed.value)

                playing.value = false
            }

            /**
             * Compares the tapped word's text with the first unsolved slot. For slots [I, am,
             * here] with the first two solved, tapping "here" matches; tapping "am" raises
             * mistakes and the attempts of "here". If every slot is already solved, correctWord is
             * null and the guess counts as a miss. On completion, with 4 slots and one needing 3
             * attempts, the Score is (4, 3).
             */
            fun guess(guess: WordSlot): Boolean {
                var match = true
                val correctSlot = slots.firstOrNull { !it.correct }

                val guessWord = guess.parsed.word
                val correctWord = correctSlot?.parsed?.word
                logger.debug("guess() $guessWord, correct: $correctWord")

                if (correctWord != guessWord) {
                    match = false
                }

                correctSlot?.let { it.attempts = it.attempts + 1 }

                clicks.add(ClickEvent(ClickType.WORD, match))

                if (match) {
                    correctSlot?.correct = true
                    guess.revealed = true

                    correctEvent.clearValue()

                    if (allCorrect()) {
                        completed.value = true
                        scores.add(Score(slots.count(), slots.count { it.attempts == 1 }).also {
                            logger.debug("Answer: $it")
                        })
                    }
                } else {
                    mistakes.value = mistakes.value!! + 1
                }

                audioJob?.cancel()

                // On a match, the solved slot's audio plays even when sound is off (ignoreSoundOff
                // true), and SentenceAnswerTracker then runs for the guess either way.
                audioJob = viewModelScope.launch {
                    if (match) {
                        correctSlot?.playAudio(true)
                    }
                    SentenceAnswerTracker(match, guess, this@Sentence, this@SentenceSet).run()
                }

                return match;
            }

            fun allCorrect(): Boolean {
                return slots.all { it.correct }
            }

            /**
             * Audio is offered only when the set has audio enabled (an active subscription in
             * init) and from the sixth sentence on: index 4 gives false and index 5 gives true.
             */
            fun isAudioEnabled(): Boolean {
                return this@SentenceSet.audioEnabled && index >= 5
            }

            /**
             * Start time of the answer sent by onSentenceDone; onVisible sets it only once, while
             * reset overwrites it.
             */
            var visibleAt: DateTime? = null
                private set

            fun onVisible() {
                logger.debug("onVisible() $index")

                if (visibleAt == null) {
                    visibleAt = DateTime()
                }

                for (word in slots) {
                    word.loadAudio()
                }
            }

            /**
             * Clears slot state and reshuffles with a time-seeded Random. scores and clicks are
             * kept, so a repeated sentence adds another Score and raises the progress total.
             */
            fun reset() {
                for (slot in slots) {
                    slot.correct = false
                    slot.revealed = false
                    slot.attempts = 0
                }

                shuffledSlots = slots.shuffled(Random(System.currentTimeMillis()))

                mistakes.value = 0
                visibleAt = DateTime()
                completed.value = false
                loading.value = false
                resetEvent.clearValue()
            }

            /**
             * While playing, it only stops the player; the running playAudio then returns and
             * clears playing.
             */
            fun togglePlayAudio(uri: Uri) {
                if (playing.value == true) {
                    AudioPlayer.getInstance().stopIfPlaying()
                } else {
                    viewModelScope.launch { playAudio(uri, false) }
                }
            }

            /**
             * Stops current playback first; the new speed applies from the next playAudio on and
             * is shared by all sentences.
             */
            fun cycleSpeed() {
                AudioPlayer.getInstance().stopIfPlaying()

                playbackSpeed.value = when(playbackSpeed.value!!) {
                    PlaybackSpeed.SLOW -> PlaybackSpeed.NORMAL
                    PlaybackSpeed.NORMAL -> PlaybackSpeed.FAST
                    PlaybackSpeed.FAST -> PlaybackSpeed.SLOW
                }

            }

            fun toggleTranslation() {
                clicks.add(ClickEvent(ClickType.TRANSLATION))

                completed.value = !completed.value!!
            }

        }

        /**
         * Example with selected [s0]: finishing s0 adds s1 and publishes index 1, previousIndex
         * null. Finishing s1 gives [s0, s1, s2], drops s0 and publishes index 2, previousIndex 0.
         * If the next sentence is already selected, nothing is published. After the last sentence
         * onFinished runs and no navigation is recorded, but the answer is always recorded.
         */
        fun onSentenceDone(sentence: Sentence) {
            updateProgress()

            if (sentence.index >= sentences.size - 1) {
                onFinished()
            } else {
                val nextSentence = sentences[sentence.index + 1]
                if (!selectedSentences.contains(nextSentence)) {
                    selectedSentences.add(nextSentence)

                    val newIndex = selectedSentences.size - 1

                    val removedIndex = if (selectedSentences.size > 2) {
                        selectedSentences.removeAt(0)
                        0
                    } else {
                        null
                    }

                    val list = SentenceList(selectedSentences)

                    sentenceList.value = list

                    sentencePosition.value = SentencePosition(list, newIndex, removedIndex)
                }

                viewModelScope.launch {
                    eventsRepository.recordSentenceNavigation(sentence.info)
                }
            }

            // Without a visibleAt the answer is recorded with zero duration.
            val completedAt = DateTime()
            val visibleAt = sentence.visibleAt ?: completedAt

            // Launched on DataProvider.holder.scope rather than viewModelScope.
            DataProvider.holder.scope.launch {
                eventsRepository.addSentenceBuilderAnswer(this@SentenceSet.course, sentence.info, sentence.mistakes.value, visibleAt, completedAt)
            }
        }

        /**
         * Gathers every unused context with at least three parsed words across the unit's
         * homographs and senses. It takes the first one when pickFirst is set and a time-seeded
         * random one otherwise. An empty list throws NoSuchElementException, which is caught here,
         * so no sentence is added. A missing lexical unit only logs a warning.
         */
        suspend fun addWord(contentPath: String, pickFirst: Boolean) {
            try {
                lexicalUnitRepository.getLexicalUnit(contentPath)?.let { unit ->
                    val contexts = unit.homographs.flatMap { homograph ->
                        homograph.senses.flatMap { sense ->
                            sense.contexts
                                    .filter { it.parsed != null && it.parsed.size >= 3 }
                                    .filter { !containsContext(it) }
                                    .map {
                                        Pair(
                                                it,
                                                WordInfo(unit.uuid, homograph.uuid, sense.uuid, contentPath)
                                        )
                                    }
                        }
                    }

                    try {
                        val newContext = if (pickFirst) {
                            contexts.first()
                        } else {
                            contexts.random(kotlin.random.Random(System.currentTimeMillis()))
                        }

                        sentences.add(
                                Sentence(sentences.size, newContext.first, newContext.second)
                        )

                        // Only the first sentence added seeds the window; onSentenceDone adds the
                        // rest.
                        if (selectedSentences.isEmpty()) {
                            selectedSentences.add(sentences.first())
                        }

                    } catch (e: NoSuchElementException) {
                        // no more valid contexts
                    }

                }
            } catch (e: LexicalUnitRepository.LexicalUnitException) {
                logger.warning("Not found: $contentPath")
            }
        }
    }

    /**
     * correct is the number of Score entries across all sentences, and total adds max(1, scores)
     * per sentence; ten sentences with three completed once give Progress(3, 10).
     */
    inner class Progress(val correct: Int, val total: Int) {}

    private val coursesRepository = CoursesRepository()
    private val lexicalUnitRepository = LexicalUnitRepository()
    internal val audioRepository = AudioRepository()
    private val voicesManager = VoicesManager()
    /**
     * The loaded SentenceSet, not a Course. It stays null unless init built a full set of
     * NUMBER_OF_SENTENCES.
     */
    private var course: SentenceSet? = null
    private val eventsRepository = EventsRepository()
    internal val subscriptionRepository = SubscriptionRepository()
    private val contentPopupRepository = ContentPopupRepository()
    private val wordListRepository = WordListRepository()

    val courseSelector = SingleLiveEvent<ContentPopupRepository.PopupType>()
    val progress = MutableLiveData<Progress>()
    /**
     * Null means no active course or too few sentences could be built.
     */
    val sentenceList = MutableLiveData<SentenceList?>()
    val sentenceResults = SingleLiveEvent<SentenceBuilderResults>()
    val finished = SingleLiveEvent<Unit>()
    val sentencePosition = SingleLiveEvent<SentencePosition>()


    /**
     * Loads the session once when the view model is created. The steps are course, subscription,
     * word sentences, fallback units, lock state, popup, and then publishing.
     */
    init {
        viewModelScope.launch {
            val course = coursesRepository.activeCourse

            if (course == null) {
                sentenceList.value = null
                return@launch
            }

            val subscribed = withContext(Dispatchers.IO) {
                subscriptionRepository.isSubscriptionActive()
            }

            // Sentence and word audio come from the medium-speed voice of the course, and audio
            // playback is enabled only for subscribers.
            val sentenceSet = SentenceSet(course, voicesManager.getVoiceUuidForSpeed(course, VoicesManager.Speed.MEDIUM), subscribed)

            val learnedWords =  wordListRepository.getWords(course, null, null).toMutableList()

            logger.debug("words: ${learnedWords.size}")

            try {
                // Each pass removes one word, whether or not it yields a sentence: a word without
                // an entry, a content path or usable contexts adds nothing. Subscribers take words
                // in list order and the first context; others take random ones. An empty list
                // makes first() or random() throw, which ends the loop.
                while (sentenceSet.sentenceCount() < NUMBER_OF_SENTENCES) {
                    val word = if (subscribed) {
                        learnedWords.first()
                    } else {
                        learnedWords.random(Random(System.currentTimeMillis()))
                    }

                    learnedWords.remove(word)

                    word.wordEntry?.let {
                        val path = AnnotatedDbHelper.fromJson(it, WordListEntry::class.java).contentPath ?: return@let

                        sentenceSet.addWord(path, subscribed)
                    }
                }
            } catch (e: NoSuchElementException) {
                // no more words
                logger.debug("not enough words")

                // Fallback that adds the course's lexical units in order until the set is full or
                // the units run out.
                lexicalUnitRepository.getLexicalUnits(course.courseUuid, 10, 3, false)?.let { units ->
                    val words = units.toMutableList()

                    while (sentenceSet.sentenceCount() < NUMBER_OF_SENTENCES && words.isNotEmpty()) {

                        val w =  words.first()
                        words.remove(w)

                        val path = w.v1.contentPath

                        sentenceSet.addWord(path, subscribed)
                    }
                }
            }

            logger.debug("sentences: ${sentenceSet.sentenceCount()}")
            sentenceSet.locked = SubscriptionLimitChecker(this@SentenceBuilderViewModel, course).run()

            if (contentPopupRepository.isShowPopup(ContentPopupRepository.PopupType.SENTENCE_BUILDER)) {
                withContext(Dispatchers.Main) {
                    courseSelector.value = ContentPopupRepository.PopupType.SENTENCE_BUILDER
                }

                contentPopupRepository.onPopupOpened(ContentPopupRepository.PopupType.SENTENCE_BUILDER)
            }

            // A short set is dropped and course stays null, so updateProgress, findSentenceById
            // and canSkip behave as if no session exists.
            if (sentenceSet.sentenceCount() < NUMBER_OF_SENTENCES) {
                sentenceList.value = null
            } else {
                this@SentenceBuilderViewModel.course = sentenceSet
                sentenceList.value = SentenceList(sentenceSet.selectedSentences)
                updateProgress()
            }
        }
    }

    /**
     * Uses course!!, so it must only run after init has stored a full set; onSentenceDone meets
     * this, because only a stored set is published.
     */
    private fun updateProgress() {
        progress.value = Progress(
            course!!.sentences.map { it.scores.count() }.sum(),
            course!!.sentences.map { Math.max(1, it.scores.count()) }.sum()
        )
    }

    /**
     * id is Sentence.index, which is also the sentence's position in the set.
     */
    fun findSentenceById(id: Int): SentenceSet.Sentence? {
        return course?.sentences?.firstOrNull {
            it.index == id
        }
    }

    /**
     * True once at least one sentence is completed, unless audio is enabled and five or more
     * completions exist. With audio and 5 completions it is false; without audio and 7 it is true;
     * with 0 it is always false.
     */
    fun canSkip(): Boolean {
        val hasAnswer = (progress.value?.correct ?: 0) > 0
        val hasAudio = course?.audioEnabled ?: false
        val completedNeeded = if (hasAudio && (progress.value?.correct ?: 0) >= 5) {
            false
        } else {
            true
        }

        return hasAnswer && completedNeeded
    }

}
