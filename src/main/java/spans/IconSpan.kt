package spans

import android.content.Context
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat

/**
 * Shows a drawable in the text as a square icon of SIZE pixels, on the text's baseline.
 */
class IconSpan(context: Context?, icon: Int, size: Int) :
    ImageSpan(ContextCompat.getDrawable(context!!, icon)!!.apply { setBounds(0, 0, size, size) })
