/*
 * Keeps a cache of exercise cards for one review and feeds a LiveData with the cards around the
 * learner's current position. initExercise must run first, since it sets exercise, which
 * startExercise's card loading, loadCards and submitAnswer all read. Card metadata is fetched from
 * the remote review source in ranges. Each card is then completed with its homograph, sense,
 * context and audio before it joins the cache. Every successful card load recomputes the visible
 * window and posts it when it differs from the current value, and submitAnswer moves answeredCount
 * forward, which shifts that window.
 */
package io.selvotra.android.business.repository

import androidx.lifecycle.MutableLiveData
import app.audio.AudioRepository
import app.audio.LexicalUnitRepository
import app.data.Course
import app.event.Result
import io.selvotra.android.business.model.ExerciseCardItem
import io.selvotra.android.business.model.ReviewItem
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.logging2.ErrorReporter
import request.AnswerRequest

class ReviewExerciseCardsRepository {

    private val logger = ErrorReporter(ReviewExerciseCardsRepository::class.java.simpleName)

    /**
     * windowBefore bounds how far back the shown window reaches, and both values widen the range
     * that loadCards fetches.
     */
    private val windowBefore = 9
    private val windowAfter = 5

    private val remoteSource = ReviewExercisesRepository()
    private val audioSource = AudioRepository()
    private val lexicalUnitSource = CoursesRepository()
    private val cardInfoSource = LexicalUnitRepository()

    /**
     * Cache of completed cards, looked up by cardNo; only startExercise clears it.
     */
    private val cards = ArrayList<ExerciseCardItem>()
    private lateinit var exercise: ReviewItem

    /**
     * Because of coroutineScope, this returns only after the launched card loading below has
     * finished, and a failure there fails the whole call.
     */
    suspend fun startExercise(exerciseItem: ReviewItem, data: MutableLiveData<Result<List<ExerciseCardItem>>>): Result<ReviewItem> = coroutineScope {
        cards.clear()
        when (val start = remoteSource.startExercise(exerciseItem)) {
            is Result.Success -> {
                val startData = start.data

                // start loading the first fetched cards in the background
                launch {
                    // Only the first windowAfter (5) cards of the start response are loaded here; a
                    // review of fewer cards loads them all.
                    loadCardsData(startData.second.take(windowAfter), data)
                }
                Result.Success(exerciseItem)
            }
            is Result.Error -> Result.Error(start.exception)
            else -> Result.Error(null)
        }
    }

    private suspend fun loadCardsData(cardsInfo: List<ExerciseCardItem>, data: MutableLiveData<Result<List<ExerciseCardItem>>>) {
        // first tackle the first card to be reviewed
        val pos = exercise.review.answeredCount
        // Loads the card at answeredCount first, then the next one, then earlier cards nearest
        // first, then the rest ascending; for example, pos 3 over cards 0..6 gives the order 3, 4,
        // 2, 1, 0, 5, 6.
        val sortedItems = cardsInfo.sortedWith(comparator = { i1, i2 ->
            val p1 = i1.card.cardNo
            val p2 = i2.card.cardNo

            when {
                p1 == pos -> -2
                p2 == pos -> 2
                p1 == pos + 1 -> -1
                p2 == pos + 1 -> 1
                p1 < pos && p2 < pos -> p2 - p1
                else -> p1 - p2
            }
        })

        // Records whether any loaded card produced a non-empty window; if none did, Error(null) is
        // posted instead.
        var changed = false
        for (i in sortedItems) {
            if (loadCardData(i)) {
                val cardsInWindow = getCardsInWindow(i)
                if (cardsInWindow != null) {
                    changed = true
                    val current = data.value
                    // Skips posting when the window equals the one already held, so observers are
                    // not notified again for an unchanged list.
                    if (!(current is Result.Success && current.data == cardsInWindow)) {
                        data.setValue(Result.Success(cardsInWindow))
                    }
                }
            }
        }

        if (!changed) {
            data.setValue(Result.Error(null))
        }
    }

    /**
     * Returns null when every card in the clamped range is cached or the range is empty; otherwise
     * it fetches from the first missing card to the end of the range, including any cached cards
     * after that gap.
     */
    private suspend fun loadCardsInfo(review: ReviewItem, from: Int, to: Int): Result<List<ExerciseCardItem>>? {
        val start = from.coerceAtLeast(0)
        val end = to.coerceAtMost(review.review.cardCount.toInt())

        var x = start
        // check if we need to request from remote datasource
        var absent = false
        while (x < end) {
            if (getCardAt(x) != null) {
                x++
                continue
            } else {
                absent = true
                break
            }
        }

        // For example, answeredCount 12 gives from 2 and to 18; with 15 cards and cards 2..6
        // cached, x is 7 and 8 cards are requested.
        val count = end - x
        if (absent && count > 0) {
            logger.addExtra("loadCardsInfo(): from $x to $end count $count")
            return remoteSource.loadReviewCards(review, x, count)
        }

        return null
    }

