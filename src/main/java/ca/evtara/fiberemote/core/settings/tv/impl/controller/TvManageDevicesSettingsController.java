/*
 * Fills the page from two observables of the registered devices controller. headerText becomes the
 * hint, and registeredDevicesInfo, a state-data wrapper, drives the activity indicator, an error
 * placeholder or the device rows. Each device row's callback goes through askToRemove. It opens
 * the removal dialog directly when modifications are already unlocked, and otherwise asks for an
 * unlock first, starting from the default PIN. Only the removal dialog's delete button calls
 * removeRegisteredDevice. The rows are rebuilt from scratch on each new info value, so the list
 * changes only when the controller emits again.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.device.registered.RegisteredDevice;
import ca.evtara.fiberemote.core.device.registered.RegisteredDevicesInfo;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.helpers.MetaConfirmationDialogWithCredentialsValidationHelper;
import ca.evtara.fiberemote.core.settings.RegisteredDevicesController;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.EmptyPagePlaceholderImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Manage devices page: the devices registered on the TV account, with the registration limit as
 * hint. Selecting a device asks to remove it; removing a device first asks to unlock parental
 * controls for modifications, and leaving the page locks them again. The device in use is marked
 * as such.
 */
public class TvManageDevicesSettingsController extends TvSettingsControllerImpl
{
    /**
     * Used for both the unlock dialog and the removal dialog.
     */
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final RegisteredDevicesController registeredDevicesController;
    /**
     * Tells whether modifications are already unlocked, supplies the default PIN for the unlock
     * flow, and is locked again at detach.
     */
    private final ParentalControlService parentalControlService;

    public TvManageDevicesSettingsController(final NavigationService navigationService,
                                             final MetaUserInterfaceService metaUserInterfaceService,
                                             final RegisteredDevicesController registeredDevicesController,
                                             final SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                             final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
                                             final ParentalControlService parentalControlService)
    {
        super(TvSettingsSection.DEVICES, CoreLocalizedStrings.SETTINGS_MANAGE_DEVICES.get(), TvSettingsController.Artwork.MANAGE_DEVICES, navigationService);
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.registeredDevicesController = registeredDevicesController;
        this.parentalControlService = parentalControlService;
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_REGISTERED_DEVICE;
    }

    @Override
    protected void doAttach(final SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // The handler receives the controller as self, so the hint follows every header text the
        // registered devices controller emits.
        registeredDevicesController.headerText().subscribe(subscriptionManager, this, (headerText, self) -> self.setHintMessage(headerText));
        registeredDevicesController.registeredDevicesInfo().subscribe(subscriptionManager, this, (info, self) -> self.onRegisteredDevicesInfoChanged(info));
        // The registered devices controller is attached under this page's manager, so it is
        // released when the page detaches.
        subscriptionManager.add(registeredDevicesController.attach());
        final ParentalControlService service = this.parentalControlService;
        // Added to the attach manager, so lockModifications runs when the page detaches, even if
        // no device was removed.
        subscriptionManager.add(service::lockModifications);
    }

