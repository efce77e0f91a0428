/*
 * Shows the error step of an on-screen purchase with a data-bound layout. Like the confirmation
 * step, it finds the activity-scoped controller view model keyed by the offer id stored by
 * newInstance. It binds that controller's error step view model and subscription manager.
 * onCreateView also records the root view of the container when there is one.
 */
package ca.evtara.fiberemote.osp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import ca.evtara.fiberemote.databinding.FragmentOnScreenPurchaseErrorBinding
import ca.evtara.fiberemote.injection.component.FragmentComponent
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class OnScreenPurchaseErrorFragment : BaseSupportV4Fragment() {
    private lateinit var binding: FragmentOnScreenPurchaseErrorBinding
    /**
     * Assigned only when onCreateView gets a non-null container; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootContainer: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_on_screen_purchase_error, container, false)
        // With no container there is no root to record, so the field stays uninitialized.
        if (container != null) {
            rootContainer = container.rootView
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager)
        // Marks the title as a heading so screen readers can jump to it.
        ViewCompat.setAccessibilityHeading(binding.title, true)
        val offerId = requireArguments().getString("ARGS_OFFER_ID_KEY")!!
        // Uses the same offer-id key as the other step fragments, so it reads the error state from
        // the controller that the earlier steps used.
        with(ViewModelProvider(requireActivity()).get(offerId, AndroidOnScreenPurchaseControllerViewModel::class.java).controllerViewModel) {
            binding.stepViewModel = errorStepViewModel
            binding.subscriptionManager = subscriptionManager
        }
    }

    override fun setupComponent(component: FragmentComponent) {
        component.inject(this)
    }

    companion object {
        fun newInstance(key: String): OnScreenPurchaseErrorFragment {
            return OnScreenPurchaseErrorFragment().apply {
                arguments = Bundle().apply {
                    putString("ARGS_OFFER_ID_KEY", key)
                }
            }
        }
    }
}
