/*
 * Publishes the parental control configuration for one user session as an observable state. On
 * attach it combines the TV-account settings, the device settings, two session lock flags, the
 * parental control bundle and the retail demo inputs, and rebuilds the configuration each time the
 * combined stream emits. Lock and unlock calls push new values into the lock subjects, which feed
 * the same stream. Settings updates and resets go straight to the two settings managers. The
 * nested factory returns a pending, disabled or full implementation depending on the state of the
 * session info, and for the full one it builds the device manager on top of the TV-account
 * manager's settings.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl.observable;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlBundle;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.impl.ParentalControlServiceSessionInfo;
import ca.evtara.fiberemote.core.parentalcontrol.impl.ParentalControlSettingsConfigurationImpl;
import ca.evtara.fiberemote.core.parentalcontrol.impl.RetailDemoParentalControlSettingsConfigurationImpl;
import ca.evtara.fiberemote.core.parentalcontrol.operation.ParentalControlOperationFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.profiler.Profiler;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.Arrays;
import java.util.List;

public class SingleUserParentalControlSettingsConfigurationImpl extends SCRATCHAttachableOnce implements SingleUserParentalControlSettingsConfiguration
{
    private final ParentalControlSettingsManager tvAccountParentalControlSettingsManager;
    private final ParentalControlSettingsManager deviceParentalControlSettingsManager;
    private final SCRATCHObservable<ParentalControlBundle> observableParentalControlBundle;

    /**
     * Both lock flags start as true, so a new configuration reports a locked session and locked
     * adult content until an unlock method is called. The same subject instances are handed to the
     * updater, which reads them back out of the combined values.
     */
    private final SCRATCHBehaviorSubject<Boolean> parentalControlSessionLockedObservable = SCRATCHObservables.behaviorSubject(true);
    private final SCRATCHBehaviorSubject<Boolean> adultSessionLockedObservable = SCRATCHObservables.behaviorSubject(true);

    /**
     * This is the state returned by currentConfiguration(). It stays pending from attach until
     * both settings sources have delivered data without errors.
     */
    private final SCRATCHObservableStateImpl<ParentalControlSettingsConfiguration> currentConfiguration;
    private final SCRATCHObservable<Boolean> isRetailDemoFeatureEnabledObservable;
    private final SCRATCHObservable<Integer> retailDemoParentalControlRatingLevelObservable;

    /**
     * Package-private: the factory builds the two managers so that the device manager reads the
     * TV-account manager's settings. No subscription happens here, so nothing is published until
     * the object is attached.
     */
    SingleUserParentalControlSettingsConfigurationImpl(ParentalControlSettingsManager tvAccountParentalControlSettingsManager,
                                                       ParentalControlSettingsManager deviceParentalControlSettingsManager,
                                                       SCRATCHObservable<ParentalControlBundle> observableParentalControlBundle,
                                                       SCRATCHObservable<Boolean> isRetailDemoFeatureEnabledObservable,
                                                       SCRATCHObservable<Integer> retailDemoParentalControlRatingLevelObservable)
    {
        this.currentConfiguration = new SCRATCHObservableStateImpl<ParentalControlSettingsConfiguration>();
        this.observableParentalControlBundle = observableParentalControlBundle;
        this.isRetailDemoFeatureEnabledObservable = isRetailDemoFeatureEnabledObservable;

        this.tvAccountParentalControlSettingsManager = tvAccountParentalControlSettingsManager;
        this.deviceParentalControlSettingsManager = deviceParentalControlSettingsManager;
        this.retailDemoParentalControlRatingLevelObservable = retailDemoParentalControlRatingLevelObservable;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // The state is marked pending before subscribing, so observers see pending rather than an
        // unset value while the combined stream has not yet emitted.
        currentConfiguration.notifyPending();

        // settings() is called once per manager, and the same instances are both appended and
        // passed to the updater. The updater looks values up by instance, so a second settings()
        // call would not match.
        SCRATCHObservable<SCRATCHStateData<ParentalControlSettings>> tvAccountParentalControlSettingsObservable = tvAccountParentalControlSettingsManager.settings();
        SCRATCHObservable<SCRATCHStateData<ParentalControlSettings>> deviceParentalControlSettingsObservable = deviceParentalControlSettingsManager.settings();

        // Each emission carries the latest value of all seven sources. Every observable appended
        // here must also be given to the updater, because the updater reads each value with
        // latestValues.from(source). The subscription is tied to the attach subscription manager,
        // so it ends with it.
        SCRATCHObservableCombineLatest.builder()
                .append(tvAccountParentalControlSettingsObservable)
                .append(deviceParentalControlSettingsObservable)
                .append(parentalControlSessionLockedObservable)
                .append(adultSessionLockedObservable)
                .append(observableParentalControlBundle)
                .append(isRetailDemoFeatureEnabledObservable)
                .append(retailDemoParentalControlRatingLevelObservable)
                .buildEx()
                .subscribe(subscriptionManager, new ParentalControlSettingsUpdater(tvAccountParentalControlSettingsObservable,
                                                                                   deviceParentalControlSettingsObservable,
                                                                                   parentalControlSessionLockedObservable,
                                                                                   adultSessionLockedObservable,
                                                                                   observableParentalControlBundle,
                                                                                   isRetailDemoFeatureEnabledObservable,
                                                                                   retailDemoParentalControlRatingLevelObservable,
                                                                                   currentConfiguration));
    }

    /**
     * Writes go through the managers. The new settings reach this object only when a manager's
     * settings() observable emits them back into the combined stream.
     */
    @Override
    public void updateTvAccountSettings(ParentalControlSettings settings)
    {
        tvAccountParentalControlSettingsManager.updateSettings(settings);
    }

    @Override
    public void resetTvAccountSettingsToDefaults()
    {
        tvAccountParentalControlSettingsManager.resetSettings();
    }

    @Override
    public void updateDeviceSettings(ParentalControlSettings settings)
    {
        deviceParentalControlSettingsManager.updateSettings(settings);
    }

    @Override
    public void resetThisDeviceToTvAccountSettingsDefaults()
    {
        deviceParentalControlSettingsManager.resetSettings();
    }

    /**
     * Only the parental control lock is cleared. Adult content stays locked until
     * unlockAdultContent is called.
     */
    @Override
    public void unlockSession()
    {
        unlockParentalControl();
    }

    @Override
    public void lock()
    {
        lockAdultContentAndParentalControl();
    }

    /**
     * Both flags are cleared, parental control first and then adult content. Each notifyEvent is a
     * separate input to the combined stream that the updater reads.
     */
    @Override
    public void unlockAdultContent()
    {
        parentalControlSessionLockedObservable.notifyEvent(false);
        adultSessionLockedObservable.notifyEvent(false);
    }

    public void unlockParentalControl()
    {
        parentalControlSessionLockedObservable.notifyEvent(false);
    }

    @Override
    public boolean isAdultContentLocked()
    {
        // The value is read straight from the subject rather than from the published
        // configuration, so it reflects the last lock call even before a rebuild. It starts as
        // true.
        return adultSessionLockedObservable.getLastResult();
    }

    @Override
    public boolean isSessionLocked()
    {
        return parentalControlSessionLockedObservable.getLastResult();
    }

    /**
     * Both flags are set back to true, which undoes either unlock method.
     */
    @Override
    public void lockAdultContentAndParentalControl()
    {
        parentalControlSessionLockedObservable.notifyEvent(true);
        adultSessionLockedObservable.notifyEvent(true);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> currentConfiguration()
    {
        return currentConfiguration;
    }

    /**
     * Turns each set of combined latest values into a new state for the shared configuration
     * holder. It keeps references to the source observables only so that it can pick their values
     * out of LatestValues.
     */
    private static class ParentalControlSettingsUpdater implements SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues>
    {
        private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettings>> tvAccountParentalControlSettingsObservable;
        private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettings>> deviceParentalControlSettingsObservable;
        private final SCRATCHBehaviorSubject<Boolean> parentalControlSessionLockedObservable;
        private final SCRATCHBehaviorSubject<Boolean> adultSessionLockedObservable;
        private final SCRATCHObservableStateImpl<ParentalControlSettingsConfiguration> currentConfiguration;
        private final SCRATCHObservable<ParentalControlBundle> parentalControlBundleObservable;
        private final SCRATCHObservable<Boolean> isRetailDemoFeatureEnabledObservable;
        private final SCRATCHObservable<Integer> retailDemoParentalControlRatingLevelObservable;

        public ParentalControlSettingsUpdater(SCRATCHObservable<SCRATCHStateData<ParentalControlSettings>> tvAccountParentalControlSettingsObservable,
                                              SCRATCHObservable<SCRATCHStateData<ParentalControlSettings>> deviceParentalControlSettingsObservable,
                                              SCRATCHBehaviorSubject<Boolean> parentalControlSessionLockedObservable,
                                              SCRATCHBehaviorSubject<Boolean> adultSessionLockedObservable,
                                              SCRATCHObservable<ParentalControlBundle> parentalControlBundleObservable,
                                              SCRATCHObservable<Boolean> isRetailDemoFeatureEnabledObservable,
                                              SCRATCHObservable<Integer> retailDemoParentalControlRatingLevelObservable,
                                              SCRATCHObservableStateImpl<ParentalControlSettingsConfiguration> currentConfiguration)
        {
            this.tvAccountParentalControlSettingsObservable = tvAccountParentalControlSettingsObservable;
            this.deviceParentalControlSettingsObservable = deviceParentalControlSettingsObservable;
            this.parentalControlSessionLockedObservable = parentalControlSessionLockedObservable;
            this.adultSessionLockedObservable = adultSessionLockedObservable;
            this.parentalControlBundleObservable = parentalControlBundleObservable;
            this.isRetailDemoFeatureEnabledObservable = isRetailDemoFeatureEnabledObservable;
            this.retailDemoParentalControlRatingLevelObservable = retailDemoParentalControlRatingLevelObservable;
            this.currentConfiguration = currentConfiguration;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHStateData<ParentalControlSettings> tvAccountParentalControlSettings = latestValues.from(tvAccountParentalControlSettingsObservable);
            SCRATCHStateData<ParentalControlSettings> deviceParentalControlSettings = latestValues.from(deviceParentalControlSettingsObservable);
            // The boolean and int locals unbox the latest values. The retail demo flag, lock flags
            // and rating level must therefore be non-null, otherwise a NullPointerException is
            // thrown here.
            boolean isRetailDemoFeatureEnabled = latestValues.from(isRetailDemoFeatureEnabledObservable);
            boolean parentalControlLocked = latestValues.from(parentalControlSessionLockedObservable);
            boolean adultContentLocked = latestValues.from(adultSessionLockedObservable);
            int retailDemoRatingLevel = latestValues.from(retailDemoParentalControlRatingLevelObservable);
            ParentalControlBundle parentalControlBundle = latestValues.from(parentalControlBundleObservable);

            // Only the two settings sources carry state data. The lock flags, bundle and retail
            // demo inputs are plain values and are never checked for errors or pending.
            List<SCRATCHStateData<?>> combinedStateData = Arrays.<SCRATCHStateData<?>>asList(tvAccountParentalControlSettings, deviceParentalControlSettings);
            // The order of the checks sets the priority: errors beat pending, and both beat retail
            // demo. For example, TV-account settings in error while device settings are pending
            // gives an error state. Retail demo mode also waits until both settings have loaded.
            if (SCRATCHStateDataUtils.anyStateDataHasErrors(combinedStateData))
            {
                currentConfiguration.notifyErrors(SCRATCHStateDataUtils.mergeStateDataErrors(combinedStateData));
            }
            else if (SCRATCHStateDataUtils.anyStateDataIsPending(combinedStateData))
            {
                currentConfiguration.notifyPending();
            }
            else if (isRetailDemoFeatureEnabled)
            {
                // Retail demo mode ignores both stored settings and both lock flags. It uses only
                // the bundle and the rating level read from application preferences.
                currentConfiguration.notifySuccess(new RetailDemoParentalControlSettingsConfigurationImpl(parentalControlBundle, retailDemoRatingLevel));
            }
            else
            {
                // getNonNullData is reached only after the error and pending branches have been
                // excluded for both sources. The fourth and fifth arguments are fixed to null and
                // false on this single-user path, while the lock flags come from the subjects.
                currentConfiguration.notifySuccess(new ParentalControlSettingsConfigurationImpl(parentalControlBundle,
                        deviceParentalControlSettings.getNonNullData(),
                        tvAccountParentalControlSettings.getNonNullData(),
                        null,
                        false,
                        parentalControlLocked,
                        adultContentLocked));
            }
        }
    }

    /**
     * Holds the dependencies shared by every configuration it creates. Each createForSessionInfo
     * call with usable session info builds fresh settings managers and a new configuration object.
     */
    public static class Factory implements SingleUserParentalControlSettingsConfiguration.Factory
    {
        private final ParentalControlOperationFactory operationFactory;
        private final ApplicationPreferences applicationPreferences;
        private final SCRATCHAlarmClock alarmClock;
        private final SCRATCHObservable<ParentalControlBundle> observableParentalControlBundle;
        private final SCRATCHObservable<Boolean> isRetailDemoFeatureEnabledObservable;
        private final SCRATCHErrorHandlingStrategy errorHandlingStrategy;
        private final ConfigurationValue<SCRATCHDuration> refreshInterval;
        private final float modulationFactor;
        private final DateProvider dateProvider;
        private final SCRATCHObservable<Boolean> allowNetworkOperation;
        private final DateFormatter dateFormatter;
        private final Profiler profiler;

        public Factory(ParentalControlOperationFactory operationFactory, ApplicationPreferences applicationPreferences,
                SCRATCHObservable<ParentalControlBundle> observableParentalControlBundle,
                SCRATCHObservable<Boolean> isRetailDemoFeatureEnabledObservable, SCRATCHAlarmClock alarmClock,
                SCRATCHErrorHandlingStrategy defaultErrorHandlingStrategy, ConfigurationValue<SCRATCHDuration> refreshInterval,
                float modulationFactor, DateProvider dateProvider, SCRATCHObservable<Boolean> allowNetworkOperation, DateFormatter dateFormatter,
                Profiler profiler)
        {
            this.operationFactory = operationFactory;
            this.applicationPreferences = applicationPreferences;
            this.observableParentalControlBundle = observableParentalControlBundle;
            this.isRetailDemoFeatureEnabledObservable = isRetailDemoFeatureEnabledObservable;
            this.alarmClock = alarmClock;
            this.errorHandlingStrategy = defaultErrorHandlingStrategy;
            this.refreshInterval = refreshInterval;
            this.modulationFactor = modulationFactor;
            this.dateProvider = dateProvider;
            this.allowNetworkOperation = allowNetworkOperation;
            this.dateFormatter = dateFormatter;
            this.profiler = profiler;
        }

        @Override
        public SingleUserParentalControlSettingsConfiguration createForSessionInfo(final SCRATCHStateData<ParentalControlServiceSessionInfo> parentalControlServiceSessionInfo, SCRATCHDispatchQueue operationQueue)
        {
            SingleUserParentalControlSettingsConfiguration singleUserConfiguration;

            // Pending session info gives a pending placeholder. Errors or a disabled feature give
            // the disabled implementation, which needs only the bundle. hasErrors is tested first
            // and || short-circuits, so the session data is read only when no error is reported.
            if (parentalControlServiceSessionInfo.isPending())
            {
                singleUserConfiguration = new PendingSingleUserParentalControlSettingsConfiguration();
            }
            else if (parentalControlServiceSessionInfo.hasErrors() || isParentalControlFeatureDisabled(parentalControlServiceSessionInfo))
            {
                singleUserConfiguration = new DisabledSingleUserParentalControlSettingsConfiguration(observableParentalControlBundle);
            }
            else
            {
                // The TV-account manager must be created first, because its settings() observable
                // is handed to the device manager as an input.
                ParentalControlSettingsManager tvAccountParentalControlSettingsManager = createTvAccountParentalControlSettingsManager(parentalControlServiceSessionInfo, operationQueue);
                ParentalControlSettingsManager deviceParentalControlSettingsManager = createDeviceParentalControlSettingsManager(parentalControlServiceSessionInfo,
                        tvAccountParentalControlSettingsManager.settings());
                // The retail demo rating level is an Integer preference observed live, so changing
                // the preference rebuilds the configuration while attached.
                singleUserConfiguration = new SingleUserParentalControlSettingsConfigurationImpl(tvAccountParentalControlSettingsManager,
                        deviceParentalControlSettingsManager,
                        observableParentalControlBundle,
                        isRetailDemoFeatureEnabledObservable,
                        applicationPreferences.<Integer>observableValue(FonseApplicationPreferenceKeys.RETAIL_DEMO_PCON_RATING_LEVEL));
            }

            return singleUserConfiguration;
        }

        private boolean isParentalControlFeatureDisabled(SCRATCHStateData<ParentalControlServiceSessionInfo> parentalControlServiceSessionInfo)
        {
            // The feature flag is read from the session data. This is called only after the
            // pending and error cases have been ruled out, and Validate.notNull guards the data
            // read.
            return !Validate.notNull(parentalControlServiceSessionInfo.getData()).isParentalControlFeatureEnabled();
        }

        private ParentalControlSettingsManager createTvAccountParentalControlSettingsManager(SCRATCHStateData<ParentalControlServiceSessionInfo> parentalControlServiceSessionInfo,
                                                                                             SCRATCHDispatchQueue operationQueue)
        {
            // The session info is wrapped in an observable of that single value, so this manager
            // works against the fixed session given to createForSessionInfo. The refresh interval,
            // modulation factor, alarm clock and network-allowed flag are passed through for its
            // background refresh.
            return new TvAccountParentalControlSettingsObservableWithBackgroundRefresh(
                    SCRATCHObservables.just(parentalControlServiceSessionInfo), alarmClock, errorHandlingStrategy, refreshInterval, modulationFactor,
                    applicationPreferences, operationFactory, operationQueue, dateProvider, allowNetworkOperation, dateFormatter, profiler);
        }

        private ParentalControlSettingsManager createDeviceParentalControlSettingsManager(SCRATCHStateData<ParentalControlServiceSessionInfo> parentalControlServiceSessionInfo,
                                                                                          SCRATCHObservable<SCRATCHStateData<ParentalControlSettings>> tvAccountParentalControlSettingsObservable)
        {
            // Device settings are keyed by the session's TV account id and stored through
            // application preferences. They also receive the TV-account settings stream.
            return new DeviceParentalControlSettingsObservable(parentalControlServiceSessionInfo.getNonNullData().tvAccountId(),
                                                               applicationPreferences,
                                                               tvAccountParentalControlSettingsObservable,
                                                               dateProvider, dateFormatter);
        }
    }
}
