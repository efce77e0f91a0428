/*
 * Drives a card button that starts, retries or cancels the download of an asset. The constructor
 * turns a download-status stream, a downloadable-state stream and two visibility inputs into the
 * button's observable label, image, accessibility text, automation id, visibility, enabled flag
 * and primary action. Two behavior subjects act as "action in progress" flags. They are shared by
 * the enabled mapper, the start and cancel actions, the cancel dialog's callbacks and the
 * background-state subscriber. Raising either flag disables the button until the action settles, a
 * dialog button is pressed, or the app goes to the background.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonExImpl;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataError;
import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataErrorConstant;
import ca.evtara.fiberemote.core.downloadandgo.service.AddToQueueError$UserFacingError;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.StringToastImpl;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

/**
 * The type parameter T is the asset type carried by the Downloadable. Every property is built once
 * in the constructor, and each getter returns that same observable instance.
 */
public class BaseShowCardDownloadableAssetButton<T extends DownloadAsset> extends CardButtonExImpl
{
    private final SCRATCHObservable<AutomationId> automationId;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<Boolean> isVisible;
    private final SCRATCHObservable<Boolean> isEnabled;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    private final SCRATCHObservable<String> label;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    /**
     * The subscription manager owns the background-state subscription made at the end of this
     * constructor. The other derived streams are plain mapped or combined observables held in
     * fields.
     */
    BaseShowCardDownloadableAssetButton(SCRATCHObservable<Boolean> couldAssetBeDownloaded,
                                        SCRATCHObservable<DownloadAsset.DownloadStatus> downloadStatus,
                                        SCRATCHObservable<SCRATCHStateData<Downloadable<T>>> downloadable,
                                        SCRATCHObservable<Boolean> isUnlockButtonVisible,
                                        SCRATCHObservable<Boolean> isPurchaseButtonVisible,
                                        Toaster toaster,
                                        MetaUserInterfaceService metaUserInterfaceService,
                                        SCRATCHObservable<MobileApplicationState> mobileApplicationState,
                                        SCRATCHSubscriptionManager subscriptionManager)
    {
        addInputDebug("isUnlockButtonVisible", isUnlockButtonVisible);
        addInputDebug("couldAssetBeDownloaded", couldAssetBeDownloaded);
        addInputDebug("downloadAssetStatus", downloadStatus);
        addInputDebug("downloadable", downloadable);
        addInputDebug("isPurchaseButtonVisible", isPurchaseButtonVisible);

        // Both flags start false, so the button can be enabled as soon as a status arrives. The
        // same two subject instances are handed to every mapper, action and callback below, which
        // lets them coordinate through shared state.
        SCRATCHBehaviorSubject<Boolean> isExecutingStartDownloadAction = SCRATCHObservables.behaviorSubject(false);
        SCRATCHBehaviorSubject<Boolean> isExecutingCancelAction = SCRATCHObservables.behaviorSubject(false);

        // Inverted here so that visibility can be computed as "all inputs true" without
        // special-casing the negation.
        SCRATCHObservable<Boolean> isUnlockButtonNotVisible = isUnlockButtonVisible.map(SCRATCHMappers.isFalse());
        SCRATCHObservable<Boolean> isPurchaseButtonNotVisible = isPurchaseButtonVisible.map(SCRATCHMappers.isFalse());

        this.automationId = downloadStatus.map(new AutomationIdObservableMapper());
        this.accessibleDescription = downloadStatus.map(new AccessibleDescriptionObservableMapper());
        // The button is visible only while all three combined values are true. For example, if
        // couldAssetBeDownloaded is true but the purchase button is visible,
        // isPurchaseButtonNotVisible is false and the button is hidden.
        this.isVisible = SCRATCHObservableCombineLatest.builder()
                .append(couldAssetBeDownloaded)
                .append(isPurchaseButtonNotVisible)
                .append(isUnlockButtonNotVisible)
                .buildEx()
                .map(Mappers.areAllTrue(couldAssetBeDownloaded, isPurchaseButtonNotVisible, isUnlockButtonNotVisible));
        // Re-evaluated whenever either flag or the status changes, so starting or cancelling
        // disables the button at once, without waiting for a new status.
        this.isEnabled = new SCRATCHObservableCombineTriple<>(isExecutingStartDownloadAction, isExecutingCancelAction, downloadStatus)
                .map(new IsEnabledMapper());
        this.image = downloadStatus.map(new ImageMapper());
        this.label = downloadStatus.map(new LabelMapper());
        // A new action object is produced each time the status or the downloadable state emits. A
        // tap therefore always acts on the latest pair.
        this.primaryAction = new SCRATCHObservableCombinePair<>(downloadStatus, downloadable)
                .map(new PrimaryActionMapper<>(isExecutingStartDownloadAction, metaUserInterfaceService, isExecutingCancelAction, toaster));

        // Only BACKGROUND values pass the filter, so the consumer runs each time the app is
        // backgrounded and never on other state changes.
        mobileApplicationState.filter(SCRATCHFilters.<MobileApplicationState>isEqualTo(MobileApplicationState.BACKGROUND))
                .subscribe(subscriptionManager, new OnMobileApplicationStateChange(isExecutingStartDownloadAction, isExecutingCancelAction));
    }