    private void onRegisteredDevicesInfoChanged(SCRATCHStateData<RegisteredDevicesInfo> registeredDevicesInfo)
    {
        // While the data is pending, only the indicator turns on; rows and placeholder keep
        // whatever was shown before.
        if (registeredDevicesInfo.isPending())
        {
            setShouldShowActivityIndicator(true);
            return;
        }
        setShouldShowActivityIndicator(false);
        if (registeredDevicesInfo.hasErrors())
        {
            // On error, the rows are cleared so only the placeholder remains. Its title is the
            // message of the first error.
            setSettingsGroups(new ArrayList<TvSettingsGroup>());
            setPagePlaceholder(new EmptyPagePlaceholderImpl.Builder()
                                       .image(PagePlaceholder.Image.ERROR)
                                       .title(registeredDevicesInfo.getErrors().get(0).getMessage())
                                       .build());
            return;
        }

        RegisteredDevicesInfo info = registeredDevicesInfo.getData();
        // A null info and a null device list both end in an empty row list rather than an
        // exception.
        List<RegisteredDevice> devices = info != null ? info.devices() : null;
        List<TvSetting> settings = new ArrayList<TvSetting>();
        if (devices != null)
        {
            for (RegisteredDevice device : devices)
            {
                settings.add(createDeviceSetting(device));
            }
        }
        List<TvSettingsGroup> groups = new ArrayList<TvSettingsGroup>(1);
        groups.add(new TvSettingsGroupImpl().setSettings(settings));
        setSettingsGroups(groups);
        // Zero devices show the device-limit placeholder. Otherwise the placeholder is set to
        // null, which also removes an error placeholder left from an earlier value.
        setPagePlaceholder(settings.isEmpty()
                           ? new EmptyPagePlaceholderImpl.Builder().image(PagePlaceholder.Image.PLAYER_LIMIT_DEVICE).title(CoreLocalizedStrings.SETTINGS_DEVICE_TITLE).build()
                           : null);
    }

    private TvSetting createDeviceSetting(final RegisteredDevice device)
    {
        // Only the device in use gets a subtitle; every other row has none.
        String subtitle = device.isCurrentDevice() ? CoreLocalizedStrings.REGISTERED_DEVICES_THIS_DEVICE.get() : null;
        // No leading image and a trailing delete image. The callback ignores the setting passed in
        // and acts on the device captured when the row was built.
        return new TvSettingImpl(device.name(), subtitle, TvSetting.Image.NONE, TvSetting.Image.DELETE, null,
                                 new Executable.Callback<TvSetting>()
                                 {
                                     @Override
                                     public void onExecute(TvSetting setting)
                                     {
                                         askToRemove(device);
                                     }
                                 });
    }

    private void askToRemove(final RegisteredDevice device)
    {
        // When modifications are already unlocked, the PIN step is skipped and the removal dialog
        // opens right away.
        if (parentalControlService.isUnlockedForModifications())
        {
            askConfirmationToRemove(device);
            return;
        }
        // first() takes only the current default PIN, so this subscription ends after one value.
        // The unlock helper's button callback then opens the removal dialog for the same device.
        parentalControlService.defaultPIN().first().subscribe(getLegacySubscriptionManager(), this, (defaultPIN, self) ->
                MetaConfirmationDialogWithCredentialsValidationHelper.askConfirmationToUnlockForModifications(self.metaUserInterfaceService,
                                                                                                               self.parentalControlService,
                                                                                                               defaultPIN,
                                                                                                               button -> self.askConfirmationToRemove(device)));
    }

    private void askConfirmationToRemove(final RegisteredDevice device)
    {
        final RegisteredDevicesController controller = this.registeredDevicesController;
        final MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
        // Unlike the mobile TV dialog, no layout hint is set here; the dialog has a title, a
        // message, a delete button and a cancel button.
        dialog.setState(dialog.newCustomState()
                              .setTitle(CoreLocalizedStrings.ALERT_REMOVE_DEVICE_TITLE.get())
                              .setMessage(CoreLocalizedStrings.ALERT_REMOVE_DEVICE_MESSAGE.get())
                              .addButton(dialog.newButton()
                                               .setText(CoreLocalizedStrings.BUTTON_DELETE_DEVICE.get())
                                               .setButtonStyle(MetaButtonStyle.DEFAULT)
                                               .setExecuteCallback(new Executable.Callback<MetaButton>()
                                               {
                                                   @Override
                                                   public void onExecute(MetaButton button)
                                                   {
                                                       // Removal is keyed by the device's udid, not its
                                                       // name. The list on screen changes only when the
                                                       // controller emits new registered devices info.
                                                       controller.removeRegisteredDevice(device.udid());
                                                   }
                                               }))
                              .addButton(dialog.newCancelButton()));
        // Cancelling the dialog removes nothing; the unlock obtained earlier stays in effect until
        // the page detaches.
        metaUserInterfaceService.askConfirmation(dialog);
    }
}
