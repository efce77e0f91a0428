/*
 * Kinds of network a device can be on, each keyed by its constant name, with Wi-Fi and in-home
 * checks.
 */
package ca.evtara.fiberemote.ticore.authentication;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum NetworkType implements SCRATCHKeyType {
    WIFI_IN_HOME,
    WIFI_OUT_OF_HOME,
    MOBILE,
    STB,
    UNKNOWN,
    OFFLINE;

    public String getKey() {
        return this.name();
    }

    public Boolean isWifi() {
        return this == WIFI_IN_HOME || this == WIFI_OUT_OF_HOME;
    }

    /**
     * STB counts as in home though not as Wi-Fi, while WIFI_OUT_OF_HOME is Wi-Fi but not in home.
     */
    public boolean isInHome() {
        return this == WIFI_IN_HOME || this == STB;
    }
}
