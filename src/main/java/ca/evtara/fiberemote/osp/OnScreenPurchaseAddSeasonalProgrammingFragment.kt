/*
 * Shows the seasonal-programming variant of the add-package step. The data-bound layout is bound
 * to the same add-package step view model used by the regular add-package screen. That view model
 * comes from the controller shared through the activity under the offer id argument. The seasonal
 * channel is observed on the UI thread, and its artwork is loaded into the layout's image each
 * time a channel is present. Subscriptions are tied to the subscription manager passed in by the
 * base fragment.
 */
package ca.evtara.fiberemote.osp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import ca.evtara.fiberemote.databinding.FragmentOnScreenPurchaseAddSeasonalPackageBinding
import ca.evtara.fiberemote.injection.component.FragmentComponent
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindChannelArtwork
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

class OnScreenPurchaseAddSeasonalProgrammingFragment : BaseSupportV4Fragment() {

    private lateinit var binding: FragmentOnScreenPurchaseAddSeasonalPackageBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_on_screen_purchase_add_seasonal_package, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager)
        // Same argument key that newInstance writes, and a missing value throws at the !! below.
        val offerId = requireArguments().getString("ARGS_OFFER_ID_KEY")
        val viewModelProvider = ViewModelProvider(requireActivity())
        // Keyed by offer id, so this fragment and other screens of the same offer share one
        // controller.
        val controllerViewModel =
            viewModelProvider.get(offerId!!, AndroidOnScreenPurchaseControllerViewModel::class.java)
                .controllerViewModel
        val addPackageStepViewModel = controllerViewModel.getAddPackageStepViewModel()

        addPackageStepViewModel.seasonalChannel()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager, SCRATCHConsumer {
                // When no channel is present, or the present value is null, the image keeps
                // whatever it showed before.
                if (it.isPresent()) {
                    val channel = it.get()
                    channel?.let {
                        // Width and height come from dimension resources, converted to pixels for
                        // this device's density.
                        MetaViewBinder.bindChannelArtwork(binding.seasonalImage, channel,
                            view.resources.getDimensionPixelSize(R.dimen.on_screen_purchase_seasonal_artwork_width),
                            view.resources.getDimensionPixelSize(R.dimen.on_screen_purchase_seasonal_artwork_height))
                    }
                }
            })

        binding.stepViewModel = addPackageStepViewModel
        binding.subscriptionManager = subscriptionManager
    }

    override fun setupComponent(component: FragmentComponent) {
        component.inject(this)
    }

    companion object {
        /**
         * Builds the fragment with the offer id under the argument key that onViewCreated expects.
         */
        fun newInstance(key: String) = OnScreenPurchaseAddSeasonalProgrammingFragment().apply {
            arguments = Bundle().apply {
                putString("ARGS_OFFER_ID_KEY", key)
            }
        }
    }
}
