/*
 * Base for the holders of the page's panel rows. bind replaces the holder's per-bind subscription
 * manager, starts the panel's attach task, hands over to the subclass's doBind, then wires
 * automation and accessibility attributes, and that one manager tracks all of them. unbind cancels
 * that manager before calling doUnbind, so subclasses only have to reset their views. Each
 * per-bind manager is also added to the caller's manager, so cancelling the caller's manager ends
 * the current bind too.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.card.sections.cell.dynamic.SubSectionPresenter;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.util.AttachAsyncTask;
import ca.evtara.fiberemote.view.meta.AutomationTestableBinder;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

public abstract class PanelViewHolder <T extends Panel> extends RecyclerView.ViewHolder
{
    protected final SubSectionPresenter subSectionPresenter;
    /**
     * Starts as an empty manager so the first bind, or an unbind before any bind, can cancel it
     * without a null check.
     */
    private SCRATCHSubscriptionManager bindSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Shared by every bind of this holder, so the attach tasks of the panels it shows one after
     * another all go through one serial queue.
     */
    private final SCRATCHSerialQueue asyncTasksSerialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());

    public PanelViewHolder(View itemView)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);
        subSectionPresenter = new SubSectionPresenter();
    }

    public final void bind(T panel, SCRATCHSubscriptionManager subscriptionManager, NavigationService navigationService)
    {
        // A fresh manager for each bind. The previous one is cancelled first so subscriptions made
        // for the panel shown before stop updating this reused view.
        final SCRATCHSubscriptionManager bindSubscriptionManager = new SCRATCHSubscriptionManager();
        this.bindSubscriptionManager.cancel();
        this.bindSubscriptionManager = bindSubscriptionManager;
        // The value returned by start() is registered with the bind manager, so cancelling that
        // manager also covers the attach task.
        bindSubscriptionManager.add(new AttachAsyncTask(panel, asyncTasksSerialQueue).start());
        doBind(panel, bindSubscriptionManager, navigationService);
        AutomationTestableBinder.bindAutomationTestable(panel, itemView, bindSubscriptionManager);
        AccessibleBinder.bindAccessible(panel, itemView, bindSubscriptionManager);
        // Registered last with the caller's manager, so cancelling that manager ends this bind as
        // well, even if the holder is never recycled.
        subscriptionManager.add(bindSubscriptionManager);
    }

    public final void unbind()
    {
        // Cancelled before doUnbind so no subscription pushes data into views while the subclass
        // is clearing them.
        bindSubscriptionManager.cancel();
        doUnbind();
    }

    protected abstract void doBind(T panel, SCRATCHSubscriptionManager bindSubscriptionManager, NavigationService navigationService);

    protected abstract void doUnbind();
}
