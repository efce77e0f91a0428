/*
 * Gives each row view holder its own SCRATCHSubscriptionManager for the time it stays bound.
 * Subclasses add their subscriptions to it in doBindViewHolder. It is cancelled when the holder is
 * bound again or unbound. Each per-holder manager is also added to the master manager, and the map
 * keyed by holder keeps the current one so it can be cancelled later.
 */
package ca.evtara.fiberemote.tv.dynamic.panel

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

import java.util.HashMap

abstract class BaseRowPresenter<T : Row?>(masterSubscriptionManager: SCRATCHSubscriptionManager) : RowPresenter() {
    private val masterSubscriptionManager: SCRATCHSubscriptionManager
    private val subscriptionManagerMap: MutableMap<Presenter.ViewHolder, SCRATCHSubscriptionManager> = HashMap()

    init {
        this.masterSubscriptionManager = masterSubscriptionManager
    }

    override fun onBindRowViewHolder(vh: ViewHolder, item: Any) {
        super.onBindRowViewHolder(vh, item)
        // Leanback reuses holders, so whatever an earlier bind of this holder left is cancelled
        // first; remove returns null when the holder has no manager yet.
        SCRATCHCancelableUtil.safeCancel(subscriptionManagerMap.remove(vh))
        val subscriptionManager: SCRATCHSubscriptionManager = SCRATCHSubscriptionManager()
        doBindViewHolder(vh, item, subscriptionManager)
        masterSubscriptionManager.add(subscriptionManager)
        subscriptionManagerMap.put(vh, subscriptionManager)
    }

    override fun onUnbindRowViewHolder(vh: ViewHolder) {
        super.onUnbindRowViewHolder(vh)
        doUnbindViewHolder(vh)
        // The subclass unbinds while its subscriptions are still live, and only then are they
        // cancelled.
        SCRATCHCancelableUtil.safeCancel(subscriptionManagerMap.remove(vh))
    }

    abstract fun doBindViewHolder(vh: ViewHolder, item: Any, subscriptionManager: SCRATCHSubscriptionManager)

    abstract fun doUnbindViewHolder(vh: ViewHolder)
}
