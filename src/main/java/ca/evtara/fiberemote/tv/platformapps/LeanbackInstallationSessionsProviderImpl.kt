/*
 * Narrows the installation sessions of another provider to those the user started, then hides any
 * session whose package is already installed but has no leanback launcher activity. Each check
 * looks up the session's PackageInstaller.SessionInfo by id. A session whose info is no longer
 * available fails the user check and is dropped. The filtered list is emitted only when it differs
 * from the previous one, and it is shared among subscribers.
 */
package ca.evtara.fiberemote.tv.platformapps

import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager

import ca.evtara.fiberemote.core.platformapps.InstallationSession
import ca.evtara.fiberemote.core.platformapps.InstallationSessionsProvider

import com.dralanor.scratch.core.event.SCRATCHObservable

class LeanbackInstallationSessionsProviderImpl(
    private val installationSessionsProvider: InstallationSessionsProvider,
    private val packageInstaller: PackageInstaller,
    private val packageManager: PackageManager
) : LeanbackInstallationSessionsProvider {

    /**
     * Each call builds a new chain, so callers who want one shared stream should keep the returned
     * observable.
     */
    override fun sessions(): SCRATCHObservable<List<InstallationSession>> {
        return installationSessionsProvider.sessions()
            .map { sessions -> sessions.filter { isInstalledByUser(it) } }
            // Drop sessions of already installed packages that have no leanback launcher activity
            .map {
                // A session is removed only when both conditions hold. A fresh install (package
                // not yet present) is kept even though no launcher activity can be resolved for it
                // yet.
                it.filterNot { session ->
                    isPackageAlreadyInstalled(session) && !canBeOpenedByLeanbackIntent(session)
                }
            }
            .distinctUntilChanged()
            .share()
    }

    private fun isInstalledByUser(session: InstallationSession): Boolean {
        // getSessionInfo can return null for an unknown session id. Comparing the let result with
        // true turns that null into false.
        return packageInstaller.getSessionInfo(session.sessionId())?.let { sessionInfo ->
            sessionInfo.installReason == PackageManager.INSTALL_REASON_USER
        } == true
    }

    private fun isPackageAlreadyInstalled(session: InstallationSession): Boolean {
        val sessionInfo = packageInstaller.getSessionInfo(session.sessionId())
        val sessionPackageName = sessionInfo?.appPackageName ?: ""

        // A missing or blank package name counts as not installed. Otherwise NameNotFoundException
        // from getApplicationInfo means the package is absent.
        return (!sessionPackageName.isBlank()) &&
                try {
                    val applicationInfo = packageManager.getApplicationInfo(sessionPackageName, 0)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
    }

    private fun canBeOpenedByLeanbackIntent(session: InstallationSession): Boolean {
        val sessionInfo = packageInstaller.getSessionInfo(session.sessionId())
        val sessionPackageName = sessionInfo?.appPackageName ?: ""

        if (sessionPackageName.isBlank()) {
            return false
        }

        val intentToResolve = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
            .setPackage(sessionPackageName)

        // The intent is limited to the session's package. An empty result means the package
        // exposes no leanback launcher entry point.
        val resolveInfoList = packageManager.queryIntentActivities(intentToResolve, 0)
        return resolveInfoList.map { it.activityInfo.packageName }.contains(sessionPackageName)
    }
}
