/*
 * Screen shown when a deep link needs the internet and there is none. Its texts and buttons come
 * from the injected controller, which stays attached for the life of the view, and the retry
 * button rebuilds the intent string passed to newInstance and starts it. The view binding exists
 * only between onCreateView and onDestroyView, and onViewCreated binds nothing without it.
 * Instances must come from newInstance, because retry reads its arguments.
 */
package ca.evtara.fiberemote.tv.deeplink

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ca.evtara.fiberemote.core.deeplink.DeepLinkNoInternetController
import ca.evtara.fiberemote.databinding.FragmentTvDeeplinkNoInternetBinding
import ca.evtara.fiberemote.injection.component.FragmentTvComponent
import ca.evtara.fiberemote.tv.BaseTvFragment
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindMetaButton
import ca.evtara.fiberemote.view.meta.bindMetaLabel
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import java.net.URISyntaxException
import javax.inject.Inject

/**
 * Tells that a deep link could not be opened for want of an internet connection. The user can open
 * the network settings, or retry, which starts the deep link again.
 */
class TvDeepLinkNoInternetFragment : BaseTvFragment() {

    /**
     * Set by component.inject in setupComponent.
     */
    @Inject
    lateinit var deepLinkNoInternetController: DeepLinkNoInternetController

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentTvDeeplinkNoInternetBinding? = null

    override fun setupComponent(component: FragmentTvComponent) {
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val newBinding = FragmentTvDeeplinkNoInternetBinding.inflate(inflater, container, false)
        binding = newBinding
        return newBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        val binding = binding ?: return
        // The value that attach returns joins the view's subscriptions, so it is cancelled with
        // them.
        subscriptionManager.add(deepLinkNoInternetController.attach())

        MetaViewBinder.bindMetaLabel(binding.noInternet, deepLinkNoInternetController.messageLabel, subscriptionManager)
        MetaViewBinder.bindMetaButton(binding.wifi, deepLinkNoInternetController.wifiButton, subscriptionManager)
        // Only the retry button gets a click action here, and that action relaunches the deep
        // link.
        MetaViewBinder.bindMetaButton(binding.retry, deepLinkNoInternetController.retryButton, { restartDeepLink() }, null, subscriptionManager)
        // Focus starts on retry, so the remote's select key retries at once.
        binding.retry.requestFocus()
    }

    override fun onDestroyView() {
        // Drops the views so the fragment holds none after its view is gone.
        binding = null
        super.onDestroyView()
    }

    private fun restartDeepLink() {
        // requireArguments throws when the fragment was built without an arguments bundle. A
        // missing string just makes retry do nothing.
        val restartIntent = requireArguments().getString(ARG_RESTART_INTENT) ?: return
        try {
            // finish closes the host activity, if one is still attached, so this screen does not
            // remain behind the restarted deep link.
            startActivity(Intent.parseUri(restartIntent, 0))
            activity?.finish()
        } catch (e: URISyntaxException) {
            // The intent was written by Intent.toUri, so it is always parsable; a broken one is
            // left alone and the screen stays.
        }
    }

    companion object {
        private const val ARG_RESTART_INTENT = "ARG_RESTART_INTENT"

        @JvmStatic
        fun newInstance(restartIntent: String): TvDeepLinkNoInternetFragment {
            return TvDeepLinkNoInternetFragment().apply {
                // The intent string is kept in the arguments bundle, which is restored when the
                // fragment is recreated.
                arguments = Bundle().apply { putString(ARG_RESTART_INTENT, restartIntent) }
            }
        }
    }
}
