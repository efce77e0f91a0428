/*
 * Converts stored rentals info to and from JSON, with savedAt as an instant and rentals as an
 * array handled by the rented-asset mapper.
 */
package ca.evtara.fiberemote.core.transaction;

import ca.evtara.fiberemote.core.transaction.entity.RentedVodAssetMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

/**
 * rentals list actually saved
 */
@SuppressWarnings("all")
public class RentalsStorageInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<RentalsStorageInfo> {
  @Override
  public RentalsStorageInfo mapObject(SCRATCHJsonRootNode jsonRootNode) {
    return toObject(jsonRootNode.getObject());
  }

  @Override
  public String objectToString(RentalsStorageInfo object) {
    return fromObject(object).toString();
  }

  public static RentalsStorageInfo toObject(SCRATCHJsonNode node) {
    // A missing node maps to null rather than to an empty info.
    if (node == null) {
      return null;
    }
    RentalsStorageInfoImpl result = new RentalsStorageInfoImpl();
    result.setSavedAt(node.getInstant("savedAt"));
    result.setRentals(RentedVodAssetMapper.toList(node.getArray("rentals")));
    result.applyDefaults();
    // Parsing fails with SCRATCHModelNullFieldException when rentals comes out null; a null
    // savedAt is accepted.
    return result.validateNonnull();
  }

  public static SCRATCHJsonNode fromObject(RentalsStorageInfo object) {
    return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
  }

  public static SCRATCHJsonNode fromObject(RentalsStorageInfo object, SCRATCHMutableJsonNode node) {
    // The target node is required even when the object is null, because this check runs first.
    Validate.notNull(node);
    // A null object yields null, not an empty node.
    if (object == null) {
      return null;
    }
    node.set("savedAt", object.savedAt());
    node.set("rentals", RentedVodAssetMapper.fromList(object.rentals()));
    return node;
  }
}
