/*
 * Base for each configurator step fragment, which must report its page.
 */
package zenbenor

import app.zenbenor.ZenbenorConfiguratorViewModel
import io.selvotra.android.base.fragment.BaseFragment

abstract class PronounStepFragment : BaseFragment() {
    abstract fun getState(): ZenbenorConfiguratorViewModel.PageState.Page
}
