/*
 * Keeps the selected environment name as an observable, seeded from the admin panel service.
 * Switching environments publishes the new name, purges all session data and then asks the admin
 * panel to change environment and restart.
 */
package ca.evtara.fiberemote.core.debug.impl;

import ca.evtara.fiberemote.core.admin.AdminPanelService;
import ca.evtara.fiberemote.core.debug.DebugRepository;
import ca.evtara.fiberemote.core.fonse.CoreInitializedEnvironment;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class DebugRepositoryImpl implements DebugRepository {

    private final AdminPanelService adminPanelService;
    private final CoreInitializedEnvironment currentInitializedEnvironment;
    private final SCRATCHBehaviorSubject<String> currentEnvironmentName;

    public DebugRepositoryImpl(AdminPanelService adminPanelService, CoreInitializedEnvironment currentInitializedEnvironment) {
        this.adminPanelService = adminPanelService;
        this.currentInitializedEnvironment = currentInitializedEnvironment;
        // Seeded once from the admin panel's current name. Later values come only through
        // setCurrentEnvironmentName.
        this.currentEnvironmentName = SCRATCHObservables.behaviorSubject(adminPanelService.currentEnvironmentName());
    }

    @Override
    public void setCurrentEnvironmentName(String environmentName) {
        // Observers get the new name first, then session data is purged, and only then is the
        // restart requested. The purge and the restart run whether or not the name actually
        // differs.
        currentEnvironmentName.notifyEventIfChanged(environmentName);
        currentInitializedEnvironment.purgeAllSessionData();
        adminPanelService.changeEnvironmentAndRestart(environmentName);
    }

    @Override
    public SCRATCHObservable<String> currentEnvironmentName() {
        return currentEnvironmentName;
    }
}
