/*
 * Publishes the device's thermal status to subscribers as an observable optional. The constructor
 * registers a listener with the system PowerManager and then pushes the current status, so a value
 * is there from the start. Later changes arrive through the listener. Both paths convert the
 * integer code with the same static mapper, and both write into one shared subject.
 */
package ca.evtara.fiberemote.thermal;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.device.ThermalThrottlingService;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public class ThermalThrottlingServiceImpl implements ThermalThrottlingService {

    /**
     * Seeded with an empty optional, so it reads empty until the constructor publishes the first
     * status.
     */
    @NonNull
    private final SCRATCHBehaviorSubject<SCRATCHOptional<ThermalStatus>> thermalStatusObservable = SCRATCHObservables.behaviorSubject(SCRATCHOptional.empty());

    public ThermalThrottlingServiceImpl(@NonNull Context context) {
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        powerManager.addThermalStatusListener(
                new ThermalListener(thermalStatusObservable)
        );
        // The current status is read after the listener is registered, so a change that lands
        // between the two steps is still published.
        thermalStatusObservable.notifyEvent(SCRATCHOptional.ofNullable(mapAndroidThermalStatusToThermalStatus(powerManager.getCurrentThermalStatus())));
    }

    @Nullable
    private static ThermalStatus mapAndroidThermalStatusToThermalStatus(int thermalStatus) {
        // Example: 3 maps to SEVERE. Any code outside 0 to 6 returns null, which ofNullable turns
        // into an empty optional.
        switch (thermalStatus) {
            case 0: return ThermalStatus.NONE;
            case 1: return ThermalStatus.LIGHT;
            case 2: return ThermalStatus.MODERATE;
            case 3: return ThermalStatus.SEVERE;
            case 4: return ThermalStatus.CRITICAL;
            case 5: return ThermalStatus.EMERGENCY;
            case 6: return ThermalStatus.SHUTDOWN;
            default: return null;
        }
    }

    @NonNull
    @Override
    public SCRATCHObservable<SCRATCHOptional<ThermalStatus>> thermalStatus() {
        return thermalStatusObservable;
    }

    /**
     * A static nested class that holds only the subject, so the registered listener keeps no
     * reference to the service object.
     */
    private static class ThermalListener implements PowerManager.OnThermalStatusChangedListener {

        @NonNull
        private final SCRATCHBehaviorSubject<SCRATCHOptional<ThermalStatus>> thermalStatusObservable;
        public ThermalListener(@NonNull SCRATCHBehaviorSubject<SCRATCHOptional<ThermalStatus>> thermalStatusObservable) {
            this.thermalStatusObservable = thermalStatusObservable;
        }

        @Override
        public void onThermalStatusChanged(int status) {
            thermalStatusObservable.notifyEvent(SCRATCHOptional.ofNullable(ThermalThrottlingServiceImpl.mapAndroidThermalStatusToThermalStatus(status)));
        }
    }
}
