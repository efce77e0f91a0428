/*
 * Declares five inject overloads for background download, notification and pairing types, plus a
 * Builder. RescheduleLocalNotificationWorker is included here even though it is a worker rather
 * than a service.
 */
package ca.evtara.fiberemote.injection.component;

import ca.evtara.fiberemote.download.DownloadForegroundService;
import ca.evtara.fiberemote.download.exoplayer.ExoPlayerDownloadService;
import ca.evtara.fiberemote.notification.local.RescheduleLocalNotificationWorker;
import ca.evtara.fiberemote.pairing.CompanionStbControlService;
import ca.evtara.fiberemote.tv.notifications.SystemNotificationListenerService;

public interface ServiceComponent {

    void inject(DownloadForegroundService downloadForegroundService);
    void inject(ExoPlayerDownloadService exoPlayerDownloadService);
    void inject(RescheduleLocalNotificationWorker rescheduleLocalNotificationWorker);
    void inject(CompanionStbControlService companionStbControlService);
    void inject(SystemNotificationListenerService systemNotificationListenerService);

    /**
     * Declares only build(), with no setters.
     */
    interface Builder {
        ServiceComponent build();
    }
}
