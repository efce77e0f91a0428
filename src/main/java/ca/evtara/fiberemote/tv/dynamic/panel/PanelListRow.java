/*
 * A leanback ListRow that carries the panel it displays along with two event streams. One is a
 * subject fired by notifyUserInteraction. The other is the onContainerResumed observable supplied
 * by the creator and exposed as onUserNavigation. Content comparison is turned off, so diffing
 * matches these rows by panel id alone.
 */
package ca.evtara.fiberemote.tv.dynamic.panel;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class PanelListRow<T extends Panel> extends ListRow implements PanelRow<T> {

    public final T panel;
    /**
     * Fired by notifyUserInteraction and exposed through onUserInteraction.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> userInteraction = SCRATCHObservables.behaviorSubject();
    private final SCRATCHObservable<Boolean> onContainerResumed;

    public PanelListRow(T panel, ObjectAdapter dataAdapter, HeaderItem header, SCRATCHObservable<Boolean> onContainerResumed) {
        super(header, dataAdapter);
        this.panel = panel;
        this.onContainerResumed = onContainerResumed;
    }

    public void notifyUserInteraction() {
        // The event carries no data; the shared instance only marks that an interaction happened.
        userInteraction.notifyEvent(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public T getPanel() {
        return this.panel;
    }

    @Override
    public boolean isPanelContentComparable() {
        return false;
    }

    public SCRATCHObservable<SCRATCHNoContent> onUserInteraction() {
        return userInteraction;
    }

    /**
     * Returns the constructor's onContainerResumed observable unchanged.
     */
    public SCRATCHObservable<Boolean> onUserNavigation() {
        return onContainerResumed;
    }

}
