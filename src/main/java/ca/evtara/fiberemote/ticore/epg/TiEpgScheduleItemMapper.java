/*
 * Converts schedule items between JSON nodes and TiEpgScheduleItem objects, one at a time or as
 * lists. Reading builds a TiEpgScheduleItemImpl from named keys and finishes it with
 * applyDefaults. Writing copies the same keys into a mutable node, and the rights field passes
 * through dedicated rights serializer objects in both directions. Null input gives null output on
 * each path.
 */
package ca.evtara.fiberemote.ticore.epg;

import ca.evtara.fiberemote.ticore.rights.RightsDeserializer;
import ca.evtara.fiberemote.ticore.rights.RightsSerializer;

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

public class TiEpgScheduleItemMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<TiEpgScheduleItem> {
    @Override
    public TiEpgScheduleItem mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // Unwraps the root to its object node, then reads it as a single item.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(TiEpgScheduleItem object) {
        return fromObject(object).toString();
    }

    /**
     * One deserializer and one serializer instance are shared by every call, because they are
     * static.
     */
    private static RightsDeserializer serializer_ca_evtara_fiberemote_ticore_rights_RightsDeserializer = new RightsDeserializer();
    private static RightsSerializer serializer_ca_evtara_fiberemote_ticore_rights_RightsSerializer = new RightsSerializer();

   public static TiEpgScheduleItem toObject(SCRATCHJsonNode node) {
   if (node == null) {
   return null;
   }
   TiEpgScheduleItemImpl object = new TiEpgScheduleItemImpl();
   object.setChannelId(node.getNullableString("channelId"));
   object.setStartDate(node.getInstant("startDate"));
   object.setDurationInMinutes(node.getLong("durationInMinutes"));
   object.setEndDate(node.getInstant("endDate"));
   object.setTitle(node.getNullableString("title"));
   object.setProgramId(node.getNullableString("programId"));
   // Rights are read from the "rights" key of the same node as the other fields.
   object.setRights(serializer_ca_evtara_fiberemote_ticore_rights_RightsDeserializer.deserialize(node, "rights"));
   return object.applyDefaults();
   }

   public static List<TiEpgScheduleItem> toList(SCRATCHJsonArray array) {
   // A null array gives null, and an empty array gives an empty list.
   if (array == null) {
   return null;
   }
   List<TiEpgScheduleItem> objectList = new ArrayList<TiEpgScheduleItem>();
   for (int i = 0; i < array.size(); i++) {
   objectList.add(toObject(array.getNode(i)));
   }
   // The result cannot be modified; callers that need to add items must copy it.
   return Collections.unmodifiableList(objectList);
   }

   public static SCRATCHJsonNode fromObject(TiEpgScheduleItem object) {
   // Each call writes into a fresh mutable node, so results never share a node.
   return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
   }

   public static SCRATCHJsonNode fromObject(TiEpgScheduleItem object, SCRATCHMutableJsonNode node) {
   // The target node must be non-null even when object is null, because it is checked first.
   Validate.notNull(node);
   if (object == null) {
   return null;
   }
   node.set("channelId", object.getChannelId());
   node.set("startDate", object.getStartDate());
   node.set("durationInMinutes", object.getDurationInMinutes());
   node.set("endDate", object.getEndDate());
   node.set("title", object.getTitle());
   node.set("programId", object.getProgramId());
   // Rights are written under the "rights" key of the same node the other fields went into.
   serializer_ca_evtara_fiberemote_ticore_rights_RightsSerializer.serialize(node, "rights", object.getRights());
   return node;
   }

   public static SCRATCHJsonArray fromList(List<TiEpgScheduleItem> objectList) {
   if (objectList == null) {
   return null;
   }
   SCRATCHMutableJsonArray node = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
   for (TiEpgScheduleItem object : objectList) {
   // Each element is written into its own new node before being added to the array.
   node.add(fromObject(object));
   }
   return node;
   }
}
