/*
 * Exposes the alert fetched and cached by KillSwitchObservableWithBackgroundRefresh as an optional
 * that is present only for a complete alert. shouldDisplayKillSwitch maps each state emission
 * through a filter. The filter drops missing data and drops alerts that lack buttons, a dismiss
 * action or a message. clearBootstrapAlert invalidates the refresher's last result.
 */
package ca.evtara.fiberemote.core.killswitch.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;
import ca.evtara.fiberemote.core.killswitch.operation.KillSwitchObservableWithBackgroundRefresh;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class KillSwitchServiceImpl implements KillSwitchService {

    private final KillSwitchObservableWithBackgroundRefresh killSwitchObservable;

    public KillSwitchServiceImpl(KillSwitchObservableWithBackgroundRefresh bootstrapAlertInfoObservable) {
        this.killSwitchObservable = bootstrapAlertInfoObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>> shouldDisplayKillSwitch() {
        // Each call builds a new mapped observable over the shared refresher, and every emission
        // passes through the validation below.
        return killSwitchObservable.map(toBootstrapAlertInfo());
    }

    @Override
    public synchronized void clearBootstrapAlert() {
        // Synchronized on this service, so clears made through one instance run one at a time.
        killSwitchObservable.invalidateLastResult();
    }

    private static SCRATCHFunction<SCRATCHStateData<SCRATCHOptional<BootstrapAlertInfo>>, SCRATCHOptional<BootstrapAlertInfo>> toBootstrapAlertInfo() {
        return new SCRATCHFunction<SCRATCHStateData<SCRATCHOptional<BootstrapAlertInfo>>, SCRATCHOptional<BootstrapAlertInfo>>() {
            @Override
            public SCRATCHOptional<BootstrapAlertInfo> apply(SCRATCHStateData<SCRATCHOptional<BootstrapAlertInfo>> value) {
                SCRATCHOptional<BootstrapAlertInfo> cacheData = value.getData();
                // A state that carries no data and a state holding an empty optional both map to
                // no alert.
                if (cacheData == null || !cacheData.isPresent()) {
                    return SCRATCHOptional.empty();
                }

                BootstrapAlertInfo bootstrapAlertInfo = cacheData.get();
                // An alert counts only with at least one button, a dismiss action and a non-empty
                // message. For example, an alert with a message and a dismiss action but an empty
                // button list maps to empty, so nothing is shown.
                boolean validData = SCRATCHCollectionUtils.isNotEmpty(bootstrapAlertInfo.getButtons())
                        && bootstrapAlertInfo.getDismissAction() != null && StringUtils.isNotEmpty(bootstrapAlertInfo.getMessage());

                if (validData) {
                    return cacheData;
                }
                return SCRATCHOptional.empty();
            }
        };
    }
}
