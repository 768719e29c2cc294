/*
 * Turns an exercise body written as inline XML markup into a ParserBody of bare text parts and
 * sentences. Each sentence holds plain runs, emphasized runs and numbered gaps. parse wraps the
 * body in a root element, then descends with a pull parser: parseParts for the root, parseSentence
 * for each sentence, parseGap or readText for its children. Each helper leaves the parser on the
 * end tag it consumed. Errors are reported rather than thrown, and parts are stored only after the
 * whole root is read, so any failure returns an empty body.
 */
package app.exercise3

import android.util.Xml
import app.logging2.ErrorReporter
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

class TextExerciseBodyParser {

    interface Part

    class ParserBody() {
        val parts = ArrayList<Part>()
    }

    class TextPart(val text: String) : Part

    class Sentence(val translation: String?) : Part {
        val items = ArrayList<Item>()
    }

    interface Item

    class TextRun(val text: String) : Item {
        var emphasized: Boolean = false
    }

    class Gap(val word: Int, val text: String, val hint: String) : Item

    companion object {
        fun parse(body: String): ParserBody {
            val document = ParserBody()
            val parser = Xml.newPullParser()
            // The wrapper lets a body with several sentences or leading text parse as one
            // document. The body is inserted raw, so any literal < or & in its text must already
            // be escaped.
            val wrapped = "<${ROOT_TAG}>${body}</${ROOT_TAG}>"
            val reader = StringReader(wrapped)
            try {
                parser.setInput(reader)
                // With the wrapper, this loop body runs once: parseParts stops at the root's end
                // tag, and the following next() returns END_DOCUMENT.
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    parser.require(XmlPullParser.START_TAG, null, ROOT_TAG)
                    val parsedParts = parseParts(parser)
                    document.parts.addAll(parsedParts)
                    parser.require(XmlPullParser.END_TAG, null, ROOT_TAG)
                }
            } catch (e: Exception) {
                // Both the raw input and the exception go to the reporter, and the caller still
                // receives a ParserBody.
                logger.captureMessage("input text: $body")
                logger.captureExceptionWithTags(e, true, hashMapOf("message" to body))
            }
            return document
        }

        private fun parseGap(parser: XmlPullParser): Gap {
            parser.require(XmlPullParser.START_TAG, null, "gap")
            val hint = parser.getAttributeValue(null, "hint")
            val word = parser.getAttributeValue(null, "id")
            val text: String?
            parser.next()
            text = parser.text
            parser.next()
            parser.require(XmlPullParser.END_TAG, null, "gap")
            return Gap(word!!.toInt(), text!!, hint!!)
        }

        // Collects the text content up to the end of the current element.
        private fun readText(parser: XmlPullParser): String {
            // Assumes the element holds only text, because the loop ends at the first end tag it
            // meets.
            val builder = StringBuilder()
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.eventType == XmlPullParser.TEXT) {
                    builder.append(parser.text)
                }
            }
            return builder.toString()
        }

        private fun parseSentence(parser: XmlPullParser): Sentence {
            parser.require(XmlPullParser.START_TAG, null, "sentence")
            val translation = parser.getAttributeValue(null, "translation")
            val sentence = Sentence(translation)
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    when(parser.name) {
                        "gap" -> {
                            sentence.items.add(parseGap(parser))
                        }
                        "em" -> {
                            val text = readText(parser)
                            val emphasized = TextRun(text)
                            emphasized.emphasized = true
                            sentence.items.add(emphasized)
                        }
                        else -> {
                            val text = readText(parser)
                            if (text.isNotEmpty()) {
                                sentence.items.add(TextRun(text))
                            }
                        }
                    }
                } else if (parser.eventType == XmlPullParser.TEXT) {
                    // Text between children, whitespace included, becomes a run unchanged.
                    sentence.items.add(TextRun(parser.text))
                }
            }
            parser.require(XmlPullParser.END_TAG, null, "sentence")
            return sentence
        }

        private fun parseParts(parser: XmlPullParser): ArrayList<Part> {
            val parts = ArrayList<Part>()
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    when(parser.name) {
                        "sentence" -> {
                            val sentence = parseSentence(parser)
                            parts.add(sentence)
                        }
                    }
                } else if (parser.eventType == XmlPullParser.TEXT) {
                    // Text directly under the root, whitespace included, becomes a TextPart.
                    parts.add(TextPart(parser.text))
                }
            }
            return parts
        }

        private val logger = ErrorReporter("TextExerciseBodyParser")
        private const val ROOT_TAG = "start"
    }

}
