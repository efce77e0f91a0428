/*
 * Builds a dialog that lets the user pick a watchable device as the media player's output. The
 * constructor builds three parts and shares the onTargetSelected subject with the choice section:
 * a header whose subtitle follows the TV account, one device-choice section, and a footer section
 * for adding a receiver. Once the dialog is attached, each device emitted on that subject becomes
 * an Action handed to closeWithAction. That action asks the media player whether it can switch,
 * reports errors through the presenter, and on a true result records the active device and sets
 * the player destination.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.watchabledevice;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogHeader;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.watchabledevice.section.AddReceiverMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.watchabledevice.section.WatchableDevicesChoiceMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceType;
import ca.evtara.fiberemote.core.watchon.strategy.CanPlayStrategyErrorPresenter;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class WatchableDeviceSelectionMetaDialog extends MetaDialogBase
{

    private final MetaDialogHeader header;
    private final List<MetaDialogSection> sections;
    private final SCRATCHOptional<MetaDialogSection> footer;
    private final MediaPlayer mediaPlayer;
    private final CanPlayStrategyErrorPresenter canPlayStrategyErrorPresenter;

    private final WatchableDeviceService watchableDeviceService;

    /**
     * Carries the device the user picks. The constructor hands it to the choice section and
     * doAttach subscribes to it, so both sides share this one final instance.
     */
    private final SCRATCHBehaviorSubject<WatchableDevice> onTargetSelected = SCRATCHObservables.behaviorSubject();

    public WatchableDeviceSelectionMetaDialog(SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccount, WatchableDeviceService watchableDeviceService,
                                              SCRATCHObservable<Boolean> shouldDisplayAddReceiverButton, String handheldName, MetaUserInterfaceService metaUserInterfaceService,
                                              MediaPlayer mediaPlayer, CanPlayStrategyErrorPresenter canPlayStrategyErrorPresenter)
    {
        this.mediaPlayer = mediaPlayer;
        this.canPlayStrategyErrorPresenter = canPlayStrategyErrorPresenter;
        // The same localized title text is used for the header label and is also passed to
        // newDefaultCloseButton.
        String title = CoreLocalizedStrings.WATCHABLE_DEVICE_SELECTION_TITLE.get();
        this.header = new WatchableDeviceSelectionMetaDialogHeader(tvAccount, title, newDefaultCloseButton(title));
        this.watchableDeviceService = watchableDeviceService;

        // A single-element list. The choice section receives the service's device list, the last
        // active device info, the handheld name and the shared selection subject.
        this.sections = TiCollectionsUtils.<MetaDialogSection>listOf(
                new WatchableDevicesChoiceMetaDialogSection(watchableDeviceService.watchableDevices(), watchableDeviceService.lastActiveWatchableDeviceInfo(), handheldName, onTargetSelected));
        // The optional wraps a freshly constructed section, so it is never empty. The section
        // receives the base class's closeEvent().
        this.footer = SCRATCHOptional.ofNullable(new AddReceiverMetaDialogSection(shouldDisplayAddReceiverButton, metaUserInterfaceService, closeEvent()));
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Base attachment runs first. The selection subscription is then registered on the same
        // manager passed in, so its lifetime is tied to that manager.
        super.doAttach(subscriptionManager);
        // The dialog itself is passed along with the subscription. The static consumer then gets
        // it as the second argument of accept, and the consumer holds no dialog field of its own.
        onTargetSelected.subscribe(subscriptionManager, this, new CloseDialogAndSetMediaPlayerDestination(mediaPlayer, canPlayStrategyErrorPresenter, watchableDeviceService));
    }

    @Override
    public SCRATCHOptional<MetaDialogSection> footer()
    {
        return footer;
    }

    @Override
    public MetaDialogHeader header()
    {
        return header;
    }

    @Override
    public List<MetaDialogSection> sections()
    {
        return sections;
    }

    /**
     * The title is fixed text set once at construction. The subtitle is a label whose text is
     * derived live from the TV account observable.
     */
    private static class WatchableDeviceSelectionMetaDialogHeader implements MetaDialogHeader
    {

        private final MetaLabel title;
        private final MetaButton closeButton;
        private final MetaLabel subTitle;

        WatchableDeviceSelectionMetaDialogHeader(SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable, String titleText, MetaButton closeButton)
        {
            this.title = new MetaLabelImpl().setText(titleText);
            this.subTitle = new SubtitleMetaLabel(tvAccountObservable);
            this.closeButton = closeButton;
        }

        @Override
        public MetaButton closeButton()
        {
            return this.closeButton;
        }

        @Override
        public MetaLabel subtitle()
        {
            return subTitle;
        }

        @Override
        public MetaLabel title()
        {
            return title;
        }

        private static class SubtitleMetaLabel extends MetaLabelImpl
        {

            /**
             * Derived stream of subtitle text. text() is overridden to return it, so the label's
             * text follows the account rather than a fixed value.
             */
            private final SCRATCHObservable<String> address;

            SubtitleMetaLabel(SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable)
            {
                this.address = tvAccountObservable.map(new AddressMapper());
            }

            @Override
            public SCRATCHObservable<String> text()
            {
                return address;
            }

            private static class AddressMapper implements SCRATCHFunction<SCRATCHStateData<TvAccount>, String>
            {
                @Override
                public String apply(SCRATCHStateData<TvAccount> account)
                {
                    TvAccount tvAccount = account.getData();
                    // Returns the account's address only when the state is a success, the data is
                    // non-null and the account is not a guest. For example, a guest account or a
                    // non-success state yields an empty string.
                    return (account.isSuccess() && tvAccount != null && !tvAccount.isGuest()) ? tvAccount.getAddress() : "";
                }
            }
        }

    }

    /**
     * Bridges a selection to closing. For every device emitted, it builds an Action that captures
     * that device and the shared services, and passes it to the dialog's closeWithAction.
     */
    private static class CloseDialogAndSetMediaPlayerDestination implements SCRATCHConsumer2<WatchableDevice, WatchableDeviceSelectionMetaDialog>
    {
        private final MediaPlayer mediaPlayer;
        private final CanPlayStrategyErrorPresenter canPlayStrategyErrorPresenter;
        private final WatchableDeviceService watchableDeviceService;

        CloseDialogAndSetMediaPlayerDestination(MediaPlayer mediaPlayer, CanPlayStrategyErrorPresenter canPlayStrategyErrorPresenter, WatchableDeviceService watchableDeviceService)
        {
            this.mediaPlayer = mediaPlayer;
            this.canPlayStrategyErrorPresenter = canPlayStrategyErrorPresenter;
            this.watchableDeviceService = watchableDeviceService;
        }

        @Override
        public void accept(WatchableDevice watchableDevice, WatchableDeviceSelectionMetaDialog dialog)
        {
            dialog.closeWithAction(new Action(mediaPlayer, watchableDevice, canPlayStrategyErrorPresenter, watchableDeviceService));
        }

        /**
         * Deferred work bound to one chosen device. It holds only the references it needs to check
         * and apply the switch.
         */
        private static class Action implements MetaAction<Boolean>
        {

            private final MediaPlayer mediaPlayer;
            private final WatchableDevice watchableDevice;
            private final CanPlayStrategyErrorPresenter canPlayStrategyErrorPresenter;
            private final WatchableDeviceService watchableDeviceService;

            Action(MediaPlayer mediaPlayer, WatchableDevice watchableDevice, CanPlayStrategyErrorPresenter canPlayStrategyErrorPresenter, WatchableDeviceService watchableDeviceService)
            {
                this.mediaPlayer = mediaPlayer;
                this.watchableDevice = watchableDevice;
                this.canPlayStrategyErrorPresenter = canPlayStrategyErrorPresenter;
                this.watchableDeviceService = watchableDeviceService;
            }

            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                // Chains an error handler and a success handler onto the player's canSwitchTo
                // promise and returns the result. getDestination is evaluated before canSwitchTo
                // is called, so an unsupported device type throws out of execute itself. The
                // destination is computed a second time for the success handler and gives the same
                // value for the same device.
                return mediaPlayer.canSwitchTo(getDestination(watchableDevice))
                        .onError(new CanPlayStrategyErrorPresenter.PresentErrorToUser(canPlayStrategyErrorPresenter))
                        .onSuccess(new SetDestinationIfCanSwitch(mediaPlayer, getDestination(watchableDevice), watchableDevice, watchableDeviceService));
            }

            /**
             * Maps the device type to an output kind: PVR and RECEIVER both become STB, and
             * HANDHELD becomes DEVICE. Any other type throws UnexpectedEnumValueException, so a
             * new enum constant needs a case here.
             */
            private MediaOutputTarget.Type getDestination(WatchableDevice watchableDevice)
            {
                WatchableDeviceType type = watchableDevice.getWatchableDeviceInfo().getType();
                switch (type)
                {
                    case PVR:
                    case RECEIVER:
                        return MediaOutputTarget.Type.STB;
                    case HANDHELD:
                        return MediaOutputTarget.Type.DEVICE;
                    default:
                        throw new UnexpectedEnumValueException(type);
                }
            }

            private static class SetDestinationIfCanSwitch implements SCRATCHConsumer<Boolean>
            {
                private final MediaPlayer mediaPlayer;
                private final MediaOutputTarget.Type destination;
                private final WatchableDevice watchableDevice;
                private final WatchableDeviceService watchableDeviceService;

                SetDestinationIfCanSwitch(MediaPlayer mediaPlayer, MediaOutputTarget.Type destination, WatchableDevice watchableDevice, WatchableDeviceService watchableDeviceService)
                {
                    this.mediaPlayer = mediaPlayer;
                    this.destination = destination;
                    this.watchableDevice = watchableDevice;
                    this.watchableDeviceService = watchableDeviceService;
                }

                @Override
                public void accept(Boolean canSwitch)
                {
                    // Acts only on a true result. A false result leaves both the active device and
                    // the player destination untouched.
                    if (canSwitch)
                    {
                        // Only set-top box targets update the active device, and they do so by id.
                        // A handheld choice (DEVICE) changes only the player destination. The
                        // active device is recorded before the destination is set.
                        if (destination == MediaOutputTarget.Type.STB)
                        {
                            watchableDeviceService.setActiveWatchableDevice(watchableDevice.getWatchableDeviceInfo().getId());
                        }
                        mediaPlayer.setDestination(destination);
                    }
                }
            }
        }
    }
}
