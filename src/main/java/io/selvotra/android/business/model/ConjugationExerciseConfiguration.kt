/*
 * Makes a course's conjugation exercise configuration Parcelable. The outer writer puts both
 * UUIDs, the enabled flag and a word count, then lets each Word append its verb UUID, pronoun list
 * and tense list. The creators read the fields back in exactly that order, so a change on one side
 * must be mirrored on the other.
 */
package io.selvotra.android.business.model

import android.os.Parcel
import android.os.Parcelable

class ConjugationExerciseConfiguration(
        val configurationUuid: String,
        val courseUuid: String,
        val isEnabled: Boolean,
        val words: List<Word>) : Parcelable {

    class Word(val verbUuid: String, val pronouns: ArrayList<String>, val tenses: ArrayList<String>) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(verbUuid)
            writeStringList(pronouns)
            writeStringList(tenses)
        }

        class WordCreator : Parcelable.Creator<Word> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // Reads the fields in the order writeToParcel wrote them. The !! calls throw if a
                // null string or list comes back.
                Word(readString()!!, createStringArrayList()!!, createStringArrayList()!!)
            }

            override fun newArray(size: Int) = arrayOfNulls<Word>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Word> = WordCreator()
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(this@ConjugationExerciseConfiguration.configurationUuid)
        writeString(this@ConjugationExerciseConfiguration.courseUuid)
        // The boolean is stored as an int, and any nonzero value reads back as true.
        writeInt(if (isEnabled) 1 else 0)
        // The count tells the creator how many Word blocks follow. For example, 2 words means two
        // Word records after this int.
        writeInt(words.size)
        words.forEach {
            it.writeToParcel(this, flags)
        }
    }

    class ConjugationExerciseConfigurationCreator : Parcelable.Creator<ConjugationExerciseConfiguration> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // Arguments are evaluated left to right, so the count is read right after the flag,
            // matching the write order. An empty list gives 0 until 0, which reads no words.
            ConjugationExerciseConfiguration(readString()!!, readString()!!, readInt() != 0, (0 until readInt()).map {
                Word.CREATOR.createFromParcel(parcel)
            })
        }

        override fun newArray(size: Int) = arrayOfNulls<ConjugationExerciseConfiguration>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConjugationExerciseConfiguration> = ConjugationExerciseConfigurationCreator()
    }
}
