/*
 * Inflates the frame layout and returns its root, adding no behavior. It passes false so the
 * fragment manager, not the inflater, attaches the view to the container.
 */
package app.guess.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.FrameBinding
import io.selvotra.android.base.fragment.BaseFragment

class FrameFragment : BaseFragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val binding = FrameBinding.inflate(inflater, container, false)

        return binding.root
    }
}
