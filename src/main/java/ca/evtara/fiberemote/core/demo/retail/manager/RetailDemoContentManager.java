package ca.evtara.fiberemote.core.demo.retail.manager;

import ca.evtara.fiberemote.core.demo.retail.model.RetailDemoModel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * Loads the retail demo model for a given model name and publishes it through model(). Both
 * refresh methods return nothing, so callers learn the outcome only from that observable.
 */
public interface RetailDemoContentManager
{
    /**
     * This method should be called when it's required to update retail demo content or initialize it.
     *
     * It will load local model (downloaded and bundled) and check in background for a new model.
     * After that, a decision is made to keep the local model or change it and download new resources.
     *
     * It should be call when the model is absent or when an update is required.
     */
    void refreshContentIfNeeded(SCRATCHSubscriptionManager subscriptionManager, String modelName);

    /**
     * Same as {@link RetailDemoContentManager#refreshContentIfNeeded} but it will download fresh model and resources without using
     * previously downloaded inside disk storage.
     */
    void forceRefreshContent(SCRATCHSubscriptionManager subscriptionManager, String modelName);

    /**
     * An observable containing model to be available in this run of the app.
     */
    SCRATCHObservable<RetailDemoModel> model();
}
