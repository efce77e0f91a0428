/*
 * Shows a slim card: up to two action buttons plus an embedded playable card. onCreateView
 * inflates the data-bound layout. onViewCreated puts a SlimCardPlayableCardFragment into the
 * slim_card_playable_card container. onStart subscribes to the slim card's button list and binds
 * its first two entries to the two buttons, hiding any button with no entry. onStart reads
 * binding, so onCreateView must have run first.
 */
package ca.evtara.fiberemote.consumption.v2.slimcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import butterknife.BindDimen

import ca.evtara.fiberemote.consumption.v2.BaseWatchOnDeviceFragment
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator
import ca.evtara.fiberemote.databinding.FragmentWatchOnDeviceSlimCardBinding
import ca.evtara.fiberemote.injection.component.FragmentComponent
import ca.evtara.fiberemote.view.TintedStateButton
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindMetaButtonEx
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

class SlimCardFragment : BaseWatchOnDeviceFragment() {

    /**
     * Pixel size from the slim_card_button_size dimension, filled in by ButterKnife's resource
     * binding; it stays 0 until that binding runs.
     */
    @JvmField
    @BindDimen(R.dimen.slim_card_button_size)
    var buttonSize: Int = 0

    override fun setupComponent(component: FragmentComponent) {
        component.inject(this)
    }

    /**
     * Assigned in onCreateView; any read before then throws because it is lateinit.
     */
    lateinit var binding: FragmentWatchOnDeviceSlimCardBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_watch_on_device_slim_card, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager)
        // replace swaps out any fragment already in the container, so a recreated view does not
        // end up with a second playable card.
        childFragmentManager.beginTransaction().replace(R.id.slim_card_playable_card, SlimCardPlayableCardFragment.newInstance()).commit()
    }

    override fun onStart(subscriptionManager: SCRATCHSubscriptionManager, mobileExpandedMediaPlaybackDecorator: MobileExpandedMediaPlaybackDecorator) {
        super.onStart(subscriptionManager, mobileExpandedMediaPlaybackDecorator)

        val buttons = mobileExpandedMediaPlaybackDecorator.slimCard().buttons()
        // Emissions are moved to the UI thread because the handler changes views. Each emission is
        // handled with its own child subscription manager. Entries past the second are ignored.
        // With a one-item list, button 1 is bound and button 2 is hidden; with an empty list, both
        // are hidden.
        buttons.observeOn(UiThreadDispatchQueue.newInstance()).subscribeWithChildSubscriptionManager(subscriptionManager) { buttons, manager ->
            bind(binding.slimcardButton1, buttons.getOrNull(0), manager)
            bind(binding.slimcardButton2, buttons.getOrNull(1), manager)
        }

    }

    companion object {

        fun newInstance(): SlimCardFragment {
            return SlimCardFragment()
        }
    }
}

// Binds the button to the given meta button, or hides it when there is none.
private fun bind(button: TintedStateButton, buttonEx: MetaButtonEx?, subscriptionManager: SCRATCHSubscriptionManager) {
    if (buttonEx != null) {
        MetaViewBinder.bindMetaButtonEx(button, buttonEx, subscriptionManager)
    } else {
        button.visibility = View.GONE
    }
}
