/*
 * Converts SupplierId values to and from JSON nodes with the keys "id" and "supplier". mapObject
 * reads the root's object through toObject, and objectToString builds a fresh mutable node through
 * fromObject and renders it as text.
 */
package ca.evtara.fiberemote.core.epg;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class SupplierIdMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<SupplierId>
{   
   @Override
   public SupplierId mapObject(SCRATCHJsonRootNode jsonRootNode)
   {
      return toObject(jsonRootNode.getObject());
   }

   @Override
   public String objectToString(SupplierId object)
   {
      return fromObject(object).toString();
   }

   public static SupplierId toObject(SCRATCHJsonNode jsonNode)
   {
      // A null node gives null rather than an empty SupplierIdImpl.
      if(jsonNode == null)
      {
         return null;
      }
      
      SupplierIdImpl object = new SupplierIdImpl();
      // Absent keys come through getNullableString as null; applyDefaults runs only after both
      // setters, so it sees the parsed values.
      object.setId(jsonNode.getNullableString("id"));
      object.setSupplier(jsonNode.getNullableString("supplier"));
      object.applyDefaults();
      
      return object;
   }
   
   public static SCRATCHJsonNode fromObject(SupplierId object)
   {
      return SupplierIdMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
   }
   
   public static SCRATCHJsonNode fromObject(SupplierId object, SCRATCHMutableJsonNode jsonNode)
   {
      // The target node is checked before the object, so a null node fails even when the object is
      // null.
      Validate.notNull(jsonNode);

      // A null object leaves the node untouched and returns null instead of the node.
      if(object == null)
      {
         return null;
      }
   
      jsonNode.set("id", object.getId());
      jsonNode.set("supplier", object.getSupplier());
   
      return jsonNode;
   }

}
