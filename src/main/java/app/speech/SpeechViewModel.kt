/*
 * Base ViewModel that leaves error-reporter breadcrumbs when it is created and when it is cleared,
 * and gives subclasses a logger named after their class.
 */
package app.speech

import androidx.lifecycle.ViewModel
import app.logging2.ErrorReporter

open class SpeechViewModel(): ViewModel() {
    val logger = ErrorReporter(javaClass.simpleName)

    init {
        ErrorReporter.addBreadcrumb("init()")

    }

    override fun onCleared() {
        super.onCleared()
        ErrorReporter.addBreadcrumb("cleared()")
    }

}