    /**
     * Builds the asset title shown in the cancel dialog message and in the cancel-failure toast,
     * by passing the downloadable's asset to ProgramUtils.
     */
    private static <T extends DownloadAsset> String getFormattedMessageForDialog(Downloadable<T> downloadable)
    {
        return ProgramUtils.formatDownloadAssetTitleWithSeriesEpisodeNumber(downloadable.downloadAsset());
    }

    /**
     * Builds the dialog shown when queuing fails with a user-facing error. The title depends on
     * which error constant matched, the message comes from the error itself, and the only button
     * is a cancel-style close button.
     */
    private static MetaConfirmationDialogWithCustomState createUserFacingErrorDialog(FetchMetaDataError fetchMetaDataError)
    {
        MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();

        // BUTTONS_ONLY is the same layout hint used by the cancel confirmation dialog below.
        dialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

        String title = CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DIALOG_TITLE.get();
        // Matched with equals against two known constants. Any other error keeps the generic
        // fetch-metadata title set just above.
        if (fetchMetaDataError.equals(FetchMetaDataErrorConstant.TOO_MANY_DOWNLOADS_FOR_TV_ACCOUNT))
        {
            title = CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_TOO_MANY_DOWNLOADS_FOR_TV_ACCOUNT_DIALOG_TITLE.get();
        }
        else if (fetchMetaDataError.equals(FetchMetaDataErrorConstant.CONTENT_IS_BLACKOUT))
        {
            title = CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_CONTENT_IS_BLACKOUT_TITLE.get();
        }

        // The close button is created with newCancelButton and no execute callback. Dismissing the
        // dialog therefore changes no flag, which is fine because the start flag was already
        // lowered before this dialog was requested.
        dialog.setState(dialog.newCustomState()
                .setTitle(title)
                .setMessage(fetchMetaDataError.message())
                .addButton(dialog.newCancelButton()
                        .setText(CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DIALOG_CLOSE.get())));

        return dialog;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return automationId;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return image;
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return isEnabled;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return label;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return primaryAction;
    }

    /**
     * Runs when the user confirms the cancel dialog. It lowers the cancel flag, then asks the
     * downloadable to cancel. Only the failure path is handled: it shows a warning toast that
     * names the asset.
     */
    private static class ConfirmCancelCallback<T extends DownloadAsset> implements Executable.Callback<MetaButton>
    {
        private final Downloadable<T> downloadable;
        private final Toaster toaster;
        private final SCRATCHBehaviorSubject<Boolean> isExecutingCancelAction;

