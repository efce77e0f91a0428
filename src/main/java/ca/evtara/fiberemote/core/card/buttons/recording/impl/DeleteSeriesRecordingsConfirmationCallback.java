/*
 * Deletes all recorded episodes of a series once the user confirms. onExecute shows a modal
 * indicator and combines the recordings observable with the series id observable. It subscribes a
 * DeleteRecordedEpisodesFromSeries consumer that receives both values in one call. When
 * download-and-go is enabled, the consumer first cancels or deletes each episode's download, then
 * removes the recordings through PvrService. Every path hides the indicator and notifies the card
 * view, with an info toast on success, a warning toast on failure, and a recording error when
 * there is nothing to delete.
 */
package ca.evtara.fiberemote.core.card.buttons.recording.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.List;

/**
 * Public so the dialog factory's callers can build it; one instance serves one dialog, and its
 * subscription manager is shared with the consumer and the download service.
 */
public class DeleteSeriesRecordingsConfirmationCallback implements Executable.Callback<MetaButton>
{
    /**
     * Owns the subscription to the combined observable and is also handed to each download
     * cancellation, so all work started by this confirmation stays tied to one manager.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final DownloadAssetService downloadAssetService;
    private final PvrService pvrService;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final SCRATCHObservable<List<PvrRecordedRecording>> pvrRecordedRecordings;
    private final SCRATCHObservable<SCRATCHOptional<String>> recordingSeriesId;
    private final BaseRecordingCard.RecordingCardView recordingCardView;
    private final boolean downloadAndGoEnabled;
    private final Toaster toaster;

    public DeleteSeriesRecordingsConfirmationCallback(DownloadAssetService downloadAssetService,
                                                      MetaUserInterfaceService metaUserInterfaceService,
                                                      PvrService pvrService,
                                                      SCRATCHObservable<List<PvrRecordedRecording>> pvrRecordedRecordings,
                                                      SCRATCHObservable<SCRATCHOptional<String>> recordingSeriesId,
                                                      BaseRecordingCard.RecordingCardView recordingCardView,
                                                      boolean downloadAndGoEnabled, Toaster toaster)
    {
        this.downloadAssetService = downloadAssetService;
        this.pvrService = pvrService;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.pvrRecordedRecordings = pvrRecordedRecordings;
        this.recordingSeriesId = recordingSeriesId;
        this.recordingCardView = recordingCardView;
        this.downloadAndGoEnabled = downloadAndGoEnabled;
        this.toaster = toaster;
    }

    @Override
    public void onExecute(MetaButton value)
    {
        String message = CoreLocalizedStrings.SHOWCARD_RECORDING_PROGRESS_MESSAGE_DELETING_RECORDING.get();
        // The indicator stays up until one of the three outcomes in accept hides it; an outcome
        // that never fires would leave it shown.
        metaUserInterfaceService.showAppModalActivityIndicator(message);

        // Pairing the two observables lets the consumer get the recording list and series id
        // together instead of nesting two subscriptions.
        SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<List<PvrRecordedRecording>, SCRATCHOptional<String>>> combineObservable =
                new SCRATCHObservableCombinePair<>(pvrRecordedRecordings, recordingSeriesId);
        // The consumer receives the same subscription manager that holds this subscription, so its
        // download calls live alongside it.
        combineObservable.first().subscribe(subscriptionManager, new DeleteRecordedEpisodesFromSeries(pvrService,
                downloadAssetService,
                metaUserInterfaceService,
                subscriptionManager,
                recordingCardView, downloadAndGoEnabled, toaster));
    }

    /**
     * Carries a copy of the outer fields because it is static; the flow runs entirely from accept
     * through the private promise helpers below.
     */
    private static class DeleteRecordedEpisodesFromSeries implements SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<List<PvrRecordedRecording>, SCRATCHOptional<String>>>
    {
        private final PvrService pvrService;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final SCRATCHSubscriptionManager subscriptionManager;
        private final DownloadAssetService downloadAssetService;
        private transient BaseRecordingCard.RecordingCardView recordingCardView;
        private final boolean downloadAndGoEnabled;
        private final Toaster toaster;

