/*
 * Backs the registered-devices settings page: it fetches the devices registered to the active TV
 * account, flags the one whose udid matches the successful device enrollment, and publishes the
 * list as observable state along with a header text carrying the registration limit. On attach the
 * state is set to pending, and the first pair of feature flag and account id starts the fetch; if
 * the feature is disabled, the state becomes an error instead. Removal is optimistic: the device
 * is dropped from the cached list and republished first, then the server delete runs, and if the
 * delete fails or is cancelled the list is fetched again. Callbacks extend
 * SCRATCHObservableCallbackWithWeakParent and reach the controller as strongParent in onEvent.
 */
package ca.evtara.fiberemote.core.settings.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.FonseErrors;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.device.registered.DeviceRegistrationsConnector;
import ca.evtara.fiberemote.core.device.registered.RegisteredDevice;
import ca.evtara.fiberemote.core.device.registered.RegisteredDeviceError;
import ca.evtara.fiberemote.core.device.registered.RegisteredDeviceImpl;
import ca.evtara.fiberemote.core.device.registered.RegisteredDevicesInfo;
import ca.evtara.fiberemote.core.device.registered.RegisteredDevicesInfoImpl;
import ca.evtara.fiberemote.core.device.registered.impl.DeleteRegisteredDeviceOperation;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.settings.RegisteredDevicesController;
import ca.evtara.fiberemote.core.settings.SettingsSubsection;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.ArrayList;
import java.util.List;

public class RegisteredDevicesControllerImpl extends BaseControllerImpl implements RegisteredDevicesController
{
    private final DeviceRegistrationsConnector deviceRegistrationsConnector;
    private final SCRATCHObservable<DeviceEnrollment> successfulDeviceEnrollment;
    private final SCRATCHObservable<FeaturesConfiguration> featureConfiguration;
    private final Toaster toaster;
    private final SCRATCHObservable<String> activeTvAccountId;
    /**
     * Page state moves through pending, success and error; it is written only by doAttach,
     * notifyRegisteredDevicesInfoChanged and handleError.
     */
    private final SCRATCHObservableStateImpl<RegisteredDevicesInfo> registeredDevicesInfoObservable;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
    private final ParentalControlService parentalControlService;
    /**
     * The last list that was published. It is null until a successful fetch, and
     * removeExistingRegisteredDevice passes it to Validate.notNull, so a fetch must have succeeded
     * before a removal.
     */
    private RegisteredDevicesInfo currentRegisteredDevicesInfo;
    /**
     * Has no initial value; it receives its first text after the first successful fetch, and
     * notifyEventIfChanged skips repeated identical texts.
     */
    private final SCRATCHBehaviorSubject<String> headerText;

    public RegisteredDevicesControllerImpl(DeviceRegistrationsConnector deviceRegistrationsConnector,
                                           SCRATCHObservable<DeviceEnrollment> successfulDeviceEnrollment,
                                           SCRATCHObservable<FeaturesConfiguration> featureConfiguration,
                                           Toaster toaster,
                                           SCRATCHObservable<String> activeTvAccountId,
                                           MetaUserInterfaceService metaUserInterfaceService,
                                           MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                           ParentalControlService parentalControlService)
    {
        this.registeredDevicesInfoObservable = new SCRATCHObservableStateImpl<>();
        this.currentRegisteredDevicesInfo = null;
        this.headerText = SCRATCHObservables.behaviorSubject();
        this.deviceRegistrationsConnector = deviceRegistrationsConnector;
        this.successfulDeviceEnrollment = successfulDeviceEnrollment;
        this.featureConfiguration = featureConfiguration;
        this.toaster = toaster;
        this.activeTvAccountId = activeTvAccountId;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        this.parentalControlService = parentalControlService;
    }

    @Override
    public String getTitle()
    {
        return TiCoreLocalizedStrings.SETTINGS_DEVICE_TITLE.get();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_REGISTERED_DEVICE;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // The state goes to pending before the fetch starts, so observers can show loading until a
        // result or error arrives.
        registeredDevicesInfoObservable.notifyPending();
        executeFetchOperation(subscriptionManager);
    }

    @Override
    public void removeRegisteredDevice(String udid)
    {
        // The cached list is trimmed and republished before the server delete starts, so the
        // device disappears immediately. If the delete fails or is cancelled,
        // DeleteRegisteredDeviceOperationCallback fetches again to restore the server's list.
        this.removeExistingRegisteredDevice(udid);
        executeRemoveOperation(udid, getLegacySubscriptionManager());
    }

