/*
 * Separator subsection contract reporting a spacing size and a line size, each taken from a nested
 * enum whose constants carry a suggested size in dp.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections;

public interface SeparatorSubSection extends DynamicCardSubSection
{
    SeparatorSize getSize();

    LineSize getLineSize();

    /**
     * Each step doubles the suggested spacing, giving 4, 8 and 16 dp for SMALL, MEDIUM and LARGE.
     */
    enum SeparatorSize
    {
        SMALL(4),
        MEDIUM(8),
        LARGE(16);

        private final int suggestedValueInDp;

        SeparatorSize(int suggestedValueInDp)
        {
            this.suggestedValueInDp = suggestedValueInDp;
        }
    }

    enum LineSize
    {
        NONE(0),
        DEFAULT(1);

        private final int suggestedValueInDp;

        LineSize(int suggestedValueInDp)
        {
            this.suggestedValueInDp = suggestedValueInDp;
        }
    }
}
