/*
 * Builds the add-package step view model for one offer and hands it to a data-bound layout, which
 * draws the step from it. newInstance sets the offer id directly and also copies it into the
 * arguments. A fragment recreated by the system has no id in its property, so onViewCreated reads
 * it back from those arguments. The step's panel description becomes both the activity title and
 * the offer pane's content description, on the UI thread.
 */
package ca.evtara.fiberemote.tv.osp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory
import ca.evtara.fiberemote.databinding.FragmentTvOnScreenPurchaseAddSeasonalPackageBinding
import ca.evtara.fiberemote.injection.component.FragmentTvComponent
import ca.evtara.fiberemote.tv.BaseTvFragment
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

/**
 * The step of the on-screen purchase that adds a seasonal programming offer: the offer with the
 * artwork of its channel, its price, payments and disclaimers, and the buttons of the step.
 */
class OnScreenPurchaseAddSeasonalProgrammingTvFragment : BaseTvFragment() {

    /**
     * Set through component.inject in setupComponent; as a lateinit property, reading it before
     * injection throws.
     */
    lateinit var controllerFactory: ViewModelControllerFactory

    private lateinit var binding: FragmentTvOnScreenPurchaseAddSeasonalPackageBinding

    lateinit var offerId: String

    override fun setupComponent(component: FragmentTvComponent) {
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tv_on_screen_purchase_add_seasonal_package, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        // The isInitialized check keeps an id already given by newInstance; otherwise the
        // arguments must hold it, or the !! throws.
        if (!this::offerId.isInitialized) offerId = requireArguments().getString(ARG_OFFER_ID)!!
        // The seasonal offer is added through the same step as a package; only its layout differs.
        val stepViewModel = controllerFactory.createOnScreenPurchaseViewModelController(offerId).getAddPackageStepViewModel()

        ViewCompat.setAccessibilityHeading(binding.offerTitle, true)

        stepViewModel.accessiblePanelDescriptionForTv()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager, SCRATCHConsumer { description ->
                activity?.title = description
                binding.offerPaneDescription.contentDescription = description
            })

        binding.setStepViewModel(stepViewModel)
        binding.setSubscriptionManager(subscriptionManager)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so focus returns to the footer's next button each time the screen
        // comes back.
        binding.footer.nextButton.requestFocus()
    }

    companion object {
        private const val ARG_OFFER_ID = "osp_offer_id"

        fun newInstance(ospOfferId: String): OnScreenPurchaseAddSeasonalProgrammingTvFragment {
            return OnScreenPurchaseAddSeasonalProgrammingTvFragment().apply {
                offerId = ospOfferId
                // This copy lets a recreated fragment, built without this factory, still find its
                // offer in onViewCreated.
                arguments = Bundle().apply { putString(ARG_OFFER_ID, ospOfferId) }
            }
        }
    }
}
