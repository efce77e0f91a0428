/*
 * Converts log-part create bodies between SCRATCH JSON nodes and model objects in both directions,
 * for one object or for a list. Reading goes through toObject. It fills a fresh
 * CreateLogPartsBodyImpl from the log and content keys, calls applyDefaults, then validateNonnull,
 * and returns that result. Writing goes through fromObject, which copies the same two keys onto a
 * mutable node. The list helpers and ListMapper only loop over these single-object methods, so
 * each direction keeps its key names in one place.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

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

/**
 * JSON mapper for {@link CreateLogPartsBody}.
 */
public class CreateLogPartsBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CreateLogPartsBody> {

    @Override
    public CreateLogPartsBody mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(CreateLogPartsBody source) {
        return fromObject(source).toString();
    }

    /**
     * A null node yields null rather than an exception. Otherwise both setters run before
     * applyDefaults and validateNonnull, so those two calls act on the parsed values.
     */
    public static CreateLogPartsBody toObject(SCRATCHJsonNode source) {
        if (source == null) {
            return null;
        }
        final CreateLogPartsBodyImpl instance = new CreateLogPartsBodyImpl();
        instance.setLog(source.getNullableString("log"));
        instance.setContent(source.getNullableString("content"));
        instance.applyDefaults();
        return instance.validateNonnull();
    }

    public static List<CreateLogPartsBody> toList(SCRATCHJsonArray source) {
        if (source == null) {
            return null;
        }
        // Each array slot goes through toObject in index order, and a null node becomes a null
        // element. Any element that throws aborts the whole list. The finished list is wrapped as
        // unmodifiable.
        final List<CreateLogPartsBody> result = new ArrayList<>();
        for (int index = 0; index < source.size(); index++) {
            result.add(toObject(source.getNode(index)));
        }
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(CreateLogPartsBody source) {
        return fromObject(source, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The node goes to Validate.notNull before source is checked, so the node check happens even
     * when source is null. The filled node itself is returned, which lets a caller pass in a node
     * to extend.
     */
    public static SCRATCHJsonNode fromObject(CreateLogPartsBody source, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        if (source == null) {
            return null;
        }
        node.set("log", source.log());
        node.set("content", source.content());
        return node;
    }

    /**
     * Each entry gets its own fresh node through the one-argument fromObject, appended in list
     * order.
     */
    public static SCRATCHJsonArray fromList(List<CreateLogPartsBody> source) {
        if (source == null) {
            return null;
        }
        final SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (CreateLogPartsBody entry : source) {
            jsonArray.add(fromObject(entry));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<CreateLogPartsBody>> {

        @Override
        public List<CreateLogPartsBody> mapObject(SCRATCHJsonRootNode rootNode) {
            return CreateLogPartsBodyMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<CreateLogPartsBody> source) {
            return CreateLogPartsBodyMapper.fromList(source).toString();
        }
    }
}
