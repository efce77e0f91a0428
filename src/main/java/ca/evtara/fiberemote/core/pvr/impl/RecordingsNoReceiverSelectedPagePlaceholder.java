/*
 * Placeholder shown when no receiver is selected for recordings. Its title and message follow the
 * latest reason pushed by an observable. The constructor subscribes an OnReasonChange callback,
 * which writes each reason's title and message into two atomic references shared with this object,
 * and the getters read them back. Until the first event arrives, both texts are empty strings and
 * the image stays the error image.
 */
package ca.evtara.fiberemote.core.pvr.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.EmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;

import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.concurrent.atomic.AtomicReference;

public class RecordingsNoReceiverSelectedPagePlaceholder implements EmptyPagePlaceholder
{
    /**
     * AtomicReference lets the event callback replace these values while the getters read them,
     * with no further locking. Each value is set separately rather than as a pair.
     */
    private final AtomicReference<String> title = new AtomicReference<String>("");
    private final AtomicReference<String> message = new AtomicReference<String>("");

    public RecordingsNoReceiverSelectedPagePlaceholder(SCRATCHSubscriptionManager subscriptionManager, SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> onNoReceiverSelectedReasonChanged)
    {
        // The subscription manager goes to the callback's base class and is not stored here, so
        // this object keeps no handle of its own for unsubscribing.
        onNoReceiverSelectedReasonChanged.subscribe(new OnReasonChange(subscriptionManager, title, message));
    }

    @Override
    public PagePlaceholder.Image getImage()
    {
        return PagePlaceholder.Image.ERROR;
    }

    @Override
    public String getTitle()
    {
        return title.get();
    }

    @Override
    public String getDescription()
    {
        return message.get();
    }

    @Override
    public String getAccessibilityDescription()
    {
        // Combines both texts through StringUtils, so the spoken text covers the title and the
        // reason's message together.
        return StringUtils.joinStringsWithCommaSeparator(getTitle(), getDescription());
    }

    @Override
    public MetaButton getButton()
    {
        return NoMetaButton.sharedInstance();
    }

    @Override
    public MetaLabel getHintLabel()
    {
        return NoMetaLabel.sharedInstance();
    }

    @Override
    public SCRATCHObservable<ImageFlow> getBackgroundImageFlow(int widthPixels, int heightPixels)
    {
        return SCRATCHObservables.empty();
    }

    @Override
    public String getSupportUrl()
    {
        return "";
    }

    /**
     * Static, and given the two references rather than the placeholder, so the only state it
     * touches is the shared texts.
     */
    private static class OnReasonChange extends SCRATCHBaseObservableCallback<ReceiversService.NoReceiverSelectedReason> {
        private final AtomicReference<String> title;
        private final AtomicReference<String> message;

        private OnReasonChange(SCRATCHSubscriptionManager subscriptionManager,
                               AtomicReference<String> title,
                               AtomicReference<String> message) {
            super(subscriptionManager);
            this.title = title;
            this.message = message;
        }

        @Override
        protected void onEvent(ReceiversService.NoReceiverSelectedReason reason) {
            // The reason must be non-null, because both getters are called on it directly. Each
            // event overwrites both texts.
            title.set(reason.getTitle());
            message.set(reason.getMessage());
        }
    }
}
