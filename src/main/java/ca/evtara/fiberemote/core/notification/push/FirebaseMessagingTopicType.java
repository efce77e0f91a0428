/*
 * Enumerates topic categories, each carrying the fixed key string returned by getKey, such as
 * tvService for TV_SERVICE.
 */
package ca.evtara.fiberemote.core.notification.push;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum FirebaseMessagingTopicType implements SCRATCHKeyType {
    TV_SERVICE("tvService"),
    FEATURE("feature"),
    VOD_PROVIDER("vodProvider"),
    CHANNEL_MAP("channelMap")
    ;

    private final String key;
    FirebaseMessagingTopicType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
