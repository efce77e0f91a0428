/*
 * Produces the three debug strings for a card as JSON text: one from the asset actions state data,
 * and a full and a lite one from the card's buttons. Asset actions become a JSON object that holds
 * the load state and either the errors or the actions sorted by asset id, each described by its
 * own describe method. The button dumps combine each button's own debug JSON observable and
 * serialize the collected nodes as one array.
 */
package ca.evtara.fiberemote.core.universal.debug;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.debug.Describable;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.json.SCRATCHJsonFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UniversalCardDebugContextImpl implements UniversalCardDebugContext
{
    private final SCRATCHJsonFactory jsonFactory;
    private final DescribableStateDataListAsDebugInfo<AssetAction> assetActionsAsDebugInfo;
    private final SCRATCHStateData<List<AssetAction>> assetActions;
    private final List<CardButtonEx> buttons;

    public UniversalCardDebugContextImpl(SCRATCHStateData<List<AssetAction>> assetActions, List<CardButtonEx> buttons)
    {
        this.jsonFactory = SCRATCHConfiguration.jsonFactory();
        // Composes the two describers. The state-data layer writes the state and errors and hands
        // a success list to the list describer, which sorts it with AssetActionsComparator.
        assetActionsAsDebugInfo = new DescribableStateDataListAsDebugInfo<>(jsonFactory, new DescribableListAsDebugInfo<AssetAction>(jsonFactory, new AssetActionsComparator()));

        this.assetActions = assetActions;
        this.buttons = buttons;
    }

    @Override
    public SCRATCHObservable<String> assetActionsDebugInfo()
    {
        // The state data is read and serialized once, when this method is called, and wrapped as a
        // fixed value. Later changes to assetActions do not show up in the returned observable.
        return SCRATCHObservables.just(assetActionsAsDebugInfo.apply(assetActions).toString());
    }

    @Override
    public SCRATCHObservable<String> buttonsBundleDebugInfo()
    {
        // One observable per button, in button order. Each emission of the combined observable is
        // mapped to the JSON array text of all nodes.
        List<SCRATCHObservable<SCRATCHJsonNode>> debugInfoList = new ArrayList<>(buttons.size());

        for (CardButtonEx button : buttons)
        {
            debugInfoList.add(button.debugInformation());
        }

        return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<>(Collections.unmodifiableList(debugInfoList)).map(new DescribableButtonsDebugInfo(jsonFactory));
    }
    
    @Override
    public SCRATCHObservable<String> buttonsBundleDebugInfoLite()
    {
        // Works like buttonsBundleDebugInfo but uses each button's lite debug information.
        List<SCRATCHObservable<SCRATCHJsonNode>> debugInfoList = new ArrayList<>(buttons.size());

        for (CardButtonEx button : buttons)
        {
            debugInfoList.add(button.debugInformationLite());
        }

        return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<>(Collections.unmodifiableList(debugInfoList)).map(new DescribableButtonsDebugInfo(jsonFactory));
    }
    
    private static class DescribableStateDataListAsDebugInfo<T extends Describable> implements SCRATCHFunction<SCRATCHStateData<List<T>>, SCRATCHMutableJsonNode>
    {
        private final SCRATCHJsonFactory jsonFactory;
        private final DescribableListAsDebugInfo<T> describeFunction;

        public DescribableStateDataListAsDebugInfo(SCRATCHJsonFactory jsonFactory, DescribableListAsDebugInfo<T> describeFunction)
        {
            this.jsonFactory = jsonFactory;
            this.describeFunction = describeFunction;
        }

        @Override
        public SCRATCHMutableJsonNode apply(SCRATCHStateData<List<T>> requestState)
        {
            // Output shape: a pending request gives state pending. Errors give state error plus an
            // errors array of code and message objects. Otherwise the state is success and the
            // data holds the described array.
            SCRATCHMutableJsonNode jsonData = jsonFactory.createMutableJsonNode();
            
            // Pending is tested first, so state data that is pending is reported as pending even
            // if it also carries errors.
            if (requestState.isPending())
            {
                jsonData.set("state", "pending");
            }
            else if (requestState.hasErrors())
            {
                jsonData.set("state", "error");
                SCRATCHMutableJsonArray errors = jsonFactory.createMutableJsonArray();
                for (SCRATCHOperationError error: requestState.getErrors())
                {
                    SCRATCHMutableJsonNode errorDate = jsonFactory.createMutableJsonNode();
                    errorDate.set("code", error.getCode());
                    errorDate.set("message", error.getMessage());
                    errors.add(errorDate);
                }
                jsonData.set("errors", errors);
            }
            else
            {
                jsonData.set("state", "success");
                // The data is copied into a new list, so the in-place sort done by the list
                // describer acts on this copy and not on the list returned by getNonNullData.
                ArrayList<T> elements = new ArrayList<>(requestState.getNonNullData());
                jsonData.set("data", describeFunction.apply(elements));
            }
            
            return jsonData;
        }
    }

    /**
     * Describes each element as an entry holding its runtime class simple name and a value object
     * that the element fills through describe.
     */
    private static class DescribableListAsDebugInfo<T extends Describable> implements SCRATCHFunction<List<T>, SCRATCHMutableJsonArray>
    {
        private final SCRATCHJsonFactory jsonFactory;
        private final Comparator<T> elementComparator;

        public DescribableListAsDebugInfo(SCRATCHJsonFactory jsonFactory, Comparator<T> elementComparator)
        {
            this.jsonFactory = jsonFactory;
            this.elementComparator = elementComparator;
        }

        @Override
        public SCRATCHMutableJsonArray apply(List<T> describesList)
        {
            SCRATCHMutableJsonNode jsonData = jsonFactory.createMutableJsonNode();
            
            // Sorts the caller's list in place, so the list must be mutable and stays reordered
            // after the call.
            Collections.sort(describesList, elementComparator);
            
            SCRATCHMutableJsonArray jsonArray = jsonFactory.createMutableJsonArray();
            for (T describe: describesList)
            {
                SCRATCHMutableJsonNode entry = jsonFactory.createMutableJsonNode();
                entry.set("name", describe.getClass().getSimpleName());
                SCRATCHMutableJsonNode entryValue = jsonFactory.createMutableJsonNode();
                describe.describe(entryValue);
                entry.set("value", entryValue);
                jsonArray.add(entry);
            }
            jsonData.set("elements", jsonArray);
            
            return jsonArray;
        }
    }

    /**
     * Joins already-built button JSON nodes into one array and returns its text, keeping the input
     * order. An empty input gives an empty array.
     */
    private static class DescribableButtonsDebugInfo implements SCRATCHFunction<List<SCRATCHJsonNode>, String>
    {
        private final SCRATCHJsonFactory jsonFactory;

        public DescribableButtonsDebugInfo(SCRATCHJsonFactory jsonFactory)
        {
            this.jsonFactory = jsonFactory;
        }

        @Override
        public String apply(List<SCRATCHJsonNode> describableButtons)
        {
            SCRATCHMutableJsonNode jsonData = jsonFactory.createMutableJsonNode();

            SCRATCHMutableJsonArray buttonsArray = jsonFactory.createMutableJsonArray();
            for (SCRATCHJsonNode describable: describableButtons)
            {
                buttonsArray.add(describable);
            }

            jsonData.set("buttons", buttonsArray);

            return buttonsArray.toString();
        }
    }

    /**
     * Orders asset actions by their playable's asset id in ascending order, using that id's
     * compareTo. Two actions on the same asset compare equal, and Collections.sort keeps their
     * original relative order.
     */
    private static class AssetActionsComparator implements Comparator<AssetAction>
    {
        @Override
        public int compare(AssetAction assetAction, AssetAction assetAction2)
        {
            return assetAction.playable().getAssetId().compareTo(assetAction2.playable().getAssetId());
        }
    }
}
