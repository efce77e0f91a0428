/*
 * Converts push messages to and from JSON nodes through static methods, which the mapObject and
 * objectToString overrides delegate to; the notification part goes to the notification mapper and
 * the data map to a shared DataSerializer.
 */
package ca.evtara.fiberemote.core.notification.push;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class FirebaseCloudMessagingMessageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<FirebaseCloudMessagingMessage> {
    /**
     * DataSerializer has no fields, so one static instance serves every call.
     */
    private static FirebaseCloudMessagingMessage.DataSerializer dataSerializer = new FirebaseCloudMessagingMessage.DataSerializer();
    @Override
    public FirebaseCloudMessagingMessage mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(FirebaseCloudMessagingMessage firebaseCloudMessagingMessage) {
        return fromObject(firebaseCloudMessagingMessage).toString();
    }

  /**
   * A null node gives null; an absent data key leaves the data map null, and to is read as a
   * nullable string.
   */
  public static FirebaseCloudMessagingMessage toObject(SCRATCHJsonNode jsonNode) {
    if (jsonNode == null) {
      return null;
    }
    FirebaseCloudMessagingMessageImpl result = new FirebaseCloudMessagingMessageImpl();

    result.setNotification(FirebaseCloudMessagingNotificationMapper.toObject(jsonNode.getNode("notification")));
    result.setTo(jsonNode.getNullableString("to"));
    result.setData(dataSerializer.deserialize(jsonNode, "data"));

    return result.applyDefaults();
  }

  public static SCRATCHJsonNode fromObject(FirebaseCloudMessagingMessage object) {
    return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
  }

  public static SCRATCHJsonNode fromObject(FirebaseCloudMessagingMessage object, SCRATCHMutableJsonNode mutableJsonNode) {
    // The target node is checked before the null object test, so a null node is rejected even when
    // the object is null.
    Validate.notNull(mutableJsonNode);

    if (object == null) {
      return null;
    }

    dataSerializer.serialize(mutableJsonNode, "data", object.data());
    mutableJsonNode.set("notification", FirebaseCloudMessagingNotificationMapper.fromObject(object.notification()));
    mutableJsonNode.set("to", object.to());
    return mutableJsonNode;
  }
}
