/*
 * Converts the boolean key/value pair to and from JSON objects with the fields "key" and "value",
 * and lists of pairs to and from JSON arrays. The instance methods connect these static
 * conversions to the library's bidirectional mapper base class. ListMapper does the same for whole
 * lists.
 */
package ca.evtara.fiberemote.core.integrationtest.prefkey;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IntegrationTestsPrefKeyRollbackBooleanMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<IntegrationTestsPrefKeyRollbackBoolean>
{
    public IntegrationTestsPrefKeyRollbackBoolean mapObject(SCRATCHJsonRootNode rootNode)
    {
        return toObject(rootNode.getObject());
    }

    public String objectToString(IntegrationTestsPrefKeyRollbackBoolean object)
    {
        return fromObject(object).toString();
    }

    /**
     * A null node maps to null. Missing fields read as null, and validateNonnull then throws
     * SCRATCHModelNullFieldException, so both fields are required in the JSON.
     */
    public static IntegrationTestsPrefKeyRollbackBoolean toObject(SCRATCHJsonNode jsonNode)
    {
        if (jsonNode == null)
        {
            return null;
        }
        IntegrationTestsPrefKeyRollbackBooleanImpl integrationTestsPrefKeyRollbackBooleanImpl = new IntegrationTestsPrefKeyRollbackBooleanImpl();
        integrationTestsPrefKeyRollbackBooleanImpl.setKey(jsonNode.getNullableString("key"));
        integrationTestsPrefKeyRollbackBooleanImpl.setValue(jsonNode.getNullableBoolean("value"));
        return integrationTestsPrefKeyRollbackBooleanImpl.applyDefaults().validateNonnull();
    }

    /**
     * Converts elements in index order through toObject, so one element missing a field fails the
     * whole list. The result is unmodifiable, and a null array gives null.
     */
    public static List<IntegrationTestsPrefKeyRollbackBoolean> toList(SCRATCHJsonArray jsonArray)
    {
        if (jsonArray == null)
        {
            return null;
        }
        List<IntegrationTestsPrefKeyRollbackBoolean> result = new ArrayList<IntegrationTestsPrefKeyRollbackBoolean>();
        for (int i = 0; i < jsonArray.size(); i++)
        {
            result.add(toObject(jsonArray.getNode(i)));
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Writes into a new mutable node from the configured JSON factory.
     */
    public static SCRATCHJsonNode fromObject(IntegrationTestsPrefKeyRollbackBoolean integrationTestsPrefKeyRollbackBoolean)
    {
        return fromObject(integrationTestsPrefKeyRollbackBoolean, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Fills the given node in place and returns it. The node is checked before the object, so a
     * null node fails even when the object is null, while a null object with a valid node returns
     * null.
     */
    public static SCRATCHJsonNode fromObject(IntegrationTestsPrefKeyRollbackBoolean integrationTestsPrefKeyRollbackBoolean, SCRATCHMutableJsonNode mutableJsonNode)
    {
        Validate.notNull(mutableJsonNode);
        if (integrationTestsPrefKeyRollbackBoolean == null)
        {
            return null;
        }
        mutableJsonNode.set("key", integrationTestsPrefKeyRollbackBoolean.key());
        mutableJsonNode.set("value", integrationTestsPrefKeyRollbackBoolean.value());
        return mutableJsonNode;
    }

    /**
     * A null list gives null; otherwise each element is converted through fromObject and added in
     * list order.
     */
    public static SCRATCHJsonArray fromList(List<IntegrationTestsPrefKeyRollbackBoolean> list)
    {
        if (list == null)
        {
            return null;
        }
        SCRATCHMutableJsonArray mutableJsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (IntegrationTestsPrefKeyRollbackBoolean integrationTestsPrefKeyRollbackBoolean : list)
        {
            mutableJsonArray.add(fromObject(integrationTestsPrefKeyRollbackBoolean));
        }
        return mutableJsonArray;
    }

    /**
     * Maps a root JSON array to a list of pairs through the outer class's static list methods.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<IntegrationTestsPrefKeyRollbackBoolean>>
    {
        public List<IntegrationTestsPrefKeyRollbackBoolean> mapObject(SCRATCHJsonRootNode rootNode)
        {
            return IntegrationTestsPrefKeyRollbackBooleanMapper.toList(rootNode.getArray());
        }

        public String objectToString(List<IntegrationTestsPrefKeyRollbackBoolean> list)
        {
            return IntegrationTestsPrefKeyRollbackBooleanMapper.fromList(list).toString();
        }
    }
}
