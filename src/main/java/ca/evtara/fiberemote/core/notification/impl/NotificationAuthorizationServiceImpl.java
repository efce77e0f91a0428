/*
 * Decides whether the app may post notifications, asking the user in two stages: an in-app soft
 * permission dialog, then the system prompt. askUserAuthorization picks the path from the dialog
 * type and three stored preferences (soft permission asked, soft permission granted, notifications
 * enabled), which it writes as the user answers. Once the soft permission is granted it is never
 * asked again; later calls only read the system state and, for reminders, show a turned-off dialog
 * when it is denied. Every path ends in a promise of true or false.
 */
package ca.evtara.fiberemote.core.notification.impl;

import ca.evtara.fiberemote.core.NotifyAfterCloseEvent;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.notification.NotificationAuthorizationService;
import ca.evtara.fiberemote.core.notification.NotificationSoftPermissionDialogType;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHNotificationAuthorizer;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHNotificationOptions;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.List;

public class NotificationAuthorizationServiceImpl implements NotificationAuthorizationService
{
    /**
     * Options requested from the system prompt: alerts and sounds only.
     */
    private static final List<SCRATCHNotificationOptions> NOTIFICATION_OPTIONS = TiCollectionsUtils.listOf(SCRATCHNotificationOptions.ALERT, SCRATCHNotificationOptions.SOUND);

    private final SCRATCHNotificationAuthorizer notificationAuthorizer;
    private final ApplicationPreferences applicationPreferences;
    private final MetaUserInterfaceService metaUserInterfaceService;

    public NotificationAuthorizationServiceImpl(SCRATCHNotificationAuthorizer notificationAuthorizer,
                                                ApplicationPreferences applicationPreferences,
                                                MetaUserInterfaceService metaUserInterfaceService)
    {
        this.notificationAuthorizer = notificationAuthorizer;
        this.applicationPreferences = applicationPreferences;
        this.metaUserInterfaceService = metaUserInterfaceService;
    }

    @Override
    public SCRATCHObservable<Boolean> areNotificationsAuthorized()
    {
        return notificationAuthorizer.areNotificationsAuthorized();
    }

    @Override
    public SCRATCHPromise<Boolean> askUserAuthorization()
    {
        // The no-argument form behaves as a reminder request, so it may show the turned-off
        // dialog.
        return askUserAuthorization(NotificationSoftPermissionDialogType.REMINDER);
    }

