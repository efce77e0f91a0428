/*
 * Describes a view model that shows a message as title and description labels plus a button, and
 * takes activity and dismissal notifications.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

public interface TargetedCustomerMessageViewModel {
    void notifyIsActive(boolean isActive);

    MetaLabel title();

    MetaLabel description();

    MetaButtonEx button();

    void notifyMessageDismissed();
}
