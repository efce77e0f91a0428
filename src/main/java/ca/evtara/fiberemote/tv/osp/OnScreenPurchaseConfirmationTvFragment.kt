/*
 * Shows the confirmation step of an on-screen purchase for one offer on TV. onViewCreated asks the
 * injected factory for that offer's controller and takes its confirmation step view model. It
 * hands the view model, a markdown theming plugin and the subscription manager to the data-binding
 * layout. The step's accessible description becomes the activity title and the pane's content
 * description. Focus starts on the footer's next button, and the message scroll view is focusable
 * only while it has content to scroll.
 */
package ca.evtara.fiberemote.tv.osp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil

import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory
import ca.evtara.fiberemote.databinding.FragmentTvOnScreenPurchaseConfirmationBinding
import ca.evtara.fiberemote.injection.component.FragmentTvComponent
import ca.evtara.fiberemote.markdown.OnScreenPurchaseTvMarkdownThemedConfigurationPlugin
import ca.evtara.fiberemote.tv.BaseTvFragment
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

import javax.inject.Inject

class OnScreenPurchaseConfirmationTvFragment : BaseTvFragment(), View.OnLayoutChangeListener {

    /**
     * Filled by component.inject in setupComponent, which must run before onViewCreated reads it,
     * or the lateinit access throws.
     */
    @Inject
    lateinit var controllerFactory: ViewModelControllerFactory

    private lateinit var binding: FragmentTvOnScreenPurchaseConfirmationBinding
    lateinit var offerId: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tv_on_screen_purchase_confirmation, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        // Skipped when newInstance already set offerId; otherwise requireArguments throws without
        // arguments and the !! throws if the key is absent.
        if (!this::offerId.isInitialized) offerId = requireArguments().getString(ARG_OFFER_ID)!!
        val confirmationStepViewModel = controllerFactory.createOnScreenPurchaseViewModelController(offerId).confirmationStepViewModel

        ViewCompat.setAccessibilityHeading(binding.offerTitle, true)

        // The listener reruns onLayoutChange after every layout of the scroll view, so
        // focusability follows content and size changes.
        binding.offerMessageScrollView.addOnLayoutChangeListener(this)

        confirmationStepViewModel
            .accessiblePanelDescriptionForTv()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { accessibleString ->
                activity?.title = accessibleString
                binding.offerPaneDescription.contentDescription = accessibleString
            }

        binding.stepViewModel = confirmationStepViewModel
        binding.markdownThemedPlugin = OnScreenPurchaseTvMarkdownThemedConfigurationPlugin(view.context)
        binding.subscriptionManager = subscriptionManager
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the fragment puts focus back on the next button.
        binding.footer.nextButton.requestFocus()
    }

    override fun setupComponent(component: FragmentTvComponent) {
        component.inject(this)
    }

    // The message only takes focus when its content can actually be scrolled.
    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // canScrollVertically(-1) tests upward and (1) downward: 800 px of text in a 500 px view
        // at its top can scroll down, so it becomes focusable; 300 px that fits scrolls neither
        // way and D-pad focus skips it.
        binding.offerMessageScrollView.isFocusable =
            binding.offerMessageScrollView.canScrollVertically(-1)
                    || binding.offerMessageScrollView.canScrollVertically(1)
    }

    companion object {
        private const val ARG_OFFER_ID = "osp_offer_id"

        fun newInstance(ospOfferId: String) =
            OnScreenPurchaseConfirmationTvFragment().apply {
                // offerId is set here and kept in the arguments, which a recreated fragment reads.
                offerId = ospOfferId
                arguments = Bundle().apply { putString(ARG_OFFER_ID, ospOfferId) }
            }
    }
}
