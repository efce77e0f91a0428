/*
 * Mirrors the platform PackageInstaller sessions as an observable list of InstallationSession. An
 * initial fetch fills idToSessions, and the session callback then adds, updates and removes
 * entries. Every change to membership is published through notifySessionsChanged. Each session
 * owns its own progress subject, which is completed whenever its entry leaves the map.
 */
package ca.evtara.fiberemote.tv.platformapps

import android.annotation.TargetApi
import android.content.pm.PackageInstaller
import android.content.pm.PackageInstaller.SessionInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import ca.evtara.fiberemote.core.platformapps.InstallationSession
import ca.evtara.fiberemote.core.platformapps.InstallationSessionsProvider
import ca.evtara.fiberemote.ticore.logging.Logger
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables

class InstallationSessionsProviderImpl(private val packageInstaller: PackageInstaller, private val logger: Logger) : InstallationSessionsProvider {

    /**
     * Matched against the session package name after any ':' suffix is cut off, so both forms of a
     * name are skipped.
     */
    private val ignoredPackages = setOf(
        "com.google.android.trichromelibrary"
    )
    /**
     * Keyed by platform session id. mutableMapOf keeps insertion order, so the published list
     * follows the order in which sessions were added.
     */
    private val idToSessions = mutableMapOf<Int, InstallationSessionImpl>()
    private val sessions: SCRATCHBehaviorSubject<List<InstallationSession>> = SCRATCHObservables.behaviorSubject<List<InstallationSession>>(emptyList())
    private val packageInstallerSessionCallback = PackageInstallerSessionCallback()

    init {
        val handler = Handler(Looper.getMainLooper())
        // Registration and the first fetch are posted to the main looper rather than run in the
        // constructor. Until that runs, sessions() holds the empty list it was created with.
        handler.post {
            packageInstaller.registerSessionCallback(packageInstallerSessionCallback)

            fetchSessionsFromPackageInstaller()
            notifySessionsChanged()
        }
    }

    private fun fetchSessionsFromPackageInstaller() {
        val list = packageInstaller.allSessions
            .filterNot { shouldIgnoreSession(it) }
            .mapNotNull { toInstallationSessionImpl(it) }
            .map { it.sessionId() to it }

        idToSessions.putAll(list)
        // Reads allSessions a second time and drops any fetched id that has vanished in the
        // meantime. For example, if the fetch saw ids [5, 7] and the second read returns only [7],
        // then 5 is removed and its progress completed.
        removeFetchedSessionsWhichWereFinished(list.map { it.first })
    }

    /**
     * A null sessionInfo gives a null package name, which is not in the set, so it is not ignored
     * here. The caller then discards it when it converts the session.
     */
    private fun shouldIgnoreSession(sessionInfo: SessionInfo?): Boolean {
        // Compare only the part of the package name before any ':'
        val packageName = sessionInfo?.appPackageName?.substringBefore(':')
        return ignoredPackages.contains(packageName)
    }

    private fun removeFetchedSessionsWhichWereFinished(listOfFetchedSessionIds: List<Int>) {
        val listOfAllSessionIds = packageInstaller.allSessions.map { it.sessionId }
        val finishedSessionIds = listOfFetchedSessionIds.filterNot { listOfAllSessionIds.contains(it) }

        for (finishedSessionId in finishedSessionIds) {
            idToSessions.remove(finishedSessionId)?.progress?.dispatchOnCompleted()
        }
    }

    /**
     * installReason needs API 26, hence the annotation. A session with no package name yields null
     * and is left out of the map.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun toInstallationSessionImpl(sessionInfo: SessionInfo): InstallationSessionImpl? {
        val packageName = sessionInfo.appPackageName

        return if (packageName != null) {

            val progressValue: Float = sessionInfo.progress
            // A reported progress of exactly 0f is stored as -1f, the same value onFinished
            // pushes, while any other value such as 0.4f is kept as is.
            val progress = SCRATCHObservables.behaviorSubject(when (progressValue) {
                0f -> -1f
                else -> progressValue
            })

            InstallationSessionImpl(
                sessionId = sessionInfo.sessionId,
                packageName = packageName,
                label = sessionInfo.appLabel?.toString() ?: "",
                progress = progress,
                isInstalledByUser = sessionInfo.installReason == PackageManager.INSTALL_REASON_USER
            )
        } else {
            null
        }
    }

    private fun notifySessionsChanged() {
        // toList takes a snapshot, so later map changes do not alter a list already emitted.
        sessions.notifyEvent(idToSessions.values.toList())
    }

    override fun sessions(): SCRATCHObservable<List<InstallationSession>> = sessions

    inner class PackageInstallerSessionCallback : PackageInstaller.SessionCallback() {
        override fun onCreated(sessionId: Int) {
            addSession(sessionId)
        }

        private fun addSession(sessionId: Int) {
            if (initSession(sessionId)) {
                notifySessionsChanged()
            }
        }

        private fun initSession(sessionId: Int): Boolean {
            // Any existing entry for this id is removed and completed first. This happens even
            // when the new info is then ignored or null, so a re-created id never keeps a stale
            // subject.
            idToSessions.remove(sessionId)?.progress?.dispatchOnCompleted()

            val sessionInfo = packageInstaller.getSessionInfo(sessionId)

            if (shouldIgnoreSession(sessionInfo)) {
                return false
            }

            val sessionImpl = sessionInfo?.let { toInstallationSessionImpl(it) }
            if (sessionImpl != null) {
                logger.i("Session added: $sessionId: ${sessionImpl.packageName()}")
                idToSessions.put(sessionId, sessionImpl)
                return true
            }

            return false
        }

        override fun onBadgingChanged(sessionId: Int) {
        }

        override fun onActiveChanged(sessionId: Int, active: Boolean) {
        }

        /**
         * Progress for an unknown id first tries to add the session, which may publish a new list.
         * If the session is still absent because it was ignored or had no package name, the update
         * is dropped. For a new entry, the subject starts from the info's progress and then
         * immediately receives this callback's value.
         */
        override fun onProgressChanged(sessionId: Int, progress: Float) {
            if (!idToSessions.containsKey(sessionId)) {
                addSession(sessionId)
            }

            idToSessions[sessionId]?.let {
                logger.i("Session progress change: $sessionId: ${it.packageName()} -> $progress")
                it.progress.notifyEvent(progress)
            }
        }

        override fun onFinished(sessionId: Int, success: Boolean) {
            // An unknown id still logs and publishes the list; only the two progress steps are
            // skipped.
            val packageName = idToSessions[sessionId]?.packageName() ?: "unknown"
            logger.i("Session finished: $sessionId: $packageName")
            idToSessions[sessionId]?.progress?.notifyEvent(-1f)
            idToSessions.remove(sessionId)?.progress?.dispatchOnCompleted()
            notifySessionsChanged()
        }
    }
}