    private suspend fun loadCardData(card: ExerciseCardItem): Boolean {
        logger.addExtra("loadCardData(): " + card.card.cardNo)

        // always first load lexical unit
        if (loadLexicalUnit(card)) {
            // Audio is attempted only after the lexical unit resolved, and its outcome does not
            // change the returned value.
            loadAudioForCard(card)
            return true
        }
        return false
    }

    private suspend fun loadAudioForCard(cardItem: ExerciseCardItem) {
        // Existing URIs are kept, so reloading a card does not fetch its audio again.
        if (cardItem.primaryUri == null) {
            cardItem.primaryUri = audioSource.getWordAudio(
                exercise.course.voiceUuid,
                cardItem.sense.audioHash
            )
        }

        if (cardItem.secondaryUri == null) {
            cardItem.secondaryUri = audioSource.getContextAudio(
                exercise.course.voiceUuid,
                cardItem.context.audioHash
            )
        }
    }

    private suspend fun loadLexicalUnit(cardItem: ExerciseCardItem): Boolean {
        val lu = try {
            cardInfoSource.getLexicalUnit(cardItem.card.paths.luPath)
        } catch (err: LexicalUnitRepository.LexicalUnitException) {
            return false
        }
        if (lu == null) {
            return false
        }

        // Homograph, sense and context are matched by UUID, each inside the previous one; each is
        // assigned as soon as it is found, so a later miss leaves the earlier ones set on the
        // card.
        val homograph = lu.homographs.firstOrNull { h -> h.uuid == cardItem.card.homographUuid }
            ?: return false
        cardItem.homograph = homograph
        val sense = homograph.senses.firstOrNull { s -> s.uuid == cardItem.card.senseUuid }
            ?: return false
        cardItem.sense = sense
        val context =
            sense.contexts.firstOrNull { c -> c.uuid == cardItem.card.contextUuid }
                ?: return false
        cardItem.context = context

        return true
    }

    private fun getCardsInWindow(newCard: ExerciseCardItem): List<ExerciseCardItem>? {
        // put this card inside the list
        if (!cards.contains(newCard)) {
            cards.add(newCard)
        }
        // we don't have anything to show
        if (cards.isEmpty()) {
            return null
        }

        // OK, pick card items from the list of cards to be in the window
        val currentPosition: Int = exercise.review.answeredCount
        // Keeps cards from answeredCount minus windowBefore up to answeredCount; for example,
        // answeredCount 12 keeps cards 3 through 12, with 12 listed first.
        val inWindow = cards
            .filter {
                it.card.cardNo <= currentPosition && it.card.cardNo >= currentPosition - windowBefore
            }
            .sortedWith(DescendingIndexComparator())

        return if (inWindow.isEmpty()) null else inWindow
    }

    fun getCardAt(position: Int): ExerciseCardItem? {
        return findCardAt(position, cards)
    }

    /**
     * Linear scan that returns the first card with that number, or null.
     */
    private fun findCardAt(position: Int, cards: List<ExerciseCardItem>): ExerciseCardItem? {
        for (card in cards) {
            if (card.card.cardNo == position) {
                return card
            }
        }
        return null
    }

    suspend fun fetchLexicalUnit(lu: String): Course? {
        return lexicalUnitSource.findCourse(lu)
    }

    suspend fun initExercise(course: Course, exerciseUuid: String): ReviewItem? {
        // exercise is replaced only by a loaded review whose reviewUuid is non-empty.
        remoteSource.loadReviewExercise(course, exerciseUuid)?.let { loadedExercise ->
            if (!loadedExercise.review.reviewUuid.isNullOrEmpty()) {
                exercise = loadedExercise
            }
        }

        // at this point exercise should be either loaded or we couldn't load it
        return if (::exercise.isInitialized) {
            exercise
        } else {
            null
        }
    }

    suspend fun loadCards(data: MutableLiveData<Result<List<ExerciseCardItem>>>) = coroutineScope {
        // The range reaches one card beyond the window on each side, and loadCardsInfo clamps it
        // to 0 and the card count.
        val fromPosition = exercise.review.answeredCount - 1 - windowBefore
        val toPosition = exercise.review.answeredCount + 1 + windowAfter

        // A null result means nothing needed fetching, so it falls to else and leaves data
        // unchanged; an Error is posted as it is.
        when (val info = loadCardsInfo(exercise, fromPosition, toPosition)) {
            is Result.Success -> {
                loadCardsData(info.data, data)
            }
            is Result.Error -> {
                data.setValue(info)
            }
            else -> Unit
        }
    }

    suspend fun submitAnswer(card: ExerciseCardItem) {
        // Moves the position past the answered card, so later window computations and loadCards
        // ranges shift with it.
        exercise.review.answeredCount = card.card.cardNo + 1

        val course = card.exercise.course.uuid

        // Identifiers come from the card's own exercise reference, not from the exercise field;
        // the final flag is true when exactly one answer was given.
        val req = AnswerRequest(course, card.exercise.review.reviewUuid, card.card.lexicalUnitUuid, card.card.homographUuid, card.card.senseUuid, card.card.contextUuid, card.exercise.review.type, card.card.cardNo, card.answers, card.answers.size == 1)
        remoteSource.storeEvent("urn:selvotra:schemas:events:variation_review:answer:1.0", course, req)
    }
}
