/*
 * Builds the options card that lists every entry of a RadioGroup as a tappable row, with a
 * checkmark on the selected one. The constructor makes one ItemActionItemViewModel per index and
 * puts all of them in a single section titled by the group's header title. The card's header comes
 * from the recording's title and the play-on button, and its footer from the group's header
 * message. Tapping a row stores that index in the group and then closes the card. Attaching the
 * recording card and closing on recording updates come from RecordingOptionsCardViewModel.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.recording;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.card.RecordingCard;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ItemViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardHeaderViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardSectionViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.List;

public class DropDownOptionsCardViewModel extends RecordingOptionsCardViewModel {
    private final OptionsCardHeaderViewModel header;
    private final SCRATCHObservable<SCRATCHStateData<List<OptionsCardViewModelController.SectionViewModel>>> sections;
    private final SCRATCHObservable<String> accessibleDescription;
    private final MetaLabel footer;

    public DropDownOptionsCardViewModel(NavigationService navigationService, MetaButtonEx playOnButton, RecordingCard recordingCard, RadioGroup dropDownList) {
        // The superclass keeps the recording card and the navigation service, so attaching this
        // view model also attaches the recording card.
        super(recordingCard, navigationService);
        // The card-level accessible description is the localized recording-settings string, not
        // the list's title.
        this.accessibleDescription = SCRATCHObservables.just(CoreLocalizedStrings.RECORDING_SETTINGS.get());
        this.header = new OptionsCardHeaderViewModel(recordingCard.title(), playOnButton);
        List<ItemViewModel> items = new ArrayList<>();
        // Rows are fixed here. With itemCount 3 the section gets rows for indexes 0, 1 and 2, in
        // that order, and a later change in the count is not picked up. An empty group yields a
        // section with no rows.
        for (int index = 0; index < dropDownList.itemCount(); ++index) {
            items.add(new ItemActionItemViewModel(navigationService, dropDownList, index));
        }
        // The one-section list is wrapped as a success state inside a constant observable, so
        // sections() always hands out this same ready list. The cast sets the element type that
        // listOf infers, and the section's last argument is an empty string.
        this.sections = SCRATCHObservables.just(SCRATCHStateData.createSuccess(TiCollectionsUtils.listOf((OptionsCardViewModelController.SectionViewModel) new OptionsCardSectionViewModel(StringUtils.nullSafe(dropDownList.headerTitle()), items, ""))));
        // The footer text is the group's header message, read once at construction.
        this.footer = MetaLabelImpl.withText(StringUtils.nullSafe(dropDownList.headerMessage()));
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }

    @Override
    public MetaLabel footer() {
        return footer;
    }

    @Override
    public OptionsCardViewModelController.HeaderViewModel header() {
        return header;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<OptionsCardViewModelController.SectionViewModel>>> sections() {
        return sections;
    }


    /**
     * One row per group entry. The two images are shared by all rows: a visible checkmark for the
     * selected entry and a gone decorator for the others.
     */
    private static class ItemActionItemViewModel implements ActionItemViewModel {
        private static final VisibilityDecorator<ImageFlow> SELECTED_IMAGE;
        private static final VisibilityDecorator<ImageFlow> NOT_SELECTED_IMAGE;

        static {
            SELECTED_IMAGE = VisibilityDecoratorImpl.<ImageFlow>visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_CHECKMARK));
            NOT_SELECTED_IMAGE = VisibilityDecoratorImpl.<ImageFlow>gone();
        }

        private final SCRATCHObservable<String> accessibleDescription;
        private final SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow;
        private final MetaLabel title;
        private final MetaAction<Boolean> primaryAction;

        /**
         * The label text is read once, but the checkmark is tied to the group's selection
         * observable for this index, so it can change after construction while the text cannot.
         */
        ItemActionItemViewModel(NavigationService navigationService, RadioGroup dropDownList, int index) {
            String title = dropDownList.getItemLabel(index);
            this.title = MetaLabelImpl.withText(title);
            this.accessibleDescription = SCRATCHObservables.just(title);
            // The boolean from isSelectedObservable(index) is mapped through asEitherOr to one of
            // the two shared decorators.
            this.rightImageFlow = dropDownList.isSelectedObservable(index).map(Mappers.asEitherOr(SELECTED_IMAGE, NOT_SELECTED_IMAGE));
            primaryAction = new SelectItemAction(navigationService, dropDownList, index);
        }

        @Override
        public SCRATCHObservable<String> accessibleValue() {
            return SCRATCHObservables.justEmptyString();
        }


        @Override
        public SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow(int width, int height) {
            return SCRATCHObservables.just(VisibilityDecoratorImpl.<ImageFlow>gone());
        }

        @Override
        public MetaLabel header() {
            return NoMetaLabel.sharedInstance();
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
        public SCRATCHObservable<Boolean> isEnabled() {
            return SCRATCHObservables.justTrue();
        }

        @Override
        public String viewId() {
            // The row gets a per-instance id from its identity hash; the group supplies no id for
            // single entries.
            return String.valueOf(System.identityHashCode(this));
        }

        @Override
        public SCRATCHObservable<Boolean> isVisible() {
            return SCRATCHObservables.justTrue();
        }

        @Override
        public SCRATCHObservable<String> accessibleDescription() {
            return accessibleDescription;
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
        public SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow(int width, int height) {
            // Returns the same observable for any size; width and height are unused.
            return rightImageFlow;
        }

        @Override
        public MetaLabel title() {
            return title;
        }

        /**
         * Selects one entry of the shared group. Its index is the row position given to the
         * constructor, for example 2 for the third row.
         */
        private static class SelectItemAction implements MetaAction<Boolean> {

            private final NavigationService navigationService;
            private final RadioGroup radioGroup;
            private final int index;

            public SelectItemAction(NavigationService navigationService, RadioGroup radioGroup, int index) {
                this.navigationService = navigationService;
                this.radioGroup = radioGroup;
                this.index = index;
            }

            @Override
            public SCRATCHPromise<Boolean> execute() {
                // The selection is stored before closing starts, so it stays in the group even if
                // the close promise later fails.
                radioGroup.setSelectedIndex(index);
                // The close promise is turned into the Boolean MetaAction result through
                // fromFirst.
                return navigationService.closeCard(NavigationService.Transition.ANIMATED)
                        .convert(SCRATCHPromise.<Boolean>fromFirst());
            }
        }
    }


}
