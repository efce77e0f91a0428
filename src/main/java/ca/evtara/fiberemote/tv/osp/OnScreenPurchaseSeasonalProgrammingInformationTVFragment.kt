/*
 * Shows the seasonal programming information step of an on-screen purchase for one offer.
 * newInstance stores the offer id, and onCreateView inflates the data-bound layout. onViewCreated
 * gets this step's view model from a controller that the factory creates for the offer, then hands
 * the view model and the subscription manager to the binding. The accessible panel description is
 * pushed to both the activity title and the pane's content description. Each time the fragment
 * starts, focus goes to the footer's next button.
 */
package ca.evtara.fiberemote.tv.osp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil

import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory
import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepSeasonalProgrammingInfoViewModel
import ca.evtara.fiberemote.databinding.FragmentTvOnScreenPurchaseSeasonalProgrammingInformationBinding
import ca.evtara.fiberemote.injection.component.FragmentTvComponent
import ca.evtara.fiberemote.tv.BaseTvFragment
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

import javax.inject.Inject

class OnScreenPurchaseSeasonalProgrammingInformationTVFragment : BaseTvFragment() {

    private lateinit var binding: FragmentTvOnScreenPurchaseSeasonalProgrammingInformationBinding
    @Inject
    lateinit var controllerFactory: ViewModelControllerFactory
    lateinit var offerId: String

    companion object {
        private const val ARG_OFFER_ID = "osp_offer_id"

        fun newInstance(ospOfferId: String): OnScreenPurchaseSeasonalProgrammingInformationTVFragment {
            val fragment = OnScreenPurchaseSeasonalProgrammingInformationTVFragment()
            val bundle = Bundle()
            // The offer id is kept in the field and in the arguments bundle, which a recreated
            // fragment reads.
            bundle.putString(ARG_OFFER_ID, ospOfferId)
            fragment.offerId = ospOfferId
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setupComponent(component: FragmentTvComponent) {
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding field is assigned here, so onViewCreated and onStart, which run after this,
        // can use it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tv_on_screen_purchase_seasonal_programming_information, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        // A fragment recreated by the system has no offerId field set, so it falls back to the
        // arguments; a missing argument makes the !! throw.
        if (!this::offerId.isInitialized) offerId = requireArguments().getString(ARG_OFFER_ID)!!
        val stepViewModel: OnScreenPurchaseStepSeasonalProgrammingInfoViewModel = controllerFactory.createOnScreenPurchaseViewModelController(offerId).seasonalInfoStepViewModel

        binding.seasonalProgrammingTitle.let {
            // Marks the title as a heading for accessibility services.
            ViewCompat.setAccessibilityHeading(it, true)
        }

        // Each description is applied on the UI thread because it changes the activity title and a
        // view.
        stepViewModel.accessiblePanelDescriptionForTv().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager) { activity?.title = it
            binding.offerPaneDescription.contentDescription = it}

        binding.stepViewModel = stepViewModel
        binding.subscriptionManager = subscriptionManager
    }

    override fun onStart() {
        super.onStart()
        // Focus moves to the next button on every start, so D-pad navigation begins there.
        binding.footer.nextButton.requestFocus()
    }
}
