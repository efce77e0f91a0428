/*
 * Shows the confirmation step of an on-screen purchase. onCreateView inflates the data-bound
 * layout. onViewCreated then looks up the activity-scoped controller view model under the offer id
 * from the arguments. It gives that model's confirmation step and the subscription manager to the
 * binding. Create it through newInstance, because onViewCreated needs that argument.
 */
package ca.evtara.fiberemote.osp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import ca.evtara.fiberemote.databinding.FragmentOnScreenPurchaseConfirmationBinding
import ca.evtara.fiberemote.injection.component.FragmentComponent
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class OnScreenPurchaseConfirmationFragment : BaseSupportV4Fragment() {
    private lateinit var binding: FragmentOnScreenPurchaseConfirmationBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_on_screen_purchase_confirmation, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager)
        ViewCompat.setAccessibilityHeading(binding.offerTitle, true)
        // The !! throws if the fragment was built without newInstance and so has no offer id.
        val offerId = requireArguments().getString("ARGS_OFFER_ID_KEY")!!
        // The view model is keyed by offer id in the activity's store, so every step fragment
        // given the same key shares one controller; another key gets a separate one.
        with(ViewModelProvider(requireActivity()).get(offerId, AndroidOnScreenPurchaseControllerViewModel::class.java).controllerViewModel) {
            binding.stepViewModel = confirmationStepViewModel
            binding.subscriptionManager = subscriptionManager
        }
    }

    override fun setupComponent(component: FragmentComponent) {
        component.inject(this)
    }

    companion object {
        /**
         * The key given here is the offer id that onViewCreated later uses to find the shared
         * controller.
         */
        fun newInstance(key: String): OnScreenPurchaseConfirmationFragment {
            return OnScreenPurchaseConfirmationFragment().apply {
                arguments = Bundle().apply {
                    putString("ARGS_OFFER_ID_KEY", key)
                }
            }
        }
    }
}
