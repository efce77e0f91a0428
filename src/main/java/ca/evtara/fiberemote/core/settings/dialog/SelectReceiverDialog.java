/*
 * Builds a receiver-picker dialog and rebuilds its options whenever the receiver list or the
 * selected receiver changes. On attach, the dialog combines the service's two observables and
 * subscribes UpdateReceivers to them. UpdateReceivers replaces the dialog's custom state with a
 * new one that holds one option per receiver and marks the current receiver as selected. Choosing
 * an option passes that receiver to the service's selectReceiver.
 */
package ca.evtara.fiberemote.core.settings.dialog;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class SelectReceiverDialog extends MetaConfirmationDialogWithCustomState
{
    private final ReceiversService receiversService;
    
    public SelectReceiverDialog(ReceiversService receiversService)
    {
        this.receiversService = receiversService;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The parent attach runs first so the dialog's own subscriptions exist before the receiver
        // subscription adds state to it.
        super.doAttach(subscriptionManager);
        // Pairing the two sources gives the consumer the list and the selection together in one
        // value. Passing this as the subscriber argument gives the static consumer the dialog
        // without holding a reference to it.
        new SCRATCHObservableCombinePair<>(receiversService.receivers(), receiversService.selectedReceiver())
                .subscribe(subscriptionManager, this, new UpdateReceivers(receiversService));
    }

    /**
     * The class is static, so it keeps no hidden link to an outer dialog and relies on the self
     * argument of accept.
     */
    private static class UpdateReceivers implements SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<List<ReceiverInfo>, ReceiverInfo>, SelectReceiverDialog>
    {
        private final ReceiversService receiversService;

        private UpdateReceivers(ReceiversService receiversService)
        {
            this.receiversService = receiversService;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<List<ReceiverInfo>, ReceiverInfo> value, SelectReceiverDialog self)
        {
            List<ReceiverInfo> receivers = value.first();
            ReceiverInfo selectedReceiver = value.second();
            // A new state is built on every emission instead of editing the old one. Options from
            // an earlier list therefore disappear once setState swaps the new state in.
            CustomState state = self.newCustomState();
            state.setTitle(CoreLocalizedStrings.SETTINGS_RECEIVERS_SUBSECTION_BUTTON_TITLE.get());
            state.setImage(MetaConfirmationDialogEx.Image.SETTINGS_SELECT_RECEIVER);
            for (ReceiverInfo receiver : receivers)
            {
                MetaOptionImpl option = self.newOption(false);
                option.setTitle(receiver.displayName());
                String statusLabel = (receiver.isConnected() ? CoreLocalizedStrings.SETTINGS_RECEIVERS_ONLINE : CoreLocalizedStrings.SETTINGS_RECEIVERS_OFFLINE).get();
                option.setSubtitle(statusLabel);
                // Each option gets its own callback bound to its own receiver, so the list order
                // does not matter when an option is chosen.
                option.setExecuteCallback(new SelectReceiver(receiversService, receiver));
                // When the selection is the shared None instance, setSelected is never called, so
                // no option is marked. selectedReceiver must be non-null, because equals is called
                // on it here.
                if (!selectedReceiver.equals(ReceiverInfo.None.sharedInstance()))
                {
                    // Receivers are matched by id, not by object identity. A receiver with the
                    // same id as the selection is marked even if it is a different instance.
                    option.setSelected(SCRATCHObjectUtils.nullSafeObjectEquals(receiver.receiverId(), selectedReceiver.receiverId()));
                }
                state.addOption(option);
            }
            self.setState(state);
        }

        private static class SelectReceiver implements Executable.Callback<MetaOption>
        {
            private final ReceiversService receiversService;
            private final ReceiverInfo receiver;

            private SelectReceiver(ReceiversService receiversService, ReceiverInfo receiver)
            {
                this.receiversService = receiversService;
                this.receiver = receiver;
            }

            @Override
            public void onExecute(MetaOption metaOption)
            {
                // The chosen option itself is ignored; only the receiver captured at construction
                // is passed on.
                receiversService.selectReceiver(receiver);
            }
        }
    }
}
