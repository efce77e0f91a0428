/*
 * Derives the delete button's visible and enabled flags from the playing state, the recorded flag
 * and the download status, then builds the button from them. Visibility holds for a recorded show
 * that is in the past, or whenever the download status belongs to the set of statuses shown to
 * users. The enabled flag is computed from the visibility observable, so the button can only be
 * enabled while it is visible, and it is further disabled while the download status is DELETING.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.availability.DownloadAndGoAvailability;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.toast.Toaster;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

class BaseShowCardDeleteRecordingButtonHelper {

    /**
     * Wires the derived flags into a new button; the recording state and the services are passed
     * through unchanged.
     */
    static CardButtonEx getButton(final SCRATCHObservable<ShowCard.PlayingState> playingState,
            final SCRATCHObservable<Boolean> isRecorded,
            final SCRATCHObservable<DownloadAsset.DownloadStatus> downloadStatus,
            final SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> downloadableRecordingStateData,
            final MetaUserInterfaceService metaUserInterfaceService,
            final PvrService pvrService,
            final Toaster toaster,
            final SCRATCHObservable<SessionConfiguration> sessionConfiguration,
            final SCRATCHSubscriptionManager subscriptionManager, DownloadAndGoAvailability downloadAndGoAvailability) {
        final SCRATCHObservable<Boolean> couldDeleteRecording = couldDeleteRecording(playingState, isRecorded,
                isVisibleStatusForUsers(downloadStatus));
        // Built on top of couldDeleteRecording rather than the raw inputs, so enabled always
        // implies visible.
        final SCRATCHObservable<Boolean> canDeleteRecording = canDeleteRecording(couldDeleteRecording, downloadStatus);

        return new BaseShowCardDeleteRecordingButton(couldDeleteRecording,
                canDeleteRecording,
                downloadableRecordingStateData,
                sessionConfiguration,
                pvrService,
                toaster,
                metaUserInterfaceService,
                downloadAndGoAvailability
        );
    }

    static SCRATCHObservable<Boolean> couldDeleteRecording(SCRATCHObservable<ShowCard.PlayingState> playingState,
            SCRATCHObservable<Boolean> isRecorded,
            SCRATCHObservable<Boolean> isVisibleForUsers) {

        // Each addObservable returns a typed accessor tied to that input's position in the
        // combined array, so the accessors must come from this same builder.
        final SCRATCHObservableCombineLatest.Builder observablesBuilder = new SCRATCHObservableCombineLatest.Builder();
        final SCRATCHObservableCombineLatest.TypedValue<ShowCard.PlayingState> playingStateTypedValue = observablesBuilder
                .addObservable(playingState);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> isRecordedTypedValue = observablesBuilder
                .addObservable(isRecorded);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> isVisibleDownloadStatusForUsersTypedValue = observablesBuilder
                .addObservable(isVisibleForUsers);

        // Emits an Object[] holding the latest value of each input, which the accessors below read
        // back by position.
        SCRATCHObservable<Object[]> couldDeleteRecording = observablesBuilder.build();

        return couldDeleteRecording.map(new SCRATCHFunction<Object[], Boolean>() {
            @Override
            public Boolean apply(Object[] values) {
                ShowCard.PlayingState playingState = playingStateTypedValue.getFromArray(values);
                // Unboxes into a primitive, so a null isRecorded or isVisibleForUsers value throws
                // a NullPointerException here.
                boolean isRecorded = isRecordedTypedValue.getFromArray(values);
                boolean isVisibleForUsers = isVisibleDownloadStatusForUsersTypedValue.getFromArray(values);

                // Example: recorded true and IN_THE_PAST gives true. Recorded true with any other
                // playing state and a non-visible status gives false. A user-visible download
                // status gives true even for an unrecorded show.
                return (isRecorded && playingState == ShowCard.PlayingState.IN_THE_PAST) || isVisibleForUsers;
            }
        });
    }

    static SCRATCHObservable<Boolean> canDeleteRecording(final SCRATCHObservable<Boolean> couldDeleteRecording,
            SCRATCHObservable<DownloadAsset.DownloadStatus> downloadStatus) {
        // The second component is true for every status except DELETING, so a deletion already in
        // progress blocks another one.
        SCRATCHObservableCombinePair<Boolean, Boolean> canDeleteComponent = new SCRATCHObservableCombinePair<>(
                couldDeleteRecording, downloadStatus.map(SCRATCHMappers.isNotEqualTo(DownloadAsset.DownloadStatus.DELETING)));

        // Example: visible true with status DELETING gives false, so the button stays shown but
        // disabled until the status changes.
        return canDeleteComponent.map(Mappers.areBothTrue());
    }

    static SCRATCHObservable<Boolean> isVisibleStatusForUsers(final SCRATCHObservable<DownloadAsset.DownloadStatus> downloadStatus) {
        return downloadStatus.map(new SCRATCHFunction<DownloadAsset.DownloadStatus, Boolean>() {
            @Override
            public Boolean apply(DownloadAsset.DownloadStatus input) {
                // True only when the status is in the user-visible set; statuses outside that set
                // leave visibility to the recorded-and-past rule.
                return DownloadAsset.DownloadStatus.visibleStatusesForUser().contains(input);
            }
        });
    }

}
