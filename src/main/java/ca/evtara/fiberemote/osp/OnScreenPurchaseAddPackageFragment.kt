/*
 * Shows the add-package step of an on-screen purchase. It inflates a data-bound layout and finds
 * the purchase controller shared through the activity under the offer id given at creation. It
 * then binds that controller's add-package step view model to the layout. The included channels
 * are observed on the UI thread, and each emission replaces the grid's adapter. Subscriptions live
 * on the subscription manager handed in by the base fragment.
 */
package ca.evtara.fiberemote.osp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import ca.evtara.fiberemote.databinding.FragmentOnScreenPurchaseAddPackageBinding
import ca.evtara.fiberemote.injection.component.FragmentComponent
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

class OnScreenPurchaseAddPackageFragment : BaseSupportV4Fragment() {

    private lateinit var binding: FragmentOnScreenPurchaseAddPackageBinding

    companion object {
        /**
         * The offer id is stored under the key that onViewCreated reads, so instances have to be
         * made here for that lookup to work.
         */
        fun newInstance(key: String) = OnScreenPurchaseAddPackageFragment().apply {
            arguments = Bundle().apply {
                putString("ARGS_OFFER_ID_KEY", key)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_on_screen_purchase_add_package, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager)
        // accessibility
        ViewCompat.setAccessibilityHeading(binding.offerTitle, true)
        val included = binding.offerIncludedChannelsGrid

        // Null when the fragment was not built through newInstance, in which case the !! below
        // throws.
        val offerId = requireArguments().getString("ARGS_OFFER_ID_KEY")
        val viewModelProvider = ViewModelProvider(requireActivity())
        // Looked up by offer id, so every fragment of the same offer in this activity gets one
        // shared controller.
        val controllerViewModel = viewModelProvider
            .get(offerId!!, AndroidOnScreenPurchaseControllerViewModel::class.java)
            .controllerViewModel
        val addPackageViewModel = controllerViewModel.getAddPackageStepViewModel()

        addPackageViewModel.includedChannels()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager, SCRATCHConsumer {
                // A new adapter is built for every emitted list, and a null list throws here.
                included.adapter = OnScreenPurchaseChannelPreviewVerticalAdapter(requireContext(), it!!)
            })

        binding.stepViewModel = addPackageViewModel
        binding.subscriptionManager = subscriptionManager
    }

    override fun setupComponent(component: FragmentComponent) {
        component.inject(this)
    }
}
