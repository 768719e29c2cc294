/*
 * Shows the loading page: inflates the loading layout and reports LOADING as the page this step
 * represents.
 */
package zenbenor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.zenbenor.ZenbenorConfiguratorViewModel
import viewbinding.LoadingBinding

class LoadingFragment : PronounStepFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The false flag leaves the view unattached, because the fragment manager adds the
        // returned view to the container itself.
        return LoadingBinding.inflate(inflater, container, false).root
    }

    override fun getState(): ZenbenorConfiguratorViewModel.PageState.Page {
        return ZenbenorConfiguratorViewModel.PageState.Page.LOADING
    }
}
