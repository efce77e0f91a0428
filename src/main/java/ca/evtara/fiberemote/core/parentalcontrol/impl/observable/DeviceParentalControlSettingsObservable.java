/*
 * Publishes this device's parental control settings as a cold observable and decides, on each TV
 * account update, whether the device copies the account settings or keeps its own. On connect it
 * emits pending, loads the cached device settings into deviceSettings, and then subscribes to the
 * combined TV account stream and refresh counter. Each combined emission passes through
 * ProcessTvAccountSettings into processTvAccountSettings. Every write, whether an inherited copy,
 * a manual update or a reset, goes through saveDeviceSettings, which persists the settings,
 * updates deviceSettings and emits the result.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl.observable;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class DeviceParentalControlSettingsObservable extends SCRATCHColdObservable<SCRATCHStateData<ParentalControlSettings>> implements ParentalControlSettingsManager {

    private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettings>> tvAccountSettingsObservable;
    /**
     * Counter that starts at 0. Raising it makes the combine-latest emit again with the last TV
     * account value, so processing reruns without a new account event.
     */
    private final SCRATCHBehaviorSubject<Integer> manualDataRefreshInBackgroundId;
    private final CurrentDeviceParentalControlSettingsCache cache;
    /**
     * Filled from the cache in connect before the subscription starts, so processTvAccountSettings
     * always finds a value when it reads it.
     */
    private final AtomicReference<ParentalControlSettings> deviceSettings;

    public DeviceParentalControlSettingsObservable(String postFixKey, ApplicationPreferences applicationPreferences, SCRATCHObservable<SCRATCHStateData<ParentalControlSettings>> tvAccountSettingsObservable, SCRATCHDateProvider dateProvider, DateFormatter dateFormatter) {
        manualDataRefreshInBackgroundId = SCRATCHObservables.behaviorSubject(0);
        deviceSettings = new AtomicReference<ParentalControlSettings>();
        this.tvAccountSettingsObservable = tvAccountSettingsObservable;
        this.cache = new CurrentDeviceParentalControlSettingsCache(postFixKey, applicationPreferences, dateProvider, dateFormatter);
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
        // Emitted first so subscribers see a loading state until the combined stream delivers.
        notifyEvent(SCRATCHStateData.<ParentalControlSettings>createPending());

        // Only the cached data is used here; the cached last-modified time is ignored.
        RefreshUserDataInBackgroundObservable.CacheData<ParentalControlSettingsImpl> cachedSettings = cache.getSettingsFromCache();
        deviceSettings.set(cachedSettings.data());
        SCRATCHObservableCombineLatest.builder()
                .append(tvAccountSettingsObservable)
                .append(manualDataRefreshInBackgroundId)
                .buildEx()
                .subscribe(subscriptionManager, this, new ProcessTvAccountSettings(tvAccountSettingsObservable));
    }

    /**
     * A pending account state gives pending. An account error keeps the current device settings as
     * success, so a failed account fetch still yields the cached device values. An inherited
     * device copies the account values. Otherwise the current device settings are saved again,
     * which refreshes the cache timestamp and replaces an earlier pending state with success.
     */
    private void processTvAccountSettings(SCRATCHStateData<ParentalControlSettings> tvAccountSettings) {
        ParentalControlSettings currentDeviceSettings = deviceSettings.get();

        if (tvAccountSettings.isPending()) {
            notifyEventIfChanged(SCRATCHStateData.<ParentalControlSettings>createPending());
        } else if (tvAccountSettings.hasErrors()) {
            notifyEventIfChanged(SCRATCHStateData.createSuccess(currentDeviceSettings));
        } else if (currentDeviceSettings.isInherited()) {
            // A success state from the account with no data fails at Validate.notNull.
            saveDeviceSettings(getDeviceParentalControlSettingsBasedOnTvAccountSettings(Validate.notNull(tvAccountSettings.getData())));
        } else {
            saveDeviceSettings(currentDeviceSettings);
        }
    }

    @Override
    public void resetSettings() {
        // Sets empty advisories and marks the settings inherited; other fields keep the builder
        // defaults. Saving first matters: the counter bump then reruns processing, which finds the
        // device inherited and replaces these defaults with the latest TV account values.
        saveDeviceSettings(new ParentalControlSettingsImpl.Builder()
                .blockedAdvisories(Collections.<String>emptyList())
                .isInherited(true)
                .build());
        manualDataRefreshInBackgroundId.notifyEvent(manualDataRefreshInBackgroundId.getLastResult() + 1);
    }

    /**
     * Order: persist, then update memory, then emit, so a subscriber reacting to the event sees
     * the same value that a later cache read returns.
     */
    private void saveDeviceSettings(ParentalControlSettings parentalControlSettings) {
        cache.saveSettingsToCache(parentalControlSettings);
        deviceSettings.set(parentalControlSettings);
        notifyEventIfChanged(SCRATCHStateData.createSuccess(parentalControlSettings));
    }

    @Override
    public void updateSettings(ParentalControlSettings parentalControlSettings) {
        // Works on a copy, so the caller's object is not changed. Forcing isInherited to false
        // keeps these values on later TV account updates until resetSettings runs.
        ParentalControlSettingsImpl deviceSettings = new ParentalControlSettingsImpl(parentalControlSettings);
        deviceSettings.setIsInherited(false);
        saveDeviceSettings(deviceSettings);
    }

    /**
     * Copies the four setting fields from the account and marks the result inherited, so later
     * account updates keep overwriting it.
     */
    private ParentalControlSettingsImpl getDeviceParentalControlSettingsBasedOnTvAccountSettings(ParentalControlSettings tvAccountParentalControlSettings) {
        return ParentalControlSettingsImpl.builder()
                .blockedAdvisories(tvAccountParentalControlSettings.getBlockedAdvisories())
                .blockedRatingsLevel(tvAccountParentalControlSettings.getBlockedRatingsLevel())
                .shouldHideUnratedContent(tvAccountParentalControlSettings.shouldHideUnratedContent())
                .shouldHideAdultContent(tvAccountParentalControlSettings.shouldHideAdultContent())
                .isInherited(true)
                .build();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<ParentalControlSettings>> settings() {
        // The settings stream is this observable itself.
        return this;
    }

    /**
     * A static class that receives the outer instance as the second accept argument instead of
     * capturing it. It takes the TV account value out of the combined values by its observable and
     * ignores the counter's value.
     */
    private static class ProcessTvAccountSettings implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, DeviceParentalControlSettingsObservable> {

        private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettings>> tvAccountSettingsObservable;

        private ProcessTvAccountSettings(SCRATCHObservable<SCRATCHStateData<ParentalControlSettings>> tvAccountSettingsObservable) {
            this.tvAccountSettingsObservable = tvAccountSettingsObservable;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues values, DeviceParentalControlSettingsObservable parentalControlSettingsObservable) {
            SCRATCHStateData<ParentalControlSettings> fromTvAccountStateData = values.from(tvAccountSettingsObservable);
            parentalControlSettingsObservable.processTvAccountSettings(fromTvAccountStateData);
        }
    }

}
