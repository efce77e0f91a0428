/*
 * Builds the alert stream by pairing the kill switch service's display stream with a per-session
 * flag for the launcher kill switch feature. Pairs pass only when that flag is false, and only
 * their alert part is emitted. Reset delegates straight to the service.
 */
package ca.evtara.fiberemote.killswitch;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public class BootstrapInfoControllerImpl extends BaseControllerImpl implements BootstrapInfoController
{
    private final KillSwitchService killSwitchService;
    private final SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>> mappedBootstrapAlertInfoObservable;

    public BootstrapInfoControllerImpl(final KillSwitchService killSwitchService, SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable)
    {
        this.killSwitchService = killSwitchService;
        // distinctUntilChanged stops a session update that leaves the flag unchanged from emitting
        // again.
        SCRATCHObservable<Boolean> isValidForKillSwitchFeatureObservable = sessionConfigurationObservable
                .map(configuration -> configuration.isFeatureEnabled(Feature.LAUNCHER_KILL_SWITCH))
                .distinctUntilChanged();
        // Built once in the constructor, so every caller of getBootstrapAlertInfo gets the same
        // chain; the filter keeps pairs whose second value, the feature flag, is false, and the
        // map keeps the first.
        mappedBootstrapAlertInfoObservable = new SCRATCHObservableCombinePair<>(this.killSwitchService.shouldDisplayKillSwitch(), isValidForKillSwitchFeatureObservable)
                .filter(value -> !value.second())
                .map(SCRATCHObservableCombinePair.PairValue::first);
    }

    @Override
    public void resetBootstrapAlertInfo()
    {
        this.killSwitchService.clearBootstrapAlert();
    }

    @NonNull
    @Override
    public SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>> getBootstrapAlertInfo()
    {
        return mappedBootstrapAlertInfoObservable;
    }
}
