/*
 * Descriptor of the running device with platform, OS version, model and name, plus free-form extra
 * tags appended after construction, such as the marker the manager adds when its root check
 * passes; it exposes no getters.
 */
package com.evtara.cts.iptv.companion.sdk.auth.client.model;

import java.util.ArrayList;
import java.util.List;

public class AuthnzDevice {
    private String platform;
    private String version;
    private String model;
    private String name;
    private final List<String> additionalInformations = new ArrayList<>(1);

    public AuthnzDevice(final String platform, final String version, final String model, final String name) {
        this.platform = platform;
        this.version = version;
        this.model = model;
        this.name = name;
    }

    /**
     * Appends without checking, so a repeated value is stored twice.
     */
    public void addAdditionalInformations(final String value) {
        additionalInformations.add(value);
    }
}
