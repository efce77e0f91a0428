/*
 * Shows the download storage locations, each with its free space, and makes the one the user picks
 * the active storage. Attaching subscribes to the manager's list of storages. Each list emission
 * subscribes to the active storage, and each active-storage value rebuilds the dialog's custom
 * state with one option per storage, marking the active one. Choosing an option hands its storage
 * back through setActiveDownloadAssetsStorage. The nested callbacks are static and receive the
 * dialog as an argument, so they hold no reference to an outer instance.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import ca.evtara.fiberemote.core.ByteCountFormatter;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsageProvider;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class ExternalStorageSelectionDialog extends MetaConfirmationDialogBase
{
    private final DownloadAssetsStorageManager downloadAssetsStorageManager;
    private final SCRATCHDeviceSpaceUsageProvider deviceSpaceUsageProvider;

    /**
     * Only stores the collaborators and sets the buttons-only layout; nothing is subscribed until
     * the dialog is attached.
     */
    public ExternalStorageSelectionDialog(DownloadAssetsStorageManager downloadAssetsStorageManager, SCRATCHDeviceSpaceUsageProvider deviceSpaceUsageProvider)
    {
        this.downloadAssetsStorageManager = downloadAssetsStorageManager;
        this.deviceSpaceUsageProvider = deviceSpaceUsageProvider;
        setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // The list subscription is registered on the manager passed to doAttach, and this dialog
        // is passed along as the target each callback receives.
        downloadAssetsStorageManager.downloadAssetsStorages()
                .subscribeWithChildSubscriptionManager(subscriptionManager, this, new DownloadAssetsStorageCallback(downloadAssetsStorageManager, deviceSpaceUsageProvider));
    }

    /**
     * Runs on each emission of the storage list and subscribes to the active storage on the child
     * subscription manager it is given, so the captured list state is paired with every later
     * active-storage value.
     */
    private static class DownloadAssetsStorageCallback implements SCRATCHConsumer3<SCRATCHStateData<List<DownloadAssetsStorageInfo>>, SCRATCHSubscriptionManager, ExternalStorageSelectionDialog>
    {
        private final DownloadAssetsStorageManager downloadAssetsStorageManager;
        private final SCRATCHDeviceSpaceUsageProvider deviceSpaceUsageProvider;

        private DownloadAssetsStorageCallback(DownloadAssetsStorageManager downloadAssetsStorageManager, SCRATCHDeviceSpaceUsageProvider deviceSpaceUsageProvider)
        {
            this.downloadAssetsStorageManager = downloadAssetsStorageManager;
            this.deviceSpaceUsageProvider = deviceSpaceUsageProvider;
        }

        @Override
        public void accept(SCRATCHStateData<List<DownloadAssetsStorageInfo>> items, SCRATCHSubscriptionManager itemSubscriptionManager, ExternalStorageSelectionDialog dialog)
        {
            downloadAssetsStorageManager.activeDownloadAssetsStorage().subscribe(itemSubscriptionManager, dialog, new ActiveDownloadAssetsStorageCallback(items, deviceSpaceUsageProvider, downloadAssetsStorageManager));
        }
    }

    /**
     * Keeps the list state from one list emission and builds the dialog's state for each
     * active-storage value; only the list must be a success, while the active-storage state is
     * read just for its data.
     */
    private static class ActiveDownloadAssetsStorageCallback implements SCRATCHConsumer2<SCRATCHStateData<DownloadAssetsStorageInfo>, ExternalStorageSelectionDialog>
    {
        private final SCRATCHStateData<List<DownloadAssetsStorageInfo>> downloadAssetsStorageInformations;
        private final SCRATCHDeviceSpaceUsageProvider deviceSpaceUsageProvider;
        private final DownloadAssetsStorageManager downloadAssetsStorageManager;

        private ActiveDownloadAssetsStorageCallback(SCRATCHStateData<List<DownloadAssetsStorageInfo>> items, SCRATCHDeviceSpaceUsageProvider deviceSpaceUsageProvider, DownloadAssetsStorageManager downloadAssetsStorageManager)
        {
            this.downloadAssetsStorageInformations = items;
            this.deviceSpaceUsageProvider = deviceSpaceUsageProvider;
            this.downloadAssetsStorageManager = downloadAssetsStorageManager;
        }

        @Override
        public void accept(SCRATCHStateData<DownloadAssetsStorageInfo> downloadAssetsStorageInformation, ExternalStorageSelectionDialog dialog)
        {
            // A list state that is not a success leaves the dialog's current state untouched; the
            // active-storage state is not checked, so if it has no data, no option is selected.
            if (!downloadAssetsStorageInformations.isSuccess())
            {
                return;
            }
            CustomState customState = dialog.newCustomState();
            customState.setTitle(CoreLocalizedStrings.DIALOG_DOWNLOADS_LOCATION_TITLE.get());
            customState.setMessage(CoreLocalizedStrings.DIALOG_DOWNLOADS_LOCATION_MESSAGE.get());

            List<DownloadAssetsStorageInfo> storages = SCRATCHCollectionUtils.nullSafe(downloadAssetsStorageInformations.getData());
            // The index also feeds the external-storage title mask: with internal storage at
            // position 0 and a removable card at 1, the card's title is formatted with 1.
            for (int i = 0; i < storages.size(); i++)
            {
                DownloadAssetsStorageInfo info = storages.get(i);
                // Free space is read from the device for each storage's base path on every
                // rebuild, not cached.
                long availableSizeInBytes = deviceSpaceUsageProvider.getDeviceAvailableSpaceInBytes(info.getBasePath());

                MetaOptionImpl option = dialog.newOption(true)
                        .setTitle(info.isRemovable()
                                ? CoreLocalizedStrings.DIALOG_DOWNLOADS_LOCATION_EXTERNAL_STORAGE_PREFIX_MASK.getFormatted(i)
                                : CoreLocalizedStrings.DIALOG_DOWNLOADS_LOCATION_INTERNAL_STORAGE_PREFIX.get())
                        .setSubtitle(CoreLocalizedStrings.DIALOG_DOWNLOADS_LOCATION_STORAGE_SUBTITLE_MASK.getFormatted(ByteCountFormatter.format(availableSizeInBytes, ByteCountFormatter.CountStyle.FILE)));
                boolean selected;
                // Null active-storage data leaves every option unselected; otherwise an option is
                // selected only when its storage equals the active one.
                if (downloadAssetsStorageInformation.getData() != null)
                {
                    selected = downloadAssetsStorageInformation.getData().equals(info);
                }
                else
                {
                    selected = false;
                }
                // Choosing an option makes its storage active; if the active-storage observable
                // then emits, the state is rebuilt with that option selected.
                customState.addOption(option.setSelected(selected).setExecuteCallback(new StorageMetaOptionExecutionCallback(info, downloadAssetsStorageManager)));
            }
            // The state is set once, after every option has been added.
            dialog.setState(customState);
        }
    }

    private static class StorageMetaOptionExecutionCallback implements Executable.Callback<MetaOption>
    {
        private final DownloadAssetsStorageInfo storageInfo;
        private final DownloadAssetsStorageManager downloadAssetsStorageManager;

        private StorageMetaOptionExecutionCallback(DownloadAssetsStorageInfo storageInfo, DownloadAssetsStorageManager downloadAssetsStorageManager)
        {
            this.storageInfo = storageInfo;
            this.downloadAssetsStorageManager = downloadAssetsStorageManager;
        }

        /**
         * Passes the storage captured at construction, not anything read from the option, to the
         * manager.
         */
        @Override
        public void onExecute(MetaOption metaOption)
        {
            downloadAssetsStorageManager.setActiveDownloadAssetsStorage(storageInfo);
        }
    }
}
