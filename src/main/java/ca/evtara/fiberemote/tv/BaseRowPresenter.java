/*
 * Row presenter counterpart of BasePresenter: each row bind gets a fresh subscription manager,
 * also added to the master manager, which is cancelled on rebind or unbind. The cast of the item
 * to T is unchecked, so the item type is not verified here.
 */
package ca.evtara.fiberemote.tv;

import androidx.leanback.widget.RowPresenter;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseRowPresenter<T> extends RowPresenter {

    private final Map<ViewHolder, SCRATCHSubscriptionManager> subscriptionManagerMap;
    private final SCRATCHSubscriptionManager masterSubscriptionManager;

    public BaseRowPresenter(SCRATCHSubscriptionManager masterSubscriptionManager) {
        subscriptionManagerMap = new LinkedHashMap<>();
        this.masterSubscriptionManager = masterSubscriptionManager;
    }

    @Override
    protected final void onBindRowViewHolder(ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        // The superclass binding runs first, and any manager from an earlier bind of this holder
        // is then cancelled before the new one is created.
        SCRATCHCancelableUtil.safeCancel(subscriptionManagerMap.remove(holder));

        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        doBindRowViewHolder(holder, (T) item, subscriptionManager);
        masterSubscriptionManager.add(subscriptionManager);
        subscriptionManagerMap.put(holder, subscriptionManager);
    }

    @Override
    protected void onUnbindRowViewHolder(ViewHolder holder) {
        // Subscriptions are cancelled before super.onUnbindRowViewHolder, so none of them fire on
        // a row that is being unbound.
        SCRATCHCancelableUtil.safeCancel(subscriptionManagerMap.remove(holder));

        super.onUnbindRowViewHolder(holder);
    }

    protected abstract void doBindRowViewHolder(ViewHolder holder, T item, SCRATCHSubscriptionManager subscriptionManager);
}
