/*
 * Supplies VOD series information for one universal series asset, refreshed in the background by
 * the base class. Its session data carries no content. Each fetch instead follows the merged TV
 * account stream and turns every distinct account state into a VOD v4 series-info request. A
 * promise is settled from that state stream before the list is wrapped as NoETagData. A series
 * asset whose supplier id is blank yields an empty list without any request.
 */
package ca.evtara.fiberemote.core.universal.observables;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.universal.connector.VodV4Connector;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;
import ca.evtara.fiberemote.ticore.event.movetoscratch.FonsePromiseHelper;
import ca.evtara.fiberemote.ticore.profiler.Profiler;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.Collections;
import java.util.List;

public class UniversalSeriesInfoObservable extends UniversalBaseObservableWithRefreshInBackground<SCRATCHNoContent, List<VodSeriesInfo>> {

	/**
	 * Empty-list default given to the base class and restored by invalidateETagData.
	 */
	private static final ETagData<List<VodSeriesInfo>> DEFAULT_ETAG_DATA = new NoETagData<List<VodSeriesInfo>>(Collections.<VodSeriesInfo> emptyList());
	private static final VodSeriesInfoAsETagData vodSeriesInfoAsETagData = new VodSeriesInfoAsETagData();
	private final UniversalAssetId universalSeriesAssetId;
	private final VodV4Connector vodV4Connector;
	/**
	 * Source of the account data used to build each request, subscribed afresh on every fetch.
	 */
	private final SCRATCHObservable<SCRATCHStateData<MergedTvAccount>> mergedTvAccount;
	
	public UniversalSeriesInfoObservable(SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> continueWithoutModification,
	                                     SCRATCHAlarmClock alarmClock,
	                                     SCRATCHErrorHandlingStrategy errorHandlingStrategy,
	                                     SCRATCHDispatchQueue notificationQueue,
	                                     SCRATCHDateProvider dateProvider,
	                                     SCRATCHObservable<Boolean> appForegroundState,
	                                     Profiler profiler,
	                                     UniversalAssetId universalSeriesAssetId,
	                                     VodV4Connector vodV4Connector,
	                                     SCRATCHObservable<SCRATCHStateData<MergedTvAccount>> mergedTvAccount,
	                                     ConfigurationValue<SCRATCHDuration> refreshInterval)
	{
		super(continueWithoutModification, alarmClock, errorHandlingStrategy, notificationQueue, dateProvider, appForegroundState, profiler, "UniversalVodSeriesInfo", DEFAULT_ETAG_DATA, refreshInterval);
		this.universalSeriesAssetId = universalSeriesAssetId;
		this.vodV4Connector = vodV4Connector;
		this.mergedTvAccount = mergedTvAccount;
	}

	@Override
	protected SCRATCHPromise<ETagData<List<VodSeriesInfo>>> createFetchDataOperation(SCRATCHNoContent sessionData, SCRATCHSubscriptionManager subscriptionManager) {
		// Stamped when the fetch is set up, so expiry in loadDataFromCache counts from this moment
		// even if the account is still loading or the request fails.
		this.lastFetchDate = SCRATCHOptional.ofNullable(dateProvider.now());
		// distinctUntilChanged stops a repeated identical account state from issuing a second
		// request. switchMap drops the previous account's request stream when a new account state
		// arrives. The resulting state stream goes to promiseFromNonPending with a ten-second
		// duration, and a successful list is then wrapped as NoETagData.
		return mergedTvAccount
				.distinctUntilChanged()
				.switchMap(new MergedTvAccountToVodSeriesInfoStateDataMapper(vodV4Connector, universalSeriesAssetId))
				.convert(FonsePromiseHelper.<List<VodSeriesInfo>>promiseFromNonPending(SCRATCHDuration.ofSeconds(10L)))
				.onSuccessReturn(vodSeriesInfoAsETagData);
	}

	private static class VodSeriesInfoAsETagData implements SCRATCHFunction<List<VodSeriesInfo>, SCRATCHPromise<ETagData<List<VodSeriesInfo>>>> {
		@Override
		public SCRATCHPromise<ETagData<List<VodSeriesInfo>>> apply(List<VodSeriesInfo> data) {
			return SCRATCHPromise.resolved(new NoETagData<List<VodSeriesInfo>>(data));
		}
	}

	/**
	 * Maps one merged account state to a state stream of series info. It holds only the connector
	 * and the asset id, so it carries nothing between calls.
	 */
	private static class MergedTvAccountToVodSeriesInfoStateDataMapper implements SCRATCHFunction<SCRATCHStateData<MergedTvAccount>, SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>>> {
		private final VodV4Connector vodV4Connector;
		private final UniversalAssetId universalSeriesAssetId;

		MergedTvAccountToVodSeriesInfoStateDataMapper(VodV4Connector vodV4Connector, UniversalAssetId universalSeriesAssetId) {
			this.vodV4Connector = vodV4Connector;
			this.universalSeriesAssetId = universalSeriesAssetId;
		}

		@Override
		public SCRATCHObservable<SCRATCHStateData<List<VodSeriesInfo>>> apply(SCRATCHStateData<MergedTvAccount> input) {
			// Pending and error states are carried over into the list type and emitted once, so no
			// request is made until the account data is available.
			if (!input.isSuccess()) {
				return SCRATCHObservables.just(SCRATCHStateDataUtils.<List<VodSeriesInfo>>clonePendingOrErrorState(input));
			}

			MergedTvAccount mergedTvAccount = input.getNonNullData();
			SCRATCHPromise<List<VodSeriesInfo>> promise;
			// A blank or whitespace-only supplier id skips the connector and resolves an empty
			// list at once.
			if (SCRATCHStringUtils.isNotBlank(universalSeriesAssetId.getSupplierId()))
			{
				// The request is scoped by service and VOD provider map parameters that
				// UriBuilderHelper builds from the merged account.
				promise = vodV4Connector
						.seriesInfos(universalSeriesAssetId.getSupplier(),
									 universalSeriesAssetId.getSupplierId(),
									 UriBuilderHelper.getMergedTvServicesParameter(mergedTvAccount),
									 UriBuilderHelper.getMergedVodProviderMapsParameter(mergedTvAccount));
			}
			else
			{
				promise = SCRATCHPromise.resolved(Collections.<VodSeriesInfo>emptyList());
			}

			// Both branches end here, so the caller gets the same state-stream shape whether or
			// not a request was made.
			return FonsePromiseHelper.promiseToScratchStateData(promise, Collections.<VodSeriesInfo>emptyList());
		}
	}
}
