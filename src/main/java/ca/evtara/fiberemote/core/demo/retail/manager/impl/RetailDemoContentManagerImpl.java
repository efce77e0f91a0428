/*
 * Keeps the retail demo model for this run of the app up to date. A refresh fetches the named
 * model JSON through the service and parses it. It then compares that model with the copy saved on
 * disk and the bundled copy, and picks the most recent one. The chosen model's screensaver
 * resources are downloaded. On the first completion event the raw JSON is saved to disk if the
 * downloads succeeded, and the model is pushed into the subject that model() returns.
 * FindMostRecentModel and SaveUsedModelOnDownloadSuccess hold the manager as a weak parent, while
 * the other steps receive it as an argument or keep only the pieces they need.
 */
package ca.evtara.fiberemote.core.demo.retail.manager.impl;

import ca.evtara.fiberemote.core.demo.legacy.content.BellRetailDemoPlatformSpecificResourceDownloader;
import ca.evtara.fiberemote.core.demo.legacy.content.BellRetailDemoResourceDownloader;
import ca.evtara.fiberemote.core.demo.legacy.content.impl.BellRetailDemoResourceDownloaderImpl;
import ca.evtara.fiberemote.core.demo.retail.manager.RetailDemoContentManager;
import ca.evtara.fiberemote.core.demo.retail.model.RetailDemoModel;
import ca.evtara.fiberemote.core.demo.retail.model.RetailDemoModelMapper;
import ca.evtara.fiberemote.core.demo.retail.model.RetailDemoModelVersion;
import ca.evtara.fiberemote.core.demo.retail.service.RetailDemoService;
import ca.evtara.fiberemote.core.demo.retail.utility.RetailDemoDiskStorage;
import ca.evtara.fiberemote.core.logging.lazy.LazyLogger;
import ca.evtara.fiberemote.core.movetoscratch.consumer.SCRATCHConsumerWithWeakParent;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.util.CoreString;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.Arrays;
import java.util.Collection;

public class RetailDemoContentManagerImpl implements RetailDemoContentManager
{
    /**
     * Base argument given to SCRATCHFileDescriptor when building the path of each model's saved
     * copy.
     */
    private final String savedRemoteModelBasePath;

    /**
     * Its value is read when each download batch is created, not in the constructor.
     */
    private final CoreString resourcesUrl;
    private final RetailDemoDiskStorage diskStorage;
    private final RetailDemoService retailDemoService;

    /**
     * Holds the published model. Only NotifyNewModelOnDownloadsSuccess pushes into it, and model()
     * hands it out typed as a plain observable.
     */
    private final SCRATCHBehaviorSubject<RetailDemoModel> modelObservable = SCRATCHObservables.<RetailDemoModel>behaviorSubject();
    private final Logger logger;

    public RetailDemoContentManagerImpl(CoreString resourcesUrl,
                                        String savedRemoteModelBasePath,
                                        RetailDemoDiskStorage diskStorage,
                                        BellRetailDemoPlatformSpecificResourceDownloader platformSpecificResourceDownloader,
                                        RetailDemoService retailDemoService)
    {
        this.logger = new LazyLogger(LoggerFactory.withName(getClass()));
        this.resourcesUrl = resourcesUrl;
        this.savedRemoteModelBasePath = savedRemoteModelBasePath;
        this.diskStorage = diskStorage;
        this.retailDemoService = retailDemoService;
    }

    @Override
    public void refreshContentIfNeeded(final SCRATCHSubscriptionManager subscriptionManager, final String modelName)
    {
        logger.d("RD - refreshContentIfNeeded: %s", modelName);
        // The service is asked for the model name plus ".json", so "store" fetches "store.json";
        // the saved copy uses the same file name.
        SCRATCHOperation<String> getRemoteModelOperation = retailDemoService.getModel(modelName + ".json");
        // Registering the operation with the caller's manager ties its lifetime to that manager.
        subscriptionManager.add(getRemoteModelOperation);

        // The finish result goes through three steps. It is parsed (null on failure), then paired
        // as the saved copy with the most recent candidate, then both are handed to
        // onDownloadRemoteModelOperationDidFinish.
        getRemoteModelOperation.didFinishEvent()
                .map(new ParseRemoteModelString())
                .map(new FindMostRecentModel(this, modelName))
                .subscribeWithChildSubscriptionManager(subscriptionManager, this, new OnDownloadRemoteModelFinished(modelName));

        // The operation is started only after the chain is attached, so the finish event already
        // has a subscriber when it fires.
        getRemoteModelOperation.start();
    }

    @Override
    public void forceRefreshContent(SCRATCHSubscriptionManager subscriptionManager, String modelName)
    {
        logger.d("RD - forceRefreshContent: %s", modelName);

        // Because the saved copy is deleted first, FindMostRecentModel finds no saved candidate.
        // The choice then falls between the fetched and bundled models, and the old copy is
        // reported as null.
        diskStorage.deleteRemoteModel(getSavedModelFilePath(modelName));
        refreshContentIfNeeded(subscriptionManager, modelName);
    }

