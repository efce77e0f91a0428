/*
 * Converts downloads that carry a Nex custom software DRM license so that their license is
 * renewed, then deletes the software DRM folder once none are left. The companion's convert queues
 * this task, but only while that folder exists. run waits for a session with download rights and
 * builds a set of asset ids that need conversion across all TV accounts. It then watches the
 * session: for each newly current account it fetches that account's downloads and marks the
 * matching ones for license renewal once connectivity is present. Everything shares one HashSet,
 * which shrinks as assets are converted and is observed on downloadAndGoSerialQueue. When the set
 * is empty, the folder is deleted and the remaining subscriptions are cancelled.
 */
package ca.evtara.fiberemote.download.exoplayer

import ca.evtara.fiberemote.core.CoreLocalizedStrings
import ca.evtara.fiberemote.core.Transformers
import ca.evtara.fiberemote.core.authentication.SessionConfiguration
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager
import ca.evtara.fiberemote.core.toast.Toast
import ca.evtara.fiberemote.core.toast.Toaster
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl
import ca.evtara.fiberemote.core.utils.DiskStorage
import ca.evtara.fiberemote.core.utils.FileDescriptor
import ca.evtara.fiberemote.ticore.Feature
import ca.evtara.fiberemote.ticore.logging.Logger
import ca.evtara.fiberemote.ticore.logging.LoggerFactory
import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil
import com.dralanor.scratch.core.SCRATCHCollectionUtils
import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableToken
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHPromise
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHQueueTask
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority

/**
 * Runs as a task on the download serial queue. The companion's convert builds it with the folder
 * to delete once conversion ends.
 */