    private void removeExistingRegisteredDevice(String udid)
    {
        // Works on a copy so that the object already published is not modified in place; the copy
        // then gets the filtered device list.
        RegisteredDevicesInfoImpl clonedDevices = new RegisteredDevicesInfoImpl(Validate.notNull(currentRegisteredDevicesInfo));
        List<RegisteredDevice> cleanedDevices = new ArrayList<>();
        for (RegisteredDevice currentRegisteredDevice : SCRATCHCollectionUtils.nullSafe(clonedDevices.devices()))
        {
            // Every device that matches the udid by StringUtils.stringsAreEqualOrBlank is dropped,
            // including duplicates; for example, removing A from devices A, B, A leaves only B.
            if (!StringUtils.stringsAreEqualOrBlank(udid, currentRegisteredDevice.udid()))
            {
                // Each kept device is copied as well, so the new list shares no device objects
                // with the old one.
                cleanedDevices.add(new RegisteredDeviceImpl(currentRegisteredDevice));
            }
        }
        // The copy replaces the cache before it is published, so a second removal starts from the
        // already trimmed list.
        clonedDevices.setDevices(cleanedDevices);
        currentRegisteredDevicesInfo = clonedDevices;
        notifyRegisteredDevicesInfoChanged(clonedDevices);
    }

    private void notifyRegisteredDevicesInfoChanged(RegisteredDevicesInfo clonedDevices)
    {
        registeredDevicesInfoObservable.notifySuccess(clonedDevices);
    }

    /**
     * Runs both on attach and after a failed or cancelled delete; each call sets up its own
     * one-shot subscription to the combined feature flag and account id.
     */
    private void executeFetchOperation(SCRATCHSubscriptionManager subscriptionManager)
    {
        //Synchronize calls to featureConfiguration and activeTvAccountId and only execute the first ones once
        new SCRATCHObservableCombinePair<>(isRegisteredDeviceFeatureEnabled(), activeTvAccountId)
                .first()
                .subscribe(new isRegisteredDeviceFeatureEnabledAndActiveTvAccountIdCombinedCallback(subscriptionManager, this));
    }

    private SCRATCHObservable<Boolean> isRegisteredDeviceFeatureEnabled()
    {
        // Turns each emitted configuration into whether REGISTERED_DEVICES is enabled, so the flag
        // changes whenever the configuration emits.
        return featureConfiguration.map(new SCRATCHFunction<FeaturesConfiguration, Boolean>()
        {
            @Override
            public Boolean apply(FeaturesConfiguration featuresConfiguration)
            {
                return featuresConfiguration.isFeatureEnabled(Feature.REGISTERED_DEVICES);
            }
        });
    }

    private void executeRemoveOperation(String udid, SCRATCHSubscriptionManager subscriptionManager)
    {
        // The operation receives the account id observable itself, not a resolved id, together
        // with the udid to delete.
        DeleteRegisteredDeviceOperation deleteRegisteredDeviceOperation =
                new DeleteRegisteredDeviceOperation(deviceRegistrationsConnector,
                                                    activeTvAccountId,
                                                    udid);
        // The finish subscription is set up before start() runs, so the result is delivered to
        // DeleteRegisteredDeviceOperationCallback.
        deleteRegisteredDeviceOperation.didFinishEvent()
                                       .subscribe(new DeleteRegisteredDeviceOperationCallback(subscriptionManager, this, udid));
        deleteRegisteredDeviceOperation.start();
    }

    private void handleHttpError(RegisteredDeviceError registeredDeviceError)
    {
        // The user sees the error's message as a warning toast, and then the page state is also
        // set to error.
        this.toaster.make(new CoreLocalizedStringToastImpl(registeredDeviceError.getMessage(), Toast.Style.WARNING));
        this.handleError(registeredDeviceError);
    }

    private void handleError(RegisteredDeviceError registeredDeviceError)
    {
        // The error is reported with code 0 and the text from the error's message; this path shows
        // no toast.
        this.registeredDevicesInfoObservable.notifyError(new SCRATCHError(0, registeredDeviceError.getMessage().get()));
    }

    @Override
    public SCRATCHObservable<List<SettingsSubsection>> subsections()
    {
        // This page never supplies subsections; its content comes through registeredDevicesInfo
        // and headerText instead.
        return SCRATCHObservables.never();
    }

    @Override
    public SCRATCHObservable<String> headerText()
    {
        return headerText;
    }

    @Override
    public SCRATCHObservableStateImpl<RegisteredDevicesInfo> registeredDevicesInfo()
    {
        return registeredDevicesInfoObservable;
    }

    private static class isRegisteredDeviceFeatureEnabledAndActiveTvAccountIdCombinedCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHObservableCombinePair.PairValue<Boolean, String>, RegisteredDevicesControllerImpl>
    {
        private isRegisteredDeviceFeatureEnabledAndActiveTvAccountIdCombinedCallback(SCRATCHSubscriptionManager subscriptionManager,
                                                                                     RegisteredDevicesControllerImpl strongParent)
        {
            super(subscriptionManager, strongParent);
        }

