/*
 * Shows the error step of an on-screen purchase for one offer on TV, set up like the confirmation
 * step. onViewCreated gets the error step view model from the controller that the injected factory
 * creates for the offer. It binds that view model, a markdown theming plugin and the subscription
 * manager to the layout. It also mirrors the step's accessible description into the activity
 * title. Focus starts on the exit button each time the fragment starts.
 */
package ca.evtara.fiberemote.tv.osp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil

import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory
import ca.evtara.fiberemote.databinding.FragmentTvOnScreenPurchaseErrorBinding
import ca.evtara.fiberemote.injection.component.FragmentTvComponent
import ca.evtara.fiberemote.markdown.OnScreenPurchaseTvMarkdownThemedConfigurationPlugin
import ca.evtara.fiberemote.tv.BaseTvFragment
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

import javax.inject.Inject

class OnScreenPurchaseErrorTvFragment : BaseTvFragment() {

    /**
     * Set by component.inject in setupComponent; it must be filled before onViewCreated builds the
     * controller, or the lateinit access throws.
     */
    @Inject
    lateinit var controllerFactory: ViewModelControllerFactory

    private lateinit var binding: FragmentTvOnScreenPurchaseErrorBinding
    lateinit var offerId: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tv_on_screen_purchase_error, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        // A recreated fragment reads offerId back from its arguments.
        if (!this::offerId.isInitialized) offerId = requireArguments().getString(ARG_OFFER_ID)!!
        val errorStepViewModel = controllerFactory.createOnScreenPurchaseViewModelController(offerId).errorStepViewModel

        // Marks the title as a heading so screen readers can jump to it.
        ViewCompat.setAccessibilityHeading(binding.title, true)

        errorStepViewModel
            .accessiblePanelDescriptionForTv()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { accessibleString -> activity?.title = accessibleString }

        binding.stepViewModel = errorStepViewModel
        binding.markdownThemedPlugin = OnScreenPurchaseTvMarkdownThemedConfigurationPlugin(view.context)
        binding.subscriptionManager = subscriptionManager
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this step puts focus back on the exit button.
        binding.exitBtn.requestFocus()
    }

    override fun setupComponent(component: FragmentTvComponent) {
        component.inject(this)
    }

    companion object {
        private const val ARG_OFFER_ID = "osp_offer_id"

        fun newInstance(ospOfferId: String) =
                OnScreenPurchaseErrorTvFragment().apply {
                    // Setting offerId here makes onViewCreated skip the arguments on first
                    // creation; the arguments serve a recreated instance.
                    offerId = ospOfferId
                    arguments = Bundle().apply { putString(ARG_OFFER_ID, ospOfferId) }
                }
    }
}
