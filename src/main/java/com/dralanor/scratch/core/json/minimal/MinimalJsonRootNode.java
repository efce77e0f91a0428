/*
 * Parses one JSON document, read from a Reader or a String, and exposes it as a list of object
 * nodes, a single object node or an array. getList, getObject and getArray each close the reader
 * in a finally block, so a reader-backed instance serves one read; the string form can be read
 * again. Instances can come from a small synchronized pool through obtain and return through
 * recycle, and getList hands out its reused nodeBuffer rather than a fresh list.
 */
package com.dralanor.scratch.core.json.minimal;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonValue;
import com.eclipsesource.json.ParseException;
import com.dralanor.scratch.core.SCRATCHPools;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON parser implementation. Access using SCRATCHJsonFactory
 */
public class MinimalJsonRootNode implements SCRATCHJsonRootNode {

    /**
     * Holds idle instances for reuse by obtain, sized 4.
     */
    private static final SCRATCHPools.SynchronizedPool<MinimalJsonRootNode> MINIMAL_JSON_ROOT_NODE_SYNCHRONIZED_POOL = new SCRATCHPools.SynchronizedPool<>(4);

    /**
     * Shared by all getList calls: each call clears and refills it, and the caller receives this
     * same list, so a later getList or recycle empties what an earlier caller holds.
     */
    private final List<SCRATCHJsonNode> nodeBuffer = new ArrayList<>(500);

    private Reader reader;
    private String json;

    public MinimalJsonRootNode(Reader reader) {
        this.reader = reader;
    }

    public MinimalJsonRootNode(String json) {
        this.json = json;
    }

    public static MinimalJsonRootNode obtain(Reader reader) {
        MinimalJsonRootNode instance = MINIMAL_JSON_ROOT_NODE_SYNCHRONIZED_POOL.acquire();
        if(instance != null) {
            // A reused instance gets the new reader; its old json field stays, but every read
            // checks reader first, so json goes unused.
            instance.reader = reader;
        } else {
            instance = new MinimalJsonRootNode(reader);
        }
        return instance;
    }

    @Override
    public void recycle() {
        // Emptied before release so pooled instances hold no nodes; any list returned earlier by
        // getList is now empty too.
        nodeBuffer.clear();
        MINIMAL_JSON_ROOT_NODE_SYNCHRONIZED_POOL.release(this);
    }

    @Override
    public List<SCRATCHJsonNode> getList() {
        // Tries the input as an array first, then falls back to a single object on any failure. A
        // top-level object gives a list of one node; any other value that parses but is not an
        // array gives an empty list.
        try {
            return tryReadFromArray();
        } catch (Exception exception) {
            // tryReadFromArray throws SCRATCHJsonParserException without declaring it, so that
            // exception is unchecked and is also caught above, which leads into this fallback.
            try {
                return tryReadFromObject();
            } catch (IOException | ParseException e) {
                throw new SCRATCHJsonParserException(e);
            }
        } finally {
            closeQuietly(reader);
        }
    }

    private List<SCRATCHJsonNode> tryReadFromArray() {
        try {
            nodeBuffer.clear();
            // A reader takes precedence when both a reader and json are set.
            JsonValue value = reader != null ? Json.parse(reader) : Json.parse(Validate.notNull(json));

            if (value.isArray()) {
                for (JsonValue object : value.asArray()) {
                    // Every array element must be an object; a non-object element makes asObject
                    // throw, which sends getList to its object fallback.
                    nodeBuffer.add(new MinimalJsonNode(object.asObject()));
                }
            } else if (value.isObject()) {
                nodeBuffer.add(new MinimalJsonNode(value.asObject()));
            }

        } catch (IOException e) {
            nodeBuffer.clear();
            throw new SCRATCHJsonParserException(e);
        }

        return nodeBuffer;
    }

    private List<SCRATCHJsonNode> tryReadFromObject() throws IOException {
        nodeBuffer.clear();
        // With no reader and a null or empty json, readJsonObject returns null, and the list then
        // holds one empty node.
        JsonObject object = readJsonObject();
        nodeBuffer.add(new MinimalJsonNode(object));
        return nodeBuffer;
    }

    @Override
    public SCRATCHJsonNode getObject() {
        try {
            // A string-backed instance with null or empty json gets an empty node rather than an
            // error.
            return new MinimalJsonNode(readJsonObject());
        } catch (UnsupportedOperationException | IOException | ParseException e) {
            throw new SCRATCHJsonParserException(e);
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * JsonObject.readFrom throws UnsupportedOperationException when the document is valid JSON but
     * not an object; both that and ParseException become SCRATCHJsonParserException.
     */
    private JsonObject readJsonObject() throws IOException {
        try {
            if (reader != null) {
                return JsonObject.readFrom(reader);
            } else if (!SCRATCHStringUtils.isNullOrEmpty(json)) {
                return JsonObject.readFrom(json);
            } else {
                return null;
            }
        } catch (UnsupportedOperationException | ParseException e) {
            throw new SCRATCHJsonParserException(e);
        }
    }

    @Override
    public SCRATCHJsonArray getArray() {
        try {
            // A string-backed instance with null or empty json gets an empty array rather than an
            // error.
            return new MinimalJsonArray(readJsonArray());
        } catch (UnsupportedOperationException | IOException | ParseException e) {
            throw new SCRATCHJsonParserException(e);
        } finally {
            closeQuietly(reader);
        }
    }

    private JsonArray readJsonArray() throws IOException {
        try {
            if (reader != null) {
                return JsonArray.readFrom(reader);
            } else if (!SCRATCHStringUtils.isNullOrEmpty(json)) {
                return JsonArray.readFrom(json);
            } else {
                return null;
            }
        } catch (UnsupportedOperationException | ParseException e) {
            throw new SCRATCHJsonParserException(e);
        }
    }

    private void closeQuietly(Closeable closeable) {
        // Skips null, which is the case for string-backed instances, and ignores a close that
        // fails.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
                // ignore exception
            }
        }
    }
}
