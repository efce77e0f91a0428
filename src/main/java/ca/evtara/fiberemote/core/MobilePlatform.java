/*
 * Lists the platform kinds, each giving a fixed string as its SCRATCHKeyType key.
 */
package ca.evtara.fiberemote.core;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum MobilePlatform implements SCRATCHKeyType {
    IOS("iOS"),
    ANDROID("Android"),
    NOT_MOBILE("Not mobile");

    private final String key;

    private MobilePlatform(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

}
