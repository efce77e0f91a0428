/*
 * Chooses a Leanback presenter for each row item in a browse list by testing the item's runtime
 * type in a fixed order. Horizontal flow rows get presenters built by a factory and then cached.
 * Stateless ones are shared among panels whose display attributes all match, and stateful ones are
 * kept per panel id. Alert rows get one presenter per alert unique id. The other known row types
 * share single presenters created once in the constructor. An item of any unrecognised type gets a
 * fallback presenter whose bind step does nothing.
 */
package ca.evtara.fiberemote.tv.dynamic.panel;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.RowPresenter;

import ca.evtara.fiberemote.core.ui.dynamic.panel.AlertPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.dynamic.page.panel.HFlowUtils;
import ca.evtara.fiberemote.dynamic.page.panel.HorizontalFlowPanelViewHolder;
import ca.evtara.fiberemote.tv.BrowseMenuTransition;
import ca.evtara.fiberemote.tv.dynamic.NoHeaderPresenter;
import ca.evtara.fiberemote.tv.dynamic.panel.alert.AlertPresenter;
import ca.evtara.fiberemote.tv.dynamic.panel.alert.AlertRow;
import ca.evtara.fiberemote.tv.dynamic.panel.flow.hflow.HorizontalFlowPanelListRow;
import ca.evtara.fiberemote.tv.dynamic.panel.flow.hflow.HorizontalFlowPanelPresenter;
import ca.evtara.fiberemote.tv.dynamic.panel.flow.hflow.HorizontalFlowPanelPresenterFactory;
import ca.evtara.fiberemote.tv.dynamic.panel.flow.singleflow.SingleRowFlowPanelListRow;
import ca.evtara.fiberemote.tv.dynamic.panel.header.BrandedIconHeaderItemPresenter;
import ca.evtara.fiberemote.tv.dynamic.panel.header.TabbedIconHeaderItemPresenter;
import ca.evtara.fiberemote.tv.dynamic.panel.login.LoginBannerPanelPresenter;
import ca.evtara.fiberemote.tv.dynamic.panel.login.LoginBannerRow;
import ca.evtara.fiberemote.uitree.UITreeQueue;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.HashMap;
import java.util.Map;

public class PanelPresenterSelector extends PresenterSelector
{
    private final SCRATCHSubscriptionManager subscriptionManager;
    private final Resources resources;

    private final RowHeaderPresenter defaultHeaderItemPresenter;
    private final ImageFlowBinder imageFlowBinder;

    private final Presenter singleRowFlowPanelPresenter;

    private final Presenter notSupportedPanelPresenter;

    /**
     * Stateless flow presenters keyed by the panel's seven display attributes. Two different
     * panels with equal attributes get back the same presenter instance.
     */
    private final Map<Key, ListRowPresenter> statelessRowPresenterMap = new HashMap<>();
    /**
     * Stateful flow presenters keyed by panel id, so each such panel keeps its own presenter even
     * when its attributes match another panel's.
     */
    private final Map<String, ListRowPresenter> statefulRowPresenterMap = new HashMap<>();
    /**
     * Alert presenters keyed by AlertPanel.uniqueId(). This class only ever adds entries to the
     * map and never removes them.
     */
    private final Map<String, AlertPresenter> alertPresenterMap = new HashMap<>();
    private final LoginBannerPanelPresenter loginBannerPanelPresenter;
    private final VodProviderBannerPanelPresenter vodProviderBannerPanelPresenter;
    private final LoadingRowPanelPresenter loadingRowPanelPresenter;
    private final PvrStorageInfoPanelPresenter pvrStorageInfoPanelPresenter;
    private final ButtonPanelPresenter buttonPanelPresenter;

    /**
     * May be null, since the shorter constructor passes null. It is forwarded unchanged to every
     * flow presenter the factory creates.
     */
    @Nullable private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHTimerFactory timerFactory;

    public PanelPresenterSelector(SCRATCHSubscriptionManager subscriptionManager,
                                  Resources resources,
                                  SCRATCHObservable<BrowseMenuTransition> transition,
                                  @Nullable SCRATCHOperationQueue operationQueue,
                                  SCRATCHTimerFactory timerFactory,
                                  RowHeaderPresenter defaultHeaderItemPresenter,
                                  ImageFlowBinder imageFlowBinder,
                                  Presenter singleRowFlowPanelPresenter,
                                  UITreeQueue uiTreeQueue)
    {
        this.subscriptionManager = subscriptionManager;
        this.resources = resources;
        // The fixed presenters are built once here and returned for every matching item, so all
        // rows of one type share a single instance.
        this.notSupportedPanelPresenter = new NotSupportedPanelPresenter(this.subscriptionManager);

        this.imageFlowBinder = imageFlowBinder;
        this.singleRowFlowPanelPresenter = singleRowFlowPanelPresenter;

        this.defaultHeaderItemPresenter = defaultHeaderItemPresenter;
        this.loginBannerPanelPresenter = new LoginBannerPanelPresenter(transition, subscriptionManager);
        this.vodProviderBannerPanelPresenter = new VodProviderBannerPanelPresenter(subscriptionManager, uiTreeQueue);
        this.loadingRowPanelPresenter = new LoadingRowPanelPresenter(subscriptionManager, uiTreeQueue);
        this.pvrStorageInfoPanelPresenter = new PvrStorageInfoPanelPresenter(subscriptionManager);
        this.buttonPanelPresenter = new ButtonPanelPresenter(subscriptionManager, uiTreeQueue);
        this.operationQueue = operationQueue;
        this.timerFactory = timerFactory;
    }

