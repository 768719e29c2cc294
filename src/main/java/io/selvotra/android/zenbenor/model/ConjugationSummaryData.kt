/*
 * Turns a three-level tree of tenses, verbs and pronouns into a Parcel and rebuilds it, so it can
 * travel as an Intent extra. Each level writes its own fields, then a count, then its children in
 * order. Its CREATOR reads exactly the same sequence back. Parcel stores no field names, so writer
 * and reader must stay in field-for-field lockstep; a reordered or added field shifts every later
 * read. Non-null strings are read back with !!, and nullable ones pass null through.
 */
package io.selvotra.android.zenbenor.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Holds only the tense list; its parcel form is an int count followed by each Tense.
 */
class ConjugationSummaryData : Parcelable {
    val tenses: List<Tense>

    constructor(tenses: List<Tense>) {
        this.tenses = tenses
    }


    class Tense : Parcelable {
        val id: String
        val tense: String
        val verbs: List<Verb>

        constructor(id: String, tense: String, verbs: List<Verb>) {
            this.id = id
            this.tense = tense
            this.verbs = verbs
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(tense)
            // The count comes before the children so the CREATOR knows how many Verb blocks to
            // read. For example, two verbs write 2 followed by two verb blocks.
            dest.writeInt(verbs.size)
            verbs.forEach {
                // The child's writeToParcel is called inline instead of writeParcelable, so no
                // class name is written. The reader must therefore call Verb.CREATOR directly.
                it.writeToParcel(dest, flags)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Tense> = object : Parcelable.Creator<Tense> {
                override fun createFromParcel(source: Parcel): Tense {
                    // The non-null property types make sure a string was written here, so !! only
                    // fails if the parcel is out of step.
                    val id = source.readString()!!
                    val tense = source.readString()!!

                    val verbCount = source.readInt()
                    // The argument to buildList only sets the expected capacity; repeat does the
                    // reading, one Verb per iteration.
                    val verbs = buildList(verbCount) {
                        repeat(verbCount) {
                            add(Verb.CREATOR.createFromParcel(source))
                        }
                    }
                    return Tense(id, tense, verbs)
                }

                // Parcelable.Creator requires this to build typed arrays; the slots start as null.
                override fun newArray(size: Int): Array<Tense?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class Verb(
        val uuid: String,
        val verb: String,
        val hint: String?,
        val note: String?,
        val pronouns: List<Pronoun>
    ) : Parcelable {


        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(uuid)
            dest.writeString(verb)
            // hint and note may be null; writeString records null, and readString gives null back
            // on the reading side.
            dest.writeString(hint)
            dest.writeString(note)

            dest.writeInt(pronouns.size)
            pronouns.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Verb> = object : Parcelable.Creator<Verb> {
                override fun createFromParcel(source: Parcel): Verb {
                    val uuid = source.readString()!!
                    val verb = source.readString()!!
                    val hint = source.readString()
                    val note = source.readString()

                    // The count is read once, when repeat is called, before any Pronoun is read,
                    // so the order matches the write side.
                    val pronouns = buildList {
                        repeat(source.readInt()) {
                                add(Pronoun.CREATOR.createFromParcel(source))
                            }
                    }

                    return Verb(
                        uuid, verb, hint, note,
                        pronouns
                    )
                }

                override fun newArray(size: Int): Array<Verb?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    class Pronoun(
        val id: String,
        val pronoun: String,
        val isAlternative: Boolean,
        val subtitle: String?,
        val note: String?,
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(pronoun)
            // Parcel has no boolean write here, so the flag is stored as the int 1 or 0.
            dest.writeInt(if (isAlternative) 1 else 0)
            dest.writeString(subtitle)
            dest.writeString(note)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Pronoun> = object : Parcelable.Creator<Pronoun> {
                override fun createFromParcel(source: Parcel): Pronoun {
                    val id = source.readString()!!
                    val pronoun = source.readString()!!
                    // Any nonzero int reads as true, and 0 reads as false.
                    val isAlternative = source.readInt() != 0
                    val subtitle = source.readString()
                    val note = source.readString()
                    return Pronoun(
                        id, pronoun, isAlternative,
                        subtitle, note
                    )
                }

                override fun newArray(size: Int): Array<Pronoun?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Layout example: one tense with two verbs of three pronouns each writes 1, then the tense
        // strings, then 2, then each verb's four strings followed by 3 and three pronoun blocks.
        dest.writeInt(tenses.size)
        tenses.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ConjugationSummaryData> =
            object : Parcelable.Creator<ConjugationSummaryData> {
                override fun createFromParcel(source: Parcel): ConjugationSummaryData {
                    // This must be the first read because the root's writeToParcel writes the
                    // count before anything else.
                    val tenseCount = source.readInt()
                    val tenses = buildList(tenseCount) {
                        repeat(tenseCount) {
                            add(Tense.CREATOR.createFromParcel(source))
                        }
                    }
                    return ConjugationSummaryData(tenses)
                }

                // Gives a nullable array of the requested size for Parcelable array support.
                override fun newArray(size: Int) = arrayOfNulls<ConjugationSummaryData>(size)
            }
    }
}
