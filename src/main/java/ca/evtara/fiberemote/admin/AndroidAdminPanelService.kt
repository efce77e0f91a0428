/*
 * Handles the admin panel's environment switch on Android. It reports the key of the environment
 * the running application uses and saves a new key to application preferences. On TV devices it
 * then ends the process.
 */
package ca.evtara.fiberemote.admin

import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.admin.impl.BaseAdminPanelService
import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager
import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil
import kotlin.system.exitProcess

class AndroidAdminPanelService : BaseAdminPanelService() {

    override fun currentEnvironmentName(): String {
        return FibeRemoteApplication.getInstance().environment.key
    }

    override fun changeEnvironmentAndRestart(environmentKey: String) {
        val applicationPreferencesManager = AndroidApplicationPreferencesManager(FibeRemoteApplication.getInstance())
        // On devices that are not TVs the key is only saved, so the running process keeps its
        // current environment.
        applicationPreferencesManager.setEnvironment(environmentKey)

        // On TV devices the process is terminated so the new environment is used on next launch
        if (FibeRemoteApplication.getInstance().isCurrentDeviceTv()) {
            ThreadUtil.runOnUiThread { exitProcess(0) }
        }
    }

}