class NexoSoftwareDrmConverter(private val storage: DiskStorage,
                               private val downloadAssetObservableFactory: DownloadAssetObservableFactory,
                               private val downloadAndGoSerialQueue: SCRATCHDispatchQueue,
                               private val downloadAssetsStorageManager: DownloadAssetsStorageManager,
                               private val nexSoftwareDrmFolder: FileDescriptor,
                               private val sessionConfiguration: SCRATCHObservable<SessionConfiguration>,
                               private val hasConnectivity: SCRATCHObservable<Boolean>,
                               private val toaster: Toaster) : SCRATCHQueueTask {

    internal val logger: Logger = LoggerFactory.withName(NexoSoftwareDrmConverter::class.java).build()

    /**
     * If the set built here is already empty, isConversionDone deletes the folder right away and
     * no session monitoring starts. The error is wrapped in a RuntimeException built from its text
     * only so the logger gets a throwable.
     */
    override fun run() {
        logger.d("We probably need to convert NexPlayer downloads with Nex custom software DRM license to Exo DRM license")

        this.waitForAccountWithDownloadRights()
                .onSuccessReturn { buildDownloadsToConvert() }
                .onSuccess { working ->
                    if (!isConversionDone(working)) {
                        monitorDownloadsOfCurrentAccountContinuously(working)
                    }
                }
                .onError { e -> logger.e(RuntimeException(e.toString()), "Problem during Nex download DRM license conversion to Exo") }
    }

    /**
     * Background priority keeps this one-off migration behind more urgent work on the same queue.
     */
    override fun getPriority(): SCRATCHQueueTaskPriority {
        return SCRATCHQueueTaskPriority.BACKGROUND
    }

    /**
     * Resolves with the first session configuration that has download features enabled, once the
     * session has stayed unchanged for five seconds. The debounce lets boot-time session changes
     * settle first. If downloads are never enabled, the promise never resolves and nothing else
     * runs.
     */
    private fun waitForAccountWithDownloadRights(): SCRATCHPromise<SessionConfiguration> {
        return sessionConfiguration.observeOn(downloadAndGoSerialQueue)
                .debounce(BOOT_SESSION_STABILISATION_DURATION)
                .filter { NexoSoftwareDrmConverter.Companion.isDownloadEnabled(it) }
                .convert(SCRATCHPromise.fromFirst())
    }

    /**
     * Builds the ids of downloaded or expired assets, across all accounts, whose local file still
     * needs conversion. It waits up to a minute for a non-empty list. On timeout or error it
     * resumes with an empty list, so the result resolves to an empty set instead of failing.
     */
    private fun buildDownloadsToConvert(): SCRATCHPromise<HashSet<DownloadAssetUniqueId>> {
        return downloadAssetObservableFactory.downloadAssetsForAllTvAccounts(DOWNLOAD_STATUS_TO_MIGRATE)
                .observeOn(downloadAndGoSerialQueue)
                .compose(Transformers.stateDataSuccessValueWithTimeout<Collection<DownloadAsset>>(WAIT_A_MINUTE_FOR_DOWNLOADS, NexoSoftwareDrmConverter::class.java.name))
                .filter { list -> SCRATCHCollectionUtils.isNotEmpty(list) }
                .timeout(WAIT_A_MINUTE_FOR_DOWNLOADS, NexoSoftwareDrmConverter::class.java.name)
                .onErrorResumeNextWithObservable(SCRATCHObservables.just(java.util.ArrayList<DownloadAsset>()))
                .convert(SCRATCHPromise.fromFirst())
                .onSuccessReturn { downloadAssetCollection ->
                    if (downloadAssetCollection.isEmpty()) {
                        logger.w("Empty download list... probably all downloads were deleted...")
                        return@onSuccessReturn SCRATCHPromise.resolved(HashSet<DownloadAssetUniqueId>())
                    }

                    // The checks are chained so that each asset's file check starts only after the
                    // previous one resolves, and the same HashSet is passed along and filled. With
                    // three assets where only the second has a Nex file without a key id, the
                    // chain resolves to a set holding just that second id.
                    var promise = SCRATCHPromise.resolved(HashSet<DownloadAssetUniqueId>())
                    for (downloadAsset in downloadAssetCollection) {
                        promise = promise
                                .onSuccessReturn { working ->
                                    this.isConversionToExoNeeded(downloadAsset).onSuccessReturn { needConversion ->
                                        if (needConversion) {
                                            logger.d("Need to convert asset " + downloadAsset.downloadAssetUniqueId())
                                            working.add(downloadAsset.downloadAssetUniqueId())
                                        }
                                        SCRATCHPromise.resolved(working)
                                    }
                                }
                    }
                    return@onSuccessReturn promise
                }
    }

    /**
     * The filter passes a configuration only when its master account id differs from the last one
     * seen. Repeated emissions for the same account therefore do not restart the fetch.
     * tvAccountIdLast and currentAccountSubscriptionManager live in this closure across emissions.
     */
    private fun monitorDownloadsOfCurrentAccountContinuously(toProcess: HashSet<DownloadAssetUniqueId>) {
        var tvAccountIdLast: String = ""
        var currentAccountSubscriptionManager = SCRATCHSubscriptionManager()
        sessionConfiguration.observeOn(downloadAndGoSerialQueue)
                .filter { configuration -> tvAccountIdLast != configuration.masterTvAccount.tvAccountId }
                .subscribe { sessionMonitoringToken, configuration ->
                    if (tvAccountIdLast.isNotEmpty()) {
                        logger.d("Cancelling fetching downloads for account " + tvAccountIdLast)
                        // Stops the previous account's download fetch and connectivity watch
                        // before work starts for the new account.
                        currentAccountSubscriptionManager.cancel()
                    }

                    // Recorded before the feature check, so an account without download rights is
                    // also remembered and not evaluated again until the account changes.
                    tvAccountIdLast = configuration.masterTvAccount.tvAccountId
                    if (NexoSoftwareDrmConverter.Companion.isDownloadEnabled(configuration)) {
                        logger.d("Fetching downloads for account " + configuration.masterTvAccount.tvAccountId)
                        // A fresh manager per account lets the next account switch cancel only
                        // this account's work.
                        currentAccountSubscriptionManager = SCRATCHSubscriptionManager()
                        fetchAndConvertDownloadsOfCurrentAccount(currentAccountSubscriptionManager, toProcess, sessionMonitoringToken)
                    }
                }
    }

    /**
     * Takes the first non-empty list of the current account's downloads in the migrate statuses,
     * bound to manager so that an account switch abandons it. Only assets whose ids are still in
     * toProcess are kept. Ids belonging to other accounts stay in the set until their account
     * becomes current.
     */
    private fun fetchAndConvertDownloadsOfCurrentAccount(manager: SCRATCHSubscriptionManager, toProcess: HashSet<DownloadAssetUniqueId>, token: SCRATCHObservableToken) {
        downloadAssetObservableFactory.downloadAssetsForCurrentTvAccount(DOWNLOAD_STATUS_TO_MIGRATE)
                .observeOn(downloadAndGoSerialQueue)
                .compose(Transformers.stateDataSuccessValueWithTimeout<Collection<DownloadAsset>>(WAIT_A_MINUTE_FOR_DOWNLOADS, NexoSoftwareDrmConverter::class.java.name))
                .filter { list -> SCRATCHCollectionUtils.isNotEmpty(list) }
                .convert(SCRATCHPromise.fromFirst(manager))
                .onSuccess { downloadAssetCollection ->
                    val downloadAssetsToProcess = ArrayList<DownloadAsset>()
                    for (downloadAsset in downloadAssetCollection) {
                        if (toProcess.contains(downloadAsset.downloadAssetUniqueId())) {
                            downloadAssetsToProcess.add(downloadAsset)
                        }
                    }
                    if (!downloadAssetsToProcess.isEmpty()) {
                        logger.d("Found " + downloadAssetsToProcess.size + " download(s) to convert for current account")
                        convertDownloads(downloadAssetsToProcess, toProcess, token, manager)
                    }
                }
    }

    /**
     * Each distinct connectivity value runs the loop over all given assets. Online, every asset is
     * set to RENEWING_LICENSE and removed from the set. Offline, every asset is set to
     * IN_ERROR_EXPIRED and a sticky toast is shown. For example, offline then online with two
     * assets: the first emission marks both expired and toasts, and the second marks both renewing
     * and removes both ids.
     */
    private fun convertDownloads(downloadAssetsToProcess: List<DownloadAsset>,
                                 toProcess: HashSet<DownloadAssetUniqueId>,
                                 token: SCRATCHObservableToken,
                                 manager: SCRATCHSubscriptionManager) {
        hasConnectivity.observeOn(downloadAndGoSerialQueue)
                .distinctUntilChanged()
                .subscribeWithChildSubscriptionManager(manager)
                { connect, childSubscriptionManager ->
                    for (download in downloadAssetsToProcess) {
                        val uniqueId = download.downloadAssetUniqueId()
                        if (connect) {
                            download.setStatus(DownloadAsset.DownloadStatus.RENEWING_LICENSE)
                            toProcess.remove(uniqueId)
                            logger.i("Converting download $uniqueId by renewing its DRM license")
                        } else {
                            logger.i("Waiting for network to convert download $uniqueId")
                            download.setStatus(DownloadAsset.DownloadStatus.IN_ERROR_EXPIRED)
                        }
                    }
                    if (connect) {
                        // Now that assets are converted, no need of the connectivity anymore.
                        manager.cancel()
                    } else {
                        toast(CoreLocalizedStrings.DOWNLOADS_NEXO_CONVERSION_OFFLINE_TOAST)
                    }

                    // Once the set is empty, the session monitoring token is cancelled as well, so
                    // account switches are no longer watched. If ids of other accounts remain,
                    // monitoring stays active to handle them when those accounts become current.
                    if (isConversionDone(toProcess)) {
                        // don't hold this resources because we don't need it anymore.
                        manager.cancel()
                        token.cancel()
                    }
                }
    }

    /**
     * Returns true for an empty set and, as a side effect, deletes the software DRM folder.
     * Because run and convertDownloads both call it, the folder is deleted at the first check that
     * finds the set empty.
     */
    internal fun isConversionDone(toProcess: HashSet<DownloadAssetUniqueId>): Boolean {
        return if (toProcess.isEmpty()) {
            logger.i("All conversion done, let's delete the wvcert folder")
            storage.deleteDirectory(nexSoftwareDrmFolder)
            true
        } else {
            logger.i(toProcess.size.toString() + " download(s) to convert")
            false
        }
    }

    /**
     * Callers run on the serial queue, so the toast is posted to the UI thread. The sticky style
     * keeps the offline notice visible.
     */
    internal fun toast(coreString: CoreLocalizedStrings) {
        logger.d("Toast " + coreString.get())
        ThreadUtil.runOnUiThread { toaster.make(CoreLocalizedStringToastImpl(coreString, Toast.Style.STICKY)) }
    }

    /**
     * Resolves true only when a Nex helper can be created for the asset's generated file path and
     * that helper has no DRM key id. When no helper is created, the asset is treated as not
     * needing conversion.
     */
    private fun isConversionToExoNeeded(downloadAsset: DownloadAsset): SCRATCHPromise<Boolean> {
        return this.downloadAssetsStorageManager.downloadAssetFileDescriptor(downloadAsset)
                .observeOn(downloadAndGoSerialQueue)
                .convert(SCRATCHPromise.fromFirst())
                .onSuccessReturn { downloadFd ->
                    val urlOffline = downloadFd.generatedFilePath
                    // Reads the downloaded file at its offline path through
                    // ExoPlayerDownloadFileManager's Nex helper factory.
                    val nex = ExoPlayerDownloadFileManager.Companion.createDownloadFileHelperNex(urlOffline, logger)
                    val needExoNexoConversion = nex != null && nex.drmKeyId == null
                    SCRATCHPromise.resolved(needExoNexoConversion)
                }
    }

    companion object {

        /**
         * Caps how long both download list fetches wait for a state with data before timing out.
         */
        private val WAIT_A_MINUTE_FOR_DOWNLOADS = SCRATCHDuration.ofMinutes(1)
        private val BOOT_SESSION_STABILISATION_DURATION = SCRATCHDuration.ofSeconds(5)
        /**
         * Expired assets are included because convertDownloads marks assets IN_ERROR_EXPIRED while
         * offline, so they are still found on later fetches.
         */
        private val DOWNLOAD_STATUS_TO_MIGRATE = setOf(DownloadAsset.DownloadStatus.DOWNLOADED, DownloadAsset.DownloadStatus.IN_ERROR_EXPIRED)

        /**
         * Entry point that queues the converter. It returns without queuing anything when the
         * folder is absent, and since isConversionDone deletes that folder, later calls do nothing
         * once conversion has finished.
         */
        @JvmStatic
        fun convert(appBasePath: String,
                    storage: DiskStorage,
                    downloadAssetObservableFactory: DownloadAssetObservableFactory,
                    downloadAndGoSerialQueue: SCRATCHDispatchQueue,
                    downloadAssetsStorageManager: DownloadAssetsStorageManager,
                    sessionConfiguration: SCRATCHObservable<SessionConfiguration>,
                    hasConnectivity: SCRATCHObservable<Boolean>,
                    toaster: Toaster) {

            val nexSoftwareDrmFolder = FileDescriptor(appBasePath, "wvcert", "")
            if (!storage.directoryExists(nexSoftwareDrmFolder)) {
                return
            }

            downloadAndGoSerialQueue.add(
                    NexoSoftwareDrmConverter(storage,
                            downloadAssetObservableFactory,
                            downloadAndGoSerialQueue,
                            downloadAssetsStorageManager,
                            nexSoftwareDrmFolder, sessionConfiguration, hasConnectivity, toaster))
        }

        /**
         * Download rights require CAN_DOWNLOAD plus at least one of the VOD or NPVR
         * download-and-go features.
         */
        fun isDownloadEnabled(sessionConfiguration: SessionConfiguration): Boolean {
            return sessionConfiguration.isFeatureEnabled(Feature.CAN_DOWNLOAD) &&
                    (sessionConfiguration.isFeatureEnabled(Feature.DOWNLOAD_AND_GO_VOD) ||
                            sessionConfiguration.isFeatureEnabled(Feature.DOWNLOAD_AND_GO_NPVR))
        }
    }

}