        private ConfirmCancelCallback(Downloadable<T> downloadable,
                                      Toaster toaster,
                                      SCRATCHBehaviorSubject<Boolean> isExecutingCancelAction)
        {
            this.downloadable = downloadable;
            this.toaster = toaster;
            this.isExecutingCancelAction = isExecutingCancelAction;
        }

        @Override
        public void onExecute(MetaButton data)
        {
            // The flag is lowered before cancelDownload completes. From here on, the enabled state
            // follows the status stream alone; for example, CANCELING maps to disabled in
            // IsEnabledMapper.
            isExecutingCancelAction.notifyEvent(false);
            downloadable.cancelDownload().onError(new SCRATCHConsumer<SCRATCHOperationError>()
            {
                @Override
                public void accept(SCRATCHOperationError e)
                {
                    String message = CoreLocalizedStrings.DOWNLOAD_DELETE_ASSET_ERROR_TOAST_MESSAGE_MASK.getFormatted(BaseShowCardDownloadableAssetButton.getFormattedMessageForDialog(downloadable));
                    toaster.make(new StringToastImpl(message, Toast.Style.WARNING));
                }
            });
        }
    }

    /**
     * Attached to the dismiss button of the cancel dialog. It lowers the flag without cancelling
     * anything, so the button becomes enabled again for the current status.
     */
    private static class DoneExecutingActionCallback implements Executable.Callback<MetaButton>
    {
        private final SCRATCHBehaviorSubject<Boolean> isExecutingAction;

        private DoneExecutingActionCallback(SCRATCHBehaviorSubject<Boolean> isExecutingAction)
        {
            this.isExecutingAction = isExecutingAction;
        }

        @Override
        public void onExecute(MetaButton data)
        {
            isExecutingAction.notifyEvent(false);
        }
    }

    /**
     * Shown for statuses where a download is queued or active. Executing it raises the cancel flag
     * and opens a confirmation dialog. The download is cancelled only if the user confirms.
     */
    static class CancelDownloadButtonAction<T extends DownloadAsset> implements MetaAction<Boolean>
    {
        private final Downloadable<T> downloadable;
        private final SCRATCHBehaviorSubject<Boolean> isExecutingCancelAction;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final Toaster toaster;

        CancelDownloadButtonAction(Downloadable<T> downloadable,
                                   SCRATCHBehaviorSubject<Boolean> isExecutingCancelAction,
                                   MetaUserInterfaceService metaUserInterfaceService,
                                   Toaster toaster)
        {
            this.downloadable = downloadable;
            this.isExecutingCancelAction = isExecutingCancelAction;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.toaster = toaster;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // Raising the flag disables the button through IsEnabledMapper. It stays disabled
            // until ConfirmCancelCallback or DoneExecutingActionCallback lowers the flag, or the
            // app is backgrounded.
            isExecutingCancelAction.notifyEvent(true);
            MetaConfirmationDialogWithCustomState metaConfirmationDialogWithCustomState = new MetaConfirmationDialogWithCustomState();

            metaConfirmationDialogWithCustomState.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
            // There are two buttons. The confirm button, in DEFAULT style, runs
            // ConfirmCancelCallback. The cancel button runs DoneExecutingActionCallback. Each path
            // lowers the flag exactly once.
            metaConfirmationDialogWithCustomState.setState(metaConfirmationDialogWithCustomState.newCustomState()
                    .setTitle(CoreLocalizedStrings.DOWNLOAD_CANCEL_DIALOG_TITLE.get())
                    .setMessage(CoreLocalizedStrings.DOWNLOAD_CANCEL_DIALOG_MESSAGE_MASK.getFormatted(getFormattedMessageForDialog(downloadable)))
                    .addButton(metaConfirmationDialogWithCustomState.newButton()
                            .setExecuteCallback(new ConfirmCancelCallback<>(downloadable, toaster, isExecutingCancelAction))
                            .setText(CoreLocalizedStrings.DOWNLOAD_CANCEL_DIALOG_POSITIVE_BUTTON.get())
                            .setButtonStyle(MetaButtonStyle.DEFAULT))
                    .addButton(metaConfirmationDialogWithCustomState.newCancelButton()
                            .setExecuteCallback(new DoneExecutingActionCallback(isExecutingCancelAction)))
            );
            metaUserInterfaceService.askConfirmation(metaConfirmationDialogWithCustomState);
            // The promise resolves as soon as the dialog is requested; it does not wait for the
            // user's choice. The outcome is reflected only through the flag and the status stream.
            return SCRATCHPromise.resolved(true);
        }
    }

