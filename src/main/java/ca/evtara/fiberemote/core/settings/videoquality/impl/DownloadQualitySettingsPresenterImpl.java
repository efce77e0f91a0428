/*
 * Drives the download part of the video quality settings screen once attached. It watches the
 * session configuration together with an availability flag, showing and filling five widgets when
 * the flag is true and hiding them when it is false. The switch starts from the stored mobile
 * network setting; turning it on asks for confirmation before saving, while turning it off saves
 * at once. One button opens a quality dialog, and the other, shown only when a feature flag is on,
 * opens a storage selection dialog. Callbacks are static nested classes, and most reach the
 * presenter through weak parent references.
 */
package ca.evtara.fiberemote.core.settings.videoquality.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.downloadandgo.settings.DownloadQualitySettings;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.downloadandgo.storage.ExternalStorageSelectionDialog;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.dynamic.ui.MetaViewUtils;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaSwitchImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsageProvider;
import ca.evtara.fiberemote.core.settings.videoquality.DownloadQualitySettingsPresenter;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Widgets are created once and reused across every show and hide cycle, so the getters always
 * return the same instances, even before attach.
 */
public class DownloadQualitySettingsPresenterImpl extends SCRATCHAttachableOnce implements DownloadQualitySettingsPresenter
{
    /**
     * Source and sink of the mobile network download setting: read once per show, written from the
     * switch callbacks.
     */
    private final DownloadQualitySettings downloadQualitySettings;
    /**
     * Paired with sessionConfiguration in doAttach; its value alone decides whether the section is
     * shown or hidden.
     */
    private final SCRATCHObservable<Boolean> isDownloadAndGoAvailable;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final DownloadAssetsStorageManager downloadAssetsStorageManager;
    private final SCRATCHDeviceSpaceUsageProvider deviceSpaceUsageProvider;
    private final MetaDialogFactory metaDialogFactory;
    private final MetaLabelImpl downloadsQualitySectionTitle = new MetaLabelImpl();
    private final MetaSwitchImpl downloadAllowedOverMobileNetworkSwitch = new MetaSwitchImpl();
    private final MetaLabelImpl downloadsQualityMessage = new MetaLabelImpl();
    private final MetaButtonImpl downloadsQualityButton = new MetaButtonImpl();
    private final MetaButtonImpl downloadsLocationButton = new MetaButtonImpl();

    public DownloadQualitySettingsPresenterImpl(final DownloadQualitySettings downloadQualitySettings,
                                                final SCRATCHObservable<Boolean> isDownloadAndGoAvailable,
                                                final MetaUserInterfaceService metaUserInterfaceService,
                                                final SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                                final DownloadAssetsStorageManager downloadAssetsStorageManager,
                                                final SCRATCHDeviceSpaceUsageProvider deviceSpaceUsageProvider,
                                                final MetaDialogFactory metaDialogFactory)
    {
        this.downloadQualitySettings = downloadQualitySettings;
        this.isDownloadAndGoAvailable = isDownloadAndGoAvailable;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.sessionConfiguration = sessionConfiguration;
        this.downloadAssetsStorageManager = downloadAssetsStorageManager;
        this.deviceSpaceUsageProvider = deviceSpaceUsageProvider;
        this.metaDialogFactory = metaDialogFactory;
    }

    @Override
    protected void doAttach(final SCRATCHSubscriptionManager subscriptionManager)
    {
        // The base class runs first, before this presenter adds its own subscription to the same
        // manager.
        super.doAttach(subscriptionManager);
        // Each emitted pair carries the session configuration and the availability flag. The show
        // path needs both values: the flag picks show or hide, and the configuration decides the
        // location button's visibility.
        new SCRATCHObservableCombinePair<>(sessionConfiguration, isDownloadAndGoAvailable)
                .subscribe(new IsDownloadAndGoAvailableChanged(subscriptionManager, this));
    }

    /**
     * Runs for every emitted pair, so the section can switch between shown and hidden many times
     * during one attachment.
     */
    private void onIsDownloadAndGoAvailableChanged(final SessionConfiguration sessionConfiguration, final boolean isDownloadAndGoAvailable, final SCRATCHSubscriptionManager subscriptionManager)
    {
        if (isDownloadAndGoAvailable)
        {
            showDownloadQualitySettings(subscriptionManager, sessionConfiguration);
        }
        else
        {
            hideDownloadQualitySettings();
        }
    }

