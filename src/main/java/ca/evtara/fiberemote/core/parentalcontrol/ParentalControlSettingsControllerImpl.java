/*
 * Shows parental control settings as checkbox groups for the TV account and, when the session
 * enables it, for the current device, and writes the user's changes back to
 * ParentalControlService. doAttach subscribes to the session configuration and then to the
 * service's settings. Each configuration that carries data is turned into six checkbox groups with
 * their listeners. onParentalControlSettingsChanged either publishes these groups through
 * settingsCheckboxes or copies their states into the groups already shown. Listeners share
 * deviceInheritsSettingsFromTvAccount, which controls mirroring and device saves, and
 * beginUpdateCount, which stops saves while server data is being copied in.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.dynamic.CheckboxGroup;
import ca.evtara.fiberemote.core.dynamic.CheckedState;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.core.dynamic.impl.CheckboxGroupImpl;
import ca.evtara.fiberemote.core.dynamic.impl.OptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaSwitchImpl;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.parentalcontrol.bo.AdvisoryParentalControlBO;
import ca.evtara.fiberemote.core.parentalcontrol.bo.ParentalControlBO;
import ca.evtara.fiberemote.core.parentalcontrol.bo.ParentalControlCheckboxes;
import ca.evtara.fiberemote.core.parentalcontrol.bo.ParentalControlCheckboxesImpl;
import ca.evtara.fiberemote.core.parentalcontrol.bo.RatingParentalControlBO;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.settings.SettingsSubsection;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class ParentalControlSettingsControllerImpl extends BaseControllerImpl implements ParentalControlSettingsController
{

    private final ParentalControlService parentalControlService;
    private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
    private final ApplicationPreferences applicationPreferences;
    /**
     * Pending until a configuration with data arrives. It then holds the checkboxes built from
     * that data, or checkboxes built with an error when loading fails. Listeners and UI read the
     * current value from here.
     */
    private final SCRATCHObservableStateImpl<ParentalControlCheckboxes> settingsCheckboxes = new SCRATCHObservableStateImpl<ParentalControlCheckboxes>();

    /**
     * Owns the listeners attached to the published checkbox groups. It is swapped in and the
     * previous one is cancelled whenever new checkboxes are published, and it is set to null on
     * detach.
     */
    private final AtomicReference<SCRATCHSubscriptionManager> currentCheckboxSettingsSubscriptionManager =
            new AtomicReference<SCRATCHSubscriptionManager>(new SCRATCHSubscriptionManager());

    private final MetaSwitchImpl disregardParentalControlsWhileCastingSwitch = new MetaSwitchImpl();

    /**
     * Bundle used for the last build. It decides whether the next configuration rebuilds the
     * groups or only copies checked states into them. Cleared on detach so the next load always
     * rebuilds.
     */
    private ParentalControlBundle loadedParentalControlBundle;

    /**
     * True while the device groups mirror the TV account. It is set from the device settings on
     * each build, cleared by the first click on a device item, and set by resetThisDeviceDefaults.
     * While it is true, TV account selection changes are mirrored into the device groups and
     * device settings are not saved.
     */
    private boolean deviceInheritsSettingsFromTvAccount;
    /**
     * Read whenever groups are built or a feature is checked, so groups that already exist are not
     * affected when it changes.
     */
    private SessionConfiguration currentSessionConfiguration = NoSessionConfiguration.sharedInstance();

    /**
     * Nonzero only while onParentalControlSettingsChanged applies new data. The checked-state
     * listeners from saveSettingsOnCheckboxValueChanged skip saving during that time, so copying
     * server values does not send them back as an update.
     */
    private final AtomicInteger beginUpdateCount = new AtomicInteger();

    public ParentalControlSettingsControllerImpl(ParentalControlService parentalControlService,
                                                 SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                                 ApplicationPreferences applicationPreferences)
    {
        this.parentalControlService = parentalControlService;
        this.sessionConfigurationObservable = sessionConfigurationObservable;
        this.applicationPreferences = applicationPreferences;

        // when subscribing, the settingsCheckboxes will retrieve the information from parentalControlService
        // no need to fetch explicitly
        settingsCheckboxes.notifyPending();
    }

    /**
     * Copies checkbox states from the source to the destination parentalControlCheckboxes.
     * It returns false if there's a mismatch between the two group sizes: it means that
     * the content changed meanwhile.
     */
    private static boolean copyCheckboxStates(ParentalControlCheckboxesImpl fromCheckboxes, ParentalControlCheckboxes toCheckboxes)
    {
        boolean result = true;
        // The && short-circuits, so once a group fails to match, the later groups are not copied;
        // the caller then publishes the new checkboxes instead.
        result = result && copyCheckboxGroupStates(fromCheckboxes.tvAccountDefaultBlockedContent(), toCheckboxes.tvAccountDefaultBlockedContent());
        result = result && copyCheckboxGroupStates(fromCheckboxes.tvAccountDefaultRatings(), toCheckboxes.tvAccountDefaultRatings());
        result = result && copyCheckboxGroupStates(fromCheckboxes.tvAccountDefaultAdvisories(), toCheckboxes.tvAccountDefaultAdvisories());
        // Do not process current device group if it doesn't exist
        if (!fromCheckboxes.hasCurrentDeviceParentalControl() || !toCheckboxes.hasCurrentDeviceParentalControl())
        {
            // Returns true here only when neither side has device groups and the account groups
            // matched. If only one side has device groups, the structure differs and the result is
            // false.
            return result && fromCheckboxes.hasCurrentDeviceParentalControl() == toCheckboxes.hasCurrentDeviceParentalControl();
        }
        result = result && copyCheckboxGroupStates(fromCheckboxes.currentDeviceBlockedContent(), toCheckboxes.currentDeviceBlockedContent());
        result = result && copyCheckboxGroupStates(fromCheckboxes.currentDeviceRatings(), toCheckboxes.currentDeviceRatings());
        result = result && copyCheckboxGroupStates(fromCheckboxes.currentDeviceAdvisories(), toCheckboxes.currentDeviceAdvisories());
        return result;
    }

    /**
     * Returns false when either group is null or their item counts differ. Keys are not compared,
     * so groups of equal size are copied index by index. Only items whose state differs are
     * written.
     */
    private static boolean copyCheckboxGroupStates(CheckboxGroup<String> fromGroup, CheckboxGroup<String> toGroup)
    {
        if (fromGroup == null || toGroup == null)
        {
            return false;
        }
        if (fromGroup.itemCount() != toGroup.itemCount())
        {
            return false;
        }
        for (int i = 0; i < fromGroup.itemCount(); i++)
        {
            if (toGroup.checkedStateAtIndex(i) != fromGroup.checkedStateAtIndex(i))
            {
                toGroup.setCheckedState(i, fromGroup.checkedStateAtIndex(i));
            }
        }
        return true;
    }

    /**
     * Returns the highest integer key among items that are CHECKED or INDETERMINATE, or 0 when
     * none are. Example: keys 8, 14 and 18 with 8 and 14 checked gives 14. Keys must parse as
     * integers.
     */
    private static int getBlockedRatingLevel(CheckboxGroupImpl<String> ratingsCheckboxGroup)
    {
        int blockedRatingsLevel = 0;

        for (int i = 0; i < ratingsCheckboxGroup.itemCount(); i++)
        {
            if (ratingsCheckboxGroup.checkedStateAtIndex(i) != CheckedState.UNCHECKED)
            {
                blockedRatingsLevel = Math.max(blockedRatingsLevel, getCheckboxIntegerKey(ratingsCheckboxGroup, i));
            }
        }

        return blockedRatingsLevel;
    }

    /**
     * Collects, in group order, the keys of items that are not UNCHECKED, so inherited
     * (INDETERMINATE) items count as blocked. Returns an empty list when nothing is blocked.
     */
    private static List<String> getBlockedAdvisoriesStringListFromCheckboxGroup(CheckboxGroupImpl<String> checkboxGroup)
    {
        List<String> blockedAdvisories = new ArrayList<String>();
        for (int i = 0; i < checkboxGroup.itemCount(); i++)
        {
            if (checkboxGroup.checkedStateAtIndex(i) != CheckedState.UNCHECKED)
            {
                blockedAdvisories.add(checkboxGroup.getItemKey(i));
            }
        }
        return blockedAdvisories;
    }

    private static int getCheckboxIntegerKey(OptionGroup.ItemSelectedStateChangedEventData eventData)
    {
        return getCheckboxIntegerKey(eventData.sender, eventData.itemIndex);
    }

    /**
     * Item keys are stored as strings; a key that is not numeric makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static int getCheckboxIntegerKey(OptionGroup optionGroup, int itemIndex)
    {
        return Integer.parseInt((String) optionGroup.getItemKey(itemIndex));
    }

    /**
     * An inherited block is shown as INDETERMINATE rather than CHECKED, so the device group shows
     * the TV account value without marking it as its own choice.
     */
    private static CheckedState checkedStateForInheritedSelectedValue(boolean selectedValue)
    {
        return selectedValue ? CheckedState.INDETERMINATE : CheckedState.UNCHECKED;
    }

    /**
     * Turns each INDETERMINATE item into CHECKED and leaves the others alone. When the device
     * stops inheriting, its inherited blocks become explicit device blocks.
     */
    private static void switchInheritedDeviceConfigToOverriddenValue(CheckboxGroup<String> checkboxGroup)
    {
        for (int i = 0; i < checkboxGroup.itemCount(); i++)
        {
            if (checkboxGroup.checkedStateAtIndex(i) == CheckedState.INDETERMINATE)
            {
                checkboxGroup.setCheckedState(i, CheckedState.CHECKED);
            }
        }
    }

    /**
     * A level counts as blocked when its number is at or below the blocked level. Example: with a
     * device blocked level of 14, levels 8 and 14 are blocked and 18 is not. The TV account level
     * is compared the same way.
     */
    private static RatingParentalControlBO createRatingViewDataFromBundle(ParentalControlRatingLevel level,
            int blockedRatingLevel, int otherBlockedRatingLevel, boolean inherited)
    {
        String name = getAlias(level);
        String accessibleName = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PARENTAL_CONTROL_RATING_MASK.getFormatted(name);
        return new RatingParentalControlBO(
                level.getLevel(),
                name,
                accessibleName,
                level.getLevel() <= blockedRatingLevel,
                level.getLevel() <= otherBlockedRatingLevel,
                inherited
        );
    }

    private static AdvisoryParentalControlBO createAdvisoryViewDataFromBundle(ParentalControlAdvisory advisory, boolean advisoryIsBlocked,
            boolean advisoryIsBlockedByDefaults, boolean inherited)
    {
        String name = getAlias(advisory);
        String accessibleName = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PARENTAL_CONTROL_ADVISORY_MASK.getFormatted(name);
        return new AdvisoryParentalControlBO(
                advisory.getName(),
                name,
                accessibleName,
                advisoryIsBlocked,
                advisoryIsBlockedByDefaults,
                inherited);
    }

    /**
     * Picks the English or French alias from the current locale's language. Any other language
     * throws UnexpectedEnumValueException.
     */
    private static String getAlias(ParentalControlAliasProvider parentalControlAliasProvider)
    {
        String name;
        Language language = LocaleService.Current.LOCALE.getLanguage();
        switch (language)
        {
            case ENGLISH:
                name = parentalControlAliasProvider.getAliasEn();
                break;
            case FRENCH:
                name = parentalControlAliasProvider.getAliasFr();
                break;
            default:
                throw new UnexpectedEnumValueException(language);
        }
        return name;
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.SETTINGS_PARENTAL_CONTROL_TITLE.get();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_PARENTAL_CONTROL;
    }

    /**
     * The session configuration is subscribed before the settings because building the groups and
     * the casting switch reads it. All subscriptions go to the attach-scoped manager.
     */
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        sessionConfigurationObservable.subscribe(subscriptionManager, this, new OnSessionConfigurationChangedCallback());

        parentalControlService.parentalControlSettings()
                .subscribe(subscriptionManager, this, new OnParentalControlSettingsChangedCallback());
        setupDisregardParentalControlsWhileCastingSwitch(applicationPreferences, subscriptionManager);
    }

    /**
     * Cancels the listeners of the published groups and drops the last result, so the observable
     * is pending again. Clearing the loaded bundle forces a full rebuild rather than a copy after
     * reattaching.
     */
    @Override
    protected void doDetach()
    {
        super.doDetach();
        SCRATCHCancelableUtil.safeCancel(this.currentCheckboxSettingsSubscriptionManager.getAndSet(null));
        this.settingsCheckboxes.invalidateLastResult();
        this.settingsCheckboxes.notifyPending();
        this.loadedParentalControlBundle = null;
    }

    /**
     * Resets the TV account settings through the service and resets the casting switch to its
     * preference default.
     */
    @Override
    public void resetDefaults()
    {
        parentalControlService.resetTvAccountSettingsToDefaults();
        resetDisregardParentalControlsWhileCastingToDefault();
    }

    /**
     * The flag is set before the service reset. Any device update built while it holds is marked
     * inherited and is not saved over the reset.
     */
    @Override
    public void resetThisDeviceDefaults()
    {
        deviceInheritsSettingsFromTvAccount = true;
        parentalControlService.resetThisDeviceToTvAccountSettingsDefaults();
        resetDisregardParentalControlsWhileCastingToDefault();
    }

    private void resetDisregardParentalControlsWhileCastingToDefault()
    {
        disregardParentalControlsWhileCastingSwitch.setOn(FonseApplicationPreferenceKeys.CHROMECAST_DISREGARD_PARENTAL_CONTROLS.getDefaultValue());
    }

    @Override
    public void lockModifications()
    {
        parentalControlService.lockModifications();
    }

    @Override
    public boolean hasPIN()
    {
        return parentalControlService.hasPIN();
    }

    @Override
    public void setPIN(String pin)
    {
        parentalControlService.setPIN(pin);
    }

    @Override
    public void removePIN()
    {
        parentalControlService.removePIN();
    }

    @Override
    public boolean hasCurrentDeviceParentalControl()
    {
        return currentSessionConfiguration.isFeatureEnabled(Feature.CURRENT_DEVICE_PARENTAL_CONTROL);
    }

    /**
     * An item counts as adult when its integer key is at or below the service's highest lockable
     * level. Example: with highest lockable level 18, key 16 is adult and key 21 is not.
     */
    private boolean isAdultContentCheckbox(CheckboxGroup<String> sender, int itemIndex)
    {
        return getCheckboxIntegerKey(sender, itemIndex) <= parentalControlService.getHighestLockableLevel();
    }

    /**
     * Builds one view item for each rating level and each advisory, plus the two fixed items, all
     * marked with the device's inherited flag. An advisory is blocked when its name is in a
     * setting's blocked list. The rating level uses the level comparison done in
     * createRatingViewDataFromBundle.
     */
    private ParentalControlCheckboxesImpl buildViewDataFromParentalControlSettings(SCRATCHSubscriptionManager subscriptionManager,
            ParentalControlBundle bundle, ParentalControlSettings currentDeviceSetting, ParentalControlSettings tvAccountSetting)
    {
        List<RatingParentalControlBO> showsRatings = new ArrayList<RatingParentalControlBO>();
        List<AdvisoryParentalControlBO> advisories = new ArrayList<AdvisoryParentalControlBO>();

        // add unrated item (key 100)
        RatingParentalControlBO unratedRating = new RatingParentalControlBO(
                100,
                CoreLocalizedStrings.PARENT_CONTROL_ITEM_UNRATED_PROGRAMS_CODE.get(),
                CoreLocalizedStrings.PARENT_CONTROL_ITEM_UNRATED_PROGRAMS_CODE.get(),
                currentDeviceSetting.shouldHideUnratedContent(),
                tvAccountSetting.shouldHideUnratedContent(),
                currentDeviceSetting.isInherited()
        );

        // add adult item (key 101)
        RatingParentalControlBO adultRating = new RatingParentalControlBO(
                101,
                CoreLocalizedStrings.PARENT_CONTROL_ITEM_ADULT_CONTENT_CODE.get(),
                CoreLocalizedStrings.PARENT_CONTROL_ITEM_ADULT_CONTENT_CODE.get(),
                currentDeviceSetting.shouldHideAdultContent(),
                tvAccountSetting.shouldHideAdultContent(),
                currentDeviceSetting.isInherited()
        );


        // Rating items keep the bundle's order. The hierarchy callback treats lower indexes as the
        // items under a clicked one.
        for (ParentalControlRatingLevel level : bundle.getParentalControlRatingLevels())
        {
            showsRatings.add(
                    createRatingViewDataFromBundle(level,
                            currentDeviceSetting.getBlockedRatingsLevel(),
                            tvAccountSetting.getBlockedRatingsLevel(),
                            currentDeviceSetting.isInherited())
            );
        }

        for (ParentalControlAdvisory advisory : bundle.getParentalControlAdvisories())
        {
            advisories.add(
                    createAdvisoryViewDataFromBundle(advisory,
                            currentDeviceSetting.getBlockedAdvisories().contains(advisory.getName()),
                            tvAccountSetting.getBlockedAdvisories().contains(advisory.getName()),
                            currentDeviceSetting.isInherited()));
        }

        return buildCheckboxes(subscriptionManager, unratedRating, adultRating,
                showsRatings,
                advisories,
                currentDeviceSetting.isInherited());
    }

    /**
     * Builds each device group before its TV account group, because the account group's listener
     * mirrors selections into the device group at the same index. Device groups are null when the
     * feature is off. The three wiring steps then return early for the device side, because each
     * checks for null groups.
     */
    private ParentalControlCheckboxesImpl buildCheckboxes(SCRATCHSubscriptionManager parentSubscriptionManager,
                                                          RatingParentalControlBO unratedRating, RatingParentalControlBO adultRating,
                                                          List<RatingParentalControlBO> showsRatings,
                                                          List<AdvisoryParentalControlBO> advisories,
                                                          boolean inherited)
    {
        this.deviceInheritsSettingsFromTvAccount = inherited;
        SCRATCHSubscriptionManager subscriptionManager = Validate.notNull(parentSubscriptionManager);

        // Index 0 is the unrated item (key 100) and index 1 is the adult item (key 101) in both
        // default blocked-content groups.
        List<RatingParentalControlBO> defaultRatings = Arrays.asList(unratedRating, adultRating);

        CheckboxGroupImpl<String> currentDeviceDefaultBlockedContent = createCurrentDeviceCheckboxGroup(subscriptionManager, defaultRatings, inherited);
        CheckboxGroupImpl<String> tvAccountDefaultBlockedContentGroup = createAllDeviceCheckboxGroup(subscriptionManager, defaultRatings, currentDeviceDefaultBlockedContent);


        CheckboxGroupImpl<String> currentDeviceRatings = createCurrentDeviceCheckboxGroup(subscriptionManager, showsRatings, inherited);
        CheckboxGroupImpl<String> tvAccountRatings = createAllDeviceCheckboxGroup(subscriptionManager, showsRatings, currentDeviceRatings);

        CheckboxGroupImpl<String> currentDeviceAdvisories = createCurrentDeviceCheckboxGroup(subscriptionManager, advisories, inherited);
        CheckboxGroupImpl<String> tvAccountAdvisories = createAllDeviceCheckboxGroup(subscriptionManager, advisories, currentDeviceAdvisories);

        // The last argument is false for the TV account wiring and true for the current device
        // wiring. It controls whether updateParentalControlSettings sets the inherited flag and
        // may skip saving.
        setupRatingCheckboxItemsHierarchy(tvAccountRatings, tvAccountDefaultBlockedContentGroup,
                subscriptionManager, tvAccountAdvisories, parentalControlService.updateTvAccountSettingsFunction(), false);

        setupRatingCheckboxItemsHierarchy(currentDeviceRatings, currentDeviceDefaultBlockedContent,
                subscriptionManager, currentDeviceAdvisories, parentalControlService.updateDeviceSettingsFunction(), true);


        linkBlockAdultContentWithAdultRatings(subscriptionManager, tvAccountDefaultBlockedContentGroup, tvAccountRatings, tvAccountAdvisories,
                parentalControlService.updateTvAccountSettingsFunction(), false);

        linkBlockAdultContentWithAdultRatings(subscriptionManager, currentDeviceDefaultBlockedContent, currentDeviceRatings, currentDeviceAdvisories,
                parentalControlService.updateDeviceSettingsFunction(), true);


        saveSettingsOnCheckboxValueChanged(subscriptionManager, tvAccountDefaultBlockedContentGroup, tvAccountRatings, tvAccountAdvisories,
                parentalControlService.updateTvAccountSettingsFunction(), false);

        saveSettingsOnCheckboxValueChanged(subscriptionManager, currentDeviceDefaultBlockedContent, currentDeviceRatings, currentDeviceAdvisories,
                parentalControlService.updateDeviceSettingsFunction(), true);

        return new ParentalControlCheckboxesImpl(tvAccountDefaultBlockedContentGroup, tvAccountRatings, tvAccountAdvisories,
                currentDeviceDefaultBlockedContent, currentDeviceRatings, currentDeviceAdvisories);
    }

    /**
     * Saves whenever an item's checked state changes in the default blocked-content or advisory
     * group, including changes made by code such as mirroring. Rating clicks save through their
     * own callbacks. Saves are skipped while beginUpdateCount is nonzero.
     */
    private void saveSettingsOnCheckboxValueChanged(SCRATCHSubscriptionManager subscriptionManager,
            final CheckboxGroupImpl<String> tvAccoutDefaultBlockedContentGroup,
            final CheckboxGroupImpl<String> tvAccountRatingGroup,
            final CheckboxGroupImpl<String> tvAccountAdvisories,
            final ParentalControlService.UpdateSettingsFunction updateSettingsFunction,
            final boolean currentDeviceSettings)
    {
        // For the device side these groups are null when the current-device feature is disabled,
        // so no listener is attached.
        if (tvAccoutDefaultBlockedContentGroup == null || tvAccountRatingGroup == null || tvAccountAdvisories == null)
        {
            return;
        }

        List<CheckboxGroupImpl<String>> groupThatAffectsParentalControlSettings = Arrays.asList(tvAccoutDefaultBlockedContentGroup, tvAccountAdvisories);
        for (CheckboxGroupImpl<String> checkboxGroup : groupThatAffectsParentalControlSettings)
        {
            checkboxGroup.onItemCheckedStateChanged().subscribe(subscriptionManager, this, new SCRATCHConsumer2<CheckboxGroup.ItemCheckedStateChangedEventData, ParentalControlSettingsControllerImpl>()
            {
                @Override
                public void accept(CheckboxGroup.ItemCheckedStateChangedEventData consumable, final ParentalControlSettingsControllerImpl controller)
                {
                    if (controller.beginUpdateCount.get() == 0)
                    {
                        controller.updateParentalControlSettings(tvAccountRatingGroup, tvAccountAdvisories, currentDeviceSettings, tvAccoutDefaultBlockedContentGroup, updateSettingsFunction);
                    }
                }
            });
        }
    }

    /**
     * When the adult item (key 101) is clicked into the selected state, every rating whose key is
     * at or below the highest lockable level is selected, and then the settings are saved.
     * Example: with highest lockable level 18 and ratings 8, 14, 18 and 21, the first three are
     * selected.
     */
    private void linkBlockAdultContentWithAdultRatings(SCRATCHSubscriptionManager subscriptionManager,
            final CheckboxGroupImpl<String> tvAccoutDefaultBlockedContentGroup,
            final CheckboxGroupImpl<String> tvAccountRatingGroup,
            final CheckboxGroupImpl<String> tvAccountAdvisories,
            final ParentalControlService.UpdateSettingsFunction updateSettingsFunction,
            final boolean currentDeviceSettings)
    {
        if (tvAccoutDefaultBlockedContentGroup == null || tvAccountRatingGroup == null)
        {
            return;
        }

        final ParentalControlService finalParentalControlServiceCapture = parentalControlService;
        tvAccoutDefaultBlockedContentGroup.onItemClicked().subscribe(subscriptionManager, this, new SCRATCHConsumer2<OptionGroup.ItemSelectedStateChangedEventData, ParentalControlSettingsControllerImpl>()
        {
            @Override
            public void accept(OptionGroup.ItemSelectedStateChangedEventData arg, final ParentalControlSettingsControllerImpl controller)
            {
                // 101 is the adult content item
                if (getCheckboxIntegerKey(arg) == 101)
                {
                    if (arg.newSelectedState)
                    {
                        int maxAdultLevel = finalParentalControlServiceCapture.getHighestLockableLevel();
                        for (int i = 0; i < tvAccountRatingGroup.itemCount(); i++)
                        {
                            // Rating keys must be numeric strings, as elsewhere in this class.
                            int itemKey = Integer.parseInt(tvAccountRatingGroup.getItemKey(i));
                            if (itemKey <= maxAdultLevel)
                            {
                                tvAccountRatingGroup.setSelected(i, true);
                            }
                        }

                        // Saves explicitly, since rating selections are not covered by the
                        // checked-state listeners in saveSettingsOnCheckboxValueChanged.
                        controller.updateParentalControlSettings(tvAccountRatingGroup, tvAccountAdvisories, currentDeviceSettings, tvAccoutDefaultBlockedContentGroup, updateSettingsFunction);
                    }
                    //otherwise, if deselected, leave the state as it was
                }
            }
        });
    }

    /**
     * Attaches the cumulative-rating behaviour to clicks on a ratings group. It does nothing when
     * the group is null, as it is for the device when the feature is off.
     */
    private void setupRatingCheckboxItemsHierarchy(final CheckboxGroupImpl<String> tvAccountRatings,
            final CheckboxGroupImpl<String> tvAccoutDefaultBlockedContentGroup,
            SCRATCHSubscriptionManager subscriptionManager,
            final CheckboxGroupImpl<String> advisories,
            final ParentalControlService.UpdateSettingsFunction updateSettingsFunction,
            final boolean currentDeviceSettings)
    {
        if (tvAccountRatings == null || tvAccoutDefaultBlockedContentGroup == null)
        {
            return;
        }

        tvAccountRatings.onItemClicked().subscribe(subscriptionManager, this,
                                                   new SetupRatingCheckboxItemsHierarchyCallback(tvAccountRatings, tvAccoutDefaultBlockedContentGroup, advisories,
                                                                                                 updateSettingsFunction, currentDeviceSettings)
        );
    }


    /**
     * This page has no subsections, so it returns an observable that never emits.
     */
    @Override
    public SCRATCHObservable<List<SettingsSubsection>> subsections()
    {
        return SCRATCHObservables.never();
    }


    /**
     * Builds a settings object from the groups. The blocked level is the highest key not
     * UNCHECKED, advisories are the keys not UNCHECKED, and the adult and unrated flags come from
     * keys 101 and 100. INDETERMINATE counts as blocked throughout. TV account settings are always
     * passed to the update function; device settings are passed only when the device is not
     * inheriting.
     */
    private void updateParentalControlSettings(CheckboxGroupImpl<String> tvAccountRatings, CheckboxGroupImpl<String> tvAccountAdvisories,
            boolean currentDeviceSettings, CheckboxGroupImpl<String> tvAccoutDefaultBlockedContentGroup,
            ParentalControlService.UpdateSettingsFunction updateSettingsFunction)
    {
        ParentalControlSettingsImpl parentalControlSettings = new ParentalControlSettingsImpl();

        parentalControlSettings.setBlockedRatingsLevel(getBlockedRatingLevel(tvAccountRatings));
        parentalControlSettings.setBlockedAdvisories(getBlockedAdvisoriesStringListFromCheckboxGroup(tvAccountAdvisories));

        if (currentDeviceSettings)
        {
            parentalControlSettings.setIsInherited(deviceInheritsSettingsFromTvAccount);
        }


        parentalControlSettings.setShouldHideAdultContent(
                tvAccoutDefaultBlockedContentGroup.checkedStateForKey(String.valueOf(101)) != CheckedState.UNCHECKED);

        parentalControlSettings.setShouldHideUnratedContent(
                tvAccoutDefaultBlockedContentGroup.checkedStateForKey(String.valueOf(100)) != CheckedState.UNCHECKED);

        if (!currentDeviceSettings || !deviceInheritsSettingsFromTvAccount)
        {
            updateSettingsFunction.updateSettings(parentalControlSettings);
        }
    }

    /**
     * Builds a TV account group with CHECKED or UNCHECKED items from the account values. While the
     * device inherits, each selection change is mirrored to the same index in the device group as
     * INDETERMINATE or UNCHECKED. Both groups come from the same list, so their indexes line up.
     * The device group may be null.
     */
    private CheckboxGroupImpl<String> createAllDeviceCheckboxGroup(SCRATCHSubscriptionManager subscriptionManager,
                                                                   List<? extends ParentalControlBO> ratings, final CheckboxGroupImpl<String> currentDeviceRatings)
    {
        CheckboxGroupImpl<String> group = new CheckboxGroupImpl<String>(null);

        for (int i = 0; i < ratings.size(); i++)
        {
            ParentalControlBO bo = ratings.get(i);
            group.addItem(new OptionGroupImpl.ItemImpl(bo.getCode(), bo.getName(), bo.getAccessibleDescription(), ""));
            group.setCheckedState(i, bo.isTvAccountChecked() ? CheckedState.CHECKED : CheckedState.UNCHECKED);
        }

        group.onItemSelectedStateChanged()
                .subscribe(subscriptionManager, this, new SCRATCHConsumer2<OptionGroup.ItemSelectedStateChangedEventData, ParentalControlSettingsControllerImpl>()
                {
                    @Override
                    public void accept(OptionGroup.ItemSelectedStateChangedEventData itemSelectedStateChangedEventData, ParentalControlSettingsControllerImpl controller)
                    {
                        if (controller.deviceInheritsSettingsFromTvAccount && currentDeviceRatings != null)
                        {
                            currentDeviceRatings.setCheckedState(itemSelectedStateChangedEventData.itemIndex, checkedStateForInheritedSelectedValue(itemSelectedStateChangedEventData.newSelectedState));
                        }
                    }
                });

        return group;
    }

    /**
     * Returns null when the current-device feature is off. An item starts INDETERMINATE when the
     * device inherits and the account blocks it, and otherwise CHECKED or UNCHECKED from the
     * device value. Example: inherited, account unchecked and device checked gives CHECKED.
     */
    private CheckboxGroupImpl<String> createCurrentDeviceCheckboxGroup(SCRATCHSubscriptionManager subscriptionManager,
                                                                       List<? extends ParentalControlBO> ratings,
            final boolean deviceSettingsInherited)
    {
        CheckboxGroupImpl<String> currentDeviceDefaultBlockedContentGroup = null;
        if (currentSessionConfiguration.isFeatureEnabled(Feature.CURRENT_DEVICE_PARENTAL_CONTROL))
        {
            currentDeviceDefaultBlockedContentGroup = new CheckboxGroupImpl<String>(null);

            for (int i = 0; i < ratings.size(); i++)
            {
                ParentalControlBO bo = ratings.get(i);
                currentDeviceDefaultBlockedContentGroup.addItem(new OptionGroupImpl.ItemImpl(bo.getCode(), bo.getName(), bo.getAccessibleDescription(), ""));
                currentDeviceDefaultBlockedContentGroup.setCheckedState(i,
                        deviceSettingsInherited && bo.isTvAccountChecked() ? CheckedState.INDETERMINATE : bo.isDeviceChecked() ? CheckedState.CHECKED : CheckedState.UNCHECKED);
            }

            // The first click on any device item while inheriting ends the inheritance. It then
            // turns every INDETERMINATE item in all three device groups into CHECKED, so the
            // device starts from a copy of the account values.
            currentDeviceDefaultBlockedContentGroup.onItemClicked().subscribe(subscriptionManager, this, new SCRATCHConsumer2<OptionGroup.ItemSelectedStateChangedEventData, ParentalControlSettingsControllerImpl>()
            {
                @Override
                public void accept(OptionGroup.ItemSelectedStateChangedEventData arg, ParentalControlSettingsControllerImpl controller)
                {
                    if (controller.deviceInheritsSettingsFromTvAccount)
                    {
                        controller.deviceInheritsSettingsFromTvAccount = false;
                        controller.switchAllInheritedDeviceConfigToOverriddenValue();
                    }
                }
            });
        }
        return currentDeviceDefaultBlockedContentGroup;
    }


    /**
     * Works on the published checkboxes, not on groups still being built, and requires that
     * checkboxes with data have been published.
     */
    private void switchAllInheritedDeviceConfigToOverriddenValue()
    {
        ParentalControlCheckboxes parentalControlCheckboxes = Validate.notNull(Validate.notNull(SCRATCHObservableUtil.captureInnerValueOrNull(settingsCheckboxes)).getData());
        switchInheritedDeviceConfigToOverriddenValue(parentalControlCheckboxes.currentDeviceBlockedContent());
        switchInheritedDeviceConfigToOverriddenValue(parentalControlCheckboxes.currentDeviceRatings());
        switchInheritedDeviceConfigToOverriddenValue(parentalControlCheckboxes.currentDeviceAdvisories());
    }

    /**
     * The new manager, which owns the listeners of the new groups, becomes current. The old one is
     * cancelled so the replaced groups stop reacting, and then the new checkboxes are published.
     */
    private void updateSettingsCheckbox(SCRATCHSubscriptionManager subscriptionManager, final ParentalControlCheckboxesImpl checkboxes)
    {
        SCRATCHSubscriptionManager oldSubscriptionManager =
                currentCheckboxSettingsSubscriptionManager.getAndSet(subscriptionManager);
        SCRATCHCancelableUtil.safeCancel(oldSubscriptionManager);
        settingsCheckboxes.notifySuccess(checkboxes);
    }

    /**
     * Pending data resets the observable to pending. Errors are published as checkboxes carrying
     * UNKNOWN_ERROR, without changing the subscription manager. Data builds new groups and then
     * either publishes them or copies their states into the groups already shown.
     */
    private void onParentalControlSettingsChanged(SCRATCHStateData<ParentalControlSettingsConfiguration> bundleData)
    {
        if (bundleData.isPending())
        {
            this.settingsCheckboxes.invalidateLastResult();
            this.settingsCheckboxes.notifyPending();
        }
        else if (bundleData.hasErrors())
        {
            ParentalControlCheckboxesImpl checkboxes = ParentalControlCheckboxesImpl.createWithError(ParentalControlError.UNKNOWN_ERROR);
            settingsCheckboxes.notifySuccess(checkboxes);
        }
        else
        {
            ParentalControlSettingsConfiguration configuration = Validate.notNull(bundleData.getData());
            // Every build wires its listeners to its own manager. updateSettingsCheckbox installs
            // that manager only when the new groups are published.
            SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
            ParentalControlCheckboxesImpl newCheckboxes = buildViewDataFromParentalControlSettings(subscriptionManager,
                    configuration.getParentalControlBundle(),
                    configuration.getDeviceParentalControlSettings(),
                    configuration.getTvAccountParentalControlSettings());

            ParentalControlBundle parentalControlBundle = configuration.getParentalControlBundle();
            SCRATCHStateData<ParentalControlCheckboxes> lastCheckboxesResult = settingsCheckboxes.getLastResult();
            boolean parentalControlBundleIsTheSame = SCRATCHObjectUtils.nullSafeObjectEquals(this.loadedParentalControlBundle, parentalControlBundle);
            // Wraps both the copy and the publish, so state changes raised while applying server
            // data do not trigger saves through the checked-state listeners.
            this.beginUpdateCount.incrementAndGet();
            // copyCheckboxStates runs only when all earlier conditions are false. It changes the
            // shown groups in place, so views bound to them keep updating.
            if (lastCheckboxesResult == null// when first load
                    || lastCheckboxesResult.getData() == null   // no previous checkboxes
                    || !parentalControlBundleIsTheSame // or when bundle changed
                    || !copyCheckboxStates(newCheckboxes, lastCheckboxesResult.getData())) // otherwise, copy the values into the last checkboxes
            {
                updateSettingsCheckbox(subscriptionManager, newCheckboxes);
            }
            this.beginUpdateCount.decrementAndGet();
            // Recorded after the update so the next configuration is compared against this bundle.
            this.loadedParentalControlBundle = parentalControlBundle;
        }
    }


    /**
     * The switch starts from the stored preference, is disabled, and is hidden when the session
     * does not enable casting. Its on() subscription writes each value back to the preference.
     * Visibility is decided only at attach time, from the session configuration current then.
     */
    private void setupDisregardParentalControlsWhileCastingSwitch(ApplicationPreferences applicationPreferences, SCRATCHSubscriptionManager subscriptionManagerCapture)
    {
        this.disregardParentalControlsWhileCastingSwitch
                .setText(CoreLocalizedStrings.SETTINGS_PARENTAL_CONTROL_DISREGARD_WHILE_CASTING_SWITCH.get())
                .setOn(applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.CHROMECAST_DISREGARD_PARENTAL_CONTROLS))
                .setIsEnabled(false);

        this.disregardParentalControlsWhileCastingSwitch.on().subscribe(subscriptionManagerCapture, new DisregardParentalControlsWhileCastingCallback(applicationPreferences));

        if (!currentSessionConfiguration.isFeatureEnabled(Feature.CASTING_CHROMECAST))
        {
            this.disregardParentalControlsWhileCastingSwitch.setIsVisible(false);
        }
    }


    /**
     * Groups that already exist are not rebuilt here; the new value applies to later builds and
     * feature checks.
     */
    private void onSessionConfigurationChanged(SessionConfiguration sessionConfiguration)
    {
        this.currentSessionConfiguration = sessionConfiguration;
    }


    @Override
    public MetaSwitch disregardParentalControlsWhileCastingSwitch()
    {
        return disregardParentalControlsWhileCastingSwitch;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<ParentalControlCheckboxes>> settingsCheckboxes()
    {
        return settingsCheckboxes;
    }


    /**
     * Makes rating selection cumulative. Clicking an item selects every item below it and
     * deselects every item above it, while the clicked item keeps its own new state. Example: with
     * four items, clicking index 2 selects 0 and 1 and deselects 3. The callback then saves.
     */
    private static class SetupRatingCheckboxItemsHierarchyCallback implements SCRATCHConsumer2<OptionGroup.ItemSelectedStateChangedEventData, ParentalControlSettingsControllerImpl>
    {
        private final CheckboxGroupImpl<String> tvAccountRatings;
        private final CheckboxGroupImpl<String> tvAccoutDefaultBlockedContentGroup;
        private final CheckboxGroupImpl<String> advisories;
        private final ParentalControlService.UpdateSettingsFunction updateSettingsFunction;
        private final boolean currentDeviceSettings;

        private SetupRatingCheckboxItemsHierarchyCallback(
                CheckboxGroupImpl<String> tvAccountRatings, CheckboxGroupImpl<String> tvAccoutDefaultBlockedContentGroup,
                CheckboxGroupImpl<String> advisories, ParentalControlService.UpdateSettingsFunction updateSettingsFunction,
                boolean currentDeviceSettings)
        {
            this.tvAccountRatings = tvAccountRatings;
            this.tvAccoutDefaultBlockedContentGroup = tvAccoutDefaultBlockedContentGroup;
            this.advisories = advisories;
            this.updateSettingsFunction = updateSettingsFunction;
            this.currentDeviceSettings = currentDeviceSettings;
        }

        @Override
        public void accept(OptionGroup.ItemSelectedStateChangedEventData consumable, final ParentalControlSettingsControllerImpl controller)
        {
            // The event sender is the ratings group this callback was subscribed to, so the cast
            // holds for string-keyed checkbox groups.
            CheckboxGroup<String> checkboxGroup = (CheckboxGroup<String>) consumable.sender;

            //always select all items under the newly selected one
            for (int i = 0; i < consumable.itemIndex; i++)
            {
                checkboxGroup.setSelected(i, true);
            }

            //always deselect all items above the newly selected one
            for (int i = consumable.itemIndex + 1; i < checkboxGroup.itemCount(); i++)
            {
                checkboxGroup.setSelected(i, false);
            }


            //if the adult content checkbox was toggled off, remove the "Block Adult Content"
            //otherwise, leave the state as it was
            if (!consumable.newSelectedState && controller.isAdultContentCheckbox(checkboxGroup, consumable.itemIndex))
            {
                // The default group is always built from the fixed unrated and adult list, so key
                // 101 is present.
                int adultIndex = tvAccoutDefaultBlockedContentGroup.getItemIndexForKey(String.valueOf(101));
                tvAccoutDefaultBlockedContentGroup.setSelected(adultIndex, false);
            }


            // Unlike the checked-state listeners, this save does not check beginUpdateCount. It
            // runs on every rating click.
            controller.updateParentalControlSettings(tvAccountRatings, advisories, currentDeviceSettings,
                    tvAccoutDefaultBlockedContentGroup, updateSettingsFunction);
        }
    }

    /**
     * Receives the controller as an argument instead of holding it, and only forwards the new
     * configuration.
     */
    private static class OnSessionConfigurationChangedCallback implements SCRATCHConsumer2<SessionConfiguration, ParentalControlSettingsControllerImpl>
    {
        @Override
        public void accept(SessionConfiguration sessionConfiguration, ParentalControlSettingsControllerImpl controller)
        {
            controller.onSessionConfigurationChanged(sessionConfiguration);
        }
    }

    /**
     * Forwards each settings state (pending, error or data) to the controller.
     */
    private static class OnParentalControlSettingsChangedCallback implements SCRATCHConsumer2<SCRATCHStateData<ParentalControlSettingsConfiguration>, ParentalControlSettingsControllerImpl>
    {
        @Override
        public void accept(SCRATCHStateData<ParentalControlSettingsConfiguration> bundleData, ParentalControlSettingsControllerImpl controller)
        {
            controller.onParentalControlSettingsChanged(bundleData);
        }
    }

    /**
     * Writes each emitted switch value to the casting preference key.
     */
    private static class DisregardParentalControlsWhileCastingCallback implements SCRATCHConsumer<Boolean>
    {
        private final ApplicationPreferences applicationPreferences;

        DisregardParentalControlsWhileCastingCallback(ApplicationPreferences applicationPreferences)
        {
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        public void accept(Boolean value)
        {
            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.CHROMECAST_DISREGARD_PARENTAL_CONTROLS, value);
        }
    }

}
