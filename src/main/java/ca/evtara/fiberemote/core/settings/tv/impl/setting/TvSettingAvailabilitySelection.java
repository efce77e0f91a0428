/*
 * Builds the TV settings row for the asset availability filter and the dialog that changes it. The
 * row's subtitle names the current filter value and is recomputed each time application
 * preferences emit a change. Activating the row opens a buttons-only dialog with one button per
 * option and a checkmark on the current one. Pressing a button writes that option into the shared
 * VodStoreFilterAvailability. A navigation tracker must allow the action first, and it then blocks
 * further navigation for a short delay.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingNavigationCallback;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.AssetAvailabilityOption;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class TvSettingAvailabilitySelection extends TvSettingFromObservables {
    public TvSettingAvailabilitySelection(VodStoreFilterAvailability vodStoreFilterAvailability, MetaUserInterfaceService metaUserInterfaceService, final ApplicationPreferences applicationPreferences, TvSettingNavigationCallback.Tracker navigationTracker) {
        // The title goes into a behavior subject seeded with the localized string. The subtitle
        // observable and the click callback both hold the same VodStoreFilterAvailability, so the
        // dialog writes the value that the subtitle reads.
        super(SCRATCHObservables.behaviorSubject(CoreLocalizedStrings.SETTINGS_AVAILABILITY_FILTERS_TITLE.get()), getSubtitle(vodStoreFilterAvailability, applicationPreferences), staticObservableForImage(TvSetting.Image.AVAILABILITY_FILTERS),  null, new AccountCallback(vodStoreFilterAvailability, metaUserInterfaceService, navigationTracker));
    }

    /**
     * PHONE_ONLY gets the device-only mask, filled with the platform's device type name. Any other
     * value, including PHONE_AND_TV and null (the == test never throws), gets the "show all" text.
     */
    private static String getTitleForAssetAvailabilityOption(AssetAvailabilityOption assetAvailabilityOption) {
        if (assetAvailabilityOption == AssetAvailabilityOption.PHONE_ONLY) {
            return CoreLocalizedStrings.FILTER_AVAILABILITY_DEVICE_ONLY_MASK.getFormatted(PlatformSpecificImplementations.getInstance().getDeviceTypeName());
        } else {
            return CoreLocalizedStrings.FILTER_AVAILABILITY_SHOW_ALL.get();
        }
    }

    private static SCRATCHObservable<String> getSubtitle(final VodStoreFilterAvailability vodStoreFilterAvailability, ApplicationPreferences applicationPreferences) {
        // The mapper ignores the emitted preferences and reads the filter's current value. So the
        // subtitle changes only when onPreferenceChanged emits, and then shows whatever the filter
        // holds at that moment.
        SCRATCHObservable<String> subtitle = applicationPreferences.onPreferenceChanged().map(new SCRATCHFunction<ApplicationPreferences, String>() {
            @Override
            public String apply(ApplicationPreferences applicationPreferences) {
                return getTitleForAssetAvailabilityOption(vodStoreFilterAvailability.getValue());
            }
        });
        return subtitle;
    }

    /**
     * Click handler that builds and shows the availability dialog; it keeps the filter, the UI
     * service and the tracker for every click.
     */
    private static class AccountCallback implements Executable.Callback<TvSetting> {

        private final MetaUserInterfaceService metaUserInterfaceService;
        private final VodStoreFilterAvailability vodStoreFilterAvailability;
        private final TvSettingNavigationCallback.Tracker navigationTracker;
        AccountCallback(VodStoreFilterAvailability vodStoreFilterAvailability, MetaUserInterfaceService metaUserInterfaceService, TvSettingNavigationCallback.Tracker navigationTracker) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.vodStoreFilterAvailability = vodStoreFilterAvailability;
            this.navigationTracker = navigationTracker;
        }

        @Override
        public void onExecute(TvSetting parameter) {
            // While the tracker forbids navigation, the click is dropped and no dialog opens.
            if (!navigationTracker.canNavigate()) {
                return;
            }
            // Blocking navigation right away means a second click inside the default delay returns
            // above instead of opening a second dialog.
            navigationTracker.disableNavigationFor(TvSettingNavigationCallback.Tracker.DEFAULT_DELAY);

            // The anonymous button callbacks below capture this local copy of the filter.
            final VodStoreFilterAvailability vodStoreFilterAvailability = this.vodStoreFilterAvailability;

            MetaConfirmationDialogWithCustomState metaConfirmationDialog = new MetaConfirmationDialogWithCustomState();
            metaConfirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

            CustomState customState = metaConfirmationDialog.newCustomState();
            // setTitle and setImage chain, and the buttons are added to the CustomState that the
            // chain returns.
            CustomState state = customState.setTitle(
                CoreLocalizedStrings.SETTINGS_AVAILABILITY_FILTERS_TITLE.get())
                .setImage(MetaConfirmationDialogEx.Image.TV_SETTINGS_AVAILABILITY_FILTERS);

            // Checkmarks are decided once, when the dialog is built, by comparing with getValue().
            // The filter must therefore hold a non-null value here, or equals throws. For example,
            // if the value is PHONE_AND_TV, only the second button gets CHECKMARK. The same text
            // serves as the visible label and the accessible description.
            state.addButton(metaConfirmationDialog.newButton()
                    .setText(getTitleForAssetAvailabilityOption(AssetAvailabilityOption.PHONE_ONLY))
                    .setAccessibleDescription(getTitleForAssetAvailabilityOption(AssetAvailabilityOption.PHONE_ONLY))
                    .setImage(vodStoreFilterAvailability.getValue().equals(AssetAvailabilityOption.PHONE_ONLY) ? MetaButton.Image.CHECKMARK : MetaButton.Image.NONE)
                    .setExecuteCallback(new Executable.Callback<MetaButton>() {
                        @Override
                        public void onExecute(MetaButton parameter) {
                            // Only the filter is written here. The open dialog's checkmarks are
                            // not rebuilt.
                            vodStoreFilterAvailability.setValue(AssetAvailabilityOption.PHONE_ONLY);
                        }
                    })
            ).addButton(metaConfirmationDialog.newButton()
                    .setText(getTitleForAssetAvailabilityOption(AssetAvailabilityOption.PHONE_AND_TV))
                    .setAccessibleDescription(getTitleForAssetAvailabilityOption(AssetAvailabilityOption.PHONE_AND_TV))
                    .setImage(vodStoreFilterAvailability.getValue().equals(AssetAvailabilityOption.PHONE_AND_TV) ? MetaButton.Image.CHECKMARK : MetaButton.Image.NONE)
                    .setExecuteCallback(new Executable.Callback<MetaButton>() {
                        @Override
                        public void onExecute(MetaButton parameter) {
                            // Same as the first button, but stores PHONE_AND_TV, whose label is
                            // the "show all" text.
                            vodStoreFilterAvailability.setValue(AssetAvailabilityOption.PHONE_AND_TV);
                        }
                    })
            );

            metaConfirmationDialog.setState(customState);

            // The finished dialog goes to the UI service, which presents it.
            metaUserInterfaceService.askConfirmation(metaConfirmationDialog);
        }
    }
}
