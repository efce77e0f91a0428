/*
 * Shows a targeted customer message on TV and reports its lifecycle to the view model. The base
 * activity takes its view from getContentView and then calls showContent, which builds the view
 * model from the injected factory, binds it and marks it active. onDestroy reverses this by
 * marking it inactive and reporting the message dismissed. setupComponent must inject before
 * showContent runs, or reading the lateinit factory throws.
 */
package ca.evtara.fiberemote.dynamic.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessageViewModel
import ca.evtara.fiberemote.databinding.ActivityTargetedCustomerMessageTvBinding
import ca.evtara.fiberemote.injection.component.ActivityTvComponent
import ca.evtara.fiberemote.tv.BaseTvActivity
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import javax.inject.Inject

class TargetedCustomerMessageActivity : BaseTvActivity() {
    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, TargetedCustomerMessageActivity::class.java)
        }
    }

    @Inject
    lateinit var viewModelControllerFactory: ViewModelControllerFactory

    lateinit var viewModel: TargetedCustomerMessageViewModel

    /**
     * Lazy inflation means getContentView and showContent share one binding whichever runs first.
     */
    private val binding: ActivityTargetedCustomerMessageTvBinding by lazy {
        ActivityTargetedCustomerMessageTvBinding.inflate(layoutInflater)
    }

    override fun showContent(subscriptionManager: SCRATCHSubscriptionManager) {
        // Each call makes a new view model, and the field keeps only the latest one.
        viewModel = viewModelControllerFactory.createTargetedCustomerMessagingViewModel()
        binding.setViewModel(viewModel)
        binding.setSubscriptionManager(subscriptionManager)

        // This pairs with notifyIsActive(false) in onDestroy.
        viewModel.notifyIsActive(true)
    }

    override fun getContentView(): View {
        return binding.root
    }

    override fun setupComponent(component: ActivityTvComponent) {
        component.inject(this)
    }

    override fun onDestroy() {
        // The view model only exists once the content has been shown
        if (this::viewModel.isInitialized) {
            viewModel.notifyIsActive(false)
            // Dismissal is reported on every destroy after content was shown, not only when the
            // user closes the message.
            viewModel.notifyMessageDismissed()
        }
        super.onDestroy()
    }
}
