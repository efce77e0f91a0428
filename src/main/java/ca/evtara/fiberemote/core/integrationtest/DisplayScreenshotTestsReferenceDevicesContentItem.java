/*
 * Content item shown as a single tappable title cell, with the marker, progress, button, channel
 * logo and badge all turned off and an artwork flow that has no artwork. Tapping the cell opens a
 * dialog that lists the reference devices for the current platform, found from the given device
 * specification map. That dialog has a second button, which opens another dialog showing every key
 * and value of the map.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.CollectionsUtils;
import ca.evtara.fiberemote.core.DeviceSpecification;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.integrationtest.screenshot.ScreenshotDeviceSpecifications;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ArtworkListImageFlowObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GoneChannelLogoImageFlow;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This item is displayed when a user runs screenshot tests on a device that is not a reference device
 */
public class DisplayScreenshotTestsReferenceDevicesContentItem extends BaseContentItem
{
    /**
     * message becomes the item's only line, styled as a title. The map is kept only by the tap
     * callback and its nested button callback.
     */
    DisplayScreenshotTestsReferenceDevicesContentItem(String message, Map<DeviceSpecification, String> deviceSpecificationsMap)
    {
        super(null, null);
        // Tapping the cell runs DisplayDialog's onExecute, which builds and shows the dialog.
        this.cellExecuteCallback = new DisplayDialog(deviceSpecificationsMap);
        this.lines = SCRATCHObservables.just(
                TiCollectionsUtils.<CellText>listOf(
                        new CellTextImpl(message, CellText.Style.TITLE, 3)
                )
        );
    }

    @Override
    protected void initializeFields()
    {
        // Every visual extra is set to its gone or none constant, so only the text line remains
        // visible.
        this.marker = BaseContentItem.ITEM_STATE_MARKER_NONE;
        this.progress = BaseContentItem.PROGRESS_GONE;
        this.button = BaseContentItem.BUTTON_GONE;
        this.buttonProgress = BaseContentItem.PROGRESS_GONE;
        // The artwork source is a successful empty list with NO_ARTWORKS preferences, so only the
        // TV show placeholder resources remain for the image.
        this.imageFlowObservableFactory = new ArtworkListImageFlowObservable.Factory(
                SCRATCHObservables.just(SCRATCHStateData.createSuccess(Collections.emptyList())),
                FonseArtworkPreferences.NO_ARTWORKS, ApplicationResource.PLACEHOLDER_TV_SHOW_LOADING,
                ApplicationResource.PLACEHOLDER_TV_SHOW, EnvironmentFactory.currentEnvironment.provideArtworkService(), TiCollectionsUtils.<ArtworkFilter>listOf(ArtworkFilter.ASPECT_FIT));
        this.channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        this.badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
    }

    /**
     * Builds the first dialog from the device map each time the cell is tapped; nothing is cached
     * between taps.
     */
    private static class DisplayDialog implements Executable.Callback<Cell>
    {
        private final Map<DeviceSpecification, String> deviceSpecifications;

        public DisplayDialog(Map<DeviceSpecification, String> deviceSpecifications)
        {
            this.deviceSpecifications = deviceSpecifications;
        }

        @Override
        public void onExecute(Cell entity)
        {
            MetaConfirmationDialogWithCustomState metaConfirmationDialogState = new MetaConfirmationDialogWithCustomState();
            // BUTTONS_ONLY layout, with the device list carried in the message text.
            metaConfirmationDialogState.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

            StringBuilder errorMessage = new StringBuilder();
            // The map is passed to forDevicePlatform to pick the reference devices that match the
            // current platform.
            List<ScreenshotDeviceSpecifications> deviceSpecificationsList = ScreenshotDeviceSpecifications.forDevicePlatform(deviceSpecifications);
            // With matches, the message is a header followed by one device description per line.
            // With no matches, it is a single sentence.
            if (!deviceSpecificationsList.isEmpty())
            {
                errorMessage.append("Screenshot tests must be run on one of the following reference devices on this platform:\n\n");
                // This loop variable hides the map field of the same name only inside the loop.
                // After the loop, the name refers to the map again.
                for (ScreenshotDeviceSpecifications deviceSpecifications : deviceSpecificationsList)
                {
                    errorMessage.append(deviceSpecifications.getDeviceDescription());
                    errorMessage.append("\n");
                }
            }
            else
            {
                errorMessage.append("There is no reference devices for this platform.");
            }
            metaConfirmationDialogState.setState(metaConfirmationDialogState.newCustomState()
                    .setTitle("Not a reference device")
                    .setMessage(errorMessage.toString())
                    .addButton(metaConfirmationDialogState.newCancelButton().setText("OK"))
                    .addButton(metaConfirmationDialogState.newButton().setText("Device information").setExecuteCallback(new DisplayDeviceInformation(deviceSpecifications)))
            );
            // The dialog is handed to the current environment's meta user interface service, which
            // displays it.
            EnvironmentFactory.currentEnvironment.provideMetaUserInterfaceService().askConfirmation(metaConfirmationDialogState);
        }

        /**
         * Second dialog: one line per map entry in the form "key: value", with keys sorted, and a
         * single OK button. An empty map gives an empty message.
         */
        private static class DisplayDeviceInformation implements Executable.Callback<MetaButton>
        {
            private final Map<DeviceSpecification,String> deviceSpecifications;

            public DisplayDeviceInformation(Map<DeviceSpecification, String> deviceSpecifications)
            {
                this.deviceSpecifications = deviceSpecifications;
            }

            @Override
            public void onExecute(MetaButton entity)
            {
                MetaConfirmationDialogWithCustomState metaConfirmationDialogState = new MetaConfirmationDialogWithCustomState();
                StringBuilder message = new StringBuilder();
                // Keys are sorted so the lines come out in the same order on every opening,
                // whatever the map's own iteration order.
                for (DeviceSpecification deviceSpecification : CollectionsUtils.sort(deviceSpecifications.keySet()))
                {
                    message.append(deviceSpecification);
                    message.append(": ");
                    message.append(deviceSpecifications.get(deviceSpecification));
                    message.append("\n");
                }
                metaConfirmationDialogState.setState(metaConfirmationDialogState.newCustomState()
                        .setTitle("Device information")
                        .setMessage(message.toString())
                        .addButton(metaConfirmationDialogState.newCancelButton().setText("OK"))
                );
                EnvironmentFactory.currentEnvironment.provideMetaUserInterfaceService().askConfirmation(metaConfirmationDialogState);
            }
        }
    }
}
