/*
 * Produces, as an observable, an asset action that opens a VOD asset's page on an STB device
 * through the tuning service. create combines the receiver pairing state with whether the last
 * active watchable device is an STB. Each combined emission builds a new action whose status comes
 * from the pairing state. When executed with an STB already active, the action closes all options
 * cards and then tunes the page. Otherwise it shows a confirmation dialog whose first button opens
 * the device selection dialog, and a behavior subject shared by the buttons and a dialog wrapper
 * carries the outcome back into the promise that doExecute returned. Subclasses reuse create and
 * the isStbActive flag to add SVOD or TVOD details.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionImpl;
import ca.evtara.fiberemote.core.assetaction.WaysToWatchAssetAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogHeader;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.stb.TuningService;
import ca.evtara.fiberemote.core.stb.VodAssetTuningAction;
import ca.evtara.fiberemote.core.stb.WatchableDeviceInfo;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceType;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.attachable.SCRATCHAutoDetachOnCancelCancelable;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.List;

public class OpenStbPageAction extends AssetActionImpl
        implements WaysToWatchAssetAction
{
    /**
     * Snapshot of whether the last active device was an STB when create's mapper built this
     * action. It never changes afterwards, so a later device change produces a new action from
     * create rather than updating this one.
     */
    private final boolean isStbActive;

    /**
     * The asset is handed to the base class as its playable, which vodAsset and doExecute later
     * read back. The second base argument is passed as null. Protected, so outside this package
     * only subclasses can build one; callers normally go through create.
     */
    protected OpenStbPageAction(VodAsset vodAsset, Status status, Boolean isStbActive, AssetActionContext context)
    {
        super(vodAsset, null, status, context);
        this.isStbActive = isStbActive;
    }
    
    /**
     * Adds the STB flag after the base fields, so the JSON shows which branch doExecute will take.
     */
    @Override
    public void describe(SCRATCHMutableJsonNode jsonNode)
    {
        super.describe(jsonNode);
        jsonNode.set("isStbActive", isStbActive);
    }

    public static SCRATCHObservable<AssetAction> create(VodAsset vodAsset,
                                                        SCRATCHObservable<SCRATCHStateData<Boolean>> canPairWithAReceiverObservable,
                                                        AssetActionContext context)
    {
        // Each device info becomes true or false depending on whether its type is an STB. The
        // default of false lets combineLatest produce a first action before any device is
        // reported. This same instance is both appended to the combiner and used by the mapper as
        // the lookup key.
        SCRATCHObservable<Boolean> isStbActiveObservable = context.watchableDeviceService().lastActiveWatchableDeviceInfo()
                .map(new AsIsStb())
                .defaultValueOnSubscription(false)
                .share();

        // Whenever either source emits, the latest pair goes to AsOpenStbPageAction, which reads
        // each value back using the same observable instances appended here.
        return SCRATCHObservableCombineLatest.builder()
                .append(canPairWithAReceiverObservable)
                .append(isStbActiveObservable)
                .buildEx()
                .map(new AsOpenStbPageAction(vodAsset, canPairWithAReceiverObservable, isStbActiveObservable, context));

    }

    public VodAsset vodAsset()
    {
        // The cast holds because the constructor only accepts a VodAsset and passes it to the base
        // class as the playable.
        return (VodAsset) playable;
    }

    @Override
    public SCRATCHPromise<Boolean> doExecute()
    {
        // With no STB active, the user is asked to pick a device first instead of tuning straight
        // away.
        if (shouldAskWhichStbToUse())
        {
            MetaConfirmationDialogWithCustomState metaDialog = new MetaConfirmationDialogWithCustomState();
            metaDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
            CustomState customState = metaDialog.newCustomState()
                                    .setTitle(CoreLocalizedStrings.WATCH_ON_DEVICE_NOT_ALLOWED_TITLE.get())
                                    .setMessage(CoreLocalizedStrings.WATCH_ON_DEVICE_NOT_ALLOWED_MESSAGE.get());

            // Shared by both buttons and the selection dialog wrapper. Only the first value
            // notified matters, because the promise below is built from the first emission.
            SCRATCHBehaviorSubject<Boolean> onSwitchedToDeviceBehaviorSubject = SCRATCHObservables.behaviorSubject();

            customState.addButton(metaDialog.newButton()
                        .setText(CoreLocalizedStrings.MEDIA_OUTPUT_TARGET_ASK_TO_PLAY_ON_STB_TITLE.get())
                        .setButtonStyle(MetaButtonStyle.DEFAULT)
                        .setExecuteCallback(new ShowDeviceSelectionDialogCallback(context.metaUserInterfaceService(), context.metaDialogFactory(), onSwitchedToDeviceBehaviorSubject)));
            // Cancel notifies false, which CloseOptionsCardsAndTuneVodAssetOnSuccess turns into a
            // resolved false without closing cards or tuning.
            customState.addButton(metaDialog.newCancelButton()
                        .setExecuteCallback(new ShowDeviceSelectionDialogCancelCallback(onSwitchedToDeviceBehaviorSubject)));
            // Shows the dialog and does not wait for it. The method returns at once with a promise
            // tied to the subject.
            context.metaUserInterfaceService().askConfirmation(metaDialog.setState(customState));
            // Resolves once the device selection dialog is gone, or on cancel. True leads to closing
            // the options cards and tuning, but only if the active device is an STB by then. Cancel
            // resolves false without tuning.
            return onSwitchedToDeviceBehaviorSubject.convert(SCRATCHPromise.<Boolean>fromFirst())
                    .onSuccessReturn(new CloseOptionsCardsAndTuneVodAssetOnSuccess(context.navigationService(), context.tuningService(), context.watchableDeviceService(), playable));
        }
        else
        {
            // An STB is already active. Options cards are closed with animation first, and only
            // after that succeeds is the asset tuned. The tune promise becomes the result, and the
            // value from closing is discarded.
            return context.navigationService().closeAllCards(NavigationService.CardType.OPTIONS, NavigationService.Transition.ANIMATED)
                    .convert(SCRATCHPromise.<Boolean>fromFirst())
                    .onSuccessReturn(new TuneVodAssetOnSuccess(context.tuningService(), (VodAsset)playable));
        }
    }

    /**
     * Reads the snapshot taken at build time, not the current device, so the branch matches the
     * state the action was created with.
     */
    private boolean shouldAskWhichStbToUse()
    {
        return !isStbActive;
    }

    /**
     * Lets the SVOD and TVOD mappers copy the flag onto the actions they build from this one.
     */
    public boolean isStbActive()
    {
        return isStbActive;
    }

    /**
     * Second stage of the no-STB path. It checks the device again, because the selection dialog
     * can close without an STB having been made active.
     */
    private static class CloseOptionsCardsAndTuneVodAssetOnSuccess implements SCRATCHFunction<Boolean, SCRATCHPromise<Boolean>>
    {
        private final NavigationService navigationService;
        private final TuningService tuningService;
        private final WatchableDeviceService watchableDeviceService;
        private final Playable playable;

        public CloseOptionsCardsAndTuneVodAssetOnSuccess(NavigationService navigationService, TuningService tuningService, WatchableDeviceService watchableDeviceService, Playable playable)
        {
            this.navigationService = navigationService;
            this.tuningService = tuningService;
            this.watchableDeviceService = watchableDeviceService;
            this.playable = playable;
        }

        @Override
        public SCRATCHPromise<Boolean> apply(Boolean isSwitchedToDevice)
        {
            // Reads the device that is active when the subject fires, not the isStbActive
            // snapshot, which was false on this path.
            WatchableDeviceType watchableDeviceType = watchableDeviceService.getActiveWatchableDevice().getWatchableDeviceInfo().getType();
            // Example: the user picks an STB in the selection dialog, so the subject gives true
            // and the type is an STB, which leads to closing the cards and tuning. Picking a
            // non-STB device, or pressing cancel (false), resolves false.
            if (isSwitchedToDevice && watchableDeviceType.isStb())
            {
                return navigationService.closeAllCards(NavigationService.CardType.OPTIONS, NavigationService.Transition.ANIMATED)
                        .convert(SCRATCHPromise.<Boolean>fromFirst())
                        .onSuccessReturn(new TuneVodAssetOnSuccess(tuningService, (VodAsset)playable));
            }
            else
            {
                return SCRATCHPromise.resolved(false);
            }
        }
    }

    /**
     * Turns each combined emission into a new OpenStbPageAction. The two source observables are
     * kept only as keys for pulling their latest values out of LatestValues.
     */
    private static class AsOpenStbPageAction implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, AssetAction>
    {
        private final VodAsset vodAsset;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> canPairWithAReceiverObservable;
        private final SCRATCHObservable<Boolean> isStbActiveObservable;
        private final AssetActionContext context;

        private AsOpenStbPageAction(VodAsset vodAsset,
                                    SCRATCHObservable<SCRATCHStateData<Boolean>> canPairWithAReceiverObservable,
                                    SCRATCHObservable<Boolean> isStbActiveObservable,
                                    AssetActionContext context)
        {
            this.vodAsset = vodAsset;
            this.canPairWithAReceiverObservable = canPairWithAReceiverObservable;
            this.isStbActiveObservable = isStbActiveObservable;
            this.context = context;
        }

        @Override
        public AssetAction apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHStateData<Boolean> canPairWithAReceiverStateData = latestValues.from(canPairWithAReceiverObservable);
            Status status;
            // Pending takes precedence over errors. Only a settled value decides availability:
            // true gives AVAILABLE, false gives UNAVAILABLE.
            if (canPairWithAReceiverStateData.isPending())
            {
                status = Status.PENDING;
            }
            else if (canPairWithAReceiverStateData.hasErrors())
            {
                status = Status.ERROR;
            }
            else
            {
                status = canPairWithAReceiverStateData.getNonNullData() ? Status.AVAILABLE : Status.UNAVAILABLE;
            }

            // The STB flag is the value at this emission, starting at false because of the default
            // set in create.
            return new OpenStbPageAction(vodAsset, status, latestValues.from(isStbActiveObservable), context);
        }
    }

    /**
     * Reduces a device info to whether its type is an STB. It is applied to every device info that
     * lastActiveWatchableDeviceInfo emits.
     */
    private static class AsIsStb implements SCRATCHFunction<WatchableDeviceInfo, Boolean>
    {
        @Override
        public Boolean apply(WatchableDeviceInfo watchableDeviceInfo)
        {
            return watchableDeviceInfo.getType().isStb();
        }
    }

    /**
     * Final step of both execute paths. It ignores the incoming boolean and asks the tuning
     * service to open the asset's page, and that promise becomes the action's result.
     */
    private static class TuneVodAssetOnSuccess implements SCRATCHFunction<Boolean, SCRATCHPromise<Boolean>>
    {
        private final TuningService tuningService;
        private final VodAsset vodAsset;

        public TuneVodAssetOnSuccess(TuningService tuningService, VodAsset vodAsset)
        {
            this.tuningService = tuningService;
            this.vodAsset = vodAsset;
        }

        @Override
        public SCRATCHPromise<Boolean> apply(Boolean aBoolean)
        {
            return tuningService.tuneVodAsset(vodAsset, VodAssetTuningAction.PAGE);
        }
    }

    /**
     * Handler for the confirmation dialog's first button. It opens the device selection dialog
     * inside a wrapper, so that its removal reports back through the subject.
     */
    private static class ShowDeviceSelectionDialogCallback implements Executable.Callback<MetaButton>
    {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final MetaDialogFactory metaDialogFactory;
        /**
         * True is FRE done with the device selection dialog
         * False is FRE cancelled
         */
        private final SCRATCHBehaviorSubject<Boolean> onSwitchedToDeviceBehaviorSubject;

        private ShowDeviceSelectionDialogCallback(MetaUserInterfaceService metaUserInterfaceService, MetaDialogFactory metaDialogFactory, SCRATCHBehaviorSubject<Boolean> onSwitchedToDeviceBehaviorSubject)
        {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.metaDialogFactory = metaDialogFactory;
            this.onSwitchedToDeviceBehaviorSubject = onSwitchedToDeviceBehaviorSubject;
        }

        @Override
        public void onExecute(MetaButton metaButton)
        {
            // The subject reports true once the selection dialog is gone, after the device picked
            // in it has been made active. The actual device check happens then, in
            // CloseOptionsCardsAndTuneVodAssetOnSuccess.
            metaUserInterfaceService.presentMetaDialog(new NotifyOnDetachMetaDialog(metaDialogFactory.newWatchableDeviceSelectionMetaDialog(), onSwitchedToDeviceBehaviorSubject));
        }
    }

    /**
     * Shows the given dialog as it is and notifies true when it is detached. The presenter detaches
     * a dialog once it is gone, after running the action the dialog closed with.
     */
    private static class NotifyOnDetachMetaDialog implements MetaDialog
    {
        /**
         * Every member except attach and detach forwards to this dialog unchanged, so the
         * presenter shows the same id, header, sections, footer and close behaviour.
         */
        private final MetaDialog metaDialog;
        private final SCRATCHBehaviorSubject<Boolean> onSwitchedToDeviceBehaviorSubject;

        private NotifyOnDetachMetaDialog(MetaDialog metaDialog, SCRATCHBehaviorSubject<Boolean> onSwitchedToDeviceBehaviorSubject)
        {
            this.metaDialog = metaDialog;
            this.onSwitchedToDeviceBehaviorSubject = onSwitchedToDeviceBehaviorSubject;
        }

        @Override
        public SCRATCHCancelable attach()
        {
            metaDialog.attach();
            // Wraps this wrapper rather than the inner dialog, so the returned cancelable refers
            // to the wrapper, whose detach also notifies the subject.
            return SCRATCHAutoDetachOnCancelCancelable.wrap(this);
        }

        @Override
        public void detach()
        {
            metaDialog.detach();
            // Notified after the inner dialog is detached. This resolves the promise from
            // doExecute, whose success function then checks the active device.
            onSwitchedToDeviceBehaviorSubject.notifyEvent(true);
        }

        @Override
        public String id()
        {
            return metaDialog.id();
        }

        @Override
        public MetaDialogHeader header()
        {
            return metaDialog.header();
        }

        @Override
        public List<MetaDialogSection> sections()
        {
            return metaDialog.sections();
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> onClose()
        {
            return metaDialog.onClose();
        }

        @Override
        public SCRATCHObservable<Boolean> shouldShowActivityIndicator()
        {
            return metaDialog.shouldShowActivityIndicator();
        }

        @Override
        public SCRATCHOptional<MetaDialogSection> footer()
        {
            return metaDialog.footer();
        }
    }

    /**
     * Handler for the cancel button. Notifying false settles the execute promise without tuning;
     * if the selection dialog had already notified true, this later value is ignored.
     */
    private static class ShowDeviceSelectionDialogCancelCallback implements Executable.Callback<MetaButton>
    {
        /**
         * True is FRE done with the device selection dialog
         * False is FRE cancelled
         */
        private final SCRATCHBehaviorSubject<Boolean> onSwitchedToDeviceBehaviorSubject;

        private ShowDeviceSelectionDialogCancelCallback(SCRATCHBehaviorSubject<Boolean> onSwitchedToDeviceBehaviorSubject)
        {
            this.onSwitchedToDeviceBehaviorSubject = onSwitchedToDeviceBehaviorSubject;
        }

        @Override
        public void onExecute(MetaButton metaButton)
        {
            onSwitchedToDeviceBehaviorSubject.notifyEvent(false);
        }
    }
}
