/*
 * Stands in for a messaging back end by building its answers in memory. Every fetch resolves at
 * once with one notification that carries an English and a French message, unless that display
 * group and account pair was deleted earlier, in which case the promise is rejected with a 404
 * error. Deletions are kept in a list that is shared with a preference listener, and that listener
 * empties the list when the clear-display-groups preference emits true.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging.connector.impl;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.targetedcustomermessaging.NotificationMessage;
import ca.evtara.fiberemote.core.targetedcustomermessaging.NotificationMessageImpl;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingInfo;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingInfoImpl;
import ca.evtara.fiberemote.core.targetedcustomermessaging.connector.MessagingV1Connector;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.ArrayList;
import java.util.List;

import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_INTEGRATION_TEST_CLEAR_DISPLAY_GROUPS;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_MESSAGE_DISPLAY_ONCE;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_MESSAGE_EN;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_MESSAGE_FR;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_TITLE_EN;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.FAKE_TARGETED_CUSTOMER_MESSAGING_TITLE_FR;

public class FakeMessagingV1ConnectorImpl implements MessagingV1Connector
{

    /**
     * Holds one key per delete call, built by getDeleteKey. Deleting the same pair twice adds it
     * twice, which contains and clear both handle. The consumer registered in the constructor
     * holds this same list.
     */
    private final List<String> deletedDisplayGroups = new ArrayList<>();
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final ApplicationPreferences applicationPreferences;

    public FakeMessagingV1ConnectorImpl(ApplicationPreferences applicationPreferences)
    {
        this.applicationPreferences = applicationPreferences;
        // The consumer gets this list instance, so clearing it there also clears the deletions
        // that fetchDisplayGroupNotification checks.
        applicationPreferences.observableValue(FAKE_TARGETED_CUSTOMER_MESSAGING_INTEGRATION_TEST_CLEAR_DISPLAY_GROUPS).subscribe(subscriptionManager, new ClearDeletedDisplayGroupConsumer(deletedDisplayGroups));
    }

    @Override
    public SCRATCHPromise<TargetedCustomerMessagingInfo> fetchDisplayGroupNotification(String displayGroupId, String accountNumber)
    {
        // Only a deletion of the exact pair blocks the fetch. For example, deleting group g1 for
        // account 42 rejects a fetch of (g1, 42) but still resolves (g1, 43).
        if (deletedDisplayGroups.contains(getDeleteKey(displayGroupId, accountNumber)))
        {
            return SCRATCHPromise.rejected(new SCRATCHError(404, "deleted display group"));
        }

        // Title and message text come from the preference keys' default values, not from the
        // stored preferences, so changing those preferences leaves the text as it is. Only
        // displayOnce below is read from the stored preferences.
        NotificationMessageImpl notificationMessageEn = NotificationMessageImpl.builder()
                .title(FAKE_TARGETED_CUSTOMER_MESSAGING_TITLE_EN.getDefaultValue())
                .message(FAKE_TARGETED_CUSTOMER_MESSAGING_MESSAGE_EN.getDefaultValue())
                .language(Language.ENGLISH.getKey())
                .build();

        NotificationMessageImpl notificationMessageFr = NotificationMessageImpl.builder()
                .title(FAKE_TARGETED_CUSTOMER_MESSAGING_TITLE_FR.getDefaultValue())
                .message(FAKE_TARGETED_CUSTOMER_MESSAGING_MESSAGE_FR.getDefaultValue())
                .language(Language.FRENCH.getKey())
                .build();

        // The display group id is echoed back, while the account number only affects the deletion
        // check above.
        TargetedCustomerMessagingInfoImpl targetedCustomerMessagingInfo = TargetedCustomerMessagingInfoImpl.builder()
                .displayGroupId(displayGroupId)
                .displayOnce(applicationPreferences.getBoolean(FAKE_TARGETED_CUSTOMER_MESSAGING_MESSAGE_DISPLAY_ONCE))
                .notificationName("Fake notification")
                .messages(TiCollectionsUtils.listOf(new NotificationMessage[]{notificationMessageEn, notificationMessageFr}))
                .build();

        return SCRATCHPromise.resolved(targetedCustomerMessagingInfo);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> deleteAccountNotification(String displayGroupId, String accountNumber)
    {
        // Records the pair and resolves at once without failing. Later fetches for this pair
        // reject until the clear preference emits true.
        deletedDisplayGroups.add(getDeleteKey(displayGroupId, accountNumber));
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
    }

    private String getDeleteKey(String displayGroupId, String accountNumber)
    {
        // Joins the two ids with an underscore, e.g. group g1 and account 42 give g1_42.
        return displayGroupId + '_' + accountNumber;
    }

    /**
     * Being static, the consumer holds no reference to the connector and reaches only the list
     * passed in.
     */
    private static class ClearDeletedDisplayGroupConsumer implements SCRATCHConsumer<Boolean>
    {
        private final List<String> deletedDisplayGroups;

        public ClearDeletedDisplayGroupConsumer(List<String> deletedDisplayGroups)
        {
            this.deletedDisplayGroups = deletedDisplayGroups;
        }

        @Override
        public void accept(Boolean value)
        {
            // A false value leaves the recorded deletions as they are; only true empties the list.
            if (value)
            {
                deletedDisplayGroups.clear();
            }
        }
    }
}