    /**
     * Same as the main constructor, with a null operation queue.
     */
    public PanelPresenterSelector(SCRATCHSubscriptionManager subscriptionManager,
                                  Resources resources,
                                  SCRATCHObservable<BrowseMenuTransition> transition,
                                  SCRATCHTimerFactory timerFactory,
                                  RowHeaderPresenter defaultHeaderItemPresenter,
                                  ImageFlowBinder imageFlowBinder,
                                  Presenter singleRowFlowPanelPresenter,
                                  UITreeQueue uiTreeQueue)
    {
        this(subscriptionManager, resources, transition, null, timerFactory, defaultHeaderItemPresenter, imageFlowBinder, singleRowFlowPanelPresenter, uiTreeQueue);
    }

    /**
     * Each call for the same flow panel returns the cached presenter. The row count and row height
     * set when that presenter was first built are therefore not applied again on later calls.
     */
    @Override
    public Presenter getPresenter(Object item)
    {
        if (item instanceof HorizontalFlowPanelListRow)
        {
            HorizontalFlowPanel panel = ((HorizontalFlowPanelListRow) item).panel;
            // The stateless cache is checked first. A panel whose attributes match an earlier
            // stateless presenter reuses it regardless of its own id.
            ListRowPresenter statelessPresenter = statelessRowPresenterMap.get(Key.valueOf(panel));
            if (statelessPresenter != null)
            {
                return statelessPresenter;
            }
            // Only reached when no stateless presenter matches. A hit here means this exact panel
            // id already has its own presenter.
            ListRowPresenter statefulPresenter = statefulRowPresenterMap.get(panel.getId());
            if (statefulPresenter != null)
            {
                return statefulPresenter;
            }
            // A header presenter is chosen per new flow presenter, so TABBED and BRANDED panels
            // each get a fresh header instance.
            RowHeaderPresenter headerPresenter = getRowHeaderPresenter(panel);

            // The panel is first narrowed to its supported item type by HFlowUtils. The factory
            // decides the concrete presenter class, and with it whether the result is stateless.
            HorizontalFlowPanelPresenter newPresenter = HorizontalFlowPanelPresenterFactory.create(HFlowUtils.asSupportedItemType(panel), subscriptionManager, resources, headerPresenter, operationQueue, timerFactory, imageFlowBinder);

            // Rows in the grid come from the panel's RowCount value. For example, a RowCount whose
            // intValue is 2 gives a two-row flow.
            newPresenter.setNumRows(panel.getRowCount().intValue);

            // May override the row height set by the factory, depending on the panel's layout and
            // item type.
            adjustHeight(panel, newPresenter);

            // Each new presenter goes into exactly one map. Stateless presenters are keyed by
            // attributes so matching panels can share them, while stateful ones are tied to one
            // panel id.
            if (newPresenter.isStateless())
            {
                statelessRowPresenterMap.put(Key.valueOf(panel), newPresenter);
            }
            else
            {
                statefulRowPresenterMap.put(panel.getId(), newPresenter);
            }

            return newPresenter;
        }
        else if (item instanceof AlertRow)
        {
            AlertPanel panel = ((AlertRow) item).getPanel();
            // Alerts are cached per unique id, so the same alert always gets the same presenter,
            // and different alerts never share one.
            AlertPresenter alertPresenter = alertPresenterMap.get(panel.uniqueId());
            if(alertPresenter != null)
            {
                return alertPresenter;
            }
            AlertPresenter newAlertPresenter = new AlertPresenter(subscriptionManager);
            alertPresenterMap.put(panel.uniqueId(), newAlertPresenter);
            return newAlertPresenter;
        }
        else if (item instanceof SingleRowFlowPanelListRow)
        {
            return singleRowFlowPanelPresenter;
        }
        else if (item instanceof LoginBannerRow)
        {
            return loginBannerPanelPresenter;
        }
        else if (item instanceof VodProviderBannerRow)
        {
            return vodProviderBannerPanelPresenter;
        }
        else if (item instanceof LoadingRowPanelRow)
        {
            return loadingRowPanelPresenter;
        }
        else if (item instanceof PvrStorageInfoPanelRow)
        {
            return pvrStorageInfoPanelPresenter;
        }
        else if (item instanceof ButtonPanelRow)
        {
            return buttonPanelPresenter;
        }

        return notSupportedPanelPresenter;
    }

