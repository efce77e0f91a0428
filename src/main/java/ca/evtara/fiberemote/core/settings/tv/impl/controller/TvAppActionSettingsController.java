/*
 * Builds a settings screen with one group that edits one boolean preference through a two-choice
 * radio group. On attach, it creates a "true" item and a "false" item, selects the one whose key
 * matches the stored value, wraps each item as a TvSetting and gives the single group to the base
 * controller. A subscription tied to the attach's subscription manager writes the key of the item
 * at each reported selection change back to the same preference. The app action passed in is only
 * stored and handed back by its getter.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.dynamic.impl.OptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.impl.RadioGroupImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromOptionGroupItem;

import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class TvAppActionSettingsController extends TvSettingsControllerImpl
{
    /**
     * Held only so getTvAppAction can return it; nothing else in this class reads it.
     */
    private final TvSettingsController.TvAppAction tvAppAction;
    /**
     * Header text for the radio group; an empty string leaves the header untouched, and a null
     * value would throw at the isEmpty check when the screen attaches.
     */
    private final String optionsHint;
    private final String optionTitleIfTrue;
    private final String optionTitleIfFalse;
    /**
     * Boolean preference that both seeds the selected radio item and receives each new choice.
     */
    private final BooleanApplicationPreferenceKey preferenceKey;
    private final ApplicationPreferences applicationPreferences;
    
    public TvAppActionSettingsController(TvSettingsController.TvAppAction tvAppAction,
                                         String title,
                                         String hintMessage,
                                         TvSettingsController.Artwork artwork,
                                         String optionsHint,
                                         BooleanApplicationPreferenceKey preferenceKey,
                                         String optionTitleIfTrue,
                                         String optionTitleIfFalse,
                                         NavigationService navigationService,
                                         ApplicationPreferences applicationPreferences)
    {
        // The section is APP_ACTION for every instance, whatever app action is passed.
        super(TvSettingsSection.APP_ACTION, title, artwork, navigationService);
        this.tvAppAction = tvAppAction;
        setHintMessage(hintMessage);
        this.optionsHint = optionsHint;
        this.optionTitleIfTrue = optionTitleIfTrue;
        this.optionTitleIfFalse = optionTitleIfFalse;
        this.preferenceKey = preferenceKey;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Capacity 1 because setSettingsGroupForAppAction adds exactly one group.
        List<TvSettingsGroup> groups = new ArrayList<>(1);
        setSettingsGroupForAppAction(groups, subscriptionManager);
        // Runs after the group has been added, so the base controller receives the full list.
        this.setSettingsGroups(groups);
    }

    private void setSettingsGroupForAppAction(List<TvSettingsGroup> groups, final SCRATCHSubscriptionManager subscriptionManager)
    {
        RadioGroupImpl<Boolean> modifiedOptions = new RadioGroupImpl<>(null);
        // A hint becomes the header title and the header field flag is cleared; without a hint
        // neither is changed.
        if (!optionsHint.isEmpty())
        {
            modifiedOptions.displayGroupHeaderField = false;
            modifiedOptions.setHeaderTitle(optionsHint);
        }

        // This order fixes the indices: true is item 0 and false is item 1, which the loop and the
        // change handler rely on.
        addOptionItem(modifiedOptions, true, optionTitleIfTrue);
        addOptionItem(modifiedOptions, false, optionTitleIfFalse);

        // Selection is by key, not by index: a stored false selects item 1.
        modifiedOptions.setSelectedKey(applicationPreferences.getBoolean(preferenceKey));

        List<TvSetting> tvSettings = new ArrayList<>(modifiedOptions.itemCount());
        for (int i = 0; i < modifiedOptions.itemCount(); i++)
        {
            // Each setting points at the group by index i; its accessible description is read once
            // here and wrapped with SCRATCHObservables.just.
            TvSetting tvSetting = new TvSettingFromOptionGroupItem(modifiedOptions, "", i, false, "").setAccessibleDescription(SCRATCHObservables.just(modifiedOptions.getItemAccessibleDescription(i)));
            tvSettings.add(tvSetting);
        }

        groups.add(new TvSettingsGroupImpl().setSettings(tvSettings));

        // Subscribed only after the initial selection is set; the subscription lasts as long as
        // subscriptionManager.
        setModifiedOptionsWhenItemChange(modifiedOptions, subscriptionManager);
    }

    private void addOptionItem(RadioGroupImpl<Boolean> modifiedOptions, Boolean enabled, String description)
    {
        modifiedOptions.addItem(new OptionGroupImpl.ItemImpl<>(enabled, description, description, ""));
    }

    private void setModifiedOptionsWhenItemChange(final RadioGroupImpl<Boolean> modifiedOptions, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Copied to locals so the lambda captures these values instead of this.
        final ApplicationPreferences applicationPreferences = this.applicationPreferences;
        final BooleanApplicationPreferenceKey preferenceKey = this.preferenceKey;
        // Writes the key of the item at data.itemIndex, so a change reported for item 1 stores
        // false.
        modifiedOptions.onItemSelectedStateChanged().subscribe(subscriptionManager,
                data -> applicationPreferences.putBoolean(preferenceKey, modifiedOptions.getItemKey(data.itemIndex)));
    }

    public TvSettingsController.TvAppAction getTvAppAction()
    {
        return tvAppAction;
    }

}