    /**
     * Queues the download, keeping the start flag raised until addToQueue succeeds or fails.
     */
    static class StartDownloadButtonAction<T extends DownloadAsset> implements MetaAction<Boolean>
    {
        /**
         * This is the start-download flag shared with IsEnabledMapper. It is raised when execute
         * begins and lowered in both callbacks of addToQueue.
         */
        private final Downloadable<T> downloadable;
        private final SCRATCHBehaviorSubject<Boolean> isExecutingDownloadAction;
        private final MetaUserInterfaceService metaUserInterfaceService;

        StartDownloadButtonAction(Downloadable<T> downloadable,
                                  SCRATCHBehaviorSubject<Boolean> isExecutingDownloadAction,
                                  MetaUserInterfaceService metaUserInterfaceService)
        {
            this.downloadable = downloadable;
            this.isExecutingDownloadAction = isExecutingDownloadAction;
            this.metaUserInterfaceService = metaUserInterfaceService;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // notifyEventIfChanged emits only when the value differs, so a flag that is already
            // true produces no duplicate event.
            isExecutingDownloadAction.notifyEventIfChanged(true);
            // The first consumer handles success and the second handles failure. Because exactly
            // one of them runs per settled promise, the flag is always lowered once the queue
            // request completes.
            downloadable.addToQueue().then(new SCRATCHConsumer<SCRATCHNoContent>()
            {
                @Override
                public void accept(SCRATCHNoContent data)
                {
                    isExecutingDownloadAction.notifyEvent(false);
                }
            }, new SCRATCHConsumer<SCRATCHOperationError>()
            {
                @Override
                public void accept(SCRATCHOperationError e)
                {
                    // A failed queue also lowers the flag, so the user can try again.
                    isExecutingDownloadAction.notifyEvent(false);
                    // Only user-facing errors produce a dialog. Any other SCRATCHOperationError
                    // just lowers the flag and shows nothing.
                    if (e instanceof AddToQueueError$UserFacingError)
                    {
                        metaUserInterfaceService.askConfirmation(createUserFacingErrorDialog(((AddToQueueError$UserFacingError) e).getFetchMetaDataError()));
                    }
                }
            });
            // This returns immediately with true, before addToQueue settles. Progress is tracked
            // by the flag and the status stream, not by this promise.
            return SCRATCHPromise.resolved(true);
        }
    }

    /**
     * Six active or queued statuses read as "cancel" and IN_ERROR reads as "retry". Every other
     * status, including FETCHING_META_DATA and READY_TO_DOWNLOAD, falls to the default "start"
     * text.
     */
    private static class AccessibleDescriptionObservableMapper implements SCRATCHFunction<DownloadAsset.DownloadStatus, String>
    {
        @Override
        public String apply(DownloadAsset.DownloadStatus input)
        {
            switch (input)
            {
                case DOWNLOAD_INITIALIZING:
                case DOWNLOADING:
                case CANCELING:
                case PAUSING:
                case PAUSED:
                case IN_QUEUE:
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_DOWNLOAD_CANCEL.get();
                case IN_ERROR:
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_DOWNLOAD_RETRY.get();
                default:
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_DOWNLOAD_START.get();
            }
        }
    }

