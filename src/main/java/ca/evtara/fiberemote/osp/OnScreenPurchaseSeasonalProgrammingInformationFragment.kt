/*
 * Shows the seasonal programming step of the on-screen purchase flow. newInstance stores an offer
 * id key in the arguments, and onCreateView inflates the data-bound layout. onViewCreated then
 * uses that key to fetch the activity-scoped controller view model. It hands that controller's
 * seasonal step view model and the subscription manager to the binding. The binding field is
 * assigned in onCreateView, so onViewCreated relies on that call having happened first.
 */
package ca.evtara.fiberemote.osp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepSeasonalProgrammingInfoViewModel
import ca.evtara.fiberemote.databinding.FragmentOnScreenPurchaseSeasonalProgrammingInformationBinding
import ca.evtara.fiberemote.injection.component.FragmentComponent
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class OnScreenPurchaseSeasonalProgrammingInformationFragment : BaseSupportV4Fragment() {

    private lateinit var binding: FragmentOnScreenPurchaseSeasonalProgrammingInformationBinding

    companion object {
        /**
         * The key is also the ViewModelProvider key, so fragments created with the same key share
         * one controller within the activity.
         */
        fun newInstance(key: String): OnScreenPurchaseSeasonalProgrammingInformationFragment {
            return OnScreenPurchaseSeasonalProgrammingInformationFragment().apply {
                this.arguments = Bundle().apply {
                    putString("ARGS_OFFER_ID_KEY", key)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_on_screen_purchase_seasonal_programming_information,
            container,
            false
        )

        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager)
        // Marks the title as a heading for accessibility services.
        ViewCompat.setAccessibilityHeading(binding.seasonalProgrammingTitle, true)

        // The !! throws if the fragment was built without newInstance, because then no offer id
        // key is present.
        val offerIdKey = requireArguments().getString("ARGS_OFFER_ID_KEY")!!
        val onScreenPurchaseController = ViewModelProvider(requireActivity())[offerIdKey, AndroidOnScreenPurchaseControllerViewModel::class.java]
        val stepViewModel: OnScreenPurchaseStepSeasonalProgrammingInfoViewModel =
            onScreenPurchaseController.controllerViewModel.seasonalInfoStepViewModel
        binding.stepViewModel = stepViewModel
        binding.subscriptionManager = subscriptionManager
    }

    override fun setupComponent(component: FragmentComponent) {
        component.inject(this)
    }
}
