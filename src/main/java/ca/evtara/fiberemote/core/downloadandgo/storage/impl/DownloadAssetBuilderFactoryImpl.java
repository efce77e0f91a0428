/*
 * Turns stored DTOs back into download asset objects. Recording DTOs are merged with program
 * details fetched from the program detail service. VOD DTOs are built at once, with a rating label
 * taken from the parental control settings. In both paths the DTO's status is copied, and the
 * start time, queued date and errors are applied only when present, so unset values keep the
 * asset's own defaults. Each build returns an observable of the asset; the recording one emits a
 * new asset for every successful program detail value.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetBuilderFactory;
import ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTO;
import ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTO;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlUtils;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAssetImpl;
import ca.evtara.fiberemote.core.utils.SCRATCHModelOperationErrorUtils;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetImpl;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.rights.RightsUtils;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

public class DownloadAssetBuilderFactoryImpl implements DownloadAssetBuilderFactory
{
    private final ProgramDetailService programDetailService;
    private final ParentalControlService parentalControlService;

    public DownloadAssetBuilderFactoryImpl(ProgramDetailService programDetailService, ParentalControlService parentalControlService)
    {
        this.programDetailService = programDetailService;
        this.parentalControlService = parentalControlService;
    }

    @Override
    public SCRATCHObservable<RecordingAsset> buildDownloadAsset(RecordingAssetDTO recordingAssetDTO)
    {
        // Only success values of the program detail pass through stateDataSuccessValue, so no
        // asset is emitted while the detail is pending or has failed. Each success value builds a
        // fresh RecordingAsset.
        return programDetailService.programDetail(recordingAssetDTO.programId())
                .compose(Transformers.stateDataSuccessValue())
                .map(new DownloadAssetFromRecordingAssetAndProgramDetail(recordingAssetDTO));
    }

    @Override
    public SCRATCHObservable<VodAsset> buildDownloadAsset(VodAssetDTO vodAssetDTO)
    {
        PersistedVodAsset persistedVodAsset = vodAssetDTO.persistedVodAsset();
        // The stored rating identifier is turned into its display string through the current
        // parental control bundle before the asset is built.
        String ratingIdentifier = ParentalControlUtils.getDisplayStringForRatingIdentifier(parentalControlService.getParentalControlBundle(), persistedVodAsset.getRatingIdentifier());
        VodAssetImpl downloadAsset = new VodAssetImpl(vodAssetDTO.persistedVodAsset(), ratingIdentifier, vodAssetDTO.tvAccountId());
        // Status is always copied. The optional fields below are set only when the DTO has them.
        downloadAsset.setStatus(vodAssetDTO.downloadStatus());

        if (vodAssetDTO.downloadStartTime() != null)
        {
            downloadAsset.setDownloadStartTime(vodAssetDTO.downloadStartTime());
        }

        if (vodAssetDTO.queuedDate() != null)
        {
            downloadAsset.setQueuedDate(vodAssetDTO.queuedDate());
        }

        // Stored errors are converted to operation errors. A null result leaves the asset's errors
        // as they were.
        List<SCRATCHOperationError> operationErrors = SCRATCHModelOperationErrorUtils.convertListToSCRATCHOperationErrors(vodAssetDTO.errors());
        if (operationErrors != null)
        {
            downloadAsset.setDownloadErrors(operationErrors);
        }
        // The VOD asset needs no other data, so it is wrapped in an observable that emits it once.
        return SCRATCHObservables.just(downloadAsset);
    }

    /**
     * Mapping step that builds a RecordingAsset from one program detail plus the fields saved in
     * the DTO.
     */
    private static class DownloadAssetFromRecordingAssetAndProgramDetail implements SCRATCHFunction<ProgramDetail, RecordingAsset>
    {
        /**
         * Every recording asset built here gets the all-access rights value rather than rights
         * taken from the DTO.
         */
        private static final RightsRegulated DOWNLOAD_ASSET_RIGHTS = RightsUtils.ALL_ACCESS;

        private final RecordingAssetDTO recordingAssetDTO;

        DownloadAssetFromRecordingAssetAndProgramDetail(RecordingAssetDTO recordingAssetDTO)
        {
            this.recordingAssetDTO = recordingAssetDTO;
        }

        @Override
        public RecordingAsset apply(ProgramDetail input)
        {
            // The program detail comes from the service, and the recording and availability fields
            // come from the DTO. The resolution is fixed to unknown.
            RecordingAssetImpl downloadAsset = new RecordingAssetImpl(input,
                    recordingAssetDTO.recordingId(),
                    DOWNLOAD_ASSET_RIGHTS,
                    recordingAssetDTO.npvrToken(),
                    recordingAssetDTO.npvrEarliestAvailabilityStartTime(),
                    recordingAssetDTO.npvrAvailabilityStartTime(),
                    recordingAssetDTO.npvrAvailabilityEndTime(),
                    recordingAssetDTO.npvrLatestAvailabilityEndTime(),
                    recordingAssetDTO.recordingDurationInMinutes(),
                    recordingAssetDTO.startDate(),
                    recordingAssetDTO.isNew(),
                    recordingAssetDTO.durationInMinutes(),
                    recordingAssetDTO.channelId(),
                    0,
                    null,
                    null,
                    recordingAssetDTO.serviceAccessId(),
                    recordingAssetDTO.channelAssetId(),
                    recordingAssetDTO.providerId(),
                    recordingAssetDTO.providerName(),
                    recordingAssetDTO.subProviderId(),
                    Resolution.UNKNOWN);

            // The download state is restored after construction in the same order as for VOD
            // assets: status always, and start time, queued date and errors only when non-null.
            downloadAsset.setStatus(recordingAssetDTO.downloadStatus());

            if (recordingAssetDTO.downloadStartTime() != null)
            {
                downloadAsset.setDownloadStartTime(recordingAssetDTO.downloadStartTime());
            }

            if (recordingAssetDTO.queuedDate() != null)
            {
                downloadAsset.setQueuedDate(recordingAssetDTO.queuedDate());
            }

            List<SCRATCHOperationError> operationErrors = SCRATCHModelOperationErrorUtils.convertListToSCRATCHOperationErrors(recordingAssetDTO.errors());
            if (operationErrors != null)
            {
                downloadAsset.setDownloadErrors(operationErrors);
            }

            return downloadAsset;
        }
    }
}
