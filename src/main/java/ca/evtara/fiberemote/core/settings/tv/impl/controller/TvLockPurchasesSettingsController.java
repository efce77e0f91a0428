/*
 * Builds its one checkbox row again on every attach, from the current value of the
 * skip-BUP-requirement preference, and writes checkbox changes back to that preference. The same
 * attach also attaches the parental control settings controller and registers its
 * lockModifications with the page's subscription manager, so both go away with that manager. The
 * row is a TvSettingFromOptionGroupItem that reads item 0 of a checkbox group that exists only for
 * this attach.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.dynamic.impl.CheckboxGroupImpl;
import ca.evtara.fiberemote.core.dynamic.impl.OptionGroupImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsController;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromOptionGroupItem;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock purchases page: one checkbox that tells whether purchases ask for the parental control PIN
 * or the account credentials. It is checked while the skip-BUP-requirement preference is off.
 * Changing it first asks to unlock parental controls for modifications; leaving the page locks
 * them again.
 */
public class TvLockPurchasesSettingsController extends TvSettingsControllerImpl
{
    /**
     * Position of the only item added to the checkbox group; it must match the order of the
     * addItem calls.
     */
    private static final int LOCK_PURCHASES_ITEM_INDEX = 0;

    private final ApplicationPreferences applicationPreferences;
    private final ParentalControlSettingsController parentalControlSettingsController;

    public TvLockPurchasesSettingsController(final ApplicationPreferences applicationPreferences,
                                             final NavigationService navigationService,
                                             final ParentalControlSettingsController parentalControlSettingsController)
    {
        super(TvSettingsSection.LOCK_PURCHASES, CoreLocalizedStrings.SETTINGS_LOCK_PURCHASES_TITLE.get(), TvSettingsController.Artwork.LOCK_PURCHASES, navigationService);
        this.applicationPreferences = applicationPreferences;
        this.parentalControlSettingsController = parentalControlSettingsController;
        setHintMessage(CoreLocalizedStrings.SETTINGS_LOCK_PURCHASES_HINT.get());
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_PARENTAL_CONTROL;
    }

    @Override
    protected void doAttach(final SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // The parental control settings controller stays attached only as long as this page's
        // subscription manager holds its subscription.
        subscriptionManager.add(parentalControlSettingsController.attach());

        // Copied to a local so the lambda below uses only the preferences, not the controller.
        final ApplicationPreferences preferences = this.applicationPreferences;
        final CheckboxGroupImpl<Boolean> lockPurchasesGroup = new CheckboxGroupImpl<Boolean>();
        // The item's TRUE value is not its checked state: the box is checked when the preference
        // is false. For example, a stored skip value of true shows an unchecked box.
        lockPurchasesGroup.addItem(new OptionGroupImpl.ItemImpl<Boolean>(Boolean.TRUE,
                                                                         CoreLocalizedStrings.SETTINGS_LOCK_PURCHASES_ITEM_TITLE.get(),
                                                                         CoreLocalizedStrings.SETTINGS_LOCK_PURCHASES_ITEM_TITLE.get(),
                                                                         ""),
                                   !preferences.getBoolean(FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT));
        // Only a confirmed change reaches the group, so the preference follows what the user chose.
        lockPurchasesGroup.onItemSelectedStateChanged().subscribe(subscriptionManager, event ->
                preferences.putBoolean(FonseApplicationPreferenceKeys.SETTINGS_LOCK_PURCHASES_SKIP_BUP_REQUIREMENT, !event.newSelectedState));

        List<TvSetting> settings = new ArrayList<TvSetting>(1);
        // The row reads item LOCK_PURCHASES_ITEM_INDEX of the group, so the checkbox, its title
        // and its subtitle form a single setting.
        settings.add(new TvSettingFromOptionGroupItem(lockPurchasesGroup,
                                                      CoreLocalizedStrings.SETTINGS_LOCK_PURCHASES_ITEM_SUBTITLE.get(),
                                                      LOCK_PURCHASES_ITEM_INDEX,
                                                      true,
                                                      ""));
        List<TvSettingsGroup> settingsGroups = new ArrayList<TvSettingsGroup>(1);
        settingsGroups.add(new TvSettingsGroupImpl().setSettings(settings));
        // Replaces any groups left from an earlier attach with this one freshly built group.
        setSettingsGroups(settingsGroups);

        final ParentalControlSettingsController controller = this.parentalControlSettingsController;
        // Added to the attach manager, so lockModifications is called when that manager releases
        // its subscriptions at detach, whether or not modifications were unlocked on this page.
        subscriptionManager.add(controller::lockModifications);
    }
}
