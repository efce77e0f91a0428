/*
 * Builds observable spoken descriptions for the different kinds of dynamic items. Content and
 * banner items share a private path that gathers four string streams: text, source, marker and
 * progress. Review items gather their icon, their reviewer and source, and their quote. Both
 * groups go through combine, which merges the streams and joins their values with ", ". Action
 * items map their text cell to its accessible description, and button items emit their label once
 * without combining. The helper mappers are stateless singletons whose readResolve returns the
 * shared instance, so deserializing yields that same object.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.accessibility.element.AccessibleMapper;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.ActionItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.BannerItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ButtonItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.ReviewItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DynamicItemAccessibleDescriptionObservable
{
    public static SCRATCHObservable<String> from(ContentItem contentItem)
    {
        // Content lines are first joined into one string. distinctUntilChanged drops repeats, so
        // the combined description is not rebuilt when the joined text stays the same.
        return from(contentItem.lines().map(AsJoinedAccessibleDescriptions.sharedInstance()).distinctUntilChanged(),
                contentItem.sourceAccessibleDescription(),
                contentItem.marker(),
                contentItem.progress());
    }

    public static SCRATCHObservable<String> from(BannerItem bannerItem)
    {
        // Banners have no progress: an always-gone progress decorator makes that part an empty
        // string through AsAccessibleValue.
        return from(bannerItem.text(),
                ContentItemSourceAccessibleDescription.NONE,
                bannerItem.marker(),
                SCRATCHObservables.just(VisibilityDecoratorImpl.<ProgressInfo>gone()));
    }

    public static SCRATCHObservable<String> from(ReviewItem reviewItem)
    {
        // The list order is the reading order: icon, then reviewer and source, then quote.
        List<SCRATCHObservable<String>> observables = Arrays.asList(
                reviewItem.reviewIcon().switchMap(AccessibleMapper.asAccessibleDescription()),
                new SCRATCHObservableCombinePair<>(reviewItem.reviewerName(), reviewItem.sourceName()).map(AsAccessibleReviewerNameAndSource.sharedInstance()),
                reviewItem.quote()
        );
        return combine(observables);
    }

    public static SCRATCHObservable<String> from(ActionItem action)
    {
        return action.text().map(AsAccessibleDescription.sharedInstance());
    }

    public static SCRATCHObservable<String> from(ButtonItem buttonItem)
    {
        // The label is read once when this is called, so the stream does not follow later changes
        // to the button's label.
        return SCRATCHObservables.just(buttonItem.getLabel());
    }

    /**
     * Combines the accessible descriptions of an item, joined with ", ".
     *
     * @param texts
     *      The text to be read.
     * @param source
     *      The source of the text.
     * @param marker
     *      A marker to be read.
     * @param progressInfo
     *      The progress, read only when visible.
     */
    private static SCRATCHObservable<String> from(SCRATCHObservable<String> texts,
                                                  SCRATCHObservable<ContentItemSourceAccessibleDescription> source,
                                                  SCRATCHObservable<Marker> marker,
                                                  SCRATCHObservable<VisibilityDecorator<ProgressInfo>> progressInfo)
    {
        // The list order fixes the order of the parts in the joined result: text, source, marker,
        // then progress.
        List<SCRATCHObservable<String>> observables = Arrays.asList(
                texts,
                source.switchMap(AccessibleMapper.asAccessibleDescription()),
                marker.switchMap(AccessibleMapper.asAccessibleDescription()),
                progressInfo.switchMap(AsAccessibleValue.sharedInstance())
        );
        return combine(observables);
    }

    private static SCRATCHObservable<String> combine(List<SCRATCHObservable<String>> observables)
    {
        // The builder is filled in list order, and the same list is handed to joinStrings with the
        // separator, so both see the streams in one order.
        final SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        for (final SCRATCHObservable<String> observable : observables)
        {
            builder.append(observable);
        }

        final String separator = ", ";
        return builder.buildEx().map(Mappers.joinStrings(separator, observables));
    }

    /**
     * Maps one text cell to its accessible description; used for action items.
     */
    private static final class AsAccessibleDescription implements SCRATCHFunction<CellText, String>, Serializable
    {
        private static final AsAccessibleDescription sharedInstance = new AsAccessibleDescription();

        /**
         * Returns the shared instance so that a deserialized copy is never a second mapper.
         */
        private Object readResolve() { return sharedInstance; }

        public static SCRATCHFunction<CellText, String> sharedInstance() { return sharedInstance; }

        @Override
        public String apply(CellText cellText)
        {
            return cellText.getAccessibleDescription();
        }
    }

    private static final class AsJoinedAccessibleDescriptions implements SCRATCHFunction<List<CellText>, String>, Serializable
    {
        private static final AsJoinedAccessibleDescriptions sharedInstance = new AsJoinedAccessibleDescriptions();

        public static SCRATCHFunction<List<CellText>, String> sharedInstance() { return sharedInstance; }

        private Object readResolve() { return sharedInstance; }

        /**
         * For example, two cells whose descriptions are "Title" and "S1 E2" join into one
         * comma-separated string. An empty list returns "" without calling the join.
         */
        public String apply(List<CellText> lines)
        {
            if (lines.isEmpty())
            {
                return "";
            }

            // Sized to the number of cells, since exactly one description is added per cell.
            List<String> accessibleLines = new ArrayList<String>( lines.size() );

            for (CellText line : lines)
            {
                String accessibleDescription = line.getAccessibleDescription();
                accessibleLines.add(accessibleDescription);
            }

            return StringUtils.joinStringsWithCommaSeparator(accessibleLines);
        }
    }

    private static final class AsAccessibleValue implements SCRATCHFunction<VisibilityDecorator<ProgressInfo>, SCRATCHObservable<String>>,
            Serializable
    {
        private static final AsAccessibleValue sharedInstance = new AsAccessibleValue();

        public static SCRATCHFunction<VisibilityDecorator<ProgressInfo>, SCRATCHObservable<String>> sharedInstance() { return sharedInstance; }

        private Object readResolve() { return sharedInstance; }

        public SCRATCHObservable<String> apply(VisibilityDecorator<ProgressInfo> progressInfo)
        {
            // Progress is read only when it is VISIBLE. Any other visibility, such as the GONE
            // value banners use, gives an empty-string stream.
            if (progressInfo.visibility() != Visibility.VISIBLE)
            {
                return SCRATCHObservables.justEmptyString();
            }

            Accessible accessibleContent = progressInfo.data();
            // A visible decorator with no data also gives an empty string, so missing progress
            // never blocks the combined description.
            return accessibleContent != null ? accessibleContent.accessibleValue() : SCRATCHObservables.justEmptyString();
        }
    }

    private static final class AsAccessibleReviewerNameAndSource
            implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<String, String>, String>,
                       Serializable
    {
        private static final AsAccessibleReviewerNameAndSource sharedInstance = new AsAccessibleReviewerNameAndSource();

        public static SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<String, String>, String> sharedInstance() { return sharedInstance; }

        private Object readResolve() { return sharedInstance; }

        /**
         * Example: name "A" with source "B" uses the both-parts mask. A blank name with source "B"
         * uses the single mask with "B". When both are blank the result is "".
         */
        public String apply(SCRATCHObservableCombinePair.PairValue<String, String> pairValue)
        {
            String reviewerName = pairValue.first();
            String reviewerSource = pairValue.second();

            if (StringUtils.isNotBlank(reviewerName) && StringUtils.isNotBlank(reviewerSource))
            {
                return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CRITIC_OF_REVIEWER_AND_SOURCE_MASK.getFormatted(reviewerName,
                        reviewerSource);
            }
            else if (StringUtils.isNotBlank(reviewerName) || StringUtils.isNotBlank(reviewerSource))
            {
                // This branch runs only when exactly one of the two is non-blank, so picking the
                // name when present otherwise picks the source.
                String reviewerOrSource = StringUtils.isNotBlank(reviewerName) ? reviewerName : reviewerSource;
                return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CRITIC_OF_REVIEWER_OR_SOURCE_MASK.getFormatted(reviewerOrSource);
            }
            else
            {
                return "";
            }
        }
    }
}
