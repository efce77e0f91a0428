/*
 * Turns a stream of asset-info state into the display pieces of a card: title, description,
 * duration text, badges, critic-score labels, meta labels and horizontal review and cast panels.
 * Each public method wraps one mapper in an observable transformer. Most pair the mapper with a
 * fallback value (an empty string, an empty list or the caller's title) and emit plain values,
 * while asPlayableType and asPanels keep the SCRATCHStateData wrapper on their output. Mappers are
 * static shared instances except PanelsMapper, which is built per call, and the mappers that build
 * lists hand back unmodifiable views of lists they create on each call.
 */
package ca.evtara.fiberemote.core.universal.transformers;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.HumanReadableDateFormatter;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.asd.entity.PersonImpl;
import ca.evtara.fiberemote.core.asd.programdetail.Person;
import ca.evtara.fiberemote.core.card.CardDecoratorBuilders;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.impl.cardsection.CastAndCrewSanitizerWithIdAndTargetRoute;
import ca.evtara.fiberemote.core.card.impl.cardsection.CastAndCrewSanitizerWithName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHStateDataMapSuccessOrDefaultTransformer;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.PersonToContentItemAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.review.CinocheCriticToReviewItemAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.review.RottenTomatoesCriticToReviewItemAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;
import ca.evtara.fiberemote.core.universal.UniversalAssetInfo;
import ca.evtara.fiberemote.core.vod.entity.CinocheCritic;
import ca.evtara.fiberemote.core.vod.entity.CinocheScore;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesCritic;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesScore;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UniversalAssetInfoTransformer
{
    /**
     * One formatter instance is shared by DurationMapper and AccessibleDurationMapper, so both
     * render a given duration by the same rules.
     */
    private static final HumanReadableDateFormatter humanReadableDateFormatter = HumanReadableDateFormatter.sharedInstance();
    /**
     * These mappers hold no fields, so a single static instance can back every transformer this
     * class returns.
     */
    private static final PlayableTypeMapper playableTypeMapper = new PlayableTypeMapper();
    private static final TitleMapper titleMapper = new TitleMapper();
    private static final DescriptionMapper descriptionMapper = new DescriptionMapper();
    private static final BadgesMapper badgesMapper = new BadgesMapper();
    private static final CriticsScoreMapper criticsScoreMapper = new CriticsScoreMapper();
    private static final LabelsMapper labelsMapper = new LabelsMapper();
    private static final DurationMapper durationMapper = new DurationMapper();
    private static final AccessibleDurationMapper accessibleDurationMapper = new AccessibleDurationMapper();

    /**
     * Unlike the string and list transformers, the output type stays SCRATCHStateData, so the
     * state travels with the mapped playable type and no fallback is supplied here.
     */
    public SCRATCHObservableTransformer<SCRATCHStateData<UniversalAssetInfo>, SCRATCHStateData<PlayableType>> asPlayableType()
    {
        return Transformers.stateDataWithSuccessMapper(playableTypeMapper);
    }

    /**
     * defaultTitle is given to the transformer as its fallback; TitleMapper supplies the value
     * that is mapped from the asset.
     */
    public SCRATCHObservableTransformer<SCRATCHStateData<UniversalAssetInfo>, String> asTitle(String defaultTitle)
    {
        return new SCRATCHStateDataMapSuccessOrDefaultTransformer<>(titleMapper, defaultTitle);
    }

    /**
     * The fallback is the empty string, the same value DurationMapper yields for a zero duration.
     */
    public SCRATCHObservableTransformer<SCRATCHStateData<UniversalAssetInfo>, String> asDescription()
    {
        return new SCRATCHStateDataMapSuccessOrDefaultTransformer<>(descriptionMapper, "");
    }

    /**
     * The fallback is an empty list, so subscribers get no badges rather than null.
     */
    public SCRATCHObservableTransformer<SCRATCHStateData<UniversalAssetInfo>, List<MetaLabel>> asBadges()
    {
        return new SCRATCHStateDataMapSuccessOrDefaultTransformer<>(badgesMapper, Collections.emptyList());
    }

    public SCRATCHObservableTransformer<SCRATCHStateData<UniversalAssetInfo>, List<MetaLabel>> asCriticsScores()
    {
        return new SCRATCHStateDataMapSuccessOrDefaultTransformer<>(criticsScoreMapper, Collections.emptyList());
    }

    public SCRATCHObservableTransformer<SCRATCHStateData<UniversalAssetInfo>, List<MetaLabel>> asLabels()
    {
        return new SCRATCHStateDataMapSuccessOrDefaultTransformer<>(labelsMapper, Collections.emptyList());
    }

    public SCRATCHObservableTransformer<SCRATCHStateData<UniversalAssetInfo>, String> asDuration()
    {
        return new SCRATCHStateDataMapSuccessOrDefaultTransformer<>(durationMapper, "");
    }

    public SCRATCHObservableTransformer<SCRATCHStateData<UniversalAssetInfo>, String> asAccessibleDuration()
    {
        return new SCRATCHStateDataMapSuccessOrDefaultTransformer<>(accessibleDurationMapper, "");
    }

    /**
     * A new PanelsMapper is made on every call because it captures the two services; its output
     * stays wrapped in SCRATCHStateData like asPlayableType.
     */
    public SCRATCHObservableTransformer<SCRATCHStateData<UniversalAssetInfo>, SCRATCHStateData<List<Panel>>> asPanels(NavigationService navigationService, AnalyticsService analyticsService)
    {
        return Transformers.stateDataWithSuccessMapper(new PanelsMapper(navigationService, analyticsService));
    }

    /**
     * Passes the series name to StringUtils.defaultString as the primary value and the episode
     * title as the alternative.
     */
    private static class TitleMapper implements SCRATCHFunction<UniversalAssetInfo, String>
    {
        @Override
        public String apply(UniversalAssetInfo universalAssetInfo)
        {
            return StringUtils.defaultString(universalAssetInfo.getSeriesName(), universalAssetInfo.getTitle());
        }
    }

    private static class PlayableTypeMapper implements SCRATCHFunction<UniversalAssetInfo, PlayableType>
    {
        @Override
        public PlayableType apply(UniversalAssetInfo universalAssetInfo)
        {
            return universalAssetInfo.getPlayableType();
        }
    }

    /**
     * Builds up to three horizontal panels from one asset: Rotten Tomatoes reviews, Cinoche
     * reviews, then cast and crew, each left out when its source list has nothing to show.
     */
    private static class PanelsMapper implements SCRATCHFunction<UniversalAssetInfo, List<Panel>>
    {
        /**
         * Both services are passed into the cell adapters that PanelsMapper creates for its
         * panels; navigationService goes to all three adapters, analyticsService only to the cast
         * adapter.
         */
        private final NavigationService navigationService;
        private final AnalyticsService analyticsService;

        public PanelsMapper(NavigationService navigationService, AnalyticsService analyticsService)
        {
            this.navigationService = navigationService;
            this.analyticsService = analyticsService;
        }

        @Override
        public List<Panel> apply(UniversalAssetInfo asset)
        {
            // Capacity 3 matches the most panels the three add methods can produce.
            List<Panel> result = new ArrayList<>(3);

            // The call order fixes the panel order in the result, so reordering these lines
            // reorders the panels on screen.
            addRottenTomatoesCriticsPanel(asset.getRottenTomatoesCritics(), result);
            addCinocheCriticsPanel(asset.getCinocheCritics(), result);
            addCastAndCrewPanel(asset, result);

            // Callers get a read-only view, so they cannot add or remove panels after mapping.
            return Collections.unmodifiableList(result);
        }

        /**
         * isAdult() is unboxed with booleanValue(), so the asset must return a non-null value or
         * this throws. Persisted people are first converted with PersonImpl.fromPersistedPeople
         * and only then sanitized.
         */
        private void addCastAndCrewPanel(UniversalAssetInfo asset, List<Panel> result)
        {
            // Adult content keeps people by name only; other content requires an id and a target route
            List<Person> people = (asset.isAdult().booleanValue()
                    ? CastAndCrewSanitizerWithName.sharedInstance()
                    : CastAndCrewSanitizerWithIdAndTargetRoute.sharedInstance())
                    .sanitizeCastAndCrew(PersonImpl.fromPersistedPeople(asset.getCastAndCrew()));

            // The check runs after sanitizing, so an asset whose people are all removed by the
            // sanitizer still gets no cast panel.
            if (people.isEmpty())
            {
                return;
            }

            // The person adapter carries analytics parameters built from the PEOPLE card section's
            // page name, so cells in this panel report under that page.
            result.add(createHFlow(
                    new PersonToContentItemAdapter(navigationService, analyticsService, AnalyticsEventParametersBuilder.from(CardSection.Type.PEOPLE.getAnalyticsEventPageName())),
                    people,
                    "CAST_AND_CREW_PANEL_ID",
                    CoreLocalizedStrings.CARD_SECTION_TYPE_PEOPLE.get(),
                    FlowPanel.ItemType.CONTENT_ITEM_PERSON));
        }

        /**
         * Both critic panels use the same reviews title and item type; only the panel id tells
         * them apart.
         */
        private void addCinocheCriticsPanel(List<CinocheCritic> cinocheCritics, List<Panel> result)
        {
            // A null list is treated the same as an empty one, so assets without Cinoche data add
            // nothing.
            if (SCRATCHCollectionUtils.isNullOrEmpty(cinocheCritics))
            {
                return;
            }

            result.add(createHFlow(new CinocheCriticToReviewItemAdapter(navigationService), cinocheCritics, "CINOCHE_PANEL_ID", CoreLocalizedStrings.DYNAMIC_CARD_SECTION_REVIEWS.get(), FlowPanel.ItemType.REVIEW_ITEM));
        }

        private void addRottenTomatoesCriticsPanel(List<RottenTomatoesCritic> rottenTomatoesCritics, List<Panel> result)
        {
            // A null list is treated the same as an empty one, so assets without Rotten Tomatoes
            // data add nothing.
            if (SCRATCHCollectionUtils.isNullOrEmpty(rottenTomatoesCritics))
            {
                return;
            }

            result.add(createHFlow(new RottenTomatoesCriticToReviewItemAdapter(navigationService), rottenTomatoesCritics, "ROTTEN_TOMATO_PANEL_ID", CoreLocalizedStrings.DYNAMIC_CARD_SECTION_REVIEWS.get(), FlowPanel.ItemType.REVIEW_ITEM));
        }

        /**
         * Sets title, item type, vertical item layout and id, then asks the decorator to build
         * cells. The pager is set only inside the decorator's callback, and the panel is returned
         * whether or not that callback has run yet.
         */
        private <T> HorizontalFlowPanelImpl createHFlow(CellDecorator<T> cellDecorator, List<T> rawData, String id, String title, FlowPanel.ItemType itemType)
        {
            HorizontalFlowPanelImpl horizontalFlowPanel = new HorizontalFlowPanelImpl();
            horizontalFlowPanel.setTitle(title);
            horizontalFlowPanel.setItemType(itemType);
            horizontalFlowPanel.setItemLayout(FlowPanel.ItemLayout.VERTICAL);
            horizontalFlowPanel.setId(id);
            cellDecorator.createCellsFromList(rawData, cellItems -> horizontalFlowPanel.setCellsPager(PagerAdapterFromList.createWithList(cellItems)));
            return horizontalFlowPanel;
        }
    }

    /**
     * Produces one of two label sets: for a series, a season and episode label followed by the
     * episode title; otherwise, the production year followed by the genres.
     */
    private static class LabelsMapper implements SCRATCHFunction<UniversalAssetInfo, List<MetaLabel>>
    {
        @Override
        public List<MetaLabel> apply(UniversalAssetInfo universalAssetInfo)
        {
            List<MetaLabel> metaLabels = new ArrayList<>();

            // A blank series name, not the playable type, decides which branch runs, so an episode
            // without a series name is labelled like a movie.
            if (StringUtils.isNotBlank(universalAssetInfo.getSeriesName()))
            {
                int seasonNumber = universalAssetInfo.getSeasonNumber();
                int episodeNumber = universalAssetInfo.getEpisodeNumber();
                String seriesEpisodeNumber = ProgramUtils.formatSeriesEpisodeNumber(seasonNumber, episodeNumber);
                String seriesEpisodeNumberAccessibleDescription = ProgramUtils.formatSeriesEpisodeNumberAccessibleDescription(seasonNumber, episodeNumber);

                // The season and episode label is added only when the formatter yields non-blank
                // text; its accessible description goes with it as a second argument.
                if (StringUtils.isNotBlank(seriesEpisodeNumber))
                {
                    metaLabels.add(CardDecoratorBuilders.label(seriesEpisodeNumber, seriesEpisodeNumberAccessibleDescription));
                }

                // For a series the asset title is the episode title, shown as its own label after
                // the numbering.
                if (StringUtils.isNotBlank(universalAssetInfo.getTitle()))
                {
                    metaLabels.add(CardDecoratorBuilders.label(universalAssetInfo.getTitle()));
                }
            }
            else
            {
                String productionYear = universalAssetInfo.getProductionYear();
                // The production year string is used as-is, with no parsing or range check.
                if (StringUtils.isNotEmpty(productionYear))
                {
                    metaLabels.add(CardDecoratorBuilders.label(productionYear));
                }

                List<String> genres = universalAssetInfo.getGenres();
                if (SCRATCHCollectionUtils.isNotEmpty(genres))
                {
                    // All genres go into a single label, so a list like Drama and Comedy becomes
                    // one comma-joined entry rather than two.
                    metaLabels.add(CardDecoratorBuilders.label(StringUtils.joinStringsWithCommaSeparator(genres)));
                }
            }

            return Collections.unmodifiableList(metaLabels);
        }
    }

    /**
     * Maps the asset duration to human-readable text through the shared formatter.
     */
    private static class DurationMapper implements SCRATCHFunction<UniversalAssetInfo, String>
    {
        @Override
        public String apply(UniversalAssetInfo universalAssetInfo)
        {
            int durationInSeconds = universalAssetInfo.getDurationInSeconds();
            // A duration of zero or below yields the empty string, the same value the transformer
            // falls back to, so an unknown duration and a missing asset look alike.
            if (durationInSeconds > 0)
            {
                return humanReadableDateFormatter.formatDuration(durationInSeconds);
            }
            else
            {
                return "";
            }
        }
    }

    private static class DescriptionMapper implements SCRATCHFunction<UniversalAssetInfo, String>
    {
        @Override
        public String apply(UniversalAssetInfo universalAssetInfo)
        {
            // The description is returned unchanged, with no trimming or fallback.
            return universalAssetInfo.getDescription();
        }
    }

    /**
     * Rotten Tomatoes takes precedence: Cinoche labels are built only when there is no Rotten
     * Tomatoes score. The result has one or two Rotten Tomatoes labels, exactly two Cinoche
     * labels, or none when both scores are null.
     */
    private static class CriticsScoreMapper implements SCRATCHFunction<UniversalAssetInfo, List<MetaLabel>>
    {
        @Override
        public List<MetaLabel> apply(UniversalAssetInfo universalAssetInfo)
        {
            List<MetaLabel> metaLabels = new ArrayList<>(2);

            RottenTomatoesScore rottenTomatoesScore = universalAssetInfo.getRottenTomatoesScore();
            CinocheScore cinocheScore = universalAssetInfo.getCinocheScore();

            if (rottenTomatoesScore != null)
            {
                // The critic label is always added for a Rotten Tomatoes score; its image comes
                // from the score's critic icon.
                metaLabels.add(CardDecoratorBuilders.criticsScores(rottenTomatoesScore.getMetaImage(rottenTomatoesScore.getCriticIcon()), rottenTomatoesScore.criticPercentageAccessibleDescription(), rottenTomatoesScore.accessibleDescription()));
                // The audience label is added only when the score reports valid audience data,
                // giving two labels instead of one.
                if (rottenTomatoesScore.isAudienceDataValid())
                {
                    metaLabels.add(CardDecoratorBuilders.criticsScores(rottenTomatoesScore.getMetaImage(rottenTomatoesScore.getAudienceIcon()), rottenTomatoesScore.audienceScorePercentageAccessibleDescription(), rottenTomatoesScore.audienceAccessibleDescription()));
                }
            }
            else if (cinocheScore != null)
            {
                // The first Cinoche label is the logo image with empty text; the second carries
                // the score image and its accessible description.
                metaLabels.add(CardDecoratorBuilders.criticsScores(MetaLabel.Image.CINOCHE_SCORE_LOGO, ""));
                metaLabels.add(CardDecoratorBuilders.criticsScores(cinocheScore.getMetaImage(), "", cinocheScore.accessibleDescription()));
            }

            return Collections.unmodifiableList(metaLabels);
        }
    }

    /**
     * Builds badges in fixed order: a highlighted new badge, a resolution badge, then the rating
     * badge, so there are at most three, matching the list capacity.
     */
    private static class BadgesMapper implements SCRATCHFunction<UniversalAssetInfo, List<MetaLabel>>
    {
        @Override
        public List<MetaLabel> apply(UniversalAssetInfo asset)
        {
            List<MetaLabel> metaLabels = new ArrayList<>(3);

            if (asset.isNew())
            {
                metaLabels.add(MetaLabelExImpl.builder()
                        .style(SCRATCHObservables.just(MetaLabel.Style.CARD_BADGE_HIGHLIGHTED))
                        .text(SCRATCHObservables.just(CoreLocalizedStrings.BADGE_NEW.get()))
                        .accessibleDescription(SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_BADGE_NEW.get()))
                        .build());
            }

            Resolution resolution = asset.getResolution();
            // Switching on the enum requires getResolution() to be non-null. HD and UNKNOWN add no
            // badge, and any Resolution constant not listed falls to default and throws, so a new
            // constant needs a case here.
            switch (resolution)
            {
                case UHD:
                    metaLabels.add(MetaLabelExImpl.builder()
                            .style(SCRATCHObservables.just(MetaLabel.Style.CARD_BADGE))
                            .text(SCRATCHObservables.just(CoreLocalizedStrings.BADGE_QUALITY_4K.get()))
                            .accessibleDescription(SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_RESOLUTION_4K.get()))
                            .build());
                    break;
                case SD:
                    metaLabels.add(MetaLabelExImpl.builder()
                            .style(SCRATCHObservables.just(MetaLabel.Style.CARD_BADGE))
                            .text(SCRATCHObservables.just(CoreLocalizedStrings.BADGE_QUALITY_SD.get()))
                            .accessibleDescription(SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_RESOLUTION_SD.get()))
                            .build());
                    break;
                case HD:
                case UNKNOWN:
                    break;
                default:
                    throw new UnexpectedEnumValueException(resolution);
            }

            String rating = asset.getDisplayRating();
            // The rating is shown as its own text, and its accessible description formats the
            // rating into the localized rating mask.
            if (!StringUtils.isNullOrEmpty(rating))
            {
                metaLabels.add(MetaLabelExImpl.builder()
                        .style(SCRATCHObservables.just(MetaLabel.Style.CARD_BADGE))
                        .text(SCRATCHObservables.just(rating))
                        .accessibleDescription(SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SHOWCARD_RATING_LABEL_MASK.getFormatted(rating)))
                        .build());
            }

            return Collections.unmodifiableList(metaLabels);
        }
    }

    /**
     * Mirrors DurationMapper but produces the accessible spoken form; the two checks for a
     * positive duration should stay in step so the visible and accessible texts agree.
     */
    private static class AccessibleDurationMapper implements SCRATCHFunction<UniversalAssetInfo, String>
    {
        @Override
        public String apply(UniversalAssetInfo universalAssetInfo)
        {
            int durationInSeconds = universalAssetInfo.getDurationInSeconds();
            if (durationInSeconds > 0)
            {
                return humanReadableDateFormatter.formatDurationAccessible(durationInSeconds);
            }
            else
            {
                return "";
            }
        }
    }
}
