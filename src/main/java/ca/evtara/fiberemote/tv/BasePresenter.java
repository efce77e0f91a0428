/*
 * Base leanback Presenter that gives each view holder its own subscription managers and cancels
 * them when the holder is rebound, unbound or detached. Each bind creates a plain manager, and
 * each attach creates an auto-cleanup manager. Both are also added to the master manager, so
 * cancelling the master ends them. Subclasses supply doCreateViewHolder, bindViewHolder and
 * onViewAttachedToWindow, and may override onViewDetachedToWindow. The framework-facing methods
 * are final so this lifecycle cannot be bypassed.
 */
package ca.evtara.fiberemote.tv;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.Presenter;

import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.uitree.UITreeQueue;
import ca.evtara.fiberemote.view.meta.AutomationTestableBinder;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BasePresenter extends Presenter {

    /**
     * Bind-time managers keyed by holder; each holder has at most one entry because the old one is
     * removed before a new one is put.
     */
    private final Map<ViewHolder, SCRATCHSubscriptionManager> subscriptionManagerMap;
    /**
     * Attach-time managers keyed by holder, visible to subclasses; an entry exists only between
     * attach and detach.
     */
    protected final Map<ViewHolder, SCRATCHSubscriptionManager> attachedSubscriptionManagerMap;
    private final SCRATCHSubscriptionManager masterSubscriptionManager;
    protected final UITreeQueue uiTreeQueue;

    protected BasePresenter(SCRATCHSubscriptionManager masterSubscriptionManager, UITreeQueue uiTreeQueue) {
        this.subscriptionManagerMap = new LinkedHashMap<>();
        this.attachedSubscriptionManagerMap = new LinkedHashMap<>();
        this.masterSubscriptionManager = masterSubscriptionManager;
        this.uiTreeQueue = uiTreeQueue;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        return doCreateViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Cancels the manager left by an earlier bind of the same recycled holder before
        // subscribing again, so the old item's subscriptions stop updating this view.
        SCRATCHCancelableUtil.safeCancel(subscriptionManagerMap.remove(viewHolder));

        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        bindViewHolder(viewHolder, item, subscriptionManager);
        // Items that are AutomationTestable get their automation data bound to the holder's view
        // under the same manager, so it is released with the bind.
        if (item instanceof AutomationTestable) {
            AutomationTestableBinder.bindAutomationTestable((AutomationTestable) item, viewHolder.view, subscriptionManager);
        }
        // Also registering with the master manager means cancelling the master ends this bind's
        // subscriptions even if unbind is never called.
        masterSubscriptionManager.add(subscriptionManager);
        subscriptionManagerMap.put(viewHolder, subscriptionManager);
    }

    @Override
    public final void onViewAttachedToWindow(ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);

        // A repeated attach without a detach in between still leaves only one live attach-time
        // manager.
        SCRATCHCancelableUtil.safeCancel(attachedSubscriptionManagerMap.remove(viewHolder));

        SCRATCHSubscriptionManagerAutoCleanup subscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);
        onViewAttachedToWindow(viewHolder, subscriptionManager);
        masterSubscriptionManager.add(subscriptionManager);
        attachedSubscriptionManagerMap.put(viewHolder, subscriptionManager);
    }

    @Override
    public final void onViewDetachedFromWindow(ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);

        // Attach-time subscriptions end before the subclass hook runs, while bind-time
        // subscriptions stay until unbind or rebind.
        SCRATCHCancelableUtil.safeCancel(attachedSubscriptionManagerMap.remove(viewHolder));

        onViewDetachedToWindow(viewHolder);
    }

    protected void onViewDetachedToWindow(ViewHolder viewHolder) {
    }

    @Override
    public final void onUnbindViewHolder(ViewHolder viewHolder) {
        SCRATCHCancelableUtil.safeCancel(subscriptionManagerMap.remove(viewHolder));
    }

    /**
     * By default a presenter opts out of view caching, and getCachableViewClassName returns null
     * to match.
     */
    public boolean supportsViewCache() {
        return false;
    }

    @Nullable
    public String getCachableViewClassName() {
        return null;
    }

    protected abstract void onViewAttachedToWindow(ViewHolder viewHolder, SCRATCHSubscriptionManager subscriptionManager);

    protected abstract void bindViewHolder(ViewHolder viewHolder, Object item, SCRATCHSubscriptionManager subscriptionManager);

    @NonNull
    protected abstract ViewHolder doCreateViewHolder(ViewGroup parent);
}
