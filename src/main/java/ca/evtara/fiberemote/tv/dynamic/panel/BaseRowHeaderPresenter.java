/*
 * Binds leanback row headers and gives each bound view holder its own subscription manager, which
 * is cancelled when that holder is rebound or unbound. Subclasses fill the header in
 * doBindRowHeaderViewHolder and register their subscriptions on the manager passed in. That same
 * manager is also added to the master manager, so cancelling the master tears down every header
 * binding at once.
 */
package ca.evtara.fiberemote.tv.dynamic.panel;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseRowHeaderPresenter<T> extends RowHeaderPresenter {

    protected final SCRATCHSubscriptionManager masterSubscriptionManager;
    /**
     * Maps each currently bound holder to its live subscription manager, so the next bind or
     * unbind of that holder can find and cancel it.
     */
    private final Map<Presenter.ViewHolder, SCRATCHSubscriptionManager> subscriptionManagerMap = new LinkedHashMap<>();

    public BaseRowHeaderPresenter(SCRATCHSubscriptionManager masterSubscriptionManager) {
        this.masterSubscriptionManager = masterSubscriptionManager;
    }

    /**
     * Final so subclasses cannot skip the per-holder bookkeeping; they customize only through
     * doBindRowHeaderViewHolder.
     */
    @Override
    public final void onBindViewHolder(Presenter.ViewHolder rowHeaderViewHolder, Object item) {
        super.onBindViewHolder(rowHeaderViewHolder, item);

        // A recycled holder can be bound again without an unbind in between, so the earlier
        // manager is cancelled first; remove returns null when the holder has no earlier binding.
        SCRATCHCancelableUtil.safeCancel(subscriptionManagerMap.remove(rowHeaderViewHolder));

        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

        //noinspection unchecked
        doBindRowHeaderViewHolder((RowHeaderPresenter.ViewHolder) rowHeaderViewHolder, (T) item, subscriptionManager);

        masterSubscriptionManager.add(subscriptionManager);
        subscriptionManagerMap.put(rowHeaderViewHolder, subscriptionManager);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder rowHeaderViewHolder) {
        // Cancels the holder's subscriptions before leanback clears the header view, so no
        // callback writes into a holder being released.
        SCRATCHCancelableUtil.safeCancel(subscriptionManagerMap.remove(rowHeaderViewHolder));
        super.onUnbindViewHolder(rowHeaderViewHolder);
    }

    /**
     * The item is cast to T unchecked, so a mismatched item type fails only when the subclass uses
     * it.
     */
    protected abstract void doBindRowHeaderViewHolder(RowHeaderPresenter.ViewHolder rowHeaderViewHolder, T item, SCRATCHSubscriptionManager subscriptionManager);
}
