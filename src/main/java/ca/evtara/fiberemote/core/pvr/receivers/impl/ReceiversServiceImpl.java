package ca.evtara.fiberemote.core.pvr.receivers.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.MutableStringAdapterFromTvAccountApplicationPreferences;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.util.MutableString;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.List;

public class ReceiversServiceImpl implements ReceiversService
{
    private final SerializableStandIn<ReceiversService> standIn;
    private final SCRATCHObservable<List<ReceiverInfo>> receivers;
    private final MutableStringAdapterFromTvAccountApplicationPreferences selectedReceiverId;
    private final SCRATCHObservable<SCRATCHPair<ReceiverInfo, NoReceiverSelectedReason>> selectedReceiver;

    public ReceiversServiceImpl(SerializableStandIn<ReceiversService> serializableStandIn,
                                       SCRATCHObservable<List<ReceiverInfo>> receiversFromTvAccountService,
                                       MutableStringAdapterFromTvAccountApplicationPreferences selectedReceiverId)
    {
        this.standIn = serializableStandIn;
        // Receivers flagged hidden by preferences are dropped here, so the selection logic and
        // selectReceiver() only see visible receivers.
        this.receivers = receiversFromTvAccountService.map(new AvailableReceiversMapper());
        this.selectedReceiverId = selectedReceiverId;

        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        SCRATCHObservableCombineLatest.TypedValue<List<ReceiverInfo>> receiversTypedValue = builder.addObservable(receivers);
        // Each TypedValue remembers its observable's slot in the combined Object[], so
        // SelectedReceiver can read the latest list and id back out with their types.
        SCRATCHObservableCombineLatest.TypedValue<MutableString> selectedReceiverIdTypedValue = builder.addObservable(selectedReceiverId.onValueChanged());

        // Repeated identical pairs are suppressed by distinctUntilChanged, and the one resulting
        // stream is shared by the two public accessors that each take one half of the pair.
        selectedReceiver = builder.build()
                .map(new SelectedReceiver(receiversTypedValue, selectedReceiverIdTypedValue))
                .distinctUntilChanged()
                .share();
    }

    @Override
    public SCRATCHObservable<ReceiverInfo> selectedReceiver()
    {
        return selectedReceiver.map(Mappers.<ReceiverInfo, NoReceiverSelectedReason>firstValueOfPair());
    }

