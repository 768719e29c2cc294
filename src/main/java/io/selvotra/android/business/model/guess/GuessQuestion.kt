/*
 * Wraps a stored question row of the word type and exposes uuids parsed from its JSON word column.
 * The init block runs before parsed is initialised, because Kotlin initialises members in
 * declaration order. A non-word row therefore throws InvalidQuestionException before any parsing,
 * and the uuid getters read the parsed QuestionV1 only for valid rows.
 */
package io.selvotra.android.business.model.guess

import app.audio.CardsRepository
import app.data.AnnotatedDbHelper
import app.data.QuestionsTable
import app.model.CourseStateQuestions
import app.model.QuestionV1

class GuessQuestion(val dbQuestion: QuestionsTable) {

    val contextUuid: String
        get() = parsed.v1.contextUuid
    val homographUuid: String
        get() = parsed.v1.homographUuid
    val v1Uuid: String
        get() = parsed.v1Uuid
    val senseUuid: String
        get() = parsed.v1.senseUuid

    init {
        if (dbQuestion.type != CourseStateQuestions.QuestionType.WORD.toString()) {
            throw CardsRepository.InvalidQuestionException(dbQuestion)
        }
    }

    private val parsed = ParsedQuestion(dbQuestion)

    inner private class ParsedQuestion(dbQuestion: QuestionsTable) {
        val v1 = AnnotatedDbHelper.fromJson(dbQuestion.word, QuestionV1::class.java)
        val v1Uuid: String
            get() = v1.uuid.v1
    }
}
