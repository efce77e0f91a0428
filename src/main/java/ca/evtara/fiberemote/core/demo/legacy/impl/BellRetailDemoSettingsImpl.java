/*
 * Builds the model behind a retail demo settings screen: two switches, four buttons, two radio
 * groups and two version strings. The constructor gives each control its text and starting state
 * from application preferences or the demo configuration helper. It then subscribes a listener
 * that writes the user's later changes back. The check-update and force-refresh buttons are
 * enabled only while the selected layout has a non-blank model name. The layout listener
 * re-applies that rule on every selection change. Every subscription is registered on the caller's
 * subscription manager, so the listeners live as long as that manager keeps them.
 */
package ca.evtara.fiberemote.core.demo.legacy.impl;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.demo.legacy.BellRetailDemoConfigurationHelper;
import ca.evtara.fiberemote.core.demo.legacy.BellRetailDemoEnvironmentUtils;
import ca.evtara.fiberemote.core.demo.legacy.BellRetailDemoLayout;
import ca.evtara.fiberemote.core.demo.retail.manager.RetailDemoContentManager;
import ca.evtara.fiberemote.core.demo.retail.model.RetailDemoModelPresentationAsset;
import ca.evtara.fiberemote.core.demo.retail.model.RetailDemoModelVersion;
import ca.evtara.fiberemote.core.demo.retail.preferences.RetailDemoEnvironment;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaViewSingleChoice;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaRadioGroupImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaSwitchImpl;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Arrays;
import java.util.List;

class BellRetailDemoSettingsImpl {

    /**
     * Is on when the stored video quality choice is UHD; toggling it stores UHD or HD through
     * UpdateIsStb4kSwitch.
     */
    private final MetaSwitchImpl stbSupportsUhdSwitch = new MetaSwitchImpl();
    /**
     * Mirrors the boolean preference BELL_RETAIL_DEMO_BLUETOOTH_ON in both directions: read once
     * at setup, written on each toggle.
     */
    private final MetaSwitchImpl placeMatButtonIsEnabledSwitch = new MetaSwitchImpl();
    /**
     * Runs a conditional content refresh for the current layout's model. It is enabled under the
     * same non-blank model name rule as forceRefreshButton.
     */
    private final MetaButtonImpl checkUpdateButton = new MetaButtonImpl();
    /**
     * Forces a content refresh for the current layout's model; its enabled state is also changed
     * from LayoutChoiceUpdatedCallback, which holds this same instance.
     */
    private final MetaButtonImpl forceRefreshButton = new MetaButtonImpl();
    /**
     * Only its text is set here; no execute callback is attached by this class.
     */
    private final MetaButtonImpl pairingButton = new MetaButtonImpl();
    private final MetaButtonImpl loginButton = new MetaButtonImpl();
    /**
     * Radio group over the layouts allowed for the current flavor; selecting an entry updates the
     * configuration helper and both content buttons.
     */
    private final MetaViewSingleChoice layoutChoice;
    /**
     * Radio group over every RetailDemoEnvironment value; selecting one persists it together with
     * a matching resources URL.
     */
    private final MetaViewSingleChoice environmentChoice;
    /**
     * Formatted once at construction from the platform build number; it does not change
     * afterwards.
     */
    private final String applicationVersion;
    private final String dataVersion;

    BellRetailDemoSettingsImpl(SCRATCHSubscriptionManager subscriptionManager, ApplicationPreferences applicationPreferences,
                               BellRetailDemoConfigurationHelper bellRetailDemoConfigurationHelper, PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
                               RetailDemoContentManager retailDemoContentManager, RetailDemoModelVersion modelVersion) {
        // The buttons are created at field declaration, so initLayoutChoice can receive them even
        // though it runs after their init methods.
        initStbSupportsUhdSwitch(applicationPreferences, subscriptionManager);
        initPlaceMatButtonIsEnabledSwitch(applicationPreferences, subscriptionManager);
        initCheckUpdateButton(retailDemoContentManager, subscriptionManager, bellRetailDemoConfigurationHelper);
        initForceRefreshButton(retailDemoContentManager, subscriptionManager, bellRetailDemoConfigurationHelper);
        initPairingButton();
        initLoginButton();
        // The button fields are passed in so the layout callback can toggle their enabled state
        // without holding a reference to this outer object.
        layoutChoice = initLayoutChoice(bellRetailDemoConfigurationHelper, subscriptionManager, forceRefreshButton, checkUpdateButton);
        environmentChoice = initEnvironmentChoice(applicationPreferences, subscriptionManager);
        applicationVersion = CoreLocalizedStrings.RETAIL_DEMO_SETTINGS_APPLICATION_VERSION_MASK.getFormatted(platformSpecificImplementationsFactory.getBuildNumber());
        // The data version mask receives the model's major and minor numbers as two separate
        // arguments, for example 2 and 5.
        dataVersion = CoreLocalizedStrings.RETAIL_DEMO_SETTINGS_DATA_VERSION_MASK.getFormatted(modelVersion.major(), modelVersion.minor());
    }

