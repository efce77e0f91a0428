/*
 * Background worker that fills the Watch Next row from the continue-enjoying VOD assets.
 * actualDoWork blocks for the asset list, turns each asset into an observable Watch Next item,
 * waits for the first combined list and hands it to the row. The injected fields stay
 * uninitialised until setupComponent has run.
 */
package ca.evtara.fiberemote.tv.channels.watchnextchannel

import android.content.Context

import androidx.work.WorkerParameters

import ca.evtara.fiberemote.core.Transformers
import ca.evtara.fiberemote.core.artwork.ArtworkService
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository
import ca.evtara.fiberemote.core.state.MobileApplicationState
import ca.evtara.fiberemote.core.vod.entity.VodAsset
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService
import ca.evtara.fiberemote.injection.component.ApplicationComponent
import ca.evtara.fiberemote.tv.channels.BaseChannelWorker
import ca.evtara.fiberemote.tv.channels.ChannelAssetSizes
import ca.evtara.fiberemote.util.waitForResult

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest

import javax.inject.Inject

class WatchNextChannelWorker(context: Context, workerParams: WorkerParameters) : BaseChannelWorker(context, workerParams) {

    @Inject
    lateinit var continueEnjoyingRepository: ContinueEnjoyingRepository

    @Inject
    lateinit var vodProvidersService: VodProvidersService

    @Inject
    lateinit var artworkService: ArtworkService

    @Inject
    lateinit var assetSizes: ChannelAssetSizes

    override fun setupComponent(component: ApplicationComponent) {
        component.inject(this)
    }

    override fun clearContent() {
        // Clears content by handing the row an empty item list rather than deleting rows itself.
        channelRowProvider.watchNextChannelRow.processNewItemsUpdate(emptyList())
    }

    override fun actualDoWork() {
        // Both steps block: waitForResult waits on subscriptionManager for a single result.
        val watchNextChannelItems = getVodAssets().toWatchNextChannelItems().first().waitForResult(subscriptionManager)
        // A null result leaves the row as it is instead of clearing it.
        if (watchNextChannelItems != null) {
            channelRowProvider.watchNextChannelRow.processNewItemsUpdate(watchNextChannelItems)
        }
    }

    /**
     * Only the first application state is used. When not going to background and the app is not in
     * the foreground, the repository is cleared and refreshed first. Pending states are skipped,
     * and a null anywhere gives an empty list.
     */
    private fun getVodAssets(): List<VodAsset> {
        return mobileApplicationStateService
            ?.onApplicationStateChanged()
            ?.first()
            ?.switchMap {
                if (!goingBackground && it != MobileApplicationState.FOREGROUND) {
                    continueEnjoyingRepository.clearAndForceRefresh()
                }
                continueEnjoyingRepository.vodAssets()
            }
            ?.filter { !it.isPending }
            ?.first()
            ?.compose(Transformers.stateDataSuccessValue())
            ?.waitForResult(subscriptionManager)
            ?.toList()
            ?: emptyList()
    }

    private fun List<VodAsset>.toWatchNextChannelItems(): SCRATCHObservable<List<WatchNextChannelItem>> {
        val transformer = VodAssetToWatchNextChannelItemObservableTransformer(
            vodProvidersService,
            artworkService,
            assetSizes.item4x3Size,
            assetSizes.logoSize,
        )
        val watchNextChannelObservables = map(transformer::invoke)
        val combineLatest = SCRATCHObservableCombineLatest.builder()
        // Keeps the key returned for each added observable, so values are read back in the asset
        // order.
        val results = watchNextChannelObservables.map { observable ->
            combineLatest.addObservable(observable)
        }
        watchNextChannelObservables.reversed().forEach { observable ->
            combineLatest.addObservable(observable)
        }
        // Only the first combined emission is used.
        return combineLatest.buildEx().first().map { latestValues ->
            results.map { latestValues.from(it) }
        }
    }
}