    @Override
    public SCRATCHObservable<RetailDemoModel> model()
    {
        return modelObservable;
    }

    private String getSavedModelFilePath(String modelName)
    {
        // For "store" the descriptor gets (savedRemoteModelBasePath, "store", "store.json").
        // Loading, saving and deleting all build the path here, so they always agree on the
        // location.
        return new SCRATCHFileDescriptor(savedRemoteModelBasePath, modelName, modelName + ".json").getGeneratedFilePath();
    }

    private String getBundledModelFilePath(String modelName)
    {
        throw null;
    }

    /**
     * Turns JSON text into a MetaModel that keeps the raw text next to the mapped model, so that
     * exact text can later be written to disk. Blank input and JSON parser errors both return
     * null. Other exceptions from the mapper, such as the null-field check, are not caught here.
     */
    private static MetaModel parseModel(String modelString)
    {
        if (SCRATCHStringUtils.isBlank(modelString))
        {
            return null;
        }

        try
        {
            SCRATCHJsonParser jsonParser = SCRATCHConfiguration.createNewJsonParser();
            SCRATCHJsonRootNode modelNode = jsonParser.parse(modelString);
            return new MetaModel(modelString, new RetailDemoModelMapper().mapObject(modelNode));
        }
        catch (SCRATCHJsonParserException ignore)
        {
        }

        return null;
    }

    /**
     * Receives the saved copy (old, may be null) and the winner of FindMostRecentModel (new). new
     * cannot be null, because mostRecentModel rejects an empty candidate list.
     */
    private void onDownloadRemoteModelOperationDidFinish(String modelName, MetaModel oldRemoteModel, MetaModel newRemoteModel, SCRATCHSubscriptionManager subscriptionManager)
    {
        logger.d("RD - download remote model completed");

        RetailDemoModel oldModel = null;
        if (oldRemoteModel != null)
        {
            oldModel = oldRemoteModel.model();
        }
        RetailDemoModel newModel = newRemoteModel.model();
        logger.i("RD - oldRemoteModel %s", oldModel);
        logger.i("RD - newRemoteModel %s", newModel);

        if (oldModel == null)
        {
            logger.i("RD - No local copy: downloading full content");
            throw null;
        }
        else if (RetailDemoModelVersion.Utils.isMoreRecent(newModel.version(), oldModel.version()))
        {
            logger.i("RD - Local copy outdated: downloading newer copy from backend");
            startDownloadsAndNotifyContent(modelName, newRemoteModel, subscriptionManager); // Only download assets
        }
        else
        {
            logger.i("RD - Local copy up to date: updating local content");
            startDownloadsAndNotifyContent(modelName, newRemoteModel, subscriptionManager); // Only download assets
        }
    }

    /**
     * Builds a new downloader for each call and queues every screensaver URL, one per language
     * entry. Presentation assets are not queued here.
     */
    private void startDownloadsAndNotifyContent(String modelName,
                                                MetaModel newRemoteModel,
                                                SCRATCHSubscriptionManager subscriptionManager)
    {
        BellRetailDemoResourceDownloader bellRetailDemoResourceDownloader = new BellRetailDemoResourceDownloaderImpl(resourcesUrl.getValue(), null, subscriptionManager);

        for (String screensaverURLString : newRemoteModel.model().screensaver().values())
        {
            bellRetailDemoResourceDownloader.downloadResource(screensaverURLString);
        }

        // Called after all downloadResource calls, so the reported total includes every URL queued
        // above.
        bellRetailDemoResourceDownloader.notifyTotalAssetCount();

        // first() keeps only the first completion event. The save step runs before the notify step
        // and writes the raw JSON only when the event is TRUE. The notify step publishes the model
        // whatever the Boolean is.
        bellRetailDemoResourceDownloader.downloadsCompleted()
                .first()
                .doOnEvent(new SaveUsedModelOnDownloadSuccess(this, newRemoteModel, modelName))
                .subscribe(subscriptionManager, new NotifyNewModelOnDownloadsSuccess(newRemoteModel.model(), modelObservable, logger));
    }

    /**
     * Pair of raw JSON text (value0) and mapped model (value1). The text is what gets saved, so
     * the next refresh reads back the same text.
     */
    private static class MetaModel extends SCRATCHPair<String, RetailDemoModel>
    {
        MetaModel(String value0, RetailDemoModel value1)
        {
            super(value0, value1);
        }

        public String modelString()
        {
            return this.value0;
        }

        public RetailDemoModel model()
        {
            return this.value1;
        }
    }

    /**
     * A failed fetch yields null rather than an error. Null candidates are dropped later, leaving
     * only the saved and bundled ones.
     */
    private static class ParseRemoteModelString implements SCRATCHFunction<SCRATCHOperationResult<String>, MetaModel>
    {
        @Override
        public MetaModel apply(SCRATCHOperationResult<String> input)
        {
            if (input.isSuccess())
            {
                return parseModel(input.getSuccessValue());
            }
            return null;
        }
    }

