/*
 * Builds a live list of card sections for a series card, always holding a show-times section and
 * then a recordings section. from maps the series' EPG channel observable to provider-id state
 * data. It adds that, the show times, the recordings and the recordings-enabled flag to one
 * combine-latest builder. Each combined emission is then mapped through
 * SeriesCardSubsectionsMapper. The mapper yields pending while any of the four inputs is pending.
 * Otherwise it asks the two factories for new sections built from the current show-times and
 * recordings state data. The provider id and recordings-enabled values only gate the pending
 * check; they do not change which sections are built.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.impl.cardsection.SeriesRecordingsCardSectionFactory;
import ca.evtara.fiberemote.core.card.impl.cardsection.SeriesShowTimesCardSectionFactory;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
final class SeriesCardSubsectionsObservable {

    /**
     * The series item is used only for its EPG channel observable; the show-times and recordings
     * data arrive as separate observables from the caller.
     */
    public static SCRATCHObservable<SCRATCHStateData<List<CardSection>>> from(final SeriesSearchResultItem series,
                                                                              SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesShowTimesDataObservable,
                                                                              SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesRecordingsDataObservable,
                                                                              SCRATCHObservable<SCRATCHStateData<Boolean>> isRecordingsEnabledObservable,
                                                                              SeriesShowTimesCardSectionFactory seriesShowTimesCardSectionFactory,
                                                                              SeriesRecordingsCardSectionFactory seriesRecordingsCardSectionFactory) {
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        // The channel is reduced to its provider id before combining, so the mapper sees state
        // data of a String rather than the whole channel.
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<String>> seriesProviderIdTypedValue = builder.addObservable(
                series.epgChannel().map(new EpgChannelProviderIdMapper())
        );
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesShowTimesTypedValue = builder.addObservable(seriesShowTimesDataObservable);
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesRecordingsTypedValue = builder.addObservable(seriesRecordingsDataObservable);
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isRecordingsFeatureEnabledTypedValue = builder.addObservable(isRecordingsEnabledObservable);

        SeriesCardSubsectionsMapper seriesCardSubsectionsMapper = new SeriesCardSubsectionsMapper(
                seriesProviderIdTypedValue,
                seriesShowTimesTypedValue,
                seriesRecordingsTypedValue,
                isRecordingsFeatureEnabledTypedValue,
                seriesShowTimesCardSectionFactory,
                seriesRecordingsCardSectionFactory
        );
        // Every emission of any source re-runs the mapper, which builds the section list again.
        return builder.build().map(seriesCardSubsectionsMapper);
    }

    @ParametersAreNonnullByDefault
    private static class SeriesCardSubsectionsMapper implements SCRATCHFunction<Object[], SCRATCHStateData<List<CardSection>>> {
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<String>> seriesProviderIdTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesShowTimesTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesRecordingsTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isRecordingsFeatureEnabledTypedValue;
        private final SeriesShowTimesCardSectionFactory seriesShowTimesCardSectionFactory;
        private final SeriesRecordingsCardSectionFactory seriesRecordingsCardSectionFactory;

        SeriesCardSubsectionsMapper(SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<String>> seriesProviderIdTypedValue,
                                    SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesShowTimesTypedValue,
                                    SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<List<ProgramSearchResultItem>>> seriesRecordingsTypedValue,
                                    SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isRecordingsFeatureEnabledTypedValue,
                                    SeriesShowTimesCardSectionFactory seriesShowTimesCardSectionFactory,
                                    SeriesRecordingsCardSectionFactory seriesRecordingsCardSectionFactory) {
            this.seriesProviderIdTypedValue = seriesProviderIdTypedValue;
            this.seriesShowTimesTypedValue = seriesShowTimesTypedValue;
            this.seriesRecordingsTypedValue = seriesRecordingsTypedValue;
            this.isRecordingsFeatureEnabledTypedValue = isRecordingsFeatureEnabledTypedValue;
            this.seriesShowTimesCardSectionFactory = seriesShowTimesCardSectionFactory;
            this.seriesRecordingsCardSectionFactory = seriesRecordingsCardSectionFactory;
        }

        @Override
        public SCRATCHStateData<List<CardSection>> apply(Object[] newValues) {
            // The provider id and recordings-enabled values are read only to feed the pending
            // check below.
            SCRATCHStateData<String> seriesChannelProviderIdData = seriesProviderIdTypedValue.getFromArray(newValues);
            SCRATCHStateData<List<ProgramSearchResultItem>> seriesShowTimesData = seriesShowTimesTypedValue.getFromArray(newValues);
            SCRATCHStateData<List<ProgramSearchResultItem>> seriesRecordingsData = seriesRecordingsTypedValue.getFromArray(newValues);
            SCRATCHStateData<Boolean> isRecordingsFeatureEnabledData = isRecordingsFeatureEnabledTypedValue.getFromArray(newValues);

            // Errors are not pending, so failed show times or recordings still produce sections.
            // Each section gets its state data as is; the recordings section, for one, relays
            // those errors from its fetchSectionData.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(seriesChannelProviderIdData, seriesShowTimesData, seriesRecordingsData, isRecordingsFeatureEnabledData)) {
                return SCRATCHStateData.createPending();
            } else {
                List<CardSection> cardSections = computeCardSections(seriesShowTimesData, seriesRecordingsData);
                return SCRATCHStateData.createSuccess(cardSections);
            }
        }

        /**
         * A new list and new section objects are created on every call, so sections from an
         * earlier emission are never reused. The order is fixed: index 0 is show times, index 1 is
         * recordings.
         */
        private List<CardSection> computeCardSections(SCRATCHStateData<List<ProgramSearchResultItem>> seriesShowTimesData,
                                                      SCRATCHStateData<List<ProgramSearchResultItem>> seriesRecordingsData) {
            List<CardSection> list = new ArrayList<>();
            list.add(seriesShowTimesCardSectionFactory.create(seriesShowTimesData));
            list.add(seriesRecordingsCardSectionFactory.create(seriesRecordingsData));
            return list;
        }
    }

    @ParametersAreNonnullByDefault
    private static class EpgChannelProviderIdMapper extends SCRATCHStateDataMapper<EpgChannel, String> {
        @Override
        protected String applyForSuccess(@Nullable EpgChannel data) {
            // A null channel yields a null provider id inside a success, which does not count as
            // pending and so does not block the section list.
            return data != null ? data.getProviderId() : null;
        }
    }
}
