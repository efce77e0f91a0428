/*
 * Declares the entry points that turn scheduled recordings, recorded PVR items and VOD assets into
 * Downloadable wrappers, and that report download state. The creation methods take observables of
 * the source data and return observables of Downloadable state, so their results can follow the
 * inputs as they change. The recording variant also receives licence and free-space observables
 * and a tv account id. Further methods expose the VOD currently downloading, the status of a
 * download by unique id, the VOD downloadables for a universal asset, and a promise-based
 * cancel-or-delete for a recorded recording.
 */
package ca.evtara.fiberemote.core.downloadandgo.service;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.List;

public interface DownloadAssetService extends Serializable {
    /**
     * Wraps a {@link RecordingAsset} into a {@link Downloadable<RecordingAsset>}.
     */
    SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> createDownloadableRecordingAsset(
            SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> epgScheduleItemRecordingStateObservable,
            SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetail,
            SCRATCHObservable<SCRATCHStateData<EpgChannel>> channel,
            String recordingId,
            KompatInstant scheduledTime,
            SCRATCHObservable<Boolean> isLicensed,
            SCRATCHObservable<Long> availableSpaceInBytes,
            String tvAccountId
    );

    /**
     * Wraps a {@link PvrRecordedRecording} into a {@link Downloadable<RecordingAsset>}.
     */
    SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> createDownloadableRecordingAssetFromPvrRecordedRecording(PvrRecordedRecording pvrRecordedRecording);

    /**
     * Wraps a {@link VodAsset} into a {@link Downloadable<VodAsset>}.
     */
    SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> createDownloadableVodAsset(SCRATCHObservable<SCRATCHStateData<VodAsset>> vodAsset);

    /**
     * Emits state data wrapping a single Downloadable, not a list.
     */
    SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> currentlyDownloadingVodAsset();
    /**
     * Takes a fixed id. The overload below takes an observable of id state instead, so the caller
     * can supply an id that arrives or changes over time.
     */
    SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadStatus(DownloadAssetUniqueId downloadAssetUniqueId);
    SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadStatus(SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> downloadAssetUniqueId);

    /**
     * Yields a list for one universal asset id, so one id can map to several VOD downloadables.
     */
    SCRATCHObservable<SCRATCHStateData<List<Downloadable<VodAsset>>>> downloadableAssets(final UniversalAssetId universalAssetId);

    /**
     * The result arrives as a promise of the affected DownloadAsset. The caller supplies the
     * SCRATCHSubscriptionManager that the operation is tied to.
     */
    SCRATCHPromise<DownloadAsset> cancelOrDeleteDownloadableFromPvrRecordedRecording(PvrRecordedRecording pvrRecordedRecording, SCRATCHSubscriptionManager subscriptionManager);
}