    /**
     * Output pair: value0 is the saved copy, null when parseModel returns null for what disk
     * storage gives. value1 is the most recent of the fetched, saved and bundled models after
     * nulls are dropped.
     */
    private static class FindMostRecentModel extends SCRATCHFunctionWithWeakParent<MetaModel, SCRATCHPair<MetaModel, MetaModel>, RetailDemoContentManagerImpl>
    {
        private final String modelName;

        private FindMostRecentModel(RetailDemoContentManagerImpl parent, String modelName)
        {
            super(parent);
            this.modelName = modelName;
        }

        @Override
        protected SCRATCHPair<MetaModel, MetaModel> apply(MetaModel remoteMetaModel, RetailDemoContentManagerImpl parent)
        {
            MetaModel oldRemoteMetaModel = parseModel(parent.diskStorage.loadRemoteModel(parent.getSavedModelFilePath(modelName)));
            return SCRATCHPair.with(oldRemoteMetaModel, mostRecentModel(SCRATCHCollectionUtils.createListWithoutNullElements(Arrays.asList(
                    remoteMetaModel,
                    oldRemoteMetaModel,
                    parseModel(parent.diskStorage.loadBundledModel(parent.getBundledModelFilePath(modelName)))
            ))));
        }

        /**
         * Linear scan in list order. With candidates [fetched A, saved B, bundled C], A is taken
         * first. B replaces it if isMoreRecent(B, A), then C replaces the current pick if
         * isMoreRecent(C, pick).
         */
        private static MetaModel mostRecentModel(Collection<MetaModel> models)
        {
            MetaModel found = null;
            for (MetaModel model : models)
            {
                if (found == null || RetailDemoModelVersion.Utils.isMoreRecent(model.model().version(), found.model().version()))
                {
                    found = model;
                }
            }

            // An empty list, meaning all three candidates were null, fails here with the list in
            // the message.
            Validate.notNull(found, "Cannot find a model to use: " + models);
            return found;
        }

        @Override
        protected SCRATCHPair<MetaModel, MetaModel> defaultValue()
        {
            return null;
        }
    }

    /**
     * Forwards the pair together with the subscription manager supplied by
     * subscribeWithChildSubscriptionManager, so the downloads started afterwards are registered on
     * that manager.
     */
    private static class OnDownloadRemoteModelFinished implements SCRATCHConsumer3<SCRATCHPair<MetaModel, MetaModel>, SCRATCHSubscriptionManager, RetailDemoContentManagerImpl>
    {
        private final String modelName;

        private OnDownloadRemoteModelFinished(String modelName)
        {
            this.modelName = modelName;
        }

        @Override
        public void accept(SCRATCHPair<MetaModel, MetaModel> event, SCRATCHSubscriptionManager subscriptionManager, RetailDemoContentManagerImpl parent)
        {
            parent.onDownloadRemoteModelOperationDidFinish(modelName, event.value0, event.value1, subscriptionManager);
        }
    }

    /**
     * Runs through doOnEvent before the notify step. On TRUE it stores the raw JSON at the
     * saved-model path, which makes it the saved candidate for the next refresh.
     */
    private static class SaveUsedModelOnDownloadSuccess extends SCRATCHConsumerWithWeakParent<Boolean, RetailDemoContentManagerImpl>
    {
        private final MetaModel metaModel;
        private final String modelName;

         SaveUsedModelOnDownloadSuccess(RetailDemoContentManagerImpl parent, MetaModel metaModel, String modelName)
        {
            super(parent);
            this.metaModel = metaModel;
            this.modelName = modelName;
        }

        @Override
        protected void accept(Boolean event, RetailDemoContentManagerImpl parent)
        {
            if (Boolean.TRUE.equals(event))
            { // save used model
                parent.diskStorage.saveRemoteModel(parent.getSavedModelFilePath(modelName), metaModel.modelString());
            }
        }
    }

    /**
     * Holds the subject and logger directly rather than the manager. It publishes the model for
     * both TRUE and FALSE results and logs which one it got.
     */
    private static class NotifyNewModelOnDownloadsSuccess implements SCRATCHConsumer<Boolean>
    {
        private final RetailDemoModel model;
        private final SCRATCHBehaviorSubject<RetailDemoModel> modelObservable;
        private final Logger logger;

        NotifyNewModelOnDownloadsSuccess(RetailDemoModel model, SCRATCHBehaviorSubject<RetailDemoModel> modelObservable, Logger logger)
        {
            this.model = model;
            this.modelObservable = modelObservable;
            this.logger = logger;
        }

        @Override
        public void accept(Boolean event)
        {
            logger.i("RD - Downloads completed with success %s", String.valueOf(event));
            modelObservable.notifyEvent(model);
        }
    }
}
