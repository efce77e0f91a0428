/*
 * Builds the streaming section of the video quality settings screen: a title label, a switch that
 * allows streaming over cellular, a message label and a button that opens a streaming quality
 * dialog. The four widgets are created once as fields and handed out by the accessors, and
 * doAttach fills in their texts and wires them to the shared NetworkPlaybackSettings. The switch
 * starts from the first value of the stored setting. Turning the switch off stores false at once.
 * Turning it on stores nothing until the user confirms in a dialog, and cancelling that dialog
 * sets the switch back to off.
 */
package ca.evtara.fiberemote.core.settings.videoquality.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaSwitchImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.playback.setting.NetworkPlaybackSettings;
import ca.evtara.fiberemote.core.settings.videoquality.StreamingQualitySettingsPresenter;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Presenter whose widgets exist from construction, but whose texts, switch state and callbacks are
 * set only once doAttach has run; the base class allows attaching a single time.
 */
public class StreamingQualitySettingsPresenterImpl extends SCRATCHAttachableOnce implements StreamingQualitySettingsPresenter
{

    /**
     * Widget instances are final and created up front, so a view can take them from the accessors
     * before attach and still see the texts and state that doAttach sets later.
     */
    private final        MetaLabelImpl                      streamingQualitySectionTitle       = new MetaLabelImpl();
    private final        MetaSwitchImpl                     streamingAllowedOverCellularSwitch = new MetaSwitchImpl();
    private final        MetaLabelImpl                      streamingQualityMessage            = new MetaLabelImpl();
    private final        MetaButtonImpl                     streamingQualityButton             = new MetaButtonImpl();

    /**
     * Source and sink of the cellular streaming preference; this presenter attaches it and reads
     * and writes it.
     */
    private final NetworkPlaybackSettings networkPlaybackSettings;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final MetaDialogFactory metaDialogFactory;

    public StreamingQualitySettingsPresenterImpl(NetworkPlaybackSettings networkPlaybackSettings,
                                                 MetaUserInterfaceService metaUserInterfaceService,
                                                 MetaDialogFactory metaDialogFactory)
    {
        this.networkPlaybackSettings = networkPlaybackSettings;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.metaDialogFactory = metaDialogFactory;
    }

    /**
     * Wires every widget; each subscription goes to the given manager, so detaching the presenter
     * also detaches the settings and stops both switch listeners.
     */
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // Final local copies that the anonymous button callback below captures.
        final MetaUserInterfaceService metaUserInterfaceService = this.metaUserInterfaceService;
        final MetaDialogFactory metaDialogFactory = this.metaDialogFactory;

            // The settings object is attached here, under this presenter's subscriptions, before
            // its observable is read on the next lines.
            subscriptionManager.add(networkPlaybackSettings.attach());
            streamingQualitySectionTitle.setText(CoreLocalizedStrings.SETTINGS_VIDEO_QUALITY_STREAMING_QUALITY_SECTION_TITLE.get());

            streamingAllowedOverCellularSwitch.setText(CoreLocalizedStrings.SETTINGS_VIDEO_QUALITY_STREAMING_OVER_MOBILE_NETWORK_SWITCH_TITLE.get());
            // first() takes only one value of the stored preference to seed the switch, so later
            // changes of the setting do not move the switch while this screen is attached.
            networkPlaybackSettings.allowStreamingOverCellular()
                    .first()
                    .subscribe(subscriptionManager, new AllowStreamingOverCellularConsumer(streamingAllowedOverCellularSwitch));
            // Every change of the switch goes to StreamingAllowedOverCellularChanged, which skips
            // the first value it receives and handles only the ones after it.
            streamingAllowedOverCellularSwitch.on()
                    .subscribe(subscriptionManager, new StreamingAllowedOverCellularChanged(networkPlaybackSettings,
                            metaUserInterfaceService,
                            streamingAllowedOverCellularSwitch));

            streamingQualityMessage.setText(CoreLocalizedStrings.SETTINGS_VIDEO_QUALITY_SET_STREAMING_QUALITY_MESSAGE.get());

