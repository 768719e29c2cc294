package guessinput

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import io.selvotra.android.R

/**
 * One word input of a guess card's sentence (layout guess_input): the edit field, the hint shown
 * over it and the clear button, with the widths that the card sizes it by.
 */
class InputLayout(context: Context) {

    val container: View = LayoutInflater.from(context).inflate(R.layout.guess_input, null, false)
    val input: EditText = container.findViewById<EditText>(R.id.guessInput)!!
    val hintView: TextView = container.findViewById<TextView>(R.id.guessHint)!!
    val clearButton: View = container.findViewById<View>(R.id.guessClear)!!

    /** The least width of an input on a card with large text, and on other cards. */
    val largeWidth: Int = context.resources.getDimensionPixelSize(R.dimen.guess_input_large_width)
    val smallWidth: Int = context.resources.getDimensionPixelSize(R.dimen.guess_input_small_width)

    /** Kept free at the container's end. */
    val margin: Int = context.resources.getDimensionPixelSize(R.dimen.guess_input_margin)
}
