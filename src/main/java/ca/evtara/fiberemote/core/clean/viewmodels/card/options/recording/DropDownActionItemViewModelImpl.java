/*
 * Builds a one-row options-card item for a drop-down list: the row shows the list's header title
 * above the label of the selected entry, with a more-options image on the right. Its primary
 * action presents a second card, DropDownOptionsCardViewModel, which lists every entry of the same
 * list object. A choice made there is written back into that shared list. The text, the accessible
 * description and the view id are fixed at construction. Visibility follows the list's own
 * section-visible observable.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.recording;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.card.RecordingCard;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaDropDownList;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class DropDownActionItemViewModelImpl implements ActionItemViewModel {

    /**
     * The header holds the list's header title; the title holds the label of the entry selected at
     * construction.
     */
    private final MetaLabel header;
    private final MetaLabel title;
    private final String viewId;
    private final SCRATCHObservable<Boolean> isVisible;
    private final MetaAction<Boolean> primaryAction;
    private final SCRATCHObservable<String> accessibleDescription;

    /**
     * The selected index is read once, so the row's label is a snapshot and keeps its text if the
     * selection later changes, until a new view model is built. The same dropDownList is handed on
     * as the RadioGroup the action opens, so this row and the picker work on one object.
     */
    DropDownActionItemViewModelImpl(MetaUserInterfaceService metaUserInterfaceService,
                                    NavigationService navigationService,
                                    MetaButtonEx playOnButton,
                                    RecordingCard card,
                                    MetaDropDownList dropDownList) {

        String title = StringUtils.nullSafe(dropDownList.headerTitle());
        String subtitle = StringUtils.nullSafe(dropDownList.getItemLabel(dropDownList.getSelectedIndex()));
        // The row reuses the list's own view id, which ties it to the underlying control and not
        // to this wrapper.
        this.viewId = dropDownList.viewId();
        this.header = MetaLabelImpl.withText(title);
        this.title = MetaLabelImpl.withText(subtitle);
        // Screen readers get the header title and the selected label as one string, both passed to
        // joinStringsWithCommaSeparator after nullSafe.
        this.accessibleDescription = SCRATCHObservables.just(StringUtils.joinStringsWithCommaSeparator(title, subtitle));
        this.isVisible = dropDownList.isSectionVisible();

        primaryAction = new OpenRadioGroupSelectionAction(metaUserInterfaceService, navigationService, playOnButton, card, dropDownList);
    }

    @Override
    public MetaLabel subtitle() {
        return NoMetaLabel.sharedInstance();
    }

    @Override
    public MetaLabel additionalInfo() {
        return NoMetaLabel.sharedInstance();
    }

    @Override
    public MetaLabel footer() {
        return NoMetaLabel.sharedInstance();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled() {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public String viewId() {
        return viewId;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return isVisible;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AutomationTestable.NO_AUTOMATION_ID;
    }

    @Override
    public MetaAction<Boolean> primaryAction() {
        return primaryAction;
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow(int width, int height) {
        return SCRATCHObservables.just(VisibilityDecoratorImpl.<ImageFlow>gone());
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow(int width, int height) {
        // The right side always shows the more-options resource, and leftImageFlow is always gone;
        // both ignore width and height.
        return SCRATCHObservables.just(VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_MORE_OPTIONS)));
    }

    @Override
    public MetaLabel title() {
        return title;
    }

    @Override
    public MetaLabel header() {
        return header;
    }

    /**
     * Opens the drop-down picker card. Each execute builds a fresh DropDownOptionsCardViewModel
     * from the stored collaborators, so no picker state carries over between taps.
     */
    private static class OpenRadioGroupSelectionAction implements MetaAction<Boolean> {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final NavigationService navigationService;
        private final MetaButtonEx playOnButton;
        private final RecordingCard recordingCard;
        private final RadioGroup radioGroup;

        OpenRadioGroupSelectionAction(MetaUserInterfaceService metaUserInterfaceService,
                                      NavigationService navigationService,
                                      MetaButtonEx playOnButton,
                                      RecordingCard recordingCard,
                                      RadioGroup radioGroup) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.navigationService = navigationService;
            this.playOnButton = playOnButton;
            this.recordingCard = recordingCard;
            this.radioGroup = radioGroup;

        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            DropDownOptionsCardViewModel dropDownOptionsCardViewModel = new DropDownOptionsCardViewModel(navigationService, playOnButton, recordingCard, radioGroup);
            // Presents the picker with an animated transition and turns the presentation promise,
            // through fromFirst, into the Boolean promise that MetaAction requires.
            return metaUserInterfaceService.presentOptionsCard(dropDownOptionsCardViewModel, NavigationService.Transition.ANIMATED)
                    .convert(SCRATCHPromise.<Boolean>fromFirst());
        }

    }
}
