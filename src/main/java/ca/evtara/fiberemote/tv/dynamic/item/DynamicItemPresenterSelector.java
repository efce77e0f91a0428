/*
 * Maps each dynamic item of a flow panel to the presenter that draws it. The constructor builds
 * one instance of each item presenter, plus two containers that pick presenters for fixed-ratio
 * items. They share the panel, the subscription manager, the image binder, the UI tree queue, and
 * a dispatch queue taken from the current service factory. getPresenter tests the item against
 * types in a fixed order and returns the first match, so the same presenter objects serve every
 * item of the adapter. Any item of an unknown type gets a placeholder presenter that draws an
 * empty view which cannot take focus.
 */
package ca.evtara.fiberemote.tv.dynamic.item;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.platformapps.PlatformAppItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ActionItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.BannerItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ButtonItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ReviewItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ViewAllBannerItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.FixedRatioContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.NetflixContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanelEmptyInfo;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.model.LoadingDynamicItem;
import ca.evtara.fiberemote.tv.dynamic.FixedRatioContentItemPresentersContainer;
import ca.evtara.fiberemote.tv.dynamic.NetflixContentItemPresentersContainer;
import ca.evtara.fiberemote.tv.dynamic.item.presenters.ActionItemPresenter;
import ca.evtara.fiberemote.tv.dynamic.item.presenters.BannerItemPresenter;
import ca.evtara.fiberemote.tv.dynamic.item.presenters.ButtonItemPresenter;
import ca.evtara.fiberemote.tv.dynamic.item.presenters.ContentItemPresenter;
import ca.evtara.fiberemote.tv.dynamic.item.presenters.LeanbackAppItemPresenter;
import ca.evtara.fiberemote.tv.dynamic.item.presenters.LoadingDynamicItemPresenter;
import ca.evtara.fiberemote.tv.dynamic.item.presenters.ReviewItemPresenter;
import ca.evtara.fiberemote.tv.dynamic.item.presenters.ViewAllItemPresenter;
import ca.evtara.fiberemote.tv.dynamic.panel.flow.FlowPanelEmptyInfoPresenter;
import ca.evtara.fiberemote.uitree.UITreeQueue;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

public class DynamicItemPresenterSelector extends PresenterSelector
{
    private final Presenter contentItemPresenter;
    private final Presenter loadingDynamicItemPresenter;
    private final Presenter flowPanelEmptyInfoPresenter;
    private final Presenter reviewItemPresenter;
    private final Presenter viewAllItemPresenter;
    /**
     * Fallback for item types that none of the checks below recognize.
     */
    private final Presenter notImplementedPresenter;
    private final Presenter bannerItemPresenter;
    private final Presenter actionItemPresenter;
    private final Presenter leanbackAppItemPresenter;
    private final Presenter buttonItemPresenter;
    /**
     * Returns a presenter for each Netflix item instead of holding a single one.
     */
    private final NetflixContentItemPresentersContainer netflixContentItemPresentersContainer;
    private final FixedRatioContentItemPresentersContainer fixedRatioContentItemPresentersContainer;

    public DynamicItemPresenterSelector(FlowPanel flowPanel,
                                        SCRATCHSubscriptionManager subscriptionManager,
                                        ImageFlowBinder imageFlowBuilder,
                                        UITreeQueue uiTreeQueue)
    {
        // The dispatch queue is read from the global service factory at construction, so that
        // factory must be set up before any selector is built.
        SCRATCHDispatchQueue dispatchQueue = EnvironmentFactory.currentServiceFactory.provideDispatchQueue();

        netflixContentItemPresentersContainer = new NetflixContentItemPresentersContainer(subscriptionManager, dispatchQueue, flowPanel, imageFlowBuilder, uiTreeQueue);
        fixedRatioContentItemPresentersContainer = new FixedRatioContentItemPresentersContainer(subscriptionManager, dispatchQueue, flowPanel, imageFlowBuilder, uiTreeQueue);
        contentItemPresenter = new ContentItemPresenter(subscriptionManager, dispatchQueue, flowPanel, imageFlowBuilder, uiTreeQueue);
        reviewItemPresenter = new ReviewItemPresenter(subscriptionManager, dispatchQueue, flowPanel, imageFlowBuilder, uiTreeQueue);
        // The loading and empty-info presenters get no panel, image binder or dispatch queue; they
        // receive only the subscription and tree dependencies.
        loadingDynamicItemPresenter = new LoadingDynamicItemPresenter(subscriptionManager, uiTreeQueue);
        flowPanelEmptyInfoPresenter = new FlowPanelEmptyInfoPresenter(subscriptionManager);
        bannerItemPresenter = new BannerItemPresenter(subscriptionManager, dispatchQueue, flowPanel, imageFlowBuilder, uiTreeQueue);
        viewAllItemPresenter = new ViewAllItemPresenter(subscriptionManager, dispatchQueue, flowPanel, imageFlowBuilder, uiTreeQueue);
        actionItemPresenter = new ActionItemPresenter(subscriptionManager, dispatchQueue, flowPanel, imageFlowBuilder, uiTreeQueue);
        // App items are sized from the panel's item size rather than from the panel itself.
        leanbackAppItemPresenter = new LeanbackAppItemPresenter(subscriptionManager, flowPanel.itemSize(), uiTreeQueue);
        notImplementedPresenter = new NotImplementedPresenter();
        buttonItemPresenter = new ButtonItemPresenter(subscriptionManager, dispatchQueue, flowPanel, imageFlowBuilder, uiTreeQueue);
    }

    @Override
    public Presenter getPresenter(Object item)
    {
        // Netflix items are tested before the fixed-ratio and generic content types. Any item that
        // an earlier test matches never reaches a later, broader one.
        if (item instanceof NetflixContentItem) {
            return netflixContentItemPresentersContainer.getPresenter((FixedRatioContentItem) item);
        } else if (item instanceof FixedRatioContentItem) {
            return fixedRatioContentItemPresentersContainer.getPresenter((FixedRatioContentItem) item);
        } else if (item instanceof ContentItem) {
            return contentItemPresenter;
        } else if (item instanceof LoadingDynamicItem) {
            return loadingDynamicItemPresenter;
        } else if (item instanceof FlowPanelEmptyInfo) {
            return flowPanelEmptyInfoPresenter;
        } else if (item instanceof ReviewItem) {
            return reviewItemPresenter;
        } else if (item instanceof ViewAllBannerItem) {
            return viewAllItemPresenter;
        } else if (item instanceof BannerItem) {
            return bannerItemPresenter;
        } else if (item instanceof ActionItem) {
            return actionItemPresenter;
        } else if (item instanceof PlatformAppItem){
            return leanbackAppItemPresenter;
        } else if (item instanceof ButtonItem){
            return buttonItemPresenter;
        } else {
            // Unknown types do not throw; they render as an empty view.
            return notImplementedPresenter;
        }
    }

    /**
     * Draws a bare View for unsupported items. Binding and unbinding have nothing to set or
     * release.
     */
    private static class NotImplementedPresenter extends Presenter
    {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent)
        {
            View view = new View(parent.getContext());
            // Turning off both focus modes lets D-pad and touch focus skip the empty cell.
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item)
        {
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder)
        {

        }
    }
}