    @Override
    public SCRATCHPromise<Boolean> askUserAuthorization(final NotificationSoftPermissionDialogType softPermissionDialogType)
    {
        // Download requests are settled at once with true whenever the authorizer reports no need
        // to ask, before any preference is read.
        if (softPermissionDialogType == NotificationSoftPermissionDialogType.DOWNLOAD
                && !notificationAuthorizer.shouldAskForDownloadNotificationsAuthorization())
        {
            // No need to present the soft permission dialog or the turned off dialog for downloads.
            return SCRATCHPromise.resolved(Boolean.TRUE);
        }
        // Soft permission not yet granted: this covers both never asked and asked then refused.
        if (!softPermissionGranted())
        {
            // A download request after an earlier soft prompt resolves to false without a dialog;
            // a reminder request in the same state shows the soft dialog again.
            if (softPermissionDialogType == NotificationSoftPermissionDialogType.DOWNLOAD
                    && applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PUSH_NOTIFICATIONS_SOFT_PERMISSION_ASKED))
            {
                // The soft permission was already asked; don't ask again for downloads.
                return SCRATCHPromise.resolved(Boolean.FALSE);
            }
            // The chained promise settles only after the user answers the dialog and, if they
            // allowed it, after the system prompt settles.
            return askForSoftPermission().onSuccessReturn(new SCRATCHFunction<Boolean, SCRATCHPromise<Boolean>>()
            {
                @Override
                public SCRATCHPromise<Boolean> apply(final Boolean softPermissionGranted)
                {
                    // Recorded whatever the answer, so a single refusal is enough to make later
                    // download requests return false silently.
                    applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.PUSH_NOTIFICATIONS_SOFT_PERMISSION_ASKED, true);

                    // User denied permission, return false.
                    if (!softPermissionGranted)
                    {
                        return SCRATCHPromise.resolved(Boolean.FALSE);
                    }
                    // Stored before the system prompt, so the next call goes to the else branch
                    // even if the system prompt is then denied.
                    applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.NOTIFICATIONS_SOFT_PERMISSION_GRANTED, true);
                    return askForSystemAuthorization().map(new SCRATCHFunction<Boolean, Boolean>()
                    {
                        @Override
                        public Boolean apply(Boolean authorized)
                        {
                            // Notifications enabled is only ever set to true here; a denial leaves
                            // the stored value unchanged.
                            if (authorized)
                            {
                                applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.NOTIFICATIONS_ENABLED, true);
                            }
                            return authorized;
                        }
                    });
                }
            });
        }
        else
        {
            // The authorization observable is turned into a promise of its first value, so a later
            // change does not affect this request.
            return areNotificationsAuthorized().convert(SCRATCHPromise.<Boolean>fromFirst())
                    .onSuccessReturn(new SCRATCHFunction<Boolean, SCRATCHPromise<Boolean>>()
                    {
                        @Override
                        public SCRATCHPromise<Boolean> apply(final Boolean systemAuaorizationGranted)
                        {
                            // Denied system authorization: a reminder shows the turned-off dialog
                            // and still resolves to false, while a download resolves to false
                            // without any dialog.
                            if (!systemAuaorizationGranted && softPermissionDialogType != NotificationSoftPermissionDialogType.DOWNLOAD)
                            {
                                return presentNotificationsTurnedOffDialog();
                            }
                            else if (!systemAuaorizationGranted)
                            {
                                return SCRATCHPromise.resolved(Boolean.FALSE);
                            }
                            else
                            {
                                return SCRATCHPromise.resolved(Boolean.TRUE);
                            }
                        }
                    });
        }
    }

    /**
     * Reads the stored soft permission granted flag; it is only written as true in this class.
     */
    private boolean softPermissionGranted()
    {
        return applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.NOTIFICATIONS_SOFT_PERMISSION_GRANTED);
    }

    private SCRATCHPromise<Boolean> askForSoftPermission()
    {
        // The dialog pushes true or false into this subject from its buttons, and the returned
        // promise takes the first value pushed.
        SCRATCHBehaviorSubject<Boolean> resultSubject = SCRATCHObservables.behaviorSubject();
        NotificationsSoftPermissionDialog dialog = new NotificationsSoftPermissionDialog(resultSubject);
        // The dialog is shown before the promise is returned, so the caller cannot see an answer
        // given earlier than the dialog.
        metaUserInterfaceService.askConfirmation(dialog);
        return resultSubject.convert(SCRATCHPromise.<Boolean>fromFirst());
    }

    private SCRATCHPromise<Boolean> askForSystemAuthorization()
    {
        // Platforms that need no explicit user consent resolve to true without showing a system
        // prompt.
        if (!notificationAuthorizer.systemRequiresUserAuthorization())
        {
            // If the system specifies that the user doesn't need to explicitly authorize push notifications,
            // simply return true.
            return SCRATCHPromise.resolved(Boolean.TRUE);
        }
        // The authorizer result is likewise reduced to its first emitted value.
        return notificationAuthorizer.askForNotificationsAuthorization(NOTIFICATION_OPTIONS)
                .convert(SCRATCHPromise.<Boolean>fromFirst());
    }

    private SCRATCHPromise<Boolean> presentNotificationsTurnedOffDialog()
    {
        final MetaConfirmationDialogBase dialog = new NotificationsTurnedOffDialog();
        metaUserInterfaceService.askConfirmation(dialog);
        // Waits for the dialog's first close event; the dialog only informs the user, so there is
        // no choice to read.
        return dialog.shouldCloseEvent().convert(SCRATCHPromise.<NotifyAfterCloseEvent>fromFirst())
                .onSuccessReturn(new SCRATCHFunction<NotifyAfterCloseEvent, SCRATCHPromise<Boolean>>()
                {
                    @Override
                    public SCRATCHPromise<Boolean> apply(NotifyAfterCloseEvent event)
                    {
                        // Always false, because showing this dialog means system authorization is
                        // denied.
                        return SCRATCHPromise.resolved(Boolean.FALSE);
                    }
                });
    }
}
