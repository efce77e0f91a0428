/*
 * Fixed parental control configuration for a retail demo: one settings object is built from a demo
 * rating level and returned for both the device and the TV account. Those settings hide adult
 * content, show unrated content, are not inherited, have no blocked advisories and block ratings
 * at the given demo level. Both session lock flags always report true and hasNoSettingsSet always
 * reports false, so consumers see the demo as locked and configured.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlBundle;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsImpl;

import java.util.Collections;

public class RetailDemoParentalControlSettingsConfigurationImpl implements ParentalControlSettingsConfiguration {
    private final ParentalControlSettings parentalControlSettings;
    private final ParentalControlBundle parentalControlBundle;
    private ParentalControlService.UpdateReason updateReason = null;

    public RetailDemoParentalControlSettingsConfigurationImpl(ParentalControlBundle parentalControlBundle, int demoLevel) {
        this.parentalControlBundle = parentalControlBundle;
        // The settings are built once here, and both settings getters return this same object.
        parentalControlSettings = buildParentalControlSettings(demoLevel);
    }

    private static ParentalControlSettings buildParentalControlSettings(int demoLevel) {
        ParentalControlSettingsImpl.Builder settingsBuilder = ParentalControlSettingsImpl.builder();

        settingsBuilder.shouldHideAdultContent(true)
                .shouldHideUnratedContent(false)
                .isInherited(false)
                .blockedRatingsLevel(demoLevel)
                .blockedAdvisories(Collections.emptyList());

        return settingsBuilder.build();
    }

    @Override
    public boolean hasNoSettingsSet() {
        // A constant false agrees with the built settings, which hide adult content and so would
        // never count as empty.
        return false;
    }

    @Override
    public ParentalControlBundle getParentalControlBundle() {
        return parentalControlBundle;
    }

    @Override
    public ParentalControlSettings getDeviceParentalControlSettings() {
        return parentalControlSettings;
    }

    @Override
    public ParentalControlSettings getTvAccountParentalControlSettings() {
        return parentalControlSettings;
    }

    @Override
    public boolean isParentalControlSessionLocked() {
        return true;
    }

    @Override
    public boolean isAdultSessionLocked() {
        return true;
    }
}
