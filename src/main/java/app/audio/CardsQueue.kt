package app.audio

import io.selvotra.android.business.model.guess.BaseCard
import io.selvotra.android.business.model.guess.Card
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.logging2.ErrorReporter

class CardsQueue(private val courseUuid: String) {
    private val logger = ErrorReporter(this::class.java.simpleName)
    /**
     * Kept sorted by addQuestion, so the first element is the card getActiveCard returns.
     */
    private val cards = mutableListOf<Card>()
    /**
     * Guards every read and write of cards; Mutex is not reentrant, so no method calls another
     * locking method while holding it.
     */
    private val mutex = Mutex()

    /**
     * Returns false and leaves the list unchanged when an equal card is already queued; otherwise
     * it adds the card and re-sorts.
     */
    suspend fun addQuestion(card: Card): Boolean {
        return mutex.withLock {
            val existingCard = cards.find { it == card }
            if (existingCard != null) {
                return@withLock false
            }
            cards.add(card)
            // Cards with an answer first, then by type priority, then by the due time that fits the type
            cards.sortWith(compareBy<Card>({ it.question.dbQuestion.openedTimestamp == null }, { it.type.priority }, { if (it.type == Card.CardType.REPEAT) it.question.dbQuestion.predictedTimestamp else it.question.dbQuestion.newUnitSn }))
            true
        }
    }

    suspend fun clear(clearAll: Boolean) {
        if (clearAll) {
            mutex.withLock {
                cards.clear()
            }
        } else {
            // Read before taking the lock, because calling getActiveCard inside withLock would
            // suspend forever on the non-reentrant mutex.
            val activeCard = getActiveCard()
            mutex.withLock {
                // Keeps only the active card instance
                cards.removeAll { it !== activeCard }
            }
        }
    }

    suspend fun snapshot(): List<Card> {
        return mutex.withLock {
            // Returns a copy, so callers can iterate it without holding the lock.
            ArrayList(cards)
        }
    }

    suspend fun getActiveCard(): BaseCard? {
        return mutex.withLock {
            cards.firstOrNull()
        }
    }

    suspend fun getAllLexicalUnitUuids(): List<String> {
        return mutex.withLock {
            cards.map { it.lexicalUnit.uuid }
        }
    }

    suspend fun getAvailableCount(): Int {
        // For example, 7 queued cards leave 3; the result goes negative past 10, since addQuestion
        // does not check size.
        return MAX_PRIORITY_QUEUE_SIZE - getSize()
    }

    suspend fun getSize(): Int {
        return mutex.withLock {
            cards.size
        }
    }

    suspend fun isEmpty(): Boolean {
        return mutex.withLock {
            cards.isEmpty()
        }
    }

    suspend fun isFull(): Boolean {
        return getSize() >= MAX_PRIORITY_QUEUE_SIZE
    }

    suspend fun removeCard(card: BaseCard) {
        mutex.withLock {
            // Matches by equality, so every equal card is removed, unlike the identity check in
            // clear.
            cards.removeIf { it == card }
        }
    }

    companion object {
        private const val MAX_PRIORITY_QUEUE_SIZE = 10
    }
}