    /**
     * Runs on each event whose flag is true, so the text, the switch subscriptions and the button
     * callbacks are set again each time. The switch subscriptions are added to the manager handed
     * in from the change callback.
     */
    private void showDownloadQualitySettings(final SCRATCHSubscriptionManager subscriptionManager, SessionConfiguration sessionConfiguration)
    {
        // Local copies let the lambda on the quality button capture only the service and the
        // factory, not the presenter itself.
        MetaUserInterfaceService metaUserInterfaceService = this.metaUserInterfaceService;
        MetaDialogFactory metaDialogFactory = this.metaDialogFactory;

        MetaViewUtils.show(downloadsQualitySectionTitle, downloadAllowedOverMobileNetworkSwitch, downloadsQualityMessage, downloadsQualityButton, downloadsLocationButton);

        downloadsQualitySectionTitle.setText(CoreLocalizedStrings.SETTINGS_VIDEO_QUALITY_DOWNLOAD_QUALITY_SECTION_TITLE.get());

        downloadAllowedOverMobileNetworkSwitch.setText(CoreLocalizedStrings.SETTINGS_VIDEO_QUALITY_DOWNLOAD_OVER_MOBILE_NETWORK_SWITCH_TITLE.get());
        // first() reads just one stored value, so the switch is initialized once per show; later
        // changes to the setting do not move it from here.
        this.downloadQualitySettings.allowDownloadOverMobileNetwork().first().subscribe(new SCRATCHBaseObservableCallback<Boolean>(subscriptionManager)
        {
            @Override
            protected void onEvent(Boolean allowDownloadOverMobileNetwork)
            {
                downloadAllowedOverMobileNetworkSwitch.setOn(allowDownloadOverMobileNetwork);
            }
        });
        // A new callback is made on every show, each with its own first-event flag, so every fresh
        // subscription skips its own first value.
        downloadAllowedOverMobileNetworkSwitch.on().subscribe(new DownloadsAllowedOverMobileChanged(subscriptionManager, downloadQualitySettings, metaUserInterfaceService, downloadAllowedOverMobileNetworkSwitch));

        downloadsQualityMessage.setText(CoreLocalizedStrings.SETTINGS_VIDEO_QUALITY_SET_DOWNLOADS_QUALITY_MESSAGE.get());
        // Every click asks the factory for a new download quality dialog and presents it.
        downloadsQualityButton.setText(CoreLocalizedStrings.SETTINGS_VIDEO_QUALITY_SET_DOWNLOADS_QUALITY_BUTTON_TITLE.get()).setButtonStyle(MetaButtonStyle.DEFAULT).setExecuteCallback(button -> metaUserInterfaceService.presentMetaDialog(metaDialogFactory.newDownloadQualityDialog()));

        // setIsVisible comes after the show call above, so with the external storage feature off
        // this button stays hidden while the rest of the section is visible.
        downloadsLocationButton.setText(CoreLocalizedStrings.SETTINGS_VIDEO_QUALITY_SET_DOWNLOADS_LOCATION_BUTTON_TITLE.get()).setButtonStyle(MetaButtonStyle.DEFAULT).setIsVisible(sessionConfiguration.isFeatureEnabled(Feature.EXTERNAL_STORAGE)).setExecuteCallback(new DownloadLocationButtonCallback(this));
    }

    /**
     * Only visibility changes; text, switch state and callbacks stay in place for the next show.
     */
    private void hideDownloadQualitySettings()
    {
        MetaViewUtils.hide(downloadsQualitySectionTitle, downloadAllowedOverMobileNetworkSwitch, downloadsQualityMessage, downloadsQualityButton, downloadsLocationButton);
    }

    /**
     * Each call builds a new storage selection dialog from the storage manager and the space usage
     * provider.
     */
    private void showDownloadLocation()
    {
        metaUserInterfaceService.askConfirmation(new ExternalStorageSelectionDialog(downloadAssetsStorageManager, deviceSpaceUsageProvider));
    }

    /**
     * Static, so it holds no implicit reference to the presenter; the base class passes the parent
     * into onEvent.
     */
    private static class IsDownloadAndGoAvailableChanged extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<SCRATCHObservableCombinePair.PairValue<SessionConfiguration, Boolean>, DownloadQualitySettingsPresenterImpl>
    {
        private IsDownloadAndGoAvailableChanged(final SCRATCHSubscriptionManager subscriptionManager, final DownloadQualitySettingsPresenterImpl parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager subscriptionManager, SCRATCHObservableCombinePair.PairValue<SessionConfiguration, Boolean> value, DownloadQualitySettingsPresenterImpl parent)
        {
            // Unpacks the pair: first is the session configuration, second is the availability
            // flag.
            parent.onIsDownloadAndGoAvailableChanged(value.first(),  value.second(), subscriptionManager);
        }
    }

    @Override
    public MetaLabel downloadsQualitySectionTitle()
    {
        return downloadsQualitySectionTitle;
    }

    @Override
    public MetaSwitch downloadsQualitySwitch()
    {
        return downloadAllowedOverMobileNetworkSwitch;
    }

    @Override
    public MetaLabel downloadsQualityMessage()
    {
        return downloadsQualityMessage;
    }

