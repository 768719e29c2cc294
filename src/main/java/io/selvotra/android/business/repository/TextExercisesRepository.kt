/*
 * Keeps course texts, their exercises and exercise chunks in step between a local store and a
 * remote API. Reads usually try the local store first and use or refresh from the network as a
 * fallback. Writes go to the API first and are copied into the local store only when the API
 * returns Success. Text lists are published through a LiveData, possibly twice: once from local
 * records and once from the remote list, which is then saved locally. Answering a chunk marks it
 * done locally and queues an answer event, and opening a text stores the timestamp that decides
 * the list order.
 */
package io.selvotra.android.business.repository

import androidx.lifecycle.MutableLiveData
import api.request.TextRequest
import app.data.Course
import app.data.TextExerciseChunkTable
import app.event.Result
import app.logging2.ErrorReporter
import datasource.local.TextExercisesLocalDataSource
import io.selvotra.android.business.model.ChunkItem
import io.selvotra.android.business.model.CourseText
import org.joda.time.DateTime
import unnamed.TextExercisesRemoteDataSource

class TextExercisesRepository {

    private val log = ErrorReporter(TextExercisesRepository::class.java.simpleName)

    private val eventSender = EventsRepository()

    /**
     * The local store is the cache that the loaders read first, and the remote source handles
     * creates, deletes and refreshes.
     */
    private val textStore = TextExercisesLocalDataSource()
    private val textApi = TextExercisesRemoteDataSource()

    // Most recently opened first (never opened last), then by note, then by title
    private fun sortTexts(items: List<CourseText>): List<CourseText> =
            items.sortedWith(
                    compareByDescending<CourseText, Long?>(nullsFirst(naturalOrder())) { it.opening?.openedTs?.millis }
                            .thenComparing(
                                    compareBy<CourseText, String?>(nullsLast(naturalOrder())) { it.note }
                                            .thenBy { it.title }
                            )
            )


    /**
     * The new text is saved locally and marked as opened at once, so it sorts to the top of the
     * list. A result that is neither Success nor Error becomes Error(null).
     */
    suspend fun addText(course: Course, title: String,
                        description: String, source: String): Result<CourseText> {
        val result = textApi.addText(course.courseUuid, description, source, title)
        return when (result) {
            is Result.Success -> {
                val text = CourseText(course, result.data)
                // Only the text record, the first element of the pair, is stored here.
                textStore.storeText(text.toRecords().first)
                onTextOpened(text)
                Result.Success(text)
            }
            is Result.Error -> Result.Error(result.exception)
            else -> Result.Error(null)
        }
    }

    /**
     * Local rows for the text, its exercises and its chunks are removed only after the API reports
     * Success. On any other result nothing local changes and false is returned.
     */
    suspend fun deleteText(text: CourseText): Boolean {
        val result = textApi.deleteText(text.course.courseUuid, text.uuid)
        return if (result is Result.Success) {
            val (textRecord) = text.toRecords()
            textStore.deleteText(textRecord)
            textStore.deleteExercisesForText(textRecord)
            textStore.deleteChunksForText(textRecord)
            true
        } else {
            false
        }
    }

    /**
     * If a chunk has been answered locally, that last chunk's progress is used. Otherwise the
     * exercise's own progress is returned.
     */
    suspend fun getProgressForExercise(text: CourseText, exercise: CourseText.TextExercise): Float {
        val chunk = textStore.getLastAnsweredChunk(text.course.courseUuid, text.uuid, exercise.uuid)
        return if (chunk != null) chunk.progress else exercise.progress
    }

    /**
     * Reads only the local store and returns null when there is no text record. It never goes to
     * the network.
     */
    suspend fun loadText(course: Course, textUuid: String): CourseText? {
        val textRecord = textStore.getText(course.courseUuid, textUuid)
        return if (textRecord != null) {
            val exerciseRecords = textStore.getTextExercises(course.courseUuid, textUuid)
            CourseText(course, textRecord, exerciseRecords)
        } else {
            null
        }
    }

    /**
     * A null chunkNo asks for the first chunk not yet answered, and any other value asks for that
     * exact chunk. A local hit wins even when allowNetwork is true. On a miss, the same chunkNo,
     * possibly null, is sent to the API and the result is cached.
     */
    suspend fun loadTextExerciseChunk(course: Course, text: CourseText,
                                      exercise: CourseText.TextExercise,
                                      chunkNo: Int?,
                                      allowNetwork: Boolean): ChunkItem? {
        val chunkRecord: TextExerciseChunkTable? = if (chunkNo == null) {
            textStore.getFirstNotAnsweredChunk(course.courseUuid, text.uuid, exercise.uuid)
        } else {
            textStore.getTextExerciseChunk(course.courseUuid, text.uuid, exercise.uuid, chunkNo.toLong())
        }
        return when {
            chunkRecord != null -> ChunkItem(chunkRecord, course, text, exercise)
            allowNetwork -> {
                val result = textApi.getClozeExerciseChunk(course.courseUuid, text.uuid, exercise.uuid, chunkNo)
                if (result is Result.Success) {
                    val remoteChunk = result.data
                    // The flag is true when the chunk's progress, as a Float, is not beyond the
                    // exercise's progress. For example, 0.3 against 0.5 gives true, and 0.6
                    // against 0.5 gives false.
                    val chunk = ChunkItem(remoteChunk, course, text, exercise,
                            remoteChunk.chunk.progress.toFloat() <= exercise.progress)
                    textStore.storeTextExerciseChunk(chunk.toRecord())
                    chunk
                } else {
                    null
                }
            }
            else -> null
        }
    }

