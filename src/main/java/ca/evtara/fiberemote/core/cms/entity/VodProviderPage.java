/*
 * Shows a VOD provider's panels, located through the CMS index. The constructor builds a filter
 * for the page item of a provider and an optional sub-provider. On attach, an operation fetches
 * the index and finds the matching content file. A callback then creates a CMS panels page from
 * that file, attaches it and relays its pager updates to this page's output. If no file matches or
 * the fetch fails, an empty pager with a placeholder is published instead. Detach points the
 * output at a never-emitting observable and drops the panels page. Transient fields are rebuilt
 * after deserialization.
 */
package ca.evtara.fiberemote.core.cms.entity;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.cms.entity.impl.CmsContentIndexFileItemFilterImpl;
import ca.evtara.fiberemote.core.cms.operation.FetchCmsIndexOperation;
import ca.evtara.fiberemote.core.cms.service.CmsIndexService;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.operation.AbstractOperation;
import ca.evtara.fiberemote.core.operation.SimpleOperationResult;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentAnalyticsPageName;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.PanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.SimplePager;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PageImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.GenericEmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.io.IOException;
import java.io.ObjectInputStream;

public class VodProviderPage extends PageImpl implements PanelsPage {

    private static final long serialVersionUID = 1L;

    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDispatchQueue dispatchQueue;

    private final String title;

    private final CmsContentIndexFileItemFilter filter;

    private final String subRoute;

    private final PanelsPagerDecorator panelsPagerDecorator;

    /**
     * Set by the fetch callback once a content file is found, and cleared on detach; refresh()
     * forwards to it only while it is set.
     */
    private CmsPanelsPage cmsPanelsPageStrongReference;

    /**
     * onPanelsPagerUpdated() hands out this observable's output, while attach and detach replace
     * the delegate behind it.
     */
    private transient SCRATCHSwitchObservable<Pager<Panel>> onPanelsPagerUpdated;
    private transient CmsIndexService indexService;

    public VodProviderPage(SCRATCHOperationQueue operationQueue,
                           SCRATCHDispatchQueue dispatchQueue,
                           String title,
                           String providerCode,
                           String subProviderCode,
                           String subRoute,
                           PanelsPagerDecorator panelsPagerDecorator) {
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
        this.title = title;
        // Only the filter is kept; the provider and sub-provider codes are not stored on the page.
        this.filter = generateFilter(providerCode, subProviderCode);
        this.subRoute = subRoute;
        this.panelsPagerDecorator = panelsPagerDecorator;
        // Shares its setup with readObject, so constructed and deserialized pages get the same
        // non-serialized state.
        this.initializeTransients();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Transient fields come back null from default deserialization, so they are rebuilt here
        // before the page can be attached.
        this.initializeTransients();
    }

    private void initializeTransients() {
        onPanelsPagerUpdated = new SCRATCHSwitchObservable<>();
        // Resolved from the global environment at construction or deserialization time, not on
        // each attach.
        this.indexService = EnvironmentFactory.currentEnvironment.provideVodCmsIndexService();
    }

    public static CmsContentIndexFileItemFilter generateFilter(String providerCode, String subProviderCode) {
        CmsContentIndexFileItemFilterImpl filter = new CmsContentIndexFileItemFilterImpl();
        // Limits matches to page items before the provider qualifiers are added.
        filter.findAPage();
        filter.hasQualifier("providerId", providerCode);
        if (subProviderCode == null) {
            // A null sub-provider code requires the item to have no subProviderId at all, so a
            // sub-provider's page never matches the provider's main page.
            filter.hasNotQualifier("subProviderId");
        } else {
            filter.hasQualifier("subProviderId", subProviderCode);
        }
        return filter;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);

        // A new subject is created per attach and installed as the delegate, so updates from an
        // earlier attach do not reach current subscribers.
        SCRATCHBehaviorSubject<Pager<Panel>> provider = SCRATCHObservables.behaviorSubject();
        onPanelsPagerUpdated.setDelegate(provider);

