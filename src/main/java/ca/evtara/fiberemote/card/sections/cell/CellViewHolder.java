package ca.evtara.fiberemote.card.sections.cell;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * Base holder that gives each bind its own subscription manager. Work started by one bind can then
 * be cancelled without touching the next one.
 */
public abstract class CellViewHolder<T extends Cell> extends RecyclerView.ViewHolder
{
    private SCRATCHSubscriptionManager localSubscriptionManager = new SCRATCHSubscriptionManager();
    protected final CellPresenter cellPresenter = new CellPresenter();

    protected CellViewHolder(View itemView)
    {
        super(itemView);
    }

    public final void bind(T asset, SCRATCHSubscriptionManager parentSubscriptionManager)
    {
        // A new manager is created on every bind, so a manager cancelled by an earlier unbind is
        // never reused.
        this.localSubscriptionManager = new SCRATCHSubscriptionManager();
        this.localSubscriptionManager.add(asset.attach());
        this.doBind(asset, this.localSubscriptionManager);
        // Also registered with the parent, so cancelling the parent ends this cell's subscriptions
        // as well.
        parentSubscriptionManager.add(this.localSubscriptionManager);
    }

    public final void unbind()
    {
        // Cancels first, so no pending callback writes into views while doUnbind clears them.
        this.localSubscriptionManager.cancel();
        this.doUnbind();
    }

    /**
     * Should unbind all subviews associated to this
     */
    protected abstract void doUnbind();

    /**
     * Should bind to the given object using this subscriptionManager, make sure
     * to bind to the localSubscriptionManager
     * @param asset object to bind to
     * @param localSubscriptionManager to use to cancel if unbind happens
     */
    protected abstract void doBind(T asset, SCRATCHSubscriptionManager localSubscriptionManager);
    
}