    /**
     * Maps the header style to a header presenter. TABBED and BRANDED get a new icon header
     * presenter on every call, NO_TITLE and NONE get a new NoHeaderPresenter, and any other style
     * uses the default presenter passed to the constructor.
     */
    @NonNull
    private RowHeaderPresenter getRowHeaderPresenter(HorizontalFlowPanel panel)
    {
        RowHeaderPresenter headerPresenter;
        switch (panel.getHeaderStyle())
        {
            case TABBED:
                headerPresenter = new TabbedIconHeaderItemPresenter(subscriptionManager);
                break;
            case BRANDED:
                headerPresenter = new BrandedIconHeaderItemPresenter(subscriptionManager);
                break;
            case NO_TITLE:
            case NONE:
                headerPresenter = new NoHeaderPresenter();
                break;
            default:
                headerPresenter = defaultHeaderItemPresenter;
        }
        return headerPresenter;
    }

    /**
     * Leaves the presenter's row height alone for horizontal item layouts and for item types
     * outside the content item types. Only panels passing both checks get a height computed from
     * the panel and the resources.
     */
    private void adjustHeight(HorizontalFlowPanel panel, ListRowPresenter presenter)
    {
        if (panel.getItemLayout() == FlowPanel.ItemLayout.HORIZONTAL)
        {
            return;
        }

        if (!HorizontalFlowPanelViewHolder.CONTENT_ITEM_TYPES.contains(panel.itemType()))
        {
            return;
        }

        presenter.setRowHeight(HFlowUtils.heightForPanel(panel, resources));
    }

    /**
     * Value key over every panel attribute that shapes a stateless presenter. The panel id is not
     * part of it, so panels differing only by id produce equal keys.
     */
    private static class Key
    {
        private final FlowPanel.ItemType type;
        private final FlowPanel.ItemSize size;
        private final FlowPanel.ItemLayout layout;
        private final HorizontalFlowPanel.RowCount rowCount;
        private final HorizontalFlowPanel.HeaderStyle headerStyle;
        private final FlowPanel.ItemOptimalLineDisplayed itemOptimalLineDisplayed;
        private final FlowPanel.BackgroundStyle backgroundStyle;

        public static Key valueOf(HorizontalFlowPanel panel)
        {
            // Arguments are passed in the same order the constructor assigns them.
            return new Key(panel.itemType(), panel.itemSize(), panel.getItemLayout(), panel.getRowCount(), panel.getHeaderStyle(), panel.getItemOptimalLineDisplayed(), panel.getBackgroundStyle());
        }

        private Key(FlowPanel.ItemType type, FlowPanel.ItemSize size, FlowPanel.ItemLayout layout, HorizontalFlowPanel.RowCount rowCount, HorizontalFlowPanel.HeaderStyle headerStyle, FlowPanel.ItemOptimalLineDisplayed itemOptimalLineDisplayed, FlowPanel.BackgroundStyle backgroundStyle)
        {
            this.type = type;
            this.size = size;
            this.layout = layout;
            this.rowCount = rowCount;
            this.headerStyle = headerStyle;
            this.itemOptimalLineDisplayed = itemOptimalLineDisplayed;
            this.backgroundStyle = backgroundStyle;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (!(o instanceof Key))
            {
                return false;
            }

            Key key = (Key) o;

            // Fields are compared by reference with != rather than equals(). For enum constants,
            // such as the HeaderStyle values switched on above, that is the same as value
            // equality.
            if (type != key.type)
            {
                return false;
            }
            if (size != key.size)
            {
                return false;
            }
            if (layout != key.layout)
            {
                return false;
            }
            if (rowCount != key.rowCount)
            {
                return false;
            }
            if (headerStyle != key.headerStyle)
            {
                return false;
            }
            if (itemOptimalLineDisplayed != key.itemOptimalLineDisplayed)
            {
                return false;
            }
            return backgroundStyle == key.backgroundStyle;
        }

        @Override
        public int hashCode()
        {
            // Combines the same seven fields that equals() compares, using the multiply-by-31
            // pattern, with a null field contributing 0. Keys that are equal therefore always
            // produce equal hashes.
            int result = type != null ? type.hashCode() : 0;
            result = 31 * result + (size != null ? size.hashCode() : 0);
            result = 31 * result + (layout != null ? layout.hashCode() : 0);
            result = 31 * result + (rowCount != null ? rowCount.hashCode() : 0);
            result = 31 * result + (headerStyle != null ? headerStyle.hashCode() : 0);
            result = 31 * result + (itemOptimalLineDisplayed != null ? itemOptimalLineDisplayed.hashCode() : 0);
            result = 31 * result + (backgroundStyle != null ? backgroundStyle.hashCode() : 0);
            return result;
        }
    }

    /**
     * Fallback for any item that no branch of getPresenter matches. Its doBind leaves the view
     * holder untouched.
     */
    private static class NotSupportedPanelPresenter extends PanelPresenter
    {
        private NotSupportedPanelPresenter(SCRATCHSubscriptionManager subscriptionManager)
        {
            super(subscriptionManager);
        }

        @Override
        protected void doBind(final RowPresenter.ViewHolder viewHolder, PanelListRow item, SCRATCHSubscriptionManager itemSubscriptionManager)
        {
            // nothing to bind
        }
    }
}
