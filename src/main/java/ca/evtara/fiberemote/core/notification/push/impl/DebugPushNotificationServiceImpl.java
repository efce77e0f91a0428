package ca.evtara.fiberemote.core.notification.push.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseAdapter;
import ca.evtara.fiberemote.core.notification.push.DebugPushNotificationService;
import ca.evtara.fiberemote.core.notification.push.FirebaseCloudMessagingConnector;
import ca.evtara.fiberemote.core.notification.push.FirebaseCloudMessagingMessageImpl;
import ca.evtara.fiberemote.core.notification.push.FirebaseCloudMessagingNotificationImpl;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData;

import java.util.HashMap;
import java.util.Map;

public class DebugPushNotificationServiceImpl implements DebugPushNotificationService {

    /**
     * Reported as the only error of the state returned when the token or the server key is blank.
     */
    static final SCRATCHOperationError INVALID_INPUT_ERROR = new SCRATCHError(
            0,
            "The registration token and the Firebase server key must not be empty."
    );

    /**
     * Object written in place of this service by Java serialization, through writeReplace.
     */
    private final SerializableStandIn<DebugPushNotificationService> standIn;
    private final FirebaseCloudMessagingConnector firebaseCloudMessagingConnector;
    private final SCRATCHFirebaseAdapter firebaseAdapter;

    public DebugPushNotificationServiceImpl(
            final SerializableStandIn<DebugPushNotificationService> standIn,
            final FirebaseCloudMessagingConnector firebaseCloudMessagingConnector,
            final SCRATCHFirebaseAdapter firebaseAdapter
    ) {
        this.standIn = standIn;
        this.firebaseCloudMessagingConnector = firebaseCloudMessagingConnector;
        this.firebaseAdapter = firebaseAdapter;
    }

    @Override
    public SCRATCHObservable<String> getRegistrationToken() {
        // Passes the adapter's observable through unchanged.
        return firebaseAdapter.registrationToken();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> sendDebugNotification(
            String registrationToken,
            String appServerKey,
            String message,
            String navigateToRoute
    ) {
        // Either value blank per StringUtils.isBlank gives a single error state with null data,
        // and the connector is never called.
        if (StringUtils.isBlank(registrationToken) || StringUtils.isBlank(appServerKey)) {
            return SCRATCHObservables.just(SCRATCHStateData.<SCRATCHNoContent>createWithErrors(
                    TiCollectionsUtils.listOf(INVALID_INPUT_ERROR),
                    null
            ));
        }

        // Stays empty unless a non-blank route is given, in which case it goes under the "route"
        // key.
        Map<String, String> data = new HashMap<>();
        if (StringUtils.isNotBlank(navigateToRoute)) {
            data.put("route", navigateToRoute);
        }

        // The body text is the message, with a fixed debug text as the default.
        FirebaseCloudMessagingNotificationImpl notification = FirebaseCloudMessagingNotificationImpl.builder()
                .title("Fibe TV")
                .body(StringUtils.defaultString(message, "Debug push notification"))
                .build();

        FirebaseCloudMessagingMessageImpl firebaseCloudMessagingMessage = FirebaseCloudMessagingMessageImpl.builder()
                .data(data)
                .notification(notification)
                .to(registrationToken)
                .build();

        // The server key is sent with a "key=" prefix; for example, a key of "abc" gives
        // "key=abc".
        String authorization = String.format("key=%s", appServerKey);
        // The connector operation becomes an observable of state data, so callers see its progress
        // and its result or errors as state changes.
        return SCRATCHOperationToObservableStateData.from(
                firebaseCloudMessagingConnector.sendPushNotification(firebaseCloudMessagingMessage, authorization));
    }

    protected Object writeReplace() {
        return standIn;
    }
}
