/*
 * Turns a recording card's vertical flow views into the content of a single-section options card.
 * Each time the card emits its view list, the mapping in the constructor sorts the views by type.
 * Radio groups and drop-down lists become items in their original order, buttons are gathered into
 * one button-group item appended at the end, and the first two labels become a message item moved
 * to the front. The header, footer and accessible description are built once in the constructor,
 * and the accessors only return those stored values.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.recording;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.RecordingCard;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ItemViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardHeaderViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardSectionViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaDropDownList;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaRadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.List;

public class RecordingSettingsOptionsCardViewModelController extends RecordingOptionsCardViewModel
{
    private final OptionsCardHeaderViewModel header;
    private final SCRATCHObservable<SCRATCHStateData<List<OptionsCardViewModelController.SectionViewModel>>> sections;
    private final MetaLabel footer;
    /**
     * Fixed localized text, read once when the controller is created and emitted unchanged to
     * every subscriber.
     */
    private final SCRATCHObservable<String> accessibleDescription = SCRATCHObservables.just(CoreLocalizedStrings.RECORDING_SETTINGS.get());

    public RecordingSettingsOptionsCardViewModelController(MetaUserInterfaceService userInterfaceService,
                                                           NavigationService navigationService,
                                                           MetaButtonEx permanentCancelButton,
                                                           RecordingCard recordingCard)
    {
        super(recordingCard, navigationService);
        this.header = new OptionsCardHeaderViewModel(recordingCard.title(), permanentCancelButton);
        // Computed once outside the mapping, so every re-emitted section list reuses the same view
        // id for its single section instead of deriving a new one per emission.
        final String sectionViewId = String.valueOf(System.identityHashCode(this));
        // Runs again for every list the card emits, so each emission builds fresh item view models
        // rather than updating earlier ones.
        this.sections = recordingCard.verticalFlowLayoutViews().map(new SCRATCHFunction<List<MetaView>, SCRATCHStateData<List<OptionsCardViewModelController.SectionViewModel>>>()
        {
            @Override
            public SCRATCHStateData<List<OptionsCardViewModelController.SectionViewModel>> apply(List<MetaView> input)
            {
                List<ItemViewModel> itemViewModels = new ArrayList<>();
                List<MetaButton> buttons = new ArrayList<>();
                List<MetaLabel> labels = new ArrayList<>();
                // Views matching none of the four checked types are dropped, and a view matching
                // several types goes to the first branch that matches.
                for (MetaView metaView : input)
                {
                    if (metaView instanceof MetaRadioGroup)
                    {
                        MetaRadioGroup metaRadioGroup = (MetaRadioGroup) metaView;
                        itemViewModels.add(new RadioGroupItemViewModelImpl(metaRadioGroup));
                    }
                    else if (metaView instanceof MetaDropDownList)
                    {
                        itemViewModels.add(new DropDownActionItemViewModelImpl(userInterfaceService, navigationService, permanentCancelButton, recordingCard, (MetaDropDownList) metaView));
                    }
                    else if (metaView instanceof MetaButton)
                    {
                        MetaButton metaButton = (MetaButton) metaView;
                        buttons.add(metaButton);
                    }
                    else if (metaView instanceof MetaLabel)
                    {
                        MetaLabel metaLabel = (MetaLabel) metaView;
                        labels.add(metaLabel);
                    }
                }
                // Only the first two labels are used. Example: labels A, B, C give a message item
                // with title A and message B, and C is ignored; with one or no labels no message
                // item is added.
                if (labels.size() >= 2)
                {
                    //first is title, second is the message
                    MetaLabel titleLabel = labels.get(0);
                    MetaLabel messageLabel = labels.get(1);
                    MessageItemViewModelImpl recordingStartMessageItemViewModel = new MessageItemViewModelImpl(titleLabel, messageLabel);
                    // Inserted at index 0 after the loop, so the message item leads the section
                    // even when the labels came after the radio groups or drop-down lists in the
                    // input.
                    itemViewModels.add(0, recordingStartMessageItemViewModel);
                }
                // Created even when no buttons were found, so every emitted section ends with a
                // button-group item.
                ButtonGroupItemViewModelImpl buttonGroupItemViewModel = new ButtonGroupItemViewModelImpl(buttons);
                itemViewModels.add(buttonGroupItemViewModel);

                // Wrapped as a success state; the single section has empty title and footer
                // strings and carries the id shared across emissions.
                return SCRATCHStateData.createSuccess(TiCollectionsUtils.listOf(new OptionsCardViewModelController.SectionViewModel[]{new OptionsCardSectionViewModel("", itemViewModels, "", sectionViewId)}));
            }
        });
        // Built once from the card's footer at construction.
        this.footer = MetaLabelExImpl.builder().text(recordingCard.footer()).build();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        // Always empty; the spoken text comes from the accessible description instead.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public MetaLabel footer()
    {
        return footer;
    }

    @Override
    public OptionsCardViewModelController.HeaderViewModel header()
    {
        return header;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<OptionsCardViewModelController.SectionViewModel>>> sections()
    {
        return sections;
    }
}