    @Override
    public MetaButton downloadsQualityButton()
    {
        return downloadsQualityButton;
    }

    @Override
    public MetaButton downloadsLocationButton()
    {
        return downloadsLocationButton;
    }

    /**
     * Turns switch changes into setting writes. Only an "off" value is saved at once; an "on"
     * value first needs the user's confirmation.
     */
    private static class DownloadsAllowedOverMobileChanged extends SCRATCHBaseObservableCallback<Boolean>
    {
        private final DownloadQualitySettings downloadQualitySettings;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final MetaSwitchImpl downloadAllowedOverMobileNetworkSwitch;
        /**
         * getAndSet reads and clears in one step, so only a single event is skipped even if events
         * arrive on several threads.
         */
        private final AtomicBoolean isFirstEvent = new AtomicBoolean(true);

        private DownloadsAllowedOverMobileChanged(SCRATCHSubscriptionManager subscriptionManager, DownloadQualitySettings downloadQualitySettings, MetaUserInterfaceService metaUserInterfaceService, MetaSwitchImpl downloadAllowedOverMobileNetworkSwitch)
        {
            super(subscriptionManager);

            this.downloadQualitySettings = downloadQualitySettings;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.downloadAllowedOverMobileNetworkSwitch = downloadAllowedOverMobileNetworkSwitch;
        }

        @Override
        protected void onEvent(Boolean allowDownloadOverMobileNetwork)
        {
            // the first event is ignored
            if (isFirstEvent.getAndSet(false))
            {
                return;
            }
            if (allowDownloadOverMobileNetwork)
            {
                metaUserInterfaceService.askConfirmation(newAllowDownloadOverMobileNetworkConfirmationDialog());
            }
            else
            {
                downloadQualitySettings.setAllowDownloadOverMobileNetwork(false);
            }
        }

        /**
         * The dialog shows only buttons: a positive one that saves true, and a cancel one that
         * puts the switch back without writing true.
         */
        private MetaConfirmationDialogEx newAllowDownloadOverMobileNetworkConfirmationDialog()
        {
            final MetaConfirmationDialogWithCustomState metaConfirmationDialog = new MetaConfirmationDialogWithCustomState();

            metaConfirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

            metaConfirmationDialog.setState(metaConfirmationDialog.newCustomState()
                    .setTitle(CoreLocalizedStrings.SETTINGS_VIDEO_QUALITY_DOWNLOAD_OVER_MOBILE_NETWORK_CONFIRMATION_DIALOG_TITLE.get())
                    .setMessage(CoreLocalizedStrings.SETTINGS_VIDEO_QUALITY_DOWNLOAD_OVER_MOBILE_NETWORK_CONFIRMATION_DIALOG_MESSAGE.get())
                    .addButton(metaConfirmationDialog.newButton()
                            .setText(CoreLocalizedStrings.SETTINGS_VIDEO_QUALITY_DOWNLOAD_OVER_MOBILE_NETWORK_CONFIRMATION_DIALOG_POSITIVE_BUTTON_LABEL.get())
                            .setButtonStyle(MetaButtonStyle.DEFAULT)
                            .setExecuteCallback(new Executable.Callback<MetaButton>()
                            {
                                @Override
                                public void onExecute(MetaButton executedObject)
                                {
                                    // The switch is already on, so only the stored setting needs
                                    // updating here.
                                    downloadQualitySettings.setAllowDownloadOverMobileNetwork(true);
                                }
                            }))
                    .addButton(metaConfirmationDialog.newCancelButton()
                            .setText(CoreLocalizedStrings.SETTINGS_VIDEO_QUALITY_DOWNLOAD_OVER_MOBILE_NETWORK_CONFIRMATION_DIALOG_NEGATIVE_BUTTON_LABEL.get())
                            .setExecuteCallback(new Executable.Callback<MetaButton>()
                            {
                                @Override
                                public void onExecute(MetaButton executedObject)
                                {
                                    // Undoes the user's toggle so the switch matches the setting,
                                    // which was never set to true.
                                    downloadAllowedOverMobileNetworkSwitch.setOn(false);
                                }
                            })));
            return metaConfirmationDialog;
        }
    }

    /**
     * Holds the presenter only weakly; the base class supplies it to onExecute, so a button kept
     * elsewhere does not keep the presenter alive through this callback.
     */
    private static class DownloadLocationButtonCallback extends Executable.CallbackWithWeakParent<MetaButton,DownloadQualitySettingsPresenterImpl>
    {

        DownloadLocationButtonCallback(DownloadQualitySettingsPresenterImpl parent)
        {
            super(parent);
        }

        @Override
        public void onExecute(MetaButton executedObject, DownloadQualitySettingsPresenterImpl parent)
        {
            parent.showDownloadLocation();
        }
    }
}
