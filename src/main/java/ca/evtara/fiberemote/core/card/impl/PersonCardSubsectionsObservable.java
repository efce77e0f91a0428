/*
 * Turns a person's on-demand and schedule search streams into one stream of card sections. from
 * registers both streams with a combine-latest builder, keeps a typed handle for each, and maps
 * every combined emission through PersonCardSubsectionsMapper. The mapper reads each value back by
 * its handle, reports pending while either search is pending, and otherwise builds a schedule
 * section followed by an on-demand section.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.impl.cardsection.PersonOnDemandCardSectionImpl;
import ca.evtara.fiberemote.core.card.impl.cardsection.PersonScheduleItemCardSectionFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.search.resultitem.AssetsSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class PersonCardSubsectionsObservable {

    /**
     * Static entry point. The handles returned by addObservable are what the mapper uses to pick
     * values out of the combined array, so they are created here and passed to it.
     */
    public static SCRATCHObservable<SCRATCHStateData<List<CardSection>>> from(SCRATCHObservable<SCRATCHStateData<List<AssetsSearchResultItem>>> personShowTimesObservable,
                                                                              SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> personSchedulesObservable,
                                                                              PersonScheduleItemCardSectionFactory personScheduleItemCardSectionFactory,
                                                                              NavigationService navigationService) {
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<AssetsSearchResultItem>>> personShowTimesTypedValue = builder.addObservable(personShowTimesObservable);
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<ProgramSearchResultItem>>> personSchedulesTypedValue = builder.addObservable(personSchedulesObservable);

        // build() yields a stream of Object[] in which each slot belongs to one added observable;
        // the mapper turns each array into state data.
        return builder.build().map(new PersonCardSubsectionsMapper(personShowTimesTypedValue, personSchedulesTypedValue, personScheduleItemCardSectionFactory, navigationService));
    }

    @ParametersAreNonnullByDefault
    private static class PersonCardSubsectionsMapper implements SCRATCHFunction<Object[], SCRATCHStateData<List<CardSection>>> {

        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<AssetsSearchResultItem>>> personShowTimesTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<ProgramSearchResultItem>>> personSchedulesTypedValue;
        private final PersonScheduleItemCardSectionFactory personScheduleItemCardSectionFactory;
        private final NavigationService navigationService;

        PersonCardSubsectionsMapper(SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<AssetsSearchResultItem>>> personShowTimesTypedValue,
                                    SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<ProgramSearchResultItem>>> personSchedulesTypedValue,
                                    PersonScheduleItemCardSectionFactory personScheduleItemCardSectionFactory,
                                    NavigationService navigationService) {
            this.personShowTimesTypedValue = personShowTimesTypedValue;
            this.personSchedulesTypedValue = personSchedulesTypedValue;
            this.personScheduleItemCardSectionFactory = personScheduleItemCardSectionFactory;
            this.navigationService = navigationService;
        }

        @Override
        public SCRATCHStateData<List<CardSection>> apply(Object[] values) {
            // The handles index into values, so this code never needs to know array positions.
            SCRATCHStateData<List<AssetsSearchResultItem>> personShowTimesStateData = personShowTimesTypedValue.getFromArray(values);
            SCRATCHStateData<List<ProgramSearchResultItem>> personSchedulesStateData = personSchedulesTypedValue.getFromArray(values);

            // Pending wins: for example, show times successful but schedules still pending gives
            // pending, so no half-filled section list is emitted. States that are not pending go
            // to the sections unchanged, so a failed search still produces its section.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(personShowTimesStateData, personSchedulesStateData)) {
                return SCRATCHStateData.createPending();
            }
            List<CardSection> result = computeCardSections(personShowTimesStateData, personSchedulesStateData);
            return SCRATCHStateData.createSuccess(result);
        }

        private List<CardSection> computeCardSections(SCRATCHStateData<List<AssetsSearchResultItem>> personShowTimesStateData, SCRATCHStateData<List<ProgramSearchResultItem>> personSchedulesStateData) {
            // Always two sections in a fixed order, schedule first and then on-demand, even when a
            // search result is empty, since the state data is handed over unfiltered.
            List<CardSection> result = new ArrayList<>();
            result.add(personScheduleItemCardSectionFactory.create(personSchedulesStateData));
            result.add(new PersonOnDemandCardSectionImpl(personShowTimesStateData, navigationService));
            return result;
        }
    }
}
