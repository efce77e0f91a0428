/*
 * Supplies a dialog section with one button that closes the dialog and then opens the receiver
 * pairing flow. The button is shown only while canPairWithAReceiver emits true, and its label and
 * accessible description are fixed localized strings. A press runs
 * CloseDialogAndPresentPairingFlowAction, which emits a PresentPairingFlowAction on the shared
 * closeEvent subject. The promise returned by the press settles only once that emitted action is
 * executed, because that action presents the pairing flow and then pushes true into the subject
 * the promise waits on.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.watchabledevice.section;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogSectionBase;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.sections.ButtonsMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.List;

public class AddReceiverMetaDialogSection extends MetaDialogSectionBase implements ButtonsMetaDialogSection
{

    /**
     * Built once in the constructor and returned unchanged by buttons(), so every call hands out
     * the same single button instance.
     */
    private final List<MetaButtonEx> buttons;


    public AddReceiverMetaDialogSection(SCRATCHObservable<Boolean> canPairWithAReceiver,
                                        MetaUserInterfaceService metaUserInterfaceService,
                                        SCRATCHBehaviorSubject<MetaAction<Boolean>> closeEvent)
    {
        // The button keeps the caller's observable and subject as given, so its visibility follows
        // canPairWithAReceiver live and presses emit on the very closeEvent subject passed in.
        buttons = TiCollectionsUtils.listOf(
                new AddReceiverButton(canPairWithAReceiver, metaUserInterfaceService, closeEvent)
        );
    }

    @Override
    public List<MetaButtonEx> buttons()
    {
        return buttons;
    }

    private static class AddReceiverButton extends MetaButtonExImpl
    {

        private final SCRATCHObservable<Boolean> canPairWithAReceiver;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final SCRATCHBehaviorSubject<MetaAction<Boolean>> closeEvent;

        AddReceiverButton(SCRATCHObservable<Boolean> canPairWithAReceiver,
                          MetaUserInterfaceService metaUserInterfaceService,
                          SCRATCHBehaviorSubject<MetaAction<Boolean>> closeEvent)
        {
            this.canPairWithAReceiver = canPairWithAReceiver;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.closeEvent = closeEvent;
        }

        @Override
        public SCRATCHObservable<String> label()
        {
            // The localized string is read each time label() is called and wrapped in an
            // observable that holds just that value.
            return SCRATCHObservables.just(CoreLocalizedStrings.WATCH_ON_SWIPE_TO_PLAY_ADD_RECEIVER.get());
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
        {
            // A new action object is created on each call, each wrapping the same service and
            // close subject.
            return SCRATCHObservables.just(new CloseDialogAndPresentPairingFlowAction(metaUserInterfaceService, closeEvent));
        }

        @Override
        public SCRATCHObservable<String> accessibleDescription()
        {
            return SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_ADD_RECEIVER_BUTTON.get());
        }

        @Override
        public SCRATCHObservable<Boolean> isVisible()
        {
            // The caller's observable is returned unchanged, with no default value, so the
            // button's visibility is whatever that source last emitted.
            return canPairWithAReceiver;
        }

        private static class CloseDialogAndPresentPairingFlowAction implements MetaAction<Boolean>
        {

            private final MetaUserInterfaceService metaUserInterfaceService;
            private final SCRATCHBehaviorSubject<MetaAction<Boolean>> closeEvent;

            CloseDialogAndPresentPairingFlowAction(MetaUserInterfaceService metaUserInterfaceService,
                                                   SCRATCHBehaviorSubject<MetaAction<Boolean>> closeEvent)
            {

                this.metaUserInterfaceService = metaUserInterfaceService;
                this.closeEvent = closeEvent;
            }

            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                // A fresh subject per press, so each press's promise waits only on the pairing
                // action emitted for that same press.
                SCRATCHBehaviorSubject<Boolean> waitForClose = SCRATCHObservables.behaviorSubject();
                // Emitting on closeEvent hands the pairing step to the dialog's close handling, so
                // the pairing flow is presented by whoever executes the emitted action, not here.
                closeEvent.notifyEvent(new PresentPairingFlowAction(metaUserInterfaceService, waitForClose));
                // The promise resolves from the first value waitForClose emits, and that only
                // happens inside PresentPairingFlowAction.execute; if that action is never
                // executed the promise stays pending.
                return waitForClose.convert(SCRATCHPromise.fromFirst());
            }

            private static class PresentPairingFlowAction implements MetaAction<Boolean>
            {
                private final MetaUserInterfaceService metaUserInterfaceService;
                private final SCRATCHBehaviorSubject<Boolean> isResolved;


                PresentPairingFlowAction(MetaUserInterfaceService metaUserInterfaceService, SCRATCHBehaviorSubject<Boolean> isResolved)
                {
                    this.metaUserInterfaceService = metaUserInterfaceService;
                    this.isResolved = isResolved;
                }

                @Override
                public SCRATCHPromise<Boolean> execute()
                {
                    // Presenting comes before the notify, so the waiting press promise resolves
                    // only after presentPairingFlow has returned.
                    metaUserInterfaceService.presentPairingFlow();
                    isResolved.notifyEvent(true);
                    // Its own result is always true, whatever happens inside the pairing flow.
                    return SCRATCHPromise.resolved(true);
                }

            }

        }

    }

}