    private void initStbSupportsUhdSwitch(ApplicationPreferences applicationPreferences, SCRATCHSubscriptionManager subscriptionManager) {
        stbSupportsUhdSwitch.setText(CoreLocalizedStrings.RETAIL_DEMO_SETTINGS_STB_SUPPORTS_UHD.get());
        // Only an exact UHD match turns the switch on; HD or any other stored value leaves it off.
        stbSupportsUhdSwitch.setOn(applicationPreferences.getChoice(FonseApplicationPreferenceKeys.BELL_RETAIL_DEMO_STB_VIDEO_QUALITY) == RetailDemoModelPresentationAsset.Quality.UHD);
        // The switch state is set before subscribing, so the listener only reacts to values
        // emitted on on() after this point.
        stbSupportsUhdSwitch.on().subscribe(subscriptionManager, new UpdateIsStb4kSwitch(applicationPreferences));
    }

    private void initPlaceMatButtonIsEnabledSwitch(ApplicationPreferences applicationPreferences, SCRATCHSubscriptionManager subscriptionManager) {
        placeMatButtonIsEnabledSwitch.setText(CoreLocalizedStrings.RETAIL_DEMO_SETTINGS_PLACE_MAT_IS_ENABLED.get());
        placeMatButtonIsEnabledSwitch.setOn(applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.BELL_RETAIL_DEMO_BLUETOOTH_ON));
        placeMatButtonIsEnabledSwitch.on().subscribe(subscriptionManager, new UpdateBluetoothOnSwitch(applicationPreferences));
    }

    private void initCheckUpdateButton(RetailDemoContentManager retailDemoContentManager, SCRATCHSubscriptionManager subscriptionManager,
                                       BellRetailDemoConfigurationHelper bellRetailDemoConfigurationHelper) {
        checkUpdateButton.setText(CoreLocalizedStrings.RETAIL_DEMO_SETTINGS_CHECK_UPDATE.get());
        checkUpdateButton.setExecuteCallback(new CheckUpdateButtonCallback(retailDemoContentManager, subscriptionManager, bellRetailDemoConfigurationHelper));
        // A blank model name leaves the button disabled, because there is no model whose content
        // could be checked.
        checkUpdateButton.setIsEnabled(SCRATCHStringUtils.isNotBlank(bellRetailDemoConfigurationHelper.getDemoLayout().getModelName()));
    }

    private void initForceRefreshButton(RetailDemoContentManager retailDemoContentManager, SCRATCHSubscriptionManager subscriptionManager,
                                        BellRetailDemoConfigurationHelper bellRetailDemoConfigurationHelper) {
        forceRefreshButton.setText(CoreLocalizedStrings.RETAIL_DEMO_SETTINGS_FORCE_REFRESH.get());
        forceRefreshButton.setExecuteCallback(new ForceRefreshButtonCallback(retailDemoContentManager, subscriptionManager, bellRetailDemoConfigurationHelper));
        forceRefreshButton.setIsEnabled(SCRATCHStringUtils.isNotBlank(bellRetailDemoConfigurationHelper.getDemoLayout().getModelName()));
    }

    private void initPairingButton() {
        pairingButton.setText(CoreLocalizedStrings.RETAIL_DEMO_SETTINGS_PAIRING.get());
    }

    private void initLoginButton() {
        loginButton.setText(CoreLocalizedStrings.BUTTON_LOGIN.get());
    }

    private static MetaViewSingleChoice initLayoutChoice(BellRetailDemoConfigurationHelper bellRetailDemoConfigurationHelper, SCRATCHSubscriptionManager subscriptionManager,
                                                        MetaButtonImpl forceRefreshButton, MetaButtonImpl checkUpdateButton) {
        // Offers only the values returned by supportedLayouts rather than the full enum.
        MetaRadioGroupImpl layoutRadioGroup = MetaRadioGroupImpl.createFromEnumWithValues(BellRetailDemoLayout.class, CoreLocalizedStrings.RETAIL_DEMO_SETTINGS_LAYOUT_TITLE.get(),
                supportedLayouts()
        );
        // The stored layout is selected before the callback is attached, so this setup selection
        // is not written back through LayoutChoiceUpdatedCallback.
        layoutRadioGroup.setSelectedKey(bellRetailDemoConfigurationHelper.getDemoLayout());
        layoutRadioGroup.onItemSelectedStateChanged().subscribe(subscriptionManager,
                new LayoutChoiceUpdatedCallback(bellRetailDemoConfigurationHelper, layoutRadioGroup, forceRefreshButton, checkUpdateButton));
        return layoutRadioGroup;
    }

    // Only the layouts that support the current build flavor are offered.
    private static List<BellRetailDemoLayout> supportedLayouts() {
        return FilteredList.from(Arrays.asList(BellRetailDemoLayout.values()), new Filter<BellRetailDemoLayout>() {
            @Override
            public boolean passesFilter(BellRetailDemoLayout element) {
                // A layout is kept when its supported flavor set contains the current flavor; a
                // layout listing other flavors only is dropped from the group.
                return element.getSupportedFlavors().contains(CoreFlavor.getCurrentFlavor());
            }
        });
    }

    private static MetaViewSingleChoice initEnvironmentChoice(ApplicationPreferences applicationPreferences, SCRATCHSubscriptionManager subscriptionManager) {
        // Unlike the layout group, all environment values are offered with no flavor filtering.
        MetaRadioGroupImpl environmentRadioGroup = MetaRadioGroupImpl.createFromEnum(RetailDemoEnvironment.class, RetailDemoEnvironment.values(), CoreLocalizedStrings.RETAIL_DEMO_SETTINGS_ENVIRONMENT_TITLE.get());
        // Starts from the environment stored in preferences, and the listener is attached
        // afterwards, as with the layout group.
        environmentRadioGroup.setSelectedKey(applicationPreferences.getChoice(FonseApplicationPreferenceKeys.BELL_RETAIL_DEMO_ENVIRONMENT));
        environmentRadioGroup.onItemSelectedStateChanged().subscribe(subscriptionManager,
                new EnvironmentChoiceUpdatedCallback(applicationPreferences, environmentRadioGroup));
        return environmentRadioGroup;
    }

    @Override
    public String toString() {
        // Prints the class name with no field values.
        return "BellRetailDemoSettingsImpl{" +
                '}';
    }

    /**
     * Persists the selected environment and recomputes the resources URL preference each time the
     * selection changes.
     */
    private static class EnvironmentChoiceUpdatedCallback implements SCRATCHConsumer<OptionGroup.ItemSelectedStateChangedEventData> {
        private final ApplicationPreferences applicationPreferences;
        private final MetaViewSingleChoice environmentChoice;

        EnvironmentChoiceUpdatedCallback(ApplicationPreferences applicationPreferences, MetaViewSingleChoice environmentChoice) {
            this.applicationPreferences = applicationPreferences;
            this.environmentChoice = environmentChoice;
        }

        @Override
        public void accept(OptionGroup.ItemSelectedStateChangedEventData eventData) {
            // The key is read back from the radio group rather than from eventData. The cast holds
            // because the group was built from RetailDemoEnvironment values.
            RetailDemoEnvironment environment = (RetailDemoEnvironment) environmentChoice.getSelectedKey();
            applicationPreferences.putChoice(FonseApplicationPreferenceKeys.BELL_RETAIL_DEMO_ENVIRONMENT, environment);
            // Keep the resources URL in sync with the selected environment.
            applicationPreferences.putString(FonseApplicationPreferenceKeys.BELL_RETAIL_DEMO_RESOURCES_URL,
                    BellRetailDemoEnvironmentUtils.getResourcesUrl(environment, applicationPreferences));
        }
    }

    /**
     * Applies a new layout selection to the configuration helper and recomputes whether the two
     * content buttons are enabled.
     */
    private static class LayoutChoiceUpdatedCallback implements SCRATCHConsumer<OptionGroup.ItemSelectedStateChangedEventData> {
        private final BellRetailDemoConfigurationHelper bellRetailDemoConfigurationHelper;
        private final MetaViewSingleChoice layoutChoice;
        private final MetaButtonImpl forceRefreshButton;
        private final MetaButtonImpl checkUpdateButton;

        LayoutChoiceUpdatedCallback(BellRetailDemoConfigurationHelper bellRetailDemoConfigurationHelper, MetaViewSingleChoice layoutChoice, MetaButtonImpl forceRefreshButton, MetaButtonImpl checkUpdateButton) {
            this.bellRetailDemoConfigurationHelper = bellRetailDemoConfigurationHelper;
            this.layoutChoice = layoutChoice;
            this.forceRefreshButton = forceRefreshButton;
            this.checkUpdateButton = checkUpdateButton;
        }

        @Override
        public void accept(OptionGroup.ItemSelectedStateChangedEventData eventData) {
            // The cast is sound because the group's keys come only from the BellRetailDemoLayout
            // enum.
            BellRetailDemoLayout layout = (BellRetailDemoLayout) layoutChoice.getSelectedKey();
            // Storing the layout first means the content button callbacks, which read
            // getDemoLayout at click time, act on this new layout.
            bellRetailDemoConfigurationHelper.setDemoLayout(layout);
            // Same rule as at construction: for example, a layout with a blank model name disables
            // both buttons, and one with a non-blank name enables both.
            forceRefreshButton.setIsEnabled(SCRATCHStringUtils.isNotBlank(layout.getModelName()));
            checkUpdateButton.setIsEnabled(SCRATCHStringUtils.isNotBlank(layout.getModelName()));
        }
    }

    /**
     * On click, forces a content refresh for the model of whatever layout the configuration helper
     * holds at that moment.
     */
    private static class ForceRefreshButtonCallback implements Executable.Callback<MetaButton> {
        private final RetailDemoContentManager retailDemoContentManager;
        private final SCRATCHSubscriptionManager subscriptionManager;
        private final BellRetailDemoConfigurationHelper bellRetailDemoConfigurationHelper;

        ForceRefreshButtonCallback(RetailDemoContentManager retailDemoContentManager, SCRATCHSubscriptionManager subscriptionManager, BellRetailDemoConfigurationHelper bellRetailDemoConfigurationHelper) {
            this.retailDemoContentManager = retailDemoContentManager;
            this.subscriptionManager = subscriptionManager;
            this.bellRetailDemoConfigurationHelper = bellRetailDemoConfigurationHelper;
        }

        @Override
        public void onExecute(MetaButton model) {
            // The model name is looked up on each click instead of being captured at construction,
            // so later layout changes take effect.
            retailDemoContentManager.forceRefreshContent(subscriptionManager, bellRetailDemoConfigurationHelper.getDemoLayout().getModelName());
        }
    }

    /**
     * On click, asks the content manager to refresh the current layout's model content only if it
     * judges a refresh to be needed.
     */
    private static class CheckUpdateButtonCallback implements Executable.Callback<MetaButton> {
        private final RetailDemoContentManager retailDemoContentManager;
        private final SCRATCHSubscriptionManager subscriptionManager;
        private final BellRetailDemoConfigurationHelper bellRetailDemoConfigurationHelper;

        CheckUpdateButtonCallback(RetailDemoContentManager retailDemoContentManager, SCRATCHSubscriptionManager subscriptionManager, BellRetailDemoConfigurationHelper bellRetailDemoConfigurationHelper) {
            this.retailDemoContentManager = retailDemoContentManager;
            this.subscriptionManager = subscriptionManager;
            this.bellRetailDemoConfigurationHelper = bellRetailDemoConfigurationHelper;
        }

        @Override
        public void onExecute(MetaButton model) {
            // Differs from ForceRefreshButtonCallback only in calling refreshContentIfNeeded
            // instead of forceRefreshContent.
            retailDemoContentManager.refreshContentIfNeeded(subscriptionManager, bellRetailDemoConfigurationHelper.getDemoLayout().getModelName());
        }
    }

    /**
     * Writes each value emitted by the place mat switch into the BELL_RETAIL_DEMO_BLUETOOTH_ON
     * preference.
     */
    private static class UpdateBluetoothOnSwitch implements SCRATCHConsumer<Boolean> {
        private final ApplicationPreferences applicationPreferences;

        UpdateBluetoothOnSwitch(ApplicationPreferences applicationPreferences) {
                    this.applicationPreferences = applicationPreferences;
                }

        @Override
        public void accept(Boolean isChecked) {
            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.BELL_RETAIL_DEMO_BLUETOOTH_ON, isChecked);
        }
    }

    /**
     * Converts the UHD switch state into a quality choice and stores it under
     * BELL_RETAIL_DEMO_STB_VIDEO_QUALITY.
     */
    private static class UpdateIsStb4kSwitch implements SCRATCHConsumer<Boolean> {
        private final ApplicationPreferences applicationPreferences;

        UpdateIsStb4kSwitch(ApplicationPreferences applicationPreferences) {
                    this.applicationPreferences = applicationPreferences;
                }

                @Override
        public void accept(Boolean isChecked) {
            // True maps to UHD and false to HD, which is the inverse of the UHD equality check
            // used to set the switch at construction.
            RetailDemoModelPresentationAsset.Quality quality = isChecked
                    ? RetailDemoModelPresentationAsset.Quality.UHD
                    : RetailDemoModelPresentationAsset.Quality.HD;
            applicationPreferences.putChoice(FonseApplicationPreferenceKeys.BELL_RETAIL_DEMO_STB_VIDEO_QUALITY, quality);
        }
    }
}