    /**
     * Loads all texts of the course, with no source filter.
     */
    suspend fun loadTexts(course: Course, withRemote: Boolean, out: MutableLiveData<Result<List<CourseText>>>) {
        return loadTextsForSource(course, null, withRemote, out)
    }

    /**
     * Publishes the local list first and then the remote one, so observers can receive up to two
     * values. If the remote fetch fails, an error is published only when nothing local was shown.
     */
    suspend fun loadTextsForSource(course: Course, source: String?,
                                   withRemote: Boolean,
                                   out: MutableLiveData<Result<List<CourseText>>>) {
        val textRecords = textStore.getTexts(course.courseUuid, source)
        // An empty local list is not published when the remote list is going to be loaded
        if (textRecords.isNotEmpty() || !withRemote) {
            val texts: MutableList<CourseText> = ArrayList(textRecords.size)
            for (textRecord in textRecords) {
                val exerciseRecords = textStore.getTextExercises(course.courseUuid, textRecord.textUuid)
                val text = CourseText(course, textRecord, exerciseRecords)
                // The opening timestamp is attached so that sortTexts can put recently opened
                // texts first.
                val record = textStore.getTextLocalData(course.courseUuid, text.uuid)
                if (record != null) {
                    text.opening = CourseText.OpenedText.create(course, text, record)
                }
                texts.add(text)
            }
            // LiveData.setValue must run on the main thread, so this suspend function has to be
            // called from a main-thread context.
            out.setValue(Result.Success(sortTexts(texts)))
        }
        if (withRemote) {
            val result = textApi.getTexts(course.courseUuid)
            if (result is Result.Success) {
                // The API returns every text of the course, so the source filter is applied here
                // on the client.
                val list = result.data.texts.filter { t -> source == null || source == t.source }
                val localTexts: MutableList<CourseText> = ArrayList(list.size)
                for (text in list) {
                    // The !! throws if the remote list contains a null entry.
                    val localText = CourseText(course, text!!)
                    val record = textStore.getTextLocalData(course.courseUuid, localText.uuid)
                    if (record != null) {
                        localText.opening = CourseText.OpenedText.create(course, localText, record)
                    }
                    localTexts.add(localText)
                }
                // The list is published before the records are written, so observers do not wait
                // for the local writes.
                out.setValue(Result.Success(sortTexts(localTexts)))
                for (text in localTexts) {
                    val (textRecord, exerciseRecords) = text.toRecords()
                    textStore.storeText(textRecord)
                    textStore.storeTextExercises(exerciseRecords)
                }
            } else if (textRecords.isEmpty()) {
                // This keeps a failed refresh from replacing a cached list that is already shown.
                if (result is Result.Error) {
                    out.setValue(Result.Error(result.exception))
                } else {
                    out.setValue(Result.Error(null))
                }
            }
        }
    }

    /**
     * The chunk is marked done and saved before the event is queued. The event type string is
     * fixed and sent along with the course UUID.
     */
    suspend fun onTextExerciseChunkAnswered(chunk: ChunkItem,
                                            answers: List<TextRequest.Gap>) {
        chunk.isDone = true
        val record = chunk.toRecord()
        textStore.storeTextExerciseChunk(record)
        val ev = TextRequest(chunk.course.courseUuid,
                chunk.text.uuid,
                chunk.exercise.uuid,
                chunk.chunkNo,
                answers)
        eventSender.addEvent("urn:selvotra:schemas:events:text_exercise:cloze:answer:1.0",
                chunk.course.courseUuid, ev)
    }

    /**
     * An existing opening gets a new timestamp. If storing it returns null, or if there was no
     * opening, a fresh OpenedText is created and stored instead.
     */
    suspend fun onTextOpened(text: CourseText) {
        val opening = text.opening
        if (opening != null) {
            opening.openedTs = DateTime()
            if (textStore.storeTextLocalData(opening.toRecord()) != null) {
                return
            }
        }
        val newOpening = CourseText.OpenedText(text.course, text, DateTime())
        text.opening = newOpening
        textStore.storeTextLocalData(newOpening.toRecord())
    }

    /**
     * After the API reports Success, the new exercise and its first chunk are saved with the flag
     * false. The exercise is then added to the in-memory text.
     */
    suspend fun startExercise(text: CourseText, kind: String): Result<CourseText.TextExercise> {
        val result = textApi.startTextExercise(text.course.courseUuid, text.uuid, kind)
        return when (result) {
            is Result.Success -> {
                val exercise = result.data
                val textExercise = CourseText.TextExercise(exercise.uuid, kind)
                val firstChunk = ChunkItem(exercise, text.course, text, textExercise, false)
                textStore.storeTextExercise(textExercise.toRecord(text.course, text.uuid))
                textStore.storeTextExerciseChunk(firstChunk.toRecord())
                text.addExercise(textExercise)
                Result.Success(textExercise)
            }
            is Result.Error -> Result.Error(result.exception)
            else -> Result.Error(null)
        }
    }
}