        AbstractOperation<SimpleOperationResult<CmsContentFile>> fetchProviderListingCollectionPanels = new FetchVodProvidersPanelsOperation(this.operationQueue, this.dispatchQueue, this.indexService, this.filter);
        // Registered with this attach's subscription manager, tying the operation to the same
        // lifetime as the callback subscriptions.
        subscriptionManager.add(fetchProviderListingCollectionPanels);
        // Subscribing before start() ensures the finish event cannot be dispatched before the
        // callback is listening.
        fetchProviderListingCollectionPanels.didFinishEvent().subscribe(new FetchVodProvidersPanelsOperationCallback(subscriptionManager, this, provider));
        fetchProviderListingCollectionPanels.start();
    }

    @Override
    protected void doDetach() {
        // After detach, subscribers to onPanelsPagerUpdated() receive nothing further from the
        // previous subject.
        this.onPanelsPagerUpdated.setDelegate(SCRATCHObservables.<Pager<Panel>>never());
        if (this.cmsPanelsPageStrongReference != null) {
            this.cmsPanelsPageStrongReference = null;
        }
        super.doDetach();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public MetaToolbar toolbar() {
        return MetaToolbar.None.sharedInstance();
    }

    @Override
    public SCRATCHObservable<Pager<Panel>> onPanelsPagerUpdated() {
        return this.onPanelsPagerUpdated.output();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName() {
        return DynamicContentAnalyticsPageName.from(getTitle());
    }

    @Override
    public void refresh() {
        // Read once into a local so the null check and the call use the same reference.
        CmsPanelsPage cmsPanelsPageStrongReference = this.cmsPanelsPageStrongReference;
        if (cmsPanelsPageStrongReference != null) {
            cmsPanelsPageStrongReference.refresh();
        }
    }

    @Override
    public RadioGroup availablePagesOptions() {
        return null;
    }

    private static class FetchVodProvidersPanelsOperation extends AbstractOperation<SimpleOperationResult<CmsContentFile>> {

        private final CmsIndexService indexService;
        private final CmsContentIndexFileItemFilter filter;

        public FetchVodProvidersPanelsOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, CmsIndexService indexService, CmsContentIndexFileItemFilter filter) {
            super(operationQueue, dispatchQueue);
            this.indexService = indexService;
            this.filter = filter;
        }

        @Override
        protected void internalRun() {
            // Completion is reported through the callback below on the operation's dispatch queue.
            this.indexService.fetchCmsIndex(onFetchIndexCompleted(), dispatchQueue);
        }

        private FetchCmsIndexOperation.Callback onFetchIndexCompleted() {
            return new FetchCmsIndexOperation.Callback() {
                @Override
                public void didFinish(FetchCmsIndexOperation.Result result) {
                    // Cancellation of either this operation or the index fetch takes priority over
                    // errors and success.
                    if (isCancelled() || result.isCancelled()) {
                        dispatchCancelledOperationResult();
                    } else if (result.hasErrors()) {
                        dispatchOperationResultWithErrors(result.getErrors());
                    } else {
                        // The found file is dispatched as a success even if it is null; the page
                        // callback handles null by publishing an empty pager.
                        CmsContentFile cmsContentFile = result.getSuccessValue().findItem(filter);
                        dispatchResult(SimpleOperationResult.createSuccess(cmsContentFile));
                    }
                }
            };
        }

        @Override
        protected SimpleOperationResult<CmsContentFile> createEmptyOperationResult() {
            return new SimpleOperationResult<>();
        }
    }

    private static class FetchVodProvidersPanelsOperationCallback extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<SimpleOperationResult<CmsContentFile>, VodProviderPage> {
        private final SCRATCHBehaviorSubject<Pager<Panel>> onPanelsPagerUpdated;

        private FetchVodProvidersPanelsOperationCallback(SCRATCHSubscriptionManager subscriptionManager, VodProviderPage vodProviderPage, SCRATCHBehaviorSubject<Pager<Panel>> onPanelsPagerUpdated) {
            super(subscriptionManager, vodProviderPage);
            this.onPanelsPagerUpdated = onPanelsPagerUpdated;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager subscriptionManager, SimpleOperationResult<CmsContentFile> result, VodProviderPage parent) {
            // A cancelled result publishes nothing, so subscribers keep whatever pager they last
            // had.
            if (result.isCancelled()) {
                return;
            }
            if (result.isExecuted()) {
                CmsContentFile vodProviderCmsContentFile = result.getSuccessValue();
                if (vodProviderCmsContentFile != null) {
                    // Built from the found file with this page's sub-route and decorator, and
                    // stored on the parent so refresh() and doDetach() can reach it.
                    parent.cmsPanelsPageStrongReference = EnvironmentFactory.currentServiceFactory.providePageService().createVodProviderCmsPanelsPage(vodProviderCmsContentFile, parent.subRoute, false, parent.panelsPagerDecorator);
                    // The update subscription is made before attach() so the first pager the
                    // panels page publishes is relayed; both subscriptions share the child
                    // manager.
                    subscriptionManager.add(parent.cmsPanelsPageStrongReference.onPanelsPagerUpdated().subscribe(new OnPanelsPagerUpdatedCallback(subscriptionManager, parent, onPanelsPagerUpdated)));
                    subscriptionManager.add(parent.cmsPanelsPageStrongReference.attach());
                } else {
                    // No matching provider page leads to an empty pager with a placeholder, so the
                    // page does not stay without content.
                    onPanelsPagerUpdated.notifyEvent(generateEmptyPager());
                }
            } else if (result.hasErrors()) {
                // A failed index fetch is shown the same way as a missing provider page.
                onPanelsPagerUpdated.notifyEvent(generateEmptyPager());
            }
        }

        private Pager<Panel> generateEmptyPager() {
            SimplePager<Panel> emptyPager = new SimplePager<>(null, false);
            emptyPager.setEmptyPagePlaceholder(new GenericEmptyPagePlaceholder());
            return emptyPager;
        }

        private static class OnPanelsPagerUpdatedCallback extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<Pager<Panel>, VodProviderPage> {
            private final SCRATCHBehaviorSubject<Pager<Panel>> onPanelsPagerUpdated;

            private OnPanelsPagerUpdatedCallback(SCRATCHSubscriptionManager subscriptionManager, VodProviderPage vodProviderPage, SCRATCHBehaviorSubject<Pager<Panel>> onPanelsPagerUpdated) {
                super(subscriptionManager, vodProviderPage);
                this.onPanelsPagerUpdated = onPanelsPagerUpdated;
            }

            @Override
            protected void onEvent(SCRATCHSubscriptionManager subscriptionManager, Pager<Panel> panelPager, VodProviderPage parent) {
                // Relays each pager from the panels page unchanged into the subject created for
                // this attach.
                this.onPanelsPagerUpdated.notifyEvent(panelPager);
            }
        }
    }
}