    /**
     * Uses the same six active statuses as the accessibility mapper to pick the cancel id.
     * IN_ERROR has no retry id here; it gets the start id through the default case.
     */
    private static class AutomationIdObservableMapper implements SCRATCHFunction<DownloadAsset.DownloadStatus, AutomationId>
    {
        @Override
        public AutomationId apply(DownloadAsset.DownloadStatus input)
        {
            switch (input)
            {
                case DOWNLOAD_INITIALIZING:
                case DOWNLOADING:
                case CANCELING:
                case PAUSING:
                case PAUSED:
                case IN_QUEUE:
                    return AutomationId.CARD_BUTTON_DOWNLOAD_CANCEL;
                default:
                    return AutomationId.CARD_BUTTON_DOWNLOAD_START;
            }
        }
    }

    /**
     * Chooses the action a tap performs. If the downloadable state is not a success, the action is
     * the shared no-op instance, whatever the status.
     */
    private static class PrimaryActionMapper<T extends DownloadAsset> implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<DownloadAsset.DownloadStatus, SCRATCHStateData<Downloadable<T>>>, MetaAction<Boolean>>
    {
        private final SCRATCHBehaviorSubject<Boolean> isExecutingStartDownloadAction;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final SCRATCHBehaviorSubject<Boolean> isExecutingCancelAction;
        private final Toaster toaster;

        public PrimaryActionMapper(SCRATCHBehaviorSubject<Boolean> isExecutingStartDownloadAction,
                                   MetaUserInterfaceService metaUserInterfaceService,
                                   SCRATCHBehaviorSubject<Boolean> isExecutingCancelAction,
                                   Toaster toaster)
        {
            this.isExecutingStartDownloadAction = isExecutingStartDownloadAction;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.isExecutingCancelAction = isExecutingCancelAction;
            this.toaster = toaster;
        }

        @Override
        public MetaAction<Boolean> apply(SCRATCHObservableCombinePair.PairValue<DownloadAsset.DownloadStatus, SCRATCHStateData<Downloadable<T>>> input)
        {
            if (!input.second().isSuccess())
            {
                return MetaAction.BooleanNone.sharedInstance();
            }
            // A success state must carry data, and Validate.notNull guards that before the
            // downloadable is handed to an action.
            Downloadable downloadable = Validate.notNull(input.second().getData());
            // Five pre-download statuses give the start action, which also serves as retry for
            // IN_ERROR. Six queued or active statuses give the cancel action. Anything else falls
            // to the no-op default; CHECKED_IN, for example, is enabled in IsEnabledMapper yet
            // maps to a tap that does nothing.
            switch (input.first())
            {
                case FETCHING_META_DATA:
                case READY_TO_QUEUE:
                case RETRYING:
                case IN_ERROR:
                case READY_TO_DOWNLOAD:
                    return new StartDownloadButtonAction<T>(downloadable, isExecutingStartDownloadAction, metaUserInterfaceService);
                case IN_QUEUE:
                case DOWNLOAD_INITIALIZING:
                case DOWNLOADING:
                case PAUSED:
                case CANCELING:
                case PAUSING:
                    return new CancelDownloadButtonAction(downloadable, isExecutingCancelAction, metaUserInterfaceService, toaster);
                default:
                    return MetaAction.BooleanNone.sharedInstance();
            }
        }
    }

