/*
 * Converts RecordingV4OttoResolveSeriesConflictBody values to and from JSON nodes. mapObject
 * unwraps the root node and passes it to toObject. objectToString serializes through fromObject.
 * Both static paths use the same two keys, alwaysRecordThisSeries and conflictDataToken, so a body
 * written by fromObject reads back with the same values.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class RecordingV4OttoResolveSeriesConflictBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<RecordingV4OttoResolveSeriesConflictBody> {
    @Override
    public RecordingV4OttoResolveSeriesConflictBody mapObject(SCRATCHJsonRootNode object) {
        return toObject(object.getObject());
    }

    @Override
    public String objectToString(RecordingV4OttoResolveSeriesConflictBody object) {
        // fromObject returns null for a null object, so a null argument here ends in a
        // NullPointerException from toString.
        return fromObject(object).toString();
    }

    /**
     * A null node yields null. The key alwaysRecordThisSeries feeds a property with a longer name,
     * so renaming the key on only one side breaks the round trip with fromObject.
     */
    public static RecordingV4OttoResolveSeriesConflictBody toObject(SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }
        RecordingV4OttoResolveSeriesConflictBodyImpl impl = new RecordingV4OttoResolveSeriesConflictBodyImpl();
        impl.setAlwaysRecordThisSeriesIfThereAreConflicts(json.getBoolean("alwaysRecordThisSeries"));
        impl.setConflictDataToken(json.getNullableString("conflictDataToken"));
        impl.applyDefaults();
        return impl;
    }

    public static SCRATCHJsonNode fromObject(RecordingV4OttoResolveSeriesConflictBody object) {
        // Writes into a fresh mutable node taken from the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(RecordingV4OttoResolveSeriesConflictBody object, SCRATCHMutableJsonNode json) {
        // The target node is checked before the object, so a null node is rejected even when the
        // object is also null.
        Validate.notNull(json);
        if (object == null) {
            return null;
        }
        json.set("alwaysRecordThisSeries", object.alwaysRecordThisSeriesIfThereAreConflicts());
        json.set("conflictDataToken", object.conflictDataToken());
        return json;
    }

}