        private DeleteRecordedEpisodesFromSeries(PvrService pvrService, DownloadAssetService downloadAssetService, MetaUserInterfaceService metaUserInterfaceService, SCRATCHSubscriptionManager subscriptionManager, BaseRecordingCard.RecordingCardView recordingCardView,
                                                 boolean downloadAndGoEnabled, Toaster toaster)
        {
            this.pvrService = pvrService;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.subscriptionManager = subscriptionManager;
            this.downloadAssetService = downloadAssetService;
            this.recordingCardView = recordingCardView;
            this.downloadAndGoEnabled = downloadAndGoEnabled;
            this.toaster = toaster;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<List<PvrRecordedRecording>, SCRATCHOptional<String>> pairValue)
        {
            List<PvrRecordedRecording> recordedRecordings = pairValue.first();
            SCRATCHOptional<String> recordingSeriesId = pairValue.second();
            // A null or empty list means there is nothing to delete; the card is told about an
            // error and no toast is shown.
            if (SCRATCHCollectionUtils.isNullOrEmpty(recordedRecordings))
            {
                metaUserInterfaceService.hideAppModalActivityIndicator();
                recordingCardView.notifyRecordingError();
            }
            else
            {
                // Both outcomes hide the indicator and refresh the card. Only the toast differs,
                // because on failure some recordings may already have been removed.
                cancelOrDeleteAllRecordingFromSeries(recordedRecordings, recordingSeriesId).then(new SCRATCHConsumer<SCRATCHNoContent>()
                {
                    @Override
                    public void accept(SCRATCHNoContent scratchNoContent)
                    {
                        metaUserInterfaceService.hideAppModalActivityIndicator();
                        toaster.make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDINGS_SUCCESS_TOAST, Toast.Style.INFO));
                        recordingCardView.notifyRecordingUpdated();
                    }
                }, new SCRATCHConsumer<SCRATCHOperationError>()
                {
                    @Override
                    public void accept(SCRATCHOperationError scratchOperationError)
                    {
                        metaUserInterfaceService.hideAppModalActivityIndicator();
                        toaster.make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_SERIES_ERROR_TOAST_MESSAGE, Toast.Style.WARNING));
                        // The card is refreshed even on failure, since the download-failure path
                        // still starts the recording removal.
                        recordingCardView.notifyRecordingUpdated();
                    }
                });
            }
        }

        private SCRATCHPromise<SCRATCHNoContent> cancelOrDeleteAllRecordingFromSeries(final List<PvrRecordedRecording> recordedRecordings, final SCRATCHOptional<String> recordingSeriesId)
        {
            // Runs in order, downloads first and then recordings. For example, with
            // download-and-go off, the first promise is already resolved, so removal starts at
            // once.
            return cancelOrDeleteDownloadedRecordedEpisode(recordedRecordings, subscriptionManager).thenReturn(new SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<SCRATCHNoContent>>()
            {
                @Override
                public SCRATCHPromise<SCRATCHNoContent> apply(SCRATCHNoContent value)
                {
                    return deleteAllRecordingsFromSeries(recordedRecordings, recordingSeriesId);
                }
            }, new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<SCRATCHNoContent>>()
            {
                @Override
                public SCRATCHPromise<SCRATCHNoContent> apply(final SCRATCHOperationError error)
                {
                    // The recordings are still removed, but the download failure is reported
                    deleteAllRecordingsFromSeries(recordedRecordings, recordingSeriesId);
                    // The promise from deleteAllRecordingsFromSeries is not awaited, so the
                    // returned rejection can settle before the removal does.
                    return SCRATCHPromise.rejected(error);
                }
            });
        }

        private SCRATCHPromise<SCRATCHNoContent> cancelOrDeleteDownloadedRecordedEpisode(List<PvrRecordedRecording> recordedRecordings, SCRATCHSubscriptionManager subscriptionManager)
        {
            // Without download-and-go there is nothing to cancel, so the step resolves right away
            // and the recordings are removed next.
            if (!downloadAndGoEnabled)
            {
                return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
            }

            final List<SCRATCHPromise<DownloadAsset>> downloadPromise = new ArrayList<>();
            // Each cancellation call is made inside this loop, before any of them is awaited, and
            // there is one promise per recording in list order.
            for (PvrRecordedRecording pvrRecordedRecording : recordedRecordings)
            {
                downloadPromise.add(downloadAssetService.cancelOrDeleteDownloadableFromPvrRecordedRecording(pvrRecordedRecording, subscriptionManager));
            }
            // mergePromisesResult cannot take an empty list, because remove(0) would throw, so an
            // empty list resolves here instead.
            if (SCRATCHCollectionUtils.isNullOrEmpty(downloadPromise))
            {
                return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
            }
            else
            {
                // The DownloadAsset that is produced is discarded; success only means the chain
                // finished. Any error is replaced below by a generic SCRATCHError, so the original
                // cause does not reach accept.
                return mergePromisesResult(downloadPromise).thenReturn(new SCRATCHFunction<DownloadAsset, SCRATCHPromise<SCRATCHNoContent>>()
                {
                    @Override
                    public SCRATCHPromise<SCRATCHNoContent> apply(DownloadAsset value)
                    {
                        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
                    }
                }, new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<SCRATCHNoContent>>()
                {
                    @Override
                    public SCRATCHPromise<SCRATCHNoContent> apply(SCRATCHOperationError error)
                    {
                        return SCRATCHPromise.rejected(new SCRATCHError(0, "Cannot delete or cancel downloading"));
                    }
                });
            }
        }

        private SCRATCHPromise<SCRATCHNoContent> deleteAllRecordingsFromSeries(final List<PvrRecordedRecording> recordedRecordings, final SCRATCHOptional<String> recordingSeriesId)
        {
            // A finished call can still carry an error result; onSuccessReturn turns that into a
            // rejected promise, so it reaches the warning toast rather than the success path.
            return pvrService.removeRecordedRecordings(recordedRecordings, recordingSeriesId, true).onSuccessReturn(result -> {
                if (result.isError())
                {
                    return SCRATCHPromise.rejected(result.error());
                }
                else
                {
                    return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
                }
            });
        }

        // Chains the promises one after another, consuming the list; resolves with the last asset
        private SCRATCHPromise<DownloadAsset> mergePromisesResult(final List<SCRATCHPromise<DownloadAsset>> promises)
        {
            // Base case: the last remaining promise is returned as is, so its asset is the one the
            // whole chain resolves with.
            if (promises.size() == 1)
            {
                return promises.remove(0);
            }
            else
            {
                // The list is shortened before recursing. For example, three promises become a
                // wait on the first, then on the second, then the third is returned at size 1,
                // giving the third asset.
                return promises.remove(0).onSuccessReturn(new SCRATCHFunction<DownloadAsset, SCRATCHPromise<DownloadAsset>>()
                {
                    @Override
                    public SCRATCHPromise<DownloadAsset> apply(DownloadAsset value)
                    {
                        return mergePromisesResult(promises);
                    }
                });
            }
        }

    }


}
