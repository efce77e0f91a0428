/*
 * Marks in-error recordings as IN_ERROR_EXPIRED once their NPVR availability end time has passed.
 * The daemon's single subscription moves the in-error recordings stream onto the download-and-go
 * queue and keeps only successful state data values. These are gated on the application state
 * being FOREGROUND. Each delivered collection is then checked against the current time from the
 * date provider, and a recording whose end time is still ahead keeps its status until a later
 * emission.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

import java.util.Collection;

public class RecordingAssetInErrorExpirationManager extends Daemon
{
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(RecordingAssetInErrorExpirationManager.class);
    private final SCRATCHDispatchQueue downloadAndGoQueue;
    private final SCRATCHObservable<SCRATCHStateData<Collection<RecordingAsset>>> recordingAssetsInError;
    /**
     * Gates the check: collections are acted on only in relation to this state equalling
     * FOREGROUND.
     */
    private final SCRATCHObservable<SCRATCHApplicationState.State> applicationState;
    private final SCRATCHDateProvider dateProvider;

    public RecordingAssetInErrorExpirationManager(SCRATCHDispatchQueue downloadAndGoQueue,
                                                  SCRATCHObservable<SCRATCHStateData<Collection<RecordingAsset>>> recordingAssetsInError,
                                                  SCRATCHObservable<SCRATCHApplicationState.State> applicationState,
                                                  SCRATCHDateProvider dateProvider)
    {
        this.downloadAndGoQueue = downloadAndGoQueue;
        this.recordingAssetsInError = recordingAssetsInError;
        this.applicationState = applicationState;
        this.dateProvider = dateProvider;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Values move to the queue first, then pending or failed state data is dropped by
        // stateDataSuccessValue, and only then is the foreground gate applied.
        recordingAssetsInError
                .observeOn(downloadAndGoQueue)
                .compose(Transformers.<Collection<RecordingAsset>> stateDataSuccessValue())
                .compose(SCRATCHTransformers.onlyWhen(applicationState, SCRATCHFilters.isEqualTo(SCRATCHApplicationState.State.FOREGROUND)))
                .subscribe(new RecordingAssetsToValidate(subscriptionManager, dateProvider, logger));
    }

    /**
     * Callback bound to the daemon's subscription manager; it compares each in-error recording's
     * NPVR availability end time with the provider's current time.
     */
    private static class RecordingAssetsToValidate extends SCRATCHBaseObservableCallback<Collection<RecordingAsset>>
    {
        private final SCRATCHDateProvider dateProvider;
        private final Logger logger;

        private RecordingAssetsToValidate(SCRATCHSubscriptionManager subscriptionManager, SCRATCHDateProvider dateProvider, Logger logger)
        {
            super(subscriptionManager);
            this.dateProvider = dateProvider;
            this.logger = logger;
        }

        @Override
        protected void onEvent(Collection<RecordingAsset> recordingsInError)
        {
            // The count is logged only for non-empty collections; an empty one passes through the
            // loop without effect.
            if (!recordingsInError.isEmpty())
            {
                logger.d("Found %s recording asset IN_ERROR", recordingsInError.size());
            }
            for (RecordingAsset recording : recordingsInError)
            {
                // now() is read again for each recording; a recording whose availability end is
                // not yet in the past keeps its current status.
                if (SCRATCHDateUtils.isInThePast(dateProvider.now(), recording.getNpvrAvailabilityEndTime()))
                {
                    logger.d("Updating recording asset (%s) to IN_ERROR_EXPIRED because NPVR availability end time is expired", recording.downloadAssetUniqueId());
                    recording.setStatus(DownloadAsset.DownloadStatus.IN_ERROR_EXPIRED);
                }
            }
        }
    }

}
