/*
 * Builds the general ways-to-watch options card for either a series or a single asset. A single
 * filter built from the asset, provider and content-system ids drives both the header's asset info
 * and the asset actions. The actions are reduced to ways-to-watch ones and combined with the
 * adult-allowed flag. They are then mapped to sections by a series or a single-asset mapper,
 * chosen once by isSeriesCard. The accessible description is derived from the sections, and the
 * card shows no footer.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.WaysToWatchAssetAction;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardHeaderViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.universal.UniversalAssetStringFormatter;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCase;
import ca.evtara.fiberemote.core.universal.impl.UniversalFilterImpl;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.transformers.UniversalAssetInfoTransformer;
import ca.evtara.fiberemote.ticore.filters.ListFilter;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.List;

public class UniversalOptionsCardViewModelController extends SCRATCHAttachableOnce implements OptionsCardViewModelController
{

    private final HeaderViewModel header;
    private final SCRATCHObservable<SCRATCHStateData<List<SectionViewModel>>> sections;
    private final MetaLabel footer;
    private final SCRATCHObservable<String> accessibleDescription;

    public UniversalOptionsCardViewModelController(UniversalCardUseCase universalCardUseCase,
                                                   MetaButtonEx metaButtonEx,
                                                   UniversalAssetId assetId,
                                                   String contentSystemId,
                                                   String providerId,
                                                   CardLogoInfoManagerFactory cardLogoInfoManagerFactory,
                                                   boolean isSeriesCard,
                                                   NavigationService navigationService,
                                                   SCRATCHObservable<Boolean> isAdultAllowed,
                                                   final UniversalAssetStringFormatter assetStringFormatter)
    {
        // The same filter instance is used for asset info and for actions, so both queries target
        // the same asset, provider and content system.
        SCRATCHObservable.SCRATCHSingle filter = SCRATCHObservables.just(SCRATCHStateData.createSuccess(new UniversalFilterImpl(assetId, providerId, contentSystemId)));

        SCRATCHObservable assetInfo = universalCardUseCase.assetInfo(filter).compose(new UniversalAssetInfoTransformer().asTitle(contentSystemId));
        this.header = new OptionsCardHeaderViewModel(assetInfo, metaButtonEx);

        // Repeated identical action states are dropped before filtering, so an unchanged list does
        // not rebuild the sections.
        SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions = universalCardUseCase.filteredAssetActions(filter)
                                                                                                   .distinctUntilChanged()
                                                                                                   .map(SCRATCHMappers.mapSuccessWith(new WaysToWatchAssetActionListFilter()));

        // The mapper is chosen once at construction, so a controller never switches between series
        // and single-asset layouts.
        SCRATCHFunction sectionsMapper;
        if (isSeriesCard)
        {
            // The series mapper receives the actions and adult-flag observables directly, in
            // addition to the combined values it is mapped over.
            sectionsMapper = new AsSeriesSectionsViewModel(assetActions, isAdultAllowed, cardLogoInfoManagerFactory);
        }
        else
        {
            // The single-asset mapper also receives the use case's own asset id next to the given
            // one, plus navigation and formatting collaborators.
            sectionsMapper = new AsSingleAssetSectionsViewModel(assetActions, isAdultAllowed, universalCardUseCase.universalAssetId(), assetId, contentSystemId, providerId, navigationService, cardLogoInfoManagerFactory, assetStringFormatter);
        }

        // The latest actions state and adult-allowed value are combined, so the sections are
        // rebuilt when either one changes.
        this.sections = SCRATCHObservableCombineLatest.builder()
                                                      .append(assetActions)
                                                      .append(isAdultAllowed)
                                                      .buildEx()
                                                      .map(sectionsMapper);

        // This card has no footer, unlike the specific options-type card with its 4K message.
        this.footer = NoMetaLabel.sharedInstance();
        // Recomputed from the latest sections using the ways-to-watch card title.
        this.accessibleDescription = sections.switchMap(new AsOptionsCardAccessibleDescriptionMapper(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_OPTIONS_CARD_TITLE_WAYS_TO_WATCH.get()));
    }


    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return this.accessibleDescription;
    }

    @Override
    public MetaLabel footer()
    {
        return footer;
    }

    @Override
    public HeaderViewModel header()
    {
        return header;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<SectionViewModel>>> sections()
    {
        return sections;
    }

    /**
     * Keeps only ways-to-watch actions from a successful action list.
     */
    private static class WaysToWatchAssetActionListFilter extends ListFilter<AssetAction, AssetAction>
    {
        @Override
        protected boolean passesFilter(AssetAction item)
        {
            return item instanceof WaysToWatchAssetAction;
        }
    }
}
