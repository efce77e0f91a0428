/*
 * Converts one channel's schedule between JSON and TiteEpgScheduleItemsList. The "scheduleItems"
 * array is delegated in both directions to TiEpgScheduleItemMapper's list methods, while the
 * channel id is copied directly.
 */
package ca.evtara.fiberemote.ticore.epg;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class TiteEpgScheduleItemsListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<TiteEpgScheduleItemsList> {

   @Override
   public TiteEpgScheduleItemsList mapObject(SCRATCHJsonRootNode jsonRootNode) {
      return toObject(jsonRootNode.getObject());
   }

   @Override
   public String objectToString(TiteEpgScheduleItemsList object) {
      return fromObject(object).toString();
   }

   public static TiteEpgScheduleItemsList toObject(SCRATCHJsonNode node) {
   if (node == null) {
   return null;
   }
   TiteEpgScheduleItemsListImpl object = new TiteEpgScheduleItemsListImpl();
   object.setChannelId(node.getNullableString("channelId"));
   // If getArray returns null, toList gives null, so scheduleItems stays null rather than becoming
   // an empty list.
   object.setScheduleItems(TiEpgScheduleItemMapper.toList(node.getArray("scheduleItems")));
   return object.applyDefaults();
   }

   public static SCRATCHJsonNode fromObject(TiteEpgScheduleItemsList object) {
   return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
   }

   public static SCRATCHJsonNode fromObject(TiteEpgScheduleItemsList object, SCRATCHMutableJsonNode node) {
   // The target node is validated before the null-object check, so a null node fails even when
   // object is null.
   Validate.notNull(node);
   if (object == null) {
   return null;
   }
   node.set("channelId", object.channelId());
   // A null item list becomes null from fromList, and that null is what gets set under
   // "scheduleItems".
   node.set("scheduleItems", TiEpgScheduleItemMapper.fromList(object.scheduleItems()));
   return node;
   }
}
