/*
 * Builds the summary section of a card from ready-made labels, observable label lists and a
 * progress bar. Most inputs are stored and returned as given. The exception is the list of labels
 * without values: the constructor folds it into one subtitle label whose text and accessible
 * description are separate streams. Only the labels with values are exposed through labels(), so
 * each input list appears in one place. SubtitleLabelsAsSubtitleString and CombineLabels do the
 * folding: for each emitted list they combine the latest string of every label and join the
 * strings with a separator chosen by the string kind.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.ArrayList;
import java.util.List;

class CardDecorator2ImplFromUniversalAsset_Summary implements CardDecorator2.Summary
{
    private final MetaLabel headline;
    private final MetaLabel title;
    private final MetaLabel description;
    private final SCRATCHObservable<List<MetaLabel>> badges;
    private final SCRATCHObservable<List<MetaLabel>> criticsScores;
    private final SCRATCHObservable<List<MetaLabel>> labels;
    private final MetaLabel subtitle;
    private final MetaProgressBar bookmarkMetaProgressBar;

    public CardDecorator2ImplFromUniversalAsset_Summary(MetaLabel headline,
                                                        MetaLabel title,
                                                        MetaLabel description,
                                                        SCRATCHObservable<List<MetaLabel>> badges,
                                                        SCRATCHObservable<List<MetaLabel>> criticsScores,
                                                        SCRATCHObservable<List<MetaLabel>> labelsWithValues,
                                                        SCRATCHObservable<List<MetaLabel>> labelsWithoutValues,

                                                        MetaProgressBar bookmarkMetaProgressBar)
    {
        this.headline = headline;
        this.title = title;
        this.description = description;
        this.badges = badges;
        this.criticsScores = criticsScores;
        // Unlike the detail section, this does not append the labels without values; those become
        // the subtitle instead.
        this.labels = labelsWithValues;
        this.subtitle = getSubtitleLabel(labelsWithoutValues);
        this.bookmarkMetaProgressBar = bookmarkMetaProgressBar;
    }

    /**
     * Subscribes the label list twice, once per string kind, so the visible text and the
     * accessible description update independently. switchMap drops the previous list's combination
     * whenever a new list is emitted.
     */
    private MetaLabel getSubtitleLabel(SCRATCHObservable<List<MetaLabel>> labelsWithoutValues)
    {
        return CardDecoratorBuilders.label(
                labelsWithoutValues.switchMap(new SubtitleLabelsAsSubtitleString(SubtitleLabelsAsSubtitleString.SubtitleStringType.LABEL)), //text
                labelsWithoutValues.switchMap(new SubtitleLabelsAsSubtitleString(SubtitleLabelsAsSubtitleString.SubtitleStringType.ACCESSIBLE_DESCRIPTION)));
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> badges()
    {
        return badges;
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> criticsScores()
    {
        return criticsScores;
    }

    @Override
    public MetaLabel description()
    {
        return description;
    }

    @Override
    public MetaLabel headline()
    {
        return headline;
    }

    @Override
    public SCRATCHObservable<List<MetaLabel>> labels()
    {
        return labels;
    }

    @Override
    public MetaProgressBar progress()
    {
        return bookmarkMetaProgressBar;
    }

    @Override
    public MetaLabel subtitle()
    {
        return subtitle;
    }

    @Override
    public MetaLabel title()
    {
        return title;
    }

    /**
     * Maps one label list to a single observable string of the requested kind; one instance serves
     * each kind.
     */
    static class SubtitleLabelsAsSubtitleString implements SCRATCHFunction<List<MetaLabel>, SCRATCHObservable<String>>
    {
        enum SubtitleStringType
        {
            LABEL,

            ACCESSIBLE_DESCRIPTION,
        }

        private final SubtitleStringType type;

        public SubtitleLabelsAsSubtitleString(SubtitleStringType type)
        {
            this.type = type;
        }

        /**
         * Collects one observable per label in list order, choosing text or accessible description
         * by type, and then joins their latest values.
         */
        @Override
        public SCRATCHObservable<String> apply(List<MetaLabel> labels)
        {
            List<SCRATCHObservable<String>> observables = new ArrayList<>(labels.size());
            for (MetaLabel label : labels)
            {
                switch (type)
                {
                    case LABEL:
                        observables.add(label.text());
                        break;

                    case ACCESSIBLE_DESCRIPTION:
                        observables.add(label.accessibleDescription());
                        break;

                    // Unreachable with the two current constants; an enum constant added without a
                    // case here throws as soon as a non-empty list is mapped.
                    default:
                        throw new UnexpectedEnumValueException(type);
                }
            }

            return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<>(observables).map(new CombineLabels(type));
        }

        private static class CombineLabels implements SCRATCHFunction<List<String>, String>
        {
            private final SubtitleStringType type;

            public CombineLabels(SubtitleStringType type)
            {
                this.type = type;
            }

            @Override
            public String apply(List<String> values)
            {
                // The visible text uses a bullet separator and the accessible form uses a comma,
                // so texts A and B give "A • B" for display and "A, B" for the description.
                return StringUtils.defaultString(StringUtils.joinStrings(values, type == SubtitleStringType.LABEL ? " \u2022 " : ", "));
            }
        }
    }
}