    /**
     * FETCHING_META_DATA, RETRYING and READY_TO_QUEUE show the initializing text, the six active
     * statuses show "cancel", and IN_ERROR shows "retry". READY_TO_DOWNLOAD and all remaining
     * statuses use the start text.
     */
    private static class LabelMapper implements SCRATCHFunction<DownloadAsset.DownloadStatus, String>
    {
        @Override
        public String apply(DownloadAsset.DownloadStatus input)
        {
            switch (input)
            {
                case FETCHING_META_DATA:
                case RETRYING:
                case READY_TO_QUEUE:
                    return CoreLocalizedStrings.BUTTON_DOWNLOAD_INITIALIZING.get();
                case DOWNLOADING:
                case PAUSED:
                case IN_QUEUE:
                case PAUSING:
                case CANCELING:
                case DOWNLOAD_INITIALIZING:
                    return CoreLocalizedStrings.BUTTON_CANCEL.get();
                case IN_ERROR:
                    return CoreLocalizedStrings.BUTTON_DOWNLOAD_RETRY.get();
                default:
                    return CoreLocalizedStrings.BUTTON_DOWNLOAD_START.get();
            }
        }
    }

    /**
     * Only two images exist. The six queued or active statuses get the cancel image, and every
     * other status, including IN_ERROR, gets the start image.
     */
    private static class ImageMapper implements SCRATCHFunction<DownloadAsset.DownloadStatus, MetaButtonEx.Image>
    {
        @Override
        public MetaButtonEx.Image apply(DownloadAsset.DownloadStatus input)
        {
            switch (input)
            {
                case IN_QUEUE:
                case CANCELING:
                case PAUSING:
                case DOWNLOADING:
                case DOWNLOAD_INITIALIZING:
                case PAUSED:
                    return MetaButtonEx.Image.DOWNLOAD_CANCEL;
                default:
                    return MetaButtonEx.Image.DOWNLOAD_START;
            }
        }
    }

    /**
     * Combines both in-progress flags with the status to decide whether the button can be tapped.
     */
    private static class IsEnabledMapper implements SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<Boolean, Boolean, DownloadAsset.DownloadStatus>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHObservableCombineTriple.TripleValue<Boolean, Boolean, DownloadAsset.DownloadStatus> input)
        {
            boolean isExecutingStartDownloadAction = input.first();
            boolean isExecutingCancelAction = input.second();
            DownloadAsset.DownloadStatus status = input.third();

            // Either flag being true wins over the status. For example, DOWNLOADING with the
            // cancel flag raised still yields false, so the dialog cannot be opened twice.
            if (isExecutingStartDownloadAction || isExecutingCancelAction)
            {
                return false;
            }

            // Seven statuses are enabled. The others, such as FETCHING_META_DATA, RETRYING,
            // READY_TO_QUEUE, PAUSING and CANCELING, are disabled. So during metadata fetching the
            // button shows the initializing label but cannot be tapped.
            switch (status)
            {
                case DOWNLOADING:
                case DOWNLOAD_INITIALIZING:
                case READY_TO_DOWNLOAD:
                case CHECKED_IN:
                case PAUSED:
                case IN_ERROR:
                case IN_QUEUE:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Called only for BACKGROUND values because of the filter in the constructor. It clears both
     * flags so that a dialog or queue request left open when the app was backgrounded does not
     * keep the button disabled.
     */
    private static class OnMobileApplicationStateChange implements SCRATCHConsumer<MobileApplicationState>
    {
        private final SCRATCHBehaviorSubject<Boolean> isExecutingStartDownloadAction;
        private final SCRATCHBehaviorSubject<Boolean> isExecutingCancelAction;

        public OnMobileApplicationStateChange(SCRATCHBehaviorSubject<Boolean> isExecutingStartDownloadAction, SCRATCHBehaviorSubject<Boolean> isExecutingCancelAction)
        {
            this.isExecutingStartDownloadAction = isExecutingStartDownloadAction;
            this.isExecutingCancelAction = isExecutingCancelAction;
        }

        @Override
        public void accept(MobileApplicationState data)
        {
            // notifyEventIfChanged skips the emission when a flag is already false, so
            // backgrounding an idle button triggers no recomputation of isEnabled.
            isExecutingStartDownloadAction.notifyEventIfChanged(false);
            isExecutingCancelAction.notifyEventIfChanged(false);
        }
    }
}
