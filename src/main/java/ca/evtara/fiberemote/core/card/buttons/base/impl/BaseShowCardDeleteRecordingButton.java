/*
 * Builds a delete-recording card button whose visibility and enabled flags come straight from two
 * boolean observables. Its primary action is rebuilt each time the enable flag or the recording's
 * load state changes. When deletion is allowed and the downloadable recording has loaded
 * successfully, the action opens a confirmation dialog that carries the recording and the
 * services. Otherwise the action is a shared no-op. The label, image, accessibility text and
 * automation id are fixed single-value observables.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonExImpl;
import ca.evtara.fiberemote.core.card.impl.DeleteRecordingMetaConfirmationDialog;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.toast.Toaster;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class BaseShowCardDeleteRecordingButton extends CardButtonExImpl {
    /**
     * Backed by the couldDeleteRecording input, so the button is shown whenever deletion is
     * conceivable, even while it is disabled.
     */
    private final SCRATCHObservable<Boolean> isVisible;
    /**
     * Backed by the canDeleteRecording input, which also gates whether the primary action does
     * anything.
     */
    private final SCRATCHObservable<Boolean> isEnabled;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    BaseShowCardDeleteRecordingButton(SCRATCHObservable<Boolean> couldDeleteRecording,
                                      SCRATCHObservable<Boolean> canDeleteRecording,
                                      final SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> downloadableRecordingStateData,
                                      SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                      PvrService pvrService,
                                      Toaster toaster,
                                      MetaUserInterfaceService metaUserInterfaceService,
                                      DownloadAndGoAvailability downloadAndGoAvailability) {
        // Only the observable inputs are registered here; the services passed alongside them are
        // kept by the action mapper instead.
        addInputDebug("couldDeleteRecording", couldDeleteRecording);
        addInputDebug("canDeleteRecording", canDeleteRecording);
        addInputDebug("downloadableRecordingStateData", downloadableRecordingStateData);
        addInputDebug("sessionConfiguration", sessionConfiguration);


        this.isVisible = couldDeleteRecording;
        this.isEnabled = canDeleteRecording;
        // Pairs the enable flag with the recording's load state, so that a change in either
        // produces a fresh primary action.
        SCRATCHObservableCombinePair<Boolean, SCRATCHStateData<Downloadable<RecordingAsset>>> combinePair = new SCRATCHObservableCombinePair<>(canDeleteRecording,
                                                                                                                                                downloadableRecordingStateData);
        // Each emitted pair is mapped to a new MetaAction. The services are captured once here and
        // handed to every action the mapper creates.
        this.primaryAction = combinePair.map(new PrimaryActionMapper(
                        sessionConfiguration,
                        pvrService,
                        metaUserInterfaceService,
                        toaster,
                        downloadAndGoAvailability
                )
        );
    }


    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return SCRATCHObservables.just(AutomationId.CARD_BUTTON_DELETE_RECORDING);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_DELETE_RECORDING.get());
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image() {
        return SCRATCHObservables.just(MetaButtonEx.Image.DELETE);
    }

    @Override
    public SCRATCHObservable<String> label() {
        return SCRATCHObservables.just(CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON.get());
    }

    @Override
    public SCRATCHObservable<String> actionLabel() {
        return SCRATCHObservables.just(CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_ACTION_LABEL.get());
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled() {
        return this.isEnabled;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return this.isVisible;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction() {
        return this.primaryAction;
    }


    /**
     * Turns the latest (canDelete, recording state) pair into either a confirmation-dialog action
     * or the shared no-op action.
     */
    private static class PrimaryActionMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Boolean, SCRATCHStateData<Downloadable<RecordingAsset>>>, MetaAction<Boolean>> {

        private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
        private final PvrService pvrService;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final Toaster toaster;
        private final DownloadAndGoAvailability downloadAndGoAvailability;

        public PrimaryActionMapper(
                final SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                PvrService pvrService,
                MetaUserInterfaceService metaUserInterfaceService,
                final Toaster toaster,
                final DownloadAndGoAvailability downloadAndGoAvailability
        ) {
            this.sessionConfiguration = sessionConfiguration;
            this.pvrService = pvrService;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.toaster = toaster;
            this.downloadAndGoAvailability = downloadAndGoAvailability;
        }

        @Override
        public MetaAction<Boolean> apply(SCRATCHObservableCombinePair.PairValue<Boolean, SCRATCHStateData<Downloadable<RecordingAsset>>> value) {
            final boolean canDeleteRecording = value.first();
            final SCRATCHStateData<Downloadable<RecordingAsset>> downloadableRecordingStateData = value.second();
            // Both conditions must hold. For example, canDelete true with the recording still
            // loading yields the no-op, so tapping before the load finishes does nothing until a
            // success state arrives and a new action is emitted.
            if (canDeleteRecording && downloadableRecordingStateData.isSuccess()) {
                // A success state is expected to carry data. A null here fails immediately instead
                // of reaching the dialog.
                final Downloadable<RecordingAsset> downloadableRecording = Validate.notNull(downloadableRecordingStateData.getData());
                return new AskConfirmationToDeleteRecordingButtonAction(downloadableRecording,
                        sessionConfiguration,
                        pvrService,
                        metaUserInterfaceService,
                        toaster,
                        downloadAndGoAvailability
                );
            } else {
                // The same no-op instance is reused for every disabled or not-yet-loaded case
                // rather than being allocated per emission.
                return MetaAction.BooleanNone.sharedInstance();
            }
        }
    }

    /**
     * Executing this action only asks for confirmation; the actual deletion is driven by the
     * dialog it shows.
     */
    static class AskConfirmationToDeleteRecordingButtonAction implements MetaAction<Boolean> {

        private final Downloadable<RecordingAsset> downloadableRecording;
        private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
        private final PvrService pvrService;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final Toaster toaster;
        private final DownloadAndGoAvailability downloadAndGoAvailability;

        AskConfirmationToDeleteRecordingButtonAction(Downloadable<RecordingAsset> downloadableRecording,
                                                     SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                                     PvrService pvrService,
                                                     MetaUserInterfaceService metaUserInterfaceService,
                                                     Toaster toaster,
                                                     DownloadAndGoAvailability downloadAndGoAvailability) {
            this.downloadableRecording = downloadableRecording;
            this.sessionConfiguration = sessionConfiguration;
            this.pvrService = pvrService;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.toaster = toaster;
            this.downloadAndGoAvailability = downloadAndGoAvailability;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            // The dialog receives the recording and every service it needs, so this action keeps
            // no state after it is executed.
            metaUserInterfaceService.askConfirmation(new DeleteRecordingMetaConfirmationDialog(
                    downloadableRecording,
                    pvrService,
                    metaUserInterfaceService,
                    toaster,
                    sessionConfiguration,
                    downloadAndGoAvailability
            ));
            // Resolves true at once, whatever the user later chooses in the dialog, so callers
            // cannot learn from this promise whether deletion happened.
            return SCRATCHPromise.resolved(true);
        }
    }

}
