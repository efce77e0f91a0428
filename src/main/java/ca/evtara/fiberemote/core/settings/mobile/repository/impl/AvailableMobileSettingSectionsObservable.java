/*
 * Turns a stream of session-configuration states into a stream of the settings sections the user
 * may see. The from method wraps the given observable in a mapper that, for each configuration,
 * checks every section's gate and collects the ones that pass. A gate is a set of features that
 * must all be enabled, optionally combined with a required PVR type of the master TV account, or
 * it is a plain condition such as the debug flag or guest status. The emitted set is unmodifiable
 * and is empty when no gate passes.
 */
package ca.evtara.fiberemote.core.settings.mobile.repository.impl;

import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AvailableMobileSettingSectionsObservable {

    /**
     * The debug flag is fixed when the observable is created, so the debug-only sections do not
     * change with later configurations.
     */
    public static SCRATCHObservable<SCRATCHStateData<Set<SettingsSection>>> from(SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable, boolean isDebug) {
        return sessionConfigurationObservable.map(new AvailableSettingsSectionMapper(isDebug));
    }

    private static class AvailableSettingsSectionMapper extends SCRATCHStateDataMapper<SessionConfiguration, Set<SettingsSection>> {

        private final boolean isDebug;

        AvailableSettingsSectionMapper(boolean isDebug) {
            this.isDebug = isDebug;
        }

        @Override
        protected Set<SettingsSection> applyForSuccess(SessionConfiguration sessionConfiguration) {
            // Rejects a null configuration up front, before getMasterTvAccount is called on it
            // further down.
            Validate.notNull(sessionConfiguration);

            // A HashSet keeps no order, so the order of the calls below does not carry into the
            // result, and each section is listed once.
            Set<SettingsSection> settingsSections = new HashSet<>();

            addSection(SettingsSection.VIDEO_QUALITY, settingsSections, sessionConfiguration, Feature.SETTINGS_VIDEO_QUALITY);
            addSection(SettingsSection.FAVORITES, settingsSections, sessionConfiguration, Feature.SAVED_CHANNEL_FAVORITES);
            addSection(SettingsSection.DEVICES, settingsSections, sessionConfiguration, Feature.SETTINGS_DEVICES);
            addSection(SettingsSection.HISTORY, settingsSections, sessionConfiguration, Feature.SETTINGS_HISTORY);
            addSection(SettingsSection.PARENTAL_CONTROL, settingsSections, sessionConfiguration, Feature.PARENTAL_CONTROL);
            addSection(SettingsSection.PERSONALIZED_RECOMMENDATIONS, settingsSections, sessionConfiguration, Feature.USER_BASED_RECOMMENDATIONS);
            addSection(SettingsSection.REMINDERS, settingsSections, sessionConfiguration, Feature.REMINDERS);
            addSection(SettingsSection.NOTIFICATIONS, settingsSections, sessionConfiguration, Feature.PUSH_NOTIFICATIONS);
            // Pairing needs both its feature and a master account whose PVR type is MEDIAROOM. For
            // example, with SETTINGS_PAIRING enabled on a WINDSOR account, PAIRING is left out,
            // while RECEIVERS is added if RECORDINGS is enabled.
            addSection(SettingsSection.PAIRING, settingsSections, PvrType.MEDIAROOM, sessionConfiguration, Feature.SETTINGS_PAIRING);
            addSection(SettingsSection.RECEIVERS, settingsSections, PvrType.WINDSOR, sessionConfiguration, Feature.RECORDINGS);
            // The four accessibility sections share ACCESSIBILITY_SETTINGS. Guide format also
            // needs SIMPLIFIED_EPG, so with accessibility on and SIMPLIFIED_EPG off, only the
            // first three appear.
            addSection(SettingsSection.CLOSED_CAPTIONING, settingsSections, sessionConfiguration, Feature.ACCESSIBILITY_SETTINGS);
            addSection(SettingsSection.DESCRIPTIVE_VIDEO, settingsSections, sessionConfiguration, Feature.ACCESSIBILITY_SETTINGS);
            addSection(SettingsSection.HIDE_PLAYER_OVERLAY_DELAY, settingsSections, sessionConfiguration, Feature.ACCESSIBILITY_SETTINGS);
            addSection(SettingsSection.GUIDE_FORMAT, settingsSections, sessionConfiguration, Feature.ACCESSIBILITY_SETTINGS, Feature.SIMPLIFIED_EPG);
            addSection(SettingsSection.MOBILE_TV, settingsSections, sessionConfiguration, Feature.SETTINGS_MOBILE_TV);
            addSection(SettingsSection.ACCOUNT, settingsSections, sessionConfiguration, Feature.SETTINGS_ACCOUNT);
            addSection(SettingsSection.PROGRAMMING, settingsSections, sessionConfiguration, Feature.SETTINGS_PROGRAMMING);
            addSection(SettingsSection.SUPPORT, settingsSections, sessionConfiguration, Feature.SETTINGS_SUPPORT);
            addSection(SettingsSection.DIAGNOSTIC, settingsSections, sessionConfiguration, Feature.SETTINGS_DIAGNOSTIC);
            addSection(SettingsSection.LEGAL, settingsSections, sessionConfiguration, Feature.SETTINGS_LEGAL);
            // These three sections depend only on the debug flag, not on any feature of the
            // session.
            addSection(SettingsSection.ENVIRONMENT, settingsSections, isDebug);
            addSection(SettingsSection.CHROMECAST_RECEIVER_APP, settingsSections, isDebug);
            addSection(SettingsSection.RESET_ONBOARDING, settingsSections, isDebug);
            // Login appears only for a guest account, while logout is gated by a feature instead.
            // A guest with SETTINGS_LOGOUT enabled therefore gets both.
            addSection(SettingsSection.LOGIN, settingsSections, sessionConfiguration.getMasterTvAccount().isGuest());
            addSection(SettingsSection.LOGOUT, settingsSections, sessionConfiguration, Feature.SETTINGS_LOGOUT);

            // Wrapped so that consumers cannot alter the emitted set.
            return Collections.unmodifiableSet(settingsSections);
        }

        /**
         * This overload takes any FeaturesConfiguration; the session configuration is passed as
         * one. The section is added only when all listed features are enabled.
         */
        private static void addSection(SettingsSection from, Set<SettingsSection> sections, FeaturesConfiguration featuresConfiguration, Feature... requiredFeatures) {
            if (featuresConfiguration.allFeaturesEnabled(requiredFeatures)) {
                sections.add(from);
            }
        }

        /**
         * Both checks must pass: all required features enabled, and the master TV account's PVR
         * type equal to the given one.
         */
        private static void addSection(SettingsSection from, Set<SettingsSection> sections, PvrType pvrType, SessionConfiguration sessionConfiguration, Feature... requiredFeatures) {
            if (sessionConfiguration.allFeaturesEnabled(requiredFeatures) && pvrType == sessionConfiguration.getMasterTvAccount().getPvrType()) {
                sections.add(from);
            }
        }

        /**
         * The flag can be any condition; the login call passes guest status through this
         * parameter.
         */
        private static void addSection(SettingsSection from, Set<SettingsSection> sections, boolean isDebug) {
            if (isDebug) {
                sections.add(from);
            }
        }
    }
}
