/*
 * Represents one numbered chunk of a text exercise, which is built from a stored database row or
 * from a remote cloze exercise and written back as a row by toRecord. Both public constructors
 * feed the private primary one. isDone is the only mutable field, so toRecord saves its current
 * value.
 */
package io.selvotra.android.business.model

import app.data.Course
import app.data.TextExerciseChunkTable
import io.selvotra.android.business.model.CourseText.TextExercise
import model.ClozeExercise

class ChunkItem private constructor(
    val course: Course,
    val text: CourseText,
    val exercise: TextExercise,
    val chunkNo: Int,
    val body: String,
    val progress: Float,
    var isDone: Boolean
) {
    /**
     * Only a stored answered value of exactly 1 counts as done, so 0 or any other number gives
     * isDone false.
     */
    constructor(dbItem: TextExerciseChunkTable,
                course: Course,
                text: CourseText,
                exercise: TextExercise) : this(
            course, text, exercise,
            dbItem.chunkNo.toInt(),
            dbItem.body,
            dbItem.progress.toFloat(),
            dbItem.answered == 1L
    )

    /**
     * Chunk number, body and progress come from remoteItem.chunk, but the done state is whatever
     * the caller passes.
     */
    constructor(remoteItem: ClozeExercise,
                course: Course,
                text: CourseText,
                exercise: TextExercise,
                isDone: Boolean) : this(course, text, exercise,
            remoteItem.chunk.chunkNo.toInt(),
            remoteItem.chunk.body,
            remoteItem.chunk.progress.toFloat(),
            isDone
    )

    /**
     * The course, text and exercise uuids link the row back to its owners. isDone becomes answered
     * 1 or 0, which the row constructor reads back the same way.
     */
    fun toRecord() : TextExerciseChunkTable {
        val r = TextExerciseChunkTable()

        r.chunkNo = chunkNo.toLong()
        r.body = body
        r.progress = progress
        r.courseUuid = course.uuid
        r.textUuid = text.uuid
        r.exerciseUuid = exercise.uuid
        r.answered = if (isDone) 1L else 0L

        return r
    }
}
