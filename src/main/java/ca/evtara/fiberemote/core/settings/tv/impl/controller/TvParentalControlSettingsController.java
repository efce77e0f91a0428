/*
 * Base for TV settings pages that edit parental control checkboxes. On attach it attaches the
 * parental control settings controller, subscribes to its checkbox state, and registers a
 * cancelable that locks modifications once the subscription manager cancels it. Each state update
 * passes through SettingsGroupsChanged into onParentalControlCheckboxesChanged. That method
 * toggles the activity indicator, picks a placeholder and, once data is present, asks the subclass
 * through addCheckBoxGroups which groups to build. Subclasses turn one checkbox group into one
 * settings group with addCheckBoxGroup.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.controller;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.dynamic.CheckboxGroup;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsController;
import ca.evtara.fiberemote.core.parentalcontrol.bo.ParentalControlCheckboxes;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.setting.TvSettingFromOptionGroupItem;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.EmptyPagePlaceholderImpl;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.List;

abstract class TvParentalControlSettingsController extends TvSettingsControllerImpl
{
    private final ParentalControlSettingsController parentalControlSettingsController;
    /**
     * Created once per controller and added to the subscription manager again on every attach, so
     * each detach locks modifications again.
     */
    private final LockParentalControl lockParentalControl;

    TvParentalControlSettingsController(final TvSettingsSection settingsSection,
                                        final String title,
                                        final TvSettingsController.Artwork artwork,
                                        final NavigationService navigationService,
                                        final ParentalControlSettingsController parentalControlSettingsController)
    {
        super(settingsSection, title, artwork, navigationService);
        this.parentalControlSettingsController = parentalControlSettingsController;
        this.lockParentalControl = new LockParentalControl(this.parentalControlSettingsController);
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_PARENTAL_CONTROL;
    }

    @Override
    protected void doAttach(final SCRATCHSubscriptionManager subscriptionManager)
    {
        // The base attach runs first. The parental controller is attached and its cancelable
        // stored before createSettingsGroups subscribes to its checkboxes, and all of it is
        // released with this page's manager.
        super.doAttach(subscriptionManager);
        subscriptionManager.add(parentalControlSettingsController.attach());
        createSettingsGroups(subscriptionManager);
        // When this manager is cancelled, lockModifications runs, so detaching the page locks
        // parental control changes again.
        subscriptionManager.add(lockParentalControl);
    }

    private void createSettingsGroups(SCRATCHSubscriptionManager subscriptionManager)
    {
        parentalControlSettingsController.settingsCheckboxes().subscribe(new SettingsGroupsChanged(subscriptionManager, this));
    }

    /**
     * Builds one settings row per checkbox item, each bound to the group by its index, and appends
     * them as a single group with no title set here. A group with zero items adds nothing, so the
     * caller's list can stay empty. For example, a group with 3 items yields rows for indices 0, 1
     * and 2 in that order.
     */
    void addCheckBoxGroup(final SCRATCHSubscriptionManager subscriptionManager, final List<TvSettingsGroup> settingsGroups, final CheckboxGroup<String> checkboxGroup)
    {
        if (checkboxGroup.itemCount() == 0)
        {
            return;
        }
        List<TvSetting> checkboxSettings = new ArrayList<TvSetting>(checkboxGroup.itemCount());
        for (int i = 0; i < checkboxGroup.itemCount(); i++)
        {
            String description = "";
            checkboxSettings.add(new TvSettingFromOptionGroupItem(checkboxGroup, description, i, true, description));
        }
        settingsGroups.add(new TvSettingsGroupImpl().setSettings(checkboxSettings));
    }

    /**
     * Synchronized on the controller, so one state update finishes its indicator, group and
     * placeholder changes before the next begins. A pending state shows the indicator and clears
     * any placeholder. An error state hides the indicator and shows only the first error's
     * message. A data state rebuilds the groups from scratch.
     */
    private synchronized void onParentalControlCheckboxesChanged(SCRATCHSubscriptionManager subscriptionManager, SCRATCHStateData<ParentalControlCheckboxes> parentalControlCheckBoxes)
    {
        if (parentalControlCheckBoxes.isPending())
        {
            setShouldShowActivityIndicator(true);
            setPagePlaceholder(null);
        }
        else if (parentalControlCheckBoxes.hasErrors())
        {
            setShouldShowActivityIndicator(false);
            setPagePlaceholder(createParentalControlError(parentalControlCheckBoxes.getErrors().get(0)));
        }
        else
        {
            setShouldShowActivityIndicator(false);

            // A fresh list is made on every update, so groups from an earlier state never linger.
            List<TvSettingsGroup> settingsGroups = new ArrayList<TvSettingsGroup>(2);
            addCheckBoxGroups(subscriptionManager, settingsGroups, parentalControlCheckBoxes.getData());

            setSettingsGroups(settingsGroups);
            // If the data yields no groups, as with an advisories group of zero items, the page
            // shows the initializing placeholder instead of an empty list.
            if (!settingsGroups.isEmpty())
            {
                setPagePlaceholder(null);
            }
            else
            {
                setPagePlaceholder(createParentalInitializing());
            }
        }
    }

    /**
     * The error's message becomes the placeholder description, shown under the lock image and a
     * general problem title.
     */
    private EmptyPagePlaceholderImpl createParentalControlError(final SCRATCHOperationError error)
    {
        return new EmptyPagePlaceholderImpl.Builder()
                .image(PagePlaceholder.Image.PARENTAL_CONTROL_LOCK)
                .title(CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_PROBLEM)
                .description(error.getMessage())
                .build();
    }

    private EmptyPagePlaceholderImpl createParentalInitializing()
    {
        return new EmptyPagePlaceholderImpl.Builder()
                .image(PagePlaceholder.Image.PARENTAL_CONTROL_LOCK)
                .title(CoreLocalizedStrings.PARENTAL_CONTROL_INITIALIZING)
                .build();
    }

    /**
     * Called only once checkbox data is present. Implementations append groups to settingsGroups,
     * for example through addCheckBoxGroup, and may add none.
     */
    protected abstract void addCheckBoxGroups(final SCRATCHSubscriptionManager subscriptionManager, final List<TvSettingsGroup> settingsGroups, final ParentalControlCheckboxes parentalControlCheckboxes);

    /**
     * Relays each checkbox state event, together with the subscription manager it is given, to the
     * parent controller's handler.
     */
    private static class SettingsGroupsChanged extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<SCRATCHStateData<ParentalControlCheckboxes>, TvParentalControlSettingsController>
    {
        private SettingsGroupsChanged(final SCRATCHSubscriptionManager subscriptionManager, final TvParentalControlSettingsController parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager subscriptionManager, SCRATCHStateData<ParentalControlCheckboxes> event, TvParentalControlSettingsController parent)
        {
            parent.onParentalControlCheckboxesChanged(subscriptionManager, event);
        }
    }

    /**
     * A cancelable whose only job is to call lockModifications on the parental control settings
     * controller when it is cancelled.
     */
    private static class LockParentalControl implements SCRATCHCancelable
    {
        private final ParentalControlSettingsController parentalControlSettingsController;

        public LockParentalControl(final ParentalControlSettingsController parentalControlSettingsController)
        {
            this.parentalControlSettingsController = parentalControlSettingsController;
        }

        @Override
        public void cancel()
        {
            parentalControlSettingsController.lockModifications();
        }
    }
}
