package io.selvotra.android.business.repository

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.data.Course
import app.event.Result
import app.logging2.ErrorReporter
import datasource.local.ConfusionExercisesLocalDataSource
import remote.ConfusionExercisesRemoteDataSource
import io.selvotra.android.business.model.CourseSession
import io.selvotra.android.business.utils.FeatureUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import kotlin.math.max

class ConfusionExercisesRepository {

	private val exerciseStore = ConfusionExercisesLocalDataSource()
	private val remoteSource = ConfusionExercisesRemoteDataSource()

	private val logger = ErrorReporter(ConfusionExercisesRepository::class.java.simpleName)

	/**
	 * Assigns LiveData values directly, so callers must run on the main thread; the IO work
	 * switches dispatchers internally.
	 */
	suspend fun getConfusionExercisesCount(course: Course, confusionExercisesCount: MutableLiveData<Int>) {
		logger.addExtra("getConfusionExercisesCount()")

		// Return 0 if course doesn't have 'confusion_exercises' feature
		if (!withContext(Dispatchers.IO) { FeatureUtils.hasFeature(course, "confusion_exercises") }) {
			confusionExercisesCount.value = 0
			return
		}

		// First try to get count from local store which is present for active exercise
		val exercise = loadLocalExercise(course)
		if (exercise != null) {
			// Use the total count present in the local store (if has content)
			val content = exercise.content
			// Remaining count for an active exercise with content, floored at 0: total 10,
			// practiceCount 12 gives 0, not -2.
			confusionExercisesCount.value = max(if (exercise.isActive && content != null) exercise.state.total - content.practiceCount else exercise.state.total, 0)

			// If exercise was used recently return
			if (exercise.isRecent) {
				return
			}
		}

		// Return if remote request fails
		val remoteExercise = loadRemoteExercise(course, exercise) ?: return
		confusionExercisesCount.value = remoteExercise.state.total
		exerciseStore.storeConfusionExercise(remoteExercise.toDbItem())
	}

	suspend fun isConfusionExerciseAvailable(course: Course, isAvailable: MutableLiveData<Boolean>) {
		logger.addExtra("isConfusionExerciseAvailable()")

		// Return false if course doesn't have 'confusion_exercises' feature
		if (!withContext(Dispatchers.IO) { FeatureUtils.hasFeature(course, "confusion_exercises") }) {
			isAvailable.value = false
			return
		}

		val confusionExerciseCount = MutableLiveData<Int>()
		// Observer is attached before the count runs so every value posted during the call updates
		// isAvailable.
		val observer = Observer<Int> { count -> isAvailable.value = (count > 0) }
		confusionExerciseCount.observeForever(observer)
		getConfusionExercisesCount(course, confusionExerciseCount)
		// If no local exercise exists and the remote call fails, no count is posted and
		// isAvailable keeps its previous value.
		confusionExerciseCount.removeObserver(observer)
	}

	suspend fun loadConfusionExerciseNextSession(course: Course) : CourseSession? {
		logger.addExtra("loadConfusionExerciseNextSession()")

		// Return the local exercise if it is not active
		val exercise = loadLocalExercise(course)
		if (exercise != null && !exercise.isActive) {
			return exercise
		}

		// Return if remote request fails
		val remoteExercise = loadRemoteExercise(course, exercise) ?: return null
		exerciseStore.storeConfusionExercise(remoteExercise.toDbItem())
		return remoteExercise
	}


	suspend fun markConfusionExerciseCompleted(course: Course) {
		exerciseStore.markConfusionExerciseCompleted(course)
		// Request a new exercise
		loadConfusionExerciseNextSession(course)
	}

	private suspend fun loadRemoteExercise(course: Course, session: CourseSession?) = withContext(Dispatchers.IO) {
		// Get current last step number
		val lastStepNumber =
				if (session != null)
					// Active session continues from the step after total (total 7 gives 8); an
					// inactive one resumes from done; no session starts at 0.
					if (session.isActive) session.total + 1 else session.done
				else
					0

		val response = remoteSource.getCourseContent(course.courseUuid, lastStepNumber)

		return@withContext if (response is Result.Success) {
			val exercise = response.data
			// Falls back to lastStepNumber when the response has no content or no exercises.
			CourseSession(course.courseUuid, exercise.state, exercise.content, DateTime(), lastStepNumber, exercise.content?.exercises?.firstOrNull()?.total ?: lastStepNumber)
		} else null
	}

	private suspend fun loadLocalExercise(course: Course) = withContext(Dispatchers.IO) {
		exerciseStore.getConfusionExercise(course.courseUuid)?.let { CourseSession.fromDbItem(it) }
	}
}
