/*
 * Builds the receivers settings page as an empty first group followed by a radio group that lists
 * each receiver with an online or offline label. One subscription keeps the latest selected
 * receiver in an AtomicReference. Each time the receivers list emits, the radio group is rebuilt
 * from that stored value and replaces the second group in the shared list. The new group's
 * selection changes are then subscribed to, so a pick is forwarded to
 * ReceiversService.selectReceiver. A selection change alone only updates the stored value; the
 * groups are rebuilt only when the receivers observable emits.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.dynamic.impl.OptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.impl.RadioGroupImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromOptionGroupItem;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;

import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class TvReceiversSettingsController extends TvSettingsControllerImpl
{
    private final ReceiversService receiversService;

    public TvReceiversSettingsController(ReceiversService receiversService, NavigationService navigationService)
    {
        super(TvSettingsSection.RECEIVERS, CoreLocalizedStrings.SETTINGS_RECEIVERS_SECTION_TITLE.get(), TvSettingsController.Artwork.SELECT_RECEIVER, navigationService);
        this.receiversService = receiversService;
        setHintMessage(CoreLocalizedStrings.SETTINGS_RECEIVERS_SUBSECTION_DESCRIPTION.get());
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_RECEIVERS;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // The receivers callback keeps editing this list after it is passed to setSettingsGroups
        // below: index 0 holds the placeholder group and index 1 the receiver group.
        List<TvSettingsGroup> settingsGroups = new ArrayList<>(1);
        setSettingsGroupForReceiversInfo(settingsGroups, subscriptionManager);
        setSettingsGroups(settingsGroups);
    }

    private void setSettingsGroupForReceiversInfo(final List<TvSettingsGroup> settingsGroups, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Placeholder at index 0, so the receiver group always lands at index 1, which the size
        // check in the callback relies on.
        settingsGroups.add(new TvSettingsGroupImpl());

        // Starts as ReceiverInfo.None so that a receivers emission arriving before any selection
        // still has a key to pass to setSelectedKey.
        final AtomicReference<ReceiverInfo> selectedReceiverKey = new AtomicReference<>(ReceiverInfo.None.sharedInstance());
        receiversService.selectedReceiver().subscribe(subscriptionManager, selectedReceiverKey::set);

        // The callback gets a manager for this emission and the controller as _self; the
        // selection-change subscription of each new radio group is registered on that manager.
        receiversService.receivers().subscribeWithChildSubscriptionManager(subscriptionManager,
                this,
                (receiversInfo, manager, _self) -> {
                    RadioGroupImpl<ReceiverInfo> receiverGroup = _self.createRadioGroupFromReceiversInfo(receiversInfo, selectedReceiverKey.get());

                    List<TvSetting> settings = new ArrayList<>(receiverGroup.itemCount());
                    for (int i = 0; i < receiverGroup.itemCount(); i++)
                    {
                        // The label reflects isConnected at the moment the list emitted, not later
                        // connection changes.
                        String state = receiverGroup.getItemKey(i).isConnected()
                                ? CoreLocalizedStrings.SETTINGS_RECEIVERS_ONLINE.get()
                                : CoreLocalizedStrings.SETTINGS_RECEIVERS_OFFLINE.get();

                        // The accessible description joins the item's own description and the
                        // state with a comma separator, so a screen reader hears the receiver and
                        // then its online or offline label.
                        TvSetting tvSetting = new TvSettingFromOptionGroupItem(receiverGroup, state, i, false, "")
                                .setAccessibleDescription(
                                        SCRATCHObservables.just(StringUtils.joinStringsWithCommaSeparator(receiverGroup.getItemAccessibleDescription(i), state))
                                );
                        settings.add(tvSetting);
                    }
                    // Keeps the list at two groups. On the first emission the size is 1 and
                    // nothing is removed; on later emissions the size is 2, so the previous
                    // receiver group at index 1 is dropped before the new one is added.
                    if (settingsGroups.size() > 1)
                    {
                        settingsGroups.remove(1);
                    }
                    settingsGroups.add(new TvSettingsGroupImpl().setSettings(settings));
                    _self.setModifiedOptionsWhenItemChange(receiverGroup, receiversService, manager);
                }
        );
    }

    /**
     * @param receiversInfo the list of receivers info
     * @param selectedReceiver the receiver to mark as selected
     * @return Receiver group with a checkmark on the currently selected element.
     */
    private RadioGroupImpl<ReceiverInfo> createRadioGroupFromReceiversInfo(List<ReceiverInfo> receiversInfo, ReceiverInfo selectedReceiver)
    {
        RadioGroupImpl<ReceiverInfo> eitherGroup = new RadioGroupImpl<>(null);
        eitherGroup.displayGroupHeaderField = false;
        // Items follow the order of receiversInfo; an empty list gives a group with no items and
        // so an empty settings group at index 1.
        for (ReceiverInfo receiverInfo : receiversInfo)
        {
        	addOptionItem(eitherGroup, receiverInfo);
        }
        eitherGroup.setSelectedKey(selectedReceiver);

        return eitherGroup;
    }

    private void addOptionItem(RadioGroupImpl<ReceiverInfo> optionGroup, ReceiverInfo key)
    {
        // The ReceiverInfo itself is the item key, which getItemKey returns both for the online
        // state and for the receiver passed to selectReceiver.
        optionGroup.addItem(new OptionGroupImpl.ItemImpl<>(key, key.displayName(), key.displayName(), ""));
    }

    private void setModifiedOptionsWhenItemChange(final RadioGroupImpl<ReceiverInfo> radioGroup, final ReceiversService receivers,
                                                  SCRATCHSubscriptionManager manager)
    {
        radioGroup.onItemSelectedStateChanged().subscribe(manager,
                                                    param -> {
                                                        final int index = param.itemIndex;
                                                        // An index of -1 is skipped, so only events naming
                                                        // an actual item reach selectReceiver.
                                                        if( index != -1)
                                                        {
                                                            receivers.selectReceiver(radioGroup.getItemKey(index));
                                                        }
                                                    });
    }

}
