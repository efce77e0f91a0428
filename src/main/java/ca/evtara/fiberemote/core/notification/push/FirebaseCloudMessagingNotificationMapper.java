/*
 * Maps notifications between JSON nodes and objects with static methods that the instance
 * overrides call, reading and writing only the title and body keys.
 */
package ca.evtara.fiberemote.core.notification.push;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class FirebaseCloudMessagingNotificationMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<FirebaseCloudMessagingNotification> {
  @Override
  public FirebaseCloudMessagingNotification mapObject(SCRATCHJsonRootNode jsonRootNode) {
    return toObject(jsonRootNode.getObject());
  }

  @Override
  public String objectToString(FirebaseCloudMessagingNotification object) {
    return fromObject(object).toString();
  }

  /**
   * A null node gives null rather than an empty notification; a missing title or body becomes a
   * null field.
   */
  public static FirebaseCloudMessagingNotification toObject(SCRATCHJsonNode jsonNode) {
    if (jsonNode == null) {
      return null;
    }
    FirebaseCloudMessagingNotificationImpl result = new FirebaseCloudMessagingNotificationImpl();

    result.setTitle(jsonNode.getNullableString("title"));
    result.setBody(jsonNode.getNullableString("body"));

    return result.applyDefaults();
  }

  public static SCRATCHJsonNode fromObject(FirebaseCloudMessagingNotification object) {
    return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
  }

  /**
   * Validates the node first, so a null node fails even for a null object; a null object yields
   * null, which the message mapper then sets under its notification key.
   */
  public static SCRATCHJsonNode fromObject(FirebaseCloudMessagingNotification object, SCRATCHMutableJsonNode mutableJsonNode) {
    Validate.notNull(mutableJsonNode);

    if (object == null) {
      return null;
    }

    mutableJsonNode.set("title", object.title());
    mutableJsonNode.set("body", object.body());
    return mutableJsonNode;
  }
}
