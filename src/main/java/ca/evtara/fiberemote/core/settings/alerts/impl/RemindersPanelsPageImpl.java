/*
 * Builds the reminders settings page, whose panels follow the set of scheduled local
 * notifications. Each time the notification service emits, that collection is mapped to one cell
 * per notification and then to a pager. The pager holds either one vertical row-layout panel of
 * those cells or no panels at all, and it carries the empty-page placeholder in both cases. The
 * page also gives a localized title and a fixed analytics page name, and it has no toolbar.
 */
package ca.evtara.fiberemote.core.settings.alerts.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotification;
import ca.evtara.fiberemote.core.settings.alerts.RemindersPanelsPage;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.settings.ReminderContentItemFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.SimplePager;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PageImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.VerticalFlowPanelImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RemindersPanelsPageImpl extends PageImpl implements RemindersPanelsPage
{
    private final HeaderButtonFactory headerButtonFactory;
    /**
     * Set up once in the constructor as a chain on scheduledNotifications, so every subscriber
     * gets a new pager for each emission rather than a stored snapshot.
     */
    private final SCRATCHObservable<Pager<Panel>> panelsPager;

    public RemindersPanelsPageImpl(LocalNotificationService localNotificationService, ReminderContentItemFactory reminderContentItemFactory, HeaderButtonFactory headerButtonFactory, PagePlaceholder emptyPagePlaceholder)
    {
        this.headerButtonFactory = headerButtonFactory;

        // Two steps: notifications to List<Cell>, then List<Cell> to Pager<Panel>. Three scheduled
        // notifications give three cells and then one panel with three rows; none give an empty
        // list and then a pager with no panels.
        this.panelsPager = localNotificationService.scheduledNotifications()
                .map(new LocalNotificationsToContentItemsMapper(reminderContentItemFactory))
                .map(new ContentItemsToPanelsPagerMapper(emptyPagePlaceholder));
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.SETTINGS_REMINDERS_SECTION_TITLE.get();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_REMINDERS;
    }

    @Override
    public MetaToolbar toolbar()
    {
        return MetaToolbar.None.sharedInstance();
    }

    @Override
    public RadioGroup availablePagesOptions()
    {
        // Returns null, not an empty group, so callers get no page options here.
        return null;
    }

    @Override
    public SCRATCHObservable<Pager<Panel>> onPanelsPagerUpdated()
    {
        return panelsPager;
    }

    /**
     * Maps the notification collection to cells one for one, in the collection's iteration order.
     */
    private static final class LocalNotificationsToContentItemsMapper implements SCRATCHFunction<Collection<SCRATCHLocalNotification>, List<Cell>>
    {
        private final ReminderContentItemFactory reminderContentItemFactory;

        LocalNotificationsToContentItemsMapper(ReminderContentItemFactory reminderContentItemFactory)
        {
            this.reminderContentItemFactory = reminderContentItemFactory;
        }

        @Override
        public List<Cell> apply(Collection<SCRATCHLocalNotification> notifications)
        {
            // A new list is built for each emission; an empty collection gives an empty list,
            // which the next mapper turns into the no-panel pager.
            List<Cell> items = new ArrayList<Cell>();

            for (SCRATCHLocalNotification notification : notifications)
            {
                items.add(reminderContentItemFactory.newReminderContentItem(notification));
            }

            return items;
        }
    }

    private static final class ContentItemsToPanelsPagerMapper implements SCRATCHFunction<List<Cell>, Pager<Panel>>
    {
        private final PagePlaceholder pagePlaceholder;

        ContentItemsToPanelsPagerMapper(PagePlaceholder pagePlaceholder)
        {
            this.pagePlaceholder = pagePlaceholder;
        }

        @Override
        public Pager<Panel> apply(List<Cell> notifications)
        {
            final List<Panel> panels;

            // The number of panels depends only on emptiness: any non-empty list gives exactly one
            // panel, and an empty list gives none.
            if (!notifications.isEmpty())
            {
                VerticalFlowPanelImpl offersPanel = new VerticalFlowPanelImpl();
                offersPanel.setUseRowLayout(true);
                // All cells go into this one panel's pager, so the page never splits reminders
                // across panels.
                offersPanel.setCellsPager(PagerAdapterFromList.createWithList(notifications));

                panels = TiCollectionsUtils.listOf((Panel) offersPanel);
            }
            else
            {
                panels = Collections.emptyList();
            }

            final SimplePager<Panel> pager = new SimplePager<Panel>(panels, false);
            // Set on both branches, so the placeholder is there whenever the pager ends up with no
            // panels.
            pager.setEmptyPagePlaceholder(pagePlaceholder);

            return pager;
        }
    }
}
