/*
 * Shows the slim card's media information in a data-bound layout and adds accessibility handling
 * to its root view. In onStart it subscribes to the slim card's media information decorator. Each
 * emission clears the previous binding, sets the new decorator and that emission's child
 * subscription manager on the layout, then binds accessibility for the root. SlimCardFragment
 * places this fragment in its playable card container.
 */
package ca.evtara.fiberemote.consumption.v2.slimcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import ca.evtara.fiberemote.accessibility.AccessibleBinder
import ca.evtara.fiberemote.consumption.v2.BaseWatchOnDeviceFragment
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator
import ca.evtara.fiberemote.databinding.FragmentSlimCardPlayableCardBinding
import ca.evtara.fiberemote.injection.component.FragmentComponent
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class SlimCardPlayableCardFragment : BaseWatchOnDeviceFragment() {

    override fun setupComponent(component: FragmentComponent) {
        component.inject(this)
    }

    lateinit var binding: FragmentSlimCardPlayableCardBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The layout's variables are left unset here; they are first filled when the subscription
        // in onStart emits.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_slim_card_playable_card, container, false)

        return binding.root
    }

    override fun onStart(subscriptionManager: SCRATCHSubscriptionManager, mobileExpandedMediaPlaybackDecorator: MobileExpandedMediaPlaybackDecorator) {
        super.onStart(subscriptionManager, mobileExpandedMediaPlaybackDecorator)

        val slimCard = mobileExpandedMediaPlaybackDecorator.slimCard()
        val mediaInformationDecorator = slimCard.mediaInformation()
        mediaInformationDecorator.subscribeWithChildSubscriptionManager(subscriptionManager) { mediaInformationDecorator, childSubscriptionManager ->
            binding.unbind()
            binding.mediaInformationDecorator = mediaInformationDecorator
            // The layout's bindings use this per-emission manager, so they are scoped to the
            // current decorator.
            binding.setSubscriptionManager(childSubscriptionManager)
            // Reads back the decorator assigned two lines above, so it is non-null at this point.
            AccessibleBinder.bindAccessible(binding.mediaInformationDecorator!!, binding.root, childSubscriptionManager)
        }
    }

    companion object {

        fun newInstance(): SlimCardPlayableCardFragment {
            return SlimCardPlayableCardFragment()
        }
    }
}