    @Override
    public SCRATCHObservable<NoReceiverSelectedReason> noReceiverSelectedReason()
    {
        return selectedReceiver.map(Mappers.<ReceiverInfo, NoReceiverSelectedReason>secondValueOfPair());
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> selectReceiver(ReceiverInfo receiverToSelect)
    {
        // Only the first list emitted is used. A receiver that is hidden by preferences or absent
        // from that list gives a rejected promise instead of a stored id.
        return receivers.convert(SCRATCHPromise.<List<ReceiverInfo>>fromFirst())
                .onSuccessReturn(SelectReceiver.withId(selectedReceiverId, receiverToSelect));
    }

    @Override
    public SCRATCHObservable<List<ReceiverInfo>> receivers()
    {
        return receivers;
    }

    protected Object writeReplace() {
        return standIn;
    }

    /**
     * Keeps only receivers whose isHiddenByPreferences() is false, and is applied to each list the
     * account emits.
     */
    private static class AvailableReceiversMapper implements SCRATCHFunction<List<ReceiverInfo>, List<ReceiverInfo>>
    {
        @Override
        public List<ReceiverInfo> apply(final List<ReceiverInfo> input)
        {
            return FilteredList.from(input, new Filter<ReceiverInfo>()
            {
                @Override
                public boolean passesFilter(ReceiverInfo element)
                {
                    return !element.isHiddenByPreferences();
                }
            });
        }
    }

    /**
     * Turns the latest receiver list and selected id into a pair: the chosen receiver or the None
     * placeholder, and the reason nothing is chosen. The reason is NONE whenever a receiver is
     * chosen.
     */
    private static class SelectedReceiver implements SCRATCHFunction<Object[], SCRATCHPair<ReceiverInfo, NoReceiverSelectedReason>>
    {
        private final SCRATCHObservableCombineLatest.TypedValue<List<ReceiverInfo>> receiversTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<MutableString> selectedReceiverIdTypedValue;

        private SelectedReceiver(SCRATCHObservableCombineLatest.TypedValue<List<ReceiverInfo>> receiversTypedValue,
                                 SCRATCHObservableCombineLatest.TypedValue<MutableString> selectedReceiverIdTypedValue)
        {
            this.receiversTypedValue = receiversTypedValue;
            this.selectedReceiverIdTypedValue = selectedReceiverIdTypedValue;
        }

        /**
         * With one receiver, a stored id that names a different receiver gives no selection and
         * reason NONE. Otherwise (blank or matching id) the receiver is chosen when connected, and
         * the user is asked to connect it when not. Example: stored id "B" with sole receiver "A"
         * gives (None, NONE).
         */
        private static SCRATCHPair<ReceiverInfo, NoReceiverSelectedReason> singleReceiver(ReceiverInfo singleReceiver, String selectedReceiverId)
        {
            if (SCRATCHStringUtils.isNotBlank(selectedReceiverId) && !selectedReceiverId.equals(singleReceiver.receiverId()))
            {
                return receiverNotSelected(NoReceiverSelectedReason.NONE);
            }
            else if (singleReceiver.isConnected())
            {
                return receiverSelected(singleReceiver);
            }
            else
            {
                return receiverNotSelected(NoReceiverSelectedReason.CONNECT_RECEIVER);
            }
        }

        /**
         * With no stored id, a single connected receiver is chosen automatically. Example: three
         * receivers with only one connected select that one; two connected give SELECT_RECEIVER;
         * none connected gives CONNECT_RECEIVER.
         */
        private static SCRATCHPair<ReceiverInfo, NoReceiverSelectedReason> multipleReceiversWithNoneSelected(List<ReceiverInfo> receivers)
        {
            List<ReceiverInfo> connectedReceivers = connectedReceivers(receivers);

            if (connectedReceivers.isEmpty())
            {
                return receiverNotSelected(NoReceiverSelectedReason.CONNECT_RECEIVER);
            }
            else if (connectedReceivers.size() == 1)
            {
                return receiverSelected(SCRATCHCollectionUtils.first(connectedReceivers));
            }
            else
            {
                return receiverNotSelected(NoReceiverSelectedReason.SELECT_RECEIVER);
            }
        }

        /**
         * Looks up the stored id in the list by null-safe equality, and the first match decides
         * the outcome.
         */
        private static SCRATCHPair<ReceiverInfo, NoReceiverSelectedReason> multipleReceiversWithOneSelected(List<ReceiverInfo> receivers, String selectedReceiverId)
        {
            for (ReceiverInfo receiver : receivers)
            {
                if (SCRATCHObjectUtils.nullSafeObjectEquals(receiver.receiverId(), selectedReceiverId))
                {
                    if (receiver.isConnected())
                    {
                        return receiverSelected(receiver);
                    }
                    else
                    {
                        // The matched receiver is disconnected, so it is not in this list, and any
                        // other connected receiver makes switching a valid suggestion. Example:
                        // stored "A" disconnected and "B" connected gives
                        // CONNECT_RECEIVER_OR_SELECT_ANOTHER.
                        List<ReceiverInfo> connectedReceivers = connectedReceivers(receivers);
                        return receiverNotSelected(connectedReceivers.isEmpty() ?
                            NoReceiverSelectedReason.CONNECT_RECEIVER :
                            NoReceiverSelectedReason.CONNECT_RECEIVER_OR_SELECT_ANOTHER
                        );
                    }
                }
            }

            // Reaching this point means we failed to find the selected receiver
            if (SCRATCHStringUtils.isNotEmpty(selectedReceiverId))
            {
                // A stored id that matches none of the visible receivers, including one now hidden
                // by preferences, is reported as RECEIVER_NOT_FOUND.
                return receiverNotSelected(NoReceiverSelectedReason.RECEIVER_NOT_FOUND);
            }
            else
            {
                return receiverNotSelected(NoReceiverSelectedReason.NONE);
            }
        }

        private static List<ReceiverInfo> connectedReceivers(List<ReceiverInfo> receivers)
        {
            return FilteredList.from(receivers, new Filter<ReceiverInfo>()
            {
                @Override
                public boolean passesFilter(ReceiverInfo element)
                {
                    return element.isConnected();
                }
            });
        }

        private static SCRATCHPair<ReceiverInfo, NoReceiverSelectedReason> receiverSelected(final ReceiverInfo receiverInfo)
        {
            return SCRATCHPair.with(receiverInfo, NoReceiverSelectedReason.NONE);
        }

        /**
         * The None shared instance fills the receiver half, so unselected states carry a
         * ReceiverInfo object rather than null.
         */
        private static SCRATCHPair<ReceiverInfo, NoReceiverSelectedReason> receiverNotSelected(NoReceiverSelectedReason noReceiverSelectedReason)
        {
            return SCRATCHPair.with(ReceiverInfo.None.sharedInstance(), noReceiverSelectedReason);
        }

        @Override
        public SCRATCHPair<ReceiverInfo, NoReceiverSelectedReason> apply(Object[] values)
        {
            // Dispatch is by receiver count first, then by whether an id is stored. No receivers
            // gives (None, NONE) whatever the id, one receiver goes to singleReceiver, and several
            // use the blank-or-not split below.
            List<ReceiverInfo> receivers = receiversTypedValue.getFromArray(values);
            String selectedReceiverId = selectedReceiverIdTypedValue.getFromArray(values).getValue();
            if (receivers.isEmpty())
            {
                return SCRATCHPair.with(ReceiverInfo.None.sharedInstance(), NoReceiverSelectedReason.NONE);
            }
            else if (receivers.size() == 1)
            {
                return singleReceiver(SCRATCHCollectionUtils.first(receivers), selectedReceiverId);
            }
            else
            {
                if (SCRATCHStringUtils.isBlank(selectedReceiverId))
                {
                    return multipleReceiversWithNoneSelected(receivers);
                }
                else
                {
                    return multipleReceiversWithOneSelected(receivers, selectedReceiverId);
                }

            }
        }
    }

    private static class SelectReceiver
    {
        /**
         * Builds the success step for selectReceiver(). The id is written to the preference only
         * if some receiver in the given list has the same id, compared null-safely; otherwise the
         * promise is rejected with error code 1 and the missing id in the message.
         */
        public static SCRATCHFunction<List<ReceiverInfo>, SCRATCHPromise<SCRATCHNoContent>> withId(
                final MutableStringAdapterFromTvAccountApplicationPreferences selectedReceiverIdPref, final ReceiverInfo receiverToSelect)
        {

            return new SCRATCHFunction<List<ReceiverInfo>, SCRATCHPromise<SCRATCHNoContent>>()
            {
                @Override
                public SCRATCHPromise<SCRATCHNoContent> apply(List<ReceiverInfo> subscribedBoxes)
                {
                    String receiverToSelectId = receiverToSelect.receiverId();
                    for (ReceiverInfo receiverInfo : subscribedBoxes)
                    {
                        if (SCRATCHObjectUtils.nullSafeObjectEquals(receiverInfo.receiverId(), receiverToSelectId))
                        {
                            selectedReceiverIdPref.setValue(receiverToSelectId);
                            return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
                        }
                    }
                    return SCRATCHPromise.rejected(new SCRATCHError(1, "Cannot find receiver with ID " + receiverToSelectId));
                }
            };
        }
    }
}
