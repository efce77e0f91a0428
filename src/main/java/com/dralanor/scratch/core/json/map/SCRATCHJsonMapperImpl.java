/*
 * Base for mappers that turn JSON nodes into objects of type T. Subclasses supply doMapObject.
 * Every entry point, whether a raw string through jsonParser, a root node, a property holding an
 * array or a plain node list, ends in mapObject(SCRATCHJsonNode), which screens out null before
 * doMapObject runs. Static helpers convert between JSON arrays and lists of strings or integers.
 */
package com.dralanor.scratch.core.json.map;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonResponseMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHNullJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SCRATCHJsonMapperImpl<T> implements SCRATCHJsonMapper<T> {
    
    private static final int[] EMPTY_INT_ARRAY = new int[]{};

    protected final SCRATCHJsonParser jsonParser;

    public SCRATCHJsonMapperImpl(SCRATCHJsonParser jsonParser) {
        super();
        this.jsonParser = jsonParser;
    }

    public T parseObject(String data) {
        return mapObject(jsonParser.parse(data));
    }

    public SCRATCHHttpJsonResponseMapper<List<T>> asHttpRequestMapperList() {
        // Exposes mapObjectList as a SCRATCHHttpJsonResponseMapper, the route the interface's own
        // comment points request code to.
        return this::mapObjectList;
    }

    public List<T> mapObjectList(SCRATCHJsonRootNode jsonRootNode) {
        return mapObjectList(jsonRootNode.getList());
    }

    public List<T> mapObjectList(SCRATCHJsonNode node, String propertyName) {
        return mapObjectList(node.getNodes(propertyName));
    }

    public List<T> mapObjectList(List<SCRATCHJsonNode> objectNodeList) {
        // Null or empty input gives the shared immutable empty list, so callers must not add to
        // the result in that case.
        if (SCRATCHCollectionUtils.isNullOrEmpty(objectNodeList)) {
            return Collections.emptyList();
        }

        List<T> objectList = new ArrayList<>(objectNodeList.size());

        for (SCRATCHJsonNode objectNode : objectNodeList) {
            T object = mapObject(objectNode);
            // Nodes that map to null are dropped, so three nodes where one maps to null give a
            // list of two.
            if (object != null) {
                objectList.add(object);
            }
        }

        return objectList;
    }

    public T mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return mapObject(jsonRootNode.getObject());
    }

    @Override
    public T mapObject(SCRATCHJsonNode jsonNode) {
        // Ensures doMapObject never receives null.
        if (jsonNode == null) {
            return null;
        }
        return doMapObject(jsonNode);
    }

    protected abstract T doMapObject(SCRATCHJsonNode jsonNode);

    protected SCRATCHJsonNode subNode(SCRATCHJsonNode node, String propertyName) {
        final SCRATCHJsonNode subNode = node.getNode(propertyName);
        // MinimalJsonNode.getNode returns null for a missing or non-object property. Putting the
        // shared null node in its place lets a subclass chain reads such as subNode(n,
        // "a").getString("b") and get "" rather than a NullPointerException.
        return subNode != null ? subNode : SCRATCHNullJsonNode.SHARED_INSTANCE;
    }

    public static Map<String, String> mapNodeToDictionary(SCRATCHJsonNode node) {
        if (node == null) {
            // Returns null for a null node, unlike the list helpers, which return empty lists.
            return null;
        }
        Set<String> keys = node.keySet();
        Map<String, String> map = new HashMap<>();
        for (String key : keys) {
            // Values are read with getString, so with MinimalJsonNode {"a":"x","b":5} becomes
            // {a=x, b=""}.
            map.put(key, node.getString(key));
        }
        return map;
    }

    protected List<String> getStringList(SCRATCHJsonNode node, String propertyName) {
        // An absent or null property gives a null array from MinimalJsonNode.getArray, which
        // jsonArrayToStringList turns into an empty list.
        return jsonArrayToStringList(node.getArray(propertyName));
    }

    public static List<String> jsonArrayToStringList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return Collections.emptyList();
        }

        List<String> stringList = new ArrayList<>(jsonArray.size());
        for (int i = 0; i < jsonArray.size(); i++) {
            // Elements keep their positions; with MinimalJsonArray a non-string element yields "".
            stringList.add(jsonArray.getString(i));
        }
        return stringList;
    }

    public static List<Integer> jsonArrayToNullableIntegerList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return Collections.emptyList();
        }

        List<Integer> integerList = new ArrayList<>(jsonArray.size());
        for (int i = 0; i < jsonArray.size(); i++) {
            // Nulls stay in place: with MinimalJsonArray, [1, null, "x"] gives [1, null, null].
            integerList.add(jsonArray.getNullableInt(i));
        }
        return integerList;
    }

    public static SCRATCHJsonArray stringListToJsonArray(List<String> stringList) {
        // A null list still yields an empty array, never null, and each call builds a new mutable
        // array from the configured factory.
        SCRATCHMutableJsonArray mutableJsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        if (stringList == null) {
            return mutableJsonArray;
        }

        for (String string : stringList) {
            mutableJsonArray.add(string);
        }

        return mutableJsonArray;
    }

    public static SCRATCHJsonArray integerListToJsonArray(List<Integer> integerList) {
        SCRATCHMutableJsonArray mutableJsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        if (integerList == null) {
            return mutableJsonArray;
        }

        for (Integer integer : integerList) {
            mutableJsonArray.add(integer);
        }

        return mutableJsonArray;
    }
}
