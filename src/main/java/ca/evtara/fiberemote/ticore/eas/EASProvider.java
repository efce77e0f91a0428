package ca.evtara.fiberemote.ticore.eas;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

/**
 * Monitoring is started and stopped explicitly, and shown alerts are reported back by id.
 */
public interface EASProvider {
    void startMonitoringForAlerts();
    void stopMonitoringForAlerts();
    void alertsWereShown(List<String> ids);

    /**
     * Contains information about the current alert. No alert is represented by EASAlertInfo.None.
     */
    SCRATCHObservable<EASAlertInfo> currentAlert();
}