            streamingQualityButton.setText(CoreLocalizedStrings.SETTINGS_VIDEO_QUALITY_SET_STREAMING_QUALITY_BUTTON_TITLE.get());
            streamingQualityButton.setButtonStyle(MetaButtonStyle.DEFAULT);
            // Each press builds a new dialog from the factory and presents it, so no dialog state
            // is kept between presses.
            streamingQualityButton.setExecuteCallback(new Executable.Callback<MetaButton>()
            {
                @Override
                public void onExecute(MetaButton object)
                {
                    metaUserInterfaceService.presentMetaDialog(metaDialogFactory.newStreamingQualityDialog());
                }
            });

    }

    @Override
    public MetaButton streamingQualityButton()
    {
        return streamingQualityButton;
    }

    @Override
    public MetaLabel streamingQualityMessage()
    {
        return streamingQualityMessage;
    }

    @Override
    public MetaLabel streamingQualitySectionTitle()
    {
        return streamingQualitySectionTitle;
    }

    @Override
    public MetaSwitch streamingQualitySwitch()
    {
        return streamingAllowedOverCellularSwitch;
    }

    /**
     * Reacts to switch changes: enabling goes through a confirmation dialog, while disabling
     * writes false to the settings straight away.
     */
    private static class StreamingAllowedOverCellularChanged implements SCRATCHConsumer<Boolean>
    {

        /**
         * Flag for the first value the switch emits. getAndSet returns true a single time and then
         * leaves false, so one emission is dropped and every later one is handled.
         */
        private final AtomicBoolean isFirstEvent                    = new AtomicBoolean(true);
        private final NetworkPlaybackSettings networkPlaybackSettings;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final MetaSwitchImpl streamingAllowedOverCellularSwitch;

        StreamingAllowedOverCellularChanged(NetworkPlaybackSettings networkPlaybackSettings,
                                            MetaUserInterfaceService metaUserInterfaceService,
                                            MetaSwitchImpl streamingAllowedOverCellularSwitch)
        {
            this.networkPlaybackSettings = networkPlaybackSettings;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.streamingAllowedOverCellularSwitch = streamingAllowedOverCellularSwitch;
        }

        @Override
        public void accept(Boolean allowStreamingOverCellular)
        {
            // The first event is ignored; only later changes of the switch are handled.
            if (isFirstEvent.getAndSet(false))
            {
                return;
            }

            // A true value only opens the dialog; the preference becomes true only if
            // SetAllowStreamingOverCellular runs.
            if (allowStreamingOverCellular)
            {
                metaUserInterfaceService.askConfirmation(newStreamingQualityConfirmationDialog());
            }
            else
            {
                // Turning the switch off needs no confirmation.
                networkPlaybackSettings.setAllowStreamingOverCellular(false);
            }
        }

        /**
         * Builds a buttons-only confirmation dialog with the mobile streaming title and text. The
         * positive button stores true in the settings; the cancel button turns the switch back off
         * and leaves the stored value unchanged.
         */
        private MetaConfirmationDialogEx newStreamingQualityConfirmationDialog()
        {
            final MetaConfirmationDialogWithCustomState state = new MetaConfirmationDialogWithCustomState();
            state.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
            state.setState(state.newCustomState()
                    .setTitle(CoreLocalizedStrings.PLAYBACK_MOBILE_STREAMING_DIALOG_TITLE.get())
                    .setMessage(CoreLocalizedStrings.PLAYBACK_MOBILE_STREAMING_DIALOG_TEXT.get())
                    .addButton(state.newButton()
                            .setText(CoreLocalizedStrings.PLAYBACK_MOBILE_STREAMING_DIALOG_POSITIVE_BUTTON_LABEL.get())
                            .setButtonStyle(MetaButtonStyle.DEFAULT)
                            .setExecuteCallback(new SetAllowStreamingOverCellular(networkPlaybackSettings))
                    )
                    .addButton(state.newCancelButton()
                            .setText(CoreLocalizedStrings.PLAYBACK_MOBILE_STREAMING_DIALOG_NEGATIVE_BUTTON_LABEL.get())
                            .setExecuteCallback(new UnsetAllowStreamingOverCellular(streamingAllowedOverCellularSwitch))
                    ));
            return state;
        }

        /**
         * Cancel handler: it acts only on the switch, so that the switch no longer shows "on" for
         * a choice the user did not confirm.
         */
        private static class UnsetAllowStreamingOverCellular implements Executable.Callback<MetaButton>
        {
            private final MetaSwitchImpl streamingAllowedOverCellularSwitch;

            public UnsetAllowStreamingOverCellular(MetaSwitchImpl streamingAllowedOverCellularSwitch)
            {
                this.streamingAllowedOverCellularSwitch = streamingAllowedOverCellularSwitch;
            }

            @Override
            public void onExecute(MetaButton object)
            {
                streamingAllowedOverCellularSwitch.setOn(false);
            }
        }

        /**
         * Positive handler: this is the one place in this file that writes true to the cellular
         * streaming preference.
         */
        private static class SetAllowStreamingOverCellular implements Executable.Callback<MetaButton>
        {
            private final NetworkPlaybackSettings networkPlaybackSettings;

            public SetAllowStreamingOverCellular(NetworkPlaybackSettings networkPlaybackSettings)
            {
                this.networkPlaybackSettings = networkPlaybackSettings;
            }

            @Override
            public void onExecute(MetaButton object)
            {
                networkPlaybackSettings.setAllowStreamingOverCellular(true);
            }
        }
    }

    /**
     * Copies a Boolean from the settings into the switch; it is used once, with the first stored
     * value.
     */
    private static class AllowStreamingOverCellularConsumer implements SCRATCHConsumer<Boolean>
    {
        private final MetaSwitchImpl streamingAllowedOverCellularSwitch;

        private AllowStreamingOverCellularConsumer(final MetaSwitchImpl streamingAllowedOverCellularSwitch)
        {
            this.streamingAllowedOverCellularSwitch = streamingAllowedOverCellularSwitch;
        }

        @Override
        public void accept(Boolean value)
        {
            // Sets the switch state from the stored preference.
            this.streamingAllowedOverCellularSwitch.setOn(value);
        }
    }
}
