/*
 * Builds the confirmation dialog shown to stop casting. Each receiver name emitted by the
 * device-name observable is mapped to a new dialog titled with that name, with a stop-casting
 * button and a cancel button. The stop button's callback ends the cast session through the
 * communication interface. One callback instance is shared by every dialog produced from the same
 * call.
 */
package ca.evtara.fiberemote.core.watchon.cast.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.watchon.cast.communication.CastCommunicationInterface;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class StopCastDialogObservableFactory
{
    public static SCRATCHObservable<MetaConfirmationDialogEx> createWithReceiverName(final SCRATCHObservable<String> deviceName,
                                                                                     final CastCommunicationInterface castCommunicationInterface)
    {
        // Each new name yields a separate dialog object; the callback and interface are captured
        // once here.
        return deviceName.map(new Dialog(new Callback(castCommunicationInterface)));
    }

    private static class Callback implements Executable.Callback<MetaButton>
    {
        private final CastCommunicationInterface castCommunicationInterface;

        Callback(CastCommunicationInterface castCommunicationInterface)
        {
            this.castCommunicationInterface = castCommunicationInterface;
        }

        @Override
        public void onExecute(MetaButton payload)
        {
            // Ends the session no matter which button payload arrives.
            castCommunicationInterface.endSession();
        }
    }

    private static class Dialog implements SCRATCHFunction<String, MetaConfirmationDialogEx>
    {
        private final Executable.Callback<MetaButton> callback;

        Dialog(Executable.Callback<MetaButton> callback)
        {
            this.callback = callback;
        }

        @Override
        public MetaConfirmationDialogEx apply(final String receiverName)
        {
            // A fresh dialog for each name, so a new receiver name does not alter a dialog handed
            // out earlier.
            final MetaConfirmationDialogWithCustomState metaConfirmationDialogWithCustomState = new MetaConfirmationDialogWithCustomState();
            // The stop button uses the localized stop text and the default style; the cancel
            // button is added as created, with no callback set here.
            metaConfirmationDialogWithCustomState
                    .setState(metaConfirmationDialogWithCustomState.newCustomState()
                                                                     .setTitle(receiverName)
                                                                     .addButton(metaConfirmationDialogWithCustomState.newButton()
                                                                                                                     .setText(CoreLocalizedStrings.CAST_STOP_CASTING.get())
                                                                                                                     .setButtonStyle(MetaButtonStyle.DEFAULT)
                                                                                                                     .setExecuteCallback(callback))
                                                                     .addButton(metaConfirmationDialogWithCustomState.newCancelButton()));
            return metaConfirmationDialogWithCustomState;
        }
    }
}
