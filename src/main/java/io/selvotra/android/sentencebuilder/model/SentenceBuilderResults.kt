/*
 * Carries three summary numbers of a sentence-builder session (time in seconds, correct rate,
 * unique word count) through an Android Parcel. writeToParcel writes a long, a float and an int in
 * that order, and ResultsCreator reads them back in the same order, so the two must change
 * together.
 */
package io.selvotra.android.sentencebuilder.model

import android.os.Parcel
import android.os.Parcelable

class SentenceBuilderResults(
    val timeSpentSeconds: Long,
    val correctRate: Float,
    val uniqueWords: Int,
) :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(timeSpentSeconds)
        dest.writeFloat(correctRate)
        dest.writeInt(uniqueWords)
    }

    override fun toString(): String {
        return "timeSpentSeconds: $timeSpentSeconds, " +
                "correctRate: $correctRate, " +
                "uniqueWords: $uniqueWords"
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SentenceBuilderResults> =
            ResultsCreator()

        class ResultsCreator : Parcelable.Creator<SentenceBuilderResults> {

            override fun createFromParcel(source: Parcel): SentenceBuilderResults {
                return SentenceBuilderResults(
                    source.readLong(),
                    source.readFloat(),
                    source.readInt(),
                )
            }

            override fun newArray(size: Int): Array<SentenceBuilderResults?> {
                return arrayOfNulls(size)
            }

        }
    }
}