        @Override
        protected void onEvent(SCRATCHObservableCombinePair.PairValue<Boolean, String> data, RegisteredDevicesControllerImpl strongParent)
        {
            // If the flag is true, the devices are fetched for the paired account id; if it is
            // false, the state gets UNSUPPORTED_TV_ACCOUNT and no request is made.
            if (data.first()) //isFeatureEnabled
            {
                String activeTvAccountId = data.second();
                SCRATCHOperation<RegisteredDevicesInfo> operation = strongParent.deviceRegistrationsConnector.deviceRegistrations(activeTvAccountId);

                // The fetch result is paired with the successful device enrollment, so the handler
                // has the current device's udid when it flags the devices.
                new SCRATCHObservableCombinePair<>(operation.didFinishEvent(), strongParent.successfulDeviceEnrollment)
                    .subscribe(new FetchDeviceRegistrationsOperationAndDeviceEnrollmentCallback(masterSubscriptionManager(), strongParent));

                // The operation is started only after the combined subscription exists, so its
                // finish event reaches the pair.
                operation.start();
            }
            else
            {
                strongParent.handleError(RegisteredDeviceError.UNSUPPORTED_TV_ACCOUNT);
            }
        }
    }

    private static class FetchDeviceRegistrationsOperationAndDeviceEnrollmentCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHObservableCombinePair.PairValue<SCRATCHOperationResult<RegisteredDevicesInfo>, DeviceEnrollment>, RegisteredDevicesControllerImpl>
    {
        private FetchDeviceRegistrationsOperationAndDeviceEnrollmentCallback(SCRATCHSubscriptionManager subscriptionManager,
                                                                             RegisteredDevicesControllerImpl strongParent)
        {
            super(subscriptionManager, strongParent);
        }

        @Override
        protected void onEvent(SCRATCHObservableCombinePair.PairValue<SCRATCHOperationResult<RegisteredDevicesInfo>, DeviceEnrollment> data, RegisteredDevicesControllerImpl strongParent)
        {
            SCRATCHOperationResult<RegisteredDevicesInfo> result = data.first();

            // A result that is cancelled without errors does neither branch, so the state stays
            // pending.
            if (!result.hasErrors() && !result.isCancelled())
            {
                RegisteredDevicesInfo registeredDevicesInfo = result.getSuccessValue();
                for (RegisteredDevice currentRegisteredDevice : SCRATCHCollectionUtils.nullSafe(registeredDevicesInfo.devices()))
                {
                    // The devices from the connector must be RegisteredDeviceImpl instances for
                    // the cast below to work. For example, with enrollment udid X and devices X
                    // and Y, X is flagged as the current device and Y is not.
                    boolean isThisDevice = StringUtils.stringsAreEqualOrBlank(data.second().udid(), currentRegisteredDevice.udid());
                    ((RegisteredDeviceImpl) currentRegisteredDevice).setIsCurrentDevice(isThisDevice);
                }
                // The cache is assigned before the list is published, so a removal triggered by
                // the published list finds it set.
                strongParent.currentRegisteredDevicesInfo = registeredDevicesInfo;
                strongParent.notifyRegisteredDevicesInfoChanged(strongParent.currentRegisteredDevicesInfo);
                // The registration limit is formatted into the localized mask; for example, a
                // limit of 5 is substituted into the hint, and the text is only re-emitted if it
                // differs.
                strongParent.headerText.notifyEventIfChanged(CoreLocalizedStrings.SETTINGS_MANAGE_DEVICES_HINT_MESSAGE_FOR_MOBILE_MASK.getFormatted(registeredDevicesInfo.registrationLimit()));
            }
            else if (result.hasErrors())
            {
                // The first error extracted by FonseErrors is mapped by name to a
                // RegisteredDeviceError, then shown as a toast and set as the page's error state.
                strongParent.handleHttpError(RegisteredDeviceError.valueOf(FonseErrors.extractError(result.getErrors())));
            }
        }
    }

    private static class DeleteRegisteredDeviceOperationCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<SCRATCHNoContent>, RegisteredDevicesControllerImpl>
    {
        /**
         * The removed device's udid, kept so it can be logged as an analytics parameter when the
         * delete succeeds.
         */
        private final String udid;

        private DeleteRegisteredDeviceOperationCallback(SCRATCHSubscriptionManager subscriptionManager,
                                                        RegisteredDevicesControllerImpl strongParent,
                                                        String udid)
        {
            super(subscriptionManager, strongParent);
            this.udid = udid;
        }

        @Override
        protected void onEvent(SCRATCHOperationResult<SCRATCHNoContent> response, RegisteredDevicesControllerImpl strongParent)
        {
            // On success the list has already been trimmed locally, so the only remaining step is
            // logging a SWAP_OUT event with the removed device id.
            if (!response.hasErrors() && !response.isCancelled())
            {
                AnalyticsEventParameters params = new AnalyticsEventParametersImpl();
                params.addParameter(FonseAnalyticsEventParamName.REMOVED_DEVICE_ID, udid);
                FonseAnalyticsLog.event(FonseAnalyticsEventName.SWAP_OUT, params);
            }
            else
            {
                // A failed or cancelled delete triggers a new fetch to bring back the device that
                // was removed optimistically; only a result with errors also shows a toast and
                // sets the error state.
                strongParent.executeFetchOperation(masterSubscriptionManager());
                if (response.hasErrors())
                {
                    strongParent.handleHttpError(RegisteredDeviceError.valueOf(FonseErrors.extractError(response.getErrors())));
                }
            }
        }
    }
}
