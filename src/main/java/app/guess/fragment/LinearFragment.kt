/*
 * Inflates the linear layout and returns its root, adding no behavior. It passes false so the
 * fragment manager, not the inflater, attaches the view to the container.
 */
package app.guess.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.LinearBinding
import io.selvotra.android.base.fragment.BaseFragment

class LinearFragment : BaseFragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val binding = LinearBinding.inflate(inflater, container, false)

        return binding.root
    }
}
