/*
 * Holds one package installation session's fixed details and a progress stream. The provider keeps
 * the public progress subject so it can push new values and complete it. Callers only see it as a
 * read-only observable through progress().
 */
package ca.evtara.fiberemote.tv.platformapps

import ca.evtara.fiberemote.core.platformapps.InstallationSession
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHObservable

class InstallationSessionImpl(private val sessionId: Int,
                              private val packageName: String,
                              private val label: String,
                              val progress: SCRATCHBehaviorSubject<Float>,
                              private val isInstalledByUser: Boolean
) : InstallationSession {

    override fun sessionId(): Int = sessionId

    override fun packageName(): String = packageName

    override fun label(): String = label

    override fun progress(): SCRATCHObservable<Float> = progress

    override fun isInstalledByUser(): Boolean = isInstalledByUser

    companion object
}
