/*
 * Exposes the available settings sections and the settings groups built from them, both derived
 * from one session-configuration stream. newInstance builds a setting factory and the section
 * observable from the application service factory. The constructor maps that observable into a
 * list of groups, keeping only groups that have settings, in the fixed order general,
 * accessibility, help, debug, logout. Both observables are built once, and every call returns the
 * same instances.
 */
package ca.evtara.fiberemote.core.settings.mobile.repository.impl;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.mobile.group.MobileSettingsGroup;
import ca.evtara.fiberemote.core.settings.mobile.group.impl.AccessibilityMobileSettingsGroup;
import ca.evtara.fiberemote.core.settings.mobile.group.impl.DebugMobileSettingsGroup;
import ca.evtara.fiberemote.core.settings.mobile.group.impl.GeneralMobileSettingsGroup;
import ca.evtara.fiberemote.core.settings.mobile.group.impl.HelpMobileSettingsGroup;
import ca.evtara.fiberemote.core.settings.mobile.group.impl.LogoutMobileSettingsGroup;
import ca.evtara.fiberemote.core.settings.mobile.repository.MobileSettingsRepository;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSettingFactory;
import ca.evtara.fiberemote.core.settings.mobile.setting.impl.MobileSettingFactoryImpl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MobileSettingsRepositoryImpl implements MobileSettingsRepository {

    private final SCRATCHObservable<SCRATCHStateData<Set<SettingsSection>>> availableSettingSections;
    private final SCRATCHObservable<SCRATCHStateData<List<MobileSettingsGroup>>> settingsGroups;

    /**
     * share() is applied before the section observable is handed over, because the constructor
     * both exposes it and maps it into groups.
     */
    public static MobileSettingsRepository newInstance(ApplicationServiceFactory applicationServiceFactory) {
        return new MobileSettingsRepositoryImpl(
            MobileSettingFactoryImpl.newInstance(applicationServiceFactory),
            AvailableMobileSettingSectionsObservable.from(applicationServiceFactory.provideSessionConfigurationWithPendingState(), applicationServiceFactory.providePlatformSpecificImplementationsFactory().isDebug()).share());
    }

    /* package */ MobileSettingsRepositoryImpl(MobileSettingFactory factory, SCRATCHObservable<SCRATCHStateData<Set<SettingsSection>>> availableSettingSections) {
        // The stream is stored exactly as given. When this constructor is called directly rather
        // than through newInstance, share() is not applied.
        this.availableSettingSections = availableSettingSections;

        // The group mapping is set up once here; each emitted section set yields a freshly built
        // group list.
        this.settingsGroups = availableSettingSections.map(new SettingsGroupsMapper(factory));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Set<SettingsSection>>> availableSettingSections() {
        return availableSettingSections;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<MobileSettingsGroup>>> settingsGroups() {
        return settingsGroups;
    }


    /**
     * Builds the settings groups from a section set, dropping groups with no settings.
     */
    private static class SettingsGroupsMapper extends SCRATCHStateDataMapper<Set<SettingsSection>, List<MobileSettingsGroup>> {

        private final MobileSettingFactory mobileSettingFactory;

        SettingsGroupsMapper(MobileSettingFactory mobileSettingFactory) {
            // Hands an empty group list to the base mapper.
            super(Collections.<MobileSettingsGroup>emptyList());
            this.mobileSettingFactory = mobileSettingFactory;
        }

        @Override
        protected List<MobileSettingsGroup> applyForSuccess(Set<SettingsSection> fromValue) {
            Validate.notNull(fromValue);

            // The capacity matches the five candidate groups added below.
            List<MobileSettingsGroup> newGroups = new ArrayList<>(5);

            // Each group receives the full section set and the factory and works out its own
            // settings. The order of these calls is the order of the returned list.
            addToGroupsIfNotEmpty(newGroups, new GeneralMobileSettingsGroup(mobileSettingFactory, fromValue));
            addToGroupsIfNotEmpty(newGroups, new AccessibilityMobileSettingsGroup(mobileSettingFactory, fromValue));
            addToGroupsIfNotEmpty(newGroups, new HelpMobileSettingsGroup(mobileSettingFactory, fromValue));
            addToGroupsIfNotEmpty(newGroups, new DebugMobileSettingsGroup(mobileSettingFactory, fromValue));
            addToGroupsIfNotEmpty(newGroups, new LogoutMobileSettingsGroup(mobileSettingFactory, fromValue));

            // Returned as a plain ArrayList, unlike the section set, which is wrapped as
            // unmodifiable.
            return newGroups;
        }

        /**
         * A group is kept only when its settings collection is not empty.
         */
        private static void addToGroupsIfNotEmpty(List<MobileSettingsGroup> newGroups, MobileSettingsGroup group) {
            if (SCRATCHCollectionUtils.isNotEmpty(group.settings())) {
                newGroups.add(group);
            }
        }
    }

}
