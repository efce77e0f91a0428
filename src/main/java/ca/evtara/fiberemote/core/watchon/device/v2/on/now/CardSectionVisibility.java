/*
 * Immutable value that pairs whether the card sections are shown with whether the change animates,
 * and is compared by value.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.on.now;

public class CardSectionVisibility
{
    /**
     * Shared hidden, non-animated value, visible only within this package.
     */
    static final CardSectionVisibility NO_VISIBILITY = new CardSectionVisibility(false, false);

    private final boolean isVisible;
    private final boolean isAnimated;

    public CardSectionVisibility(boolean isVisible, boolean isAnimated)
    {
        this.isVisible = isVisible;
        this.isAnimated = isAnimated;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Because of the getClass check, a subclass instance never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        CardSectionVisibility that = (CardSectionVisibility) o;

        return (isVisible == that.isVisible && isAnimated == that.isAnimated);

    }

    @Override
    public int hashCode()
    {
        // Example: visible and animated gives 31*1+1 = 32, and hidden and not animated gives 0.
        int result = (isVisible ? 1 : 0);
        result = 31 * result + (isAnimated ? 1 : 0);
        return result;
    }

    public boolean isVisible()
    {
        return isVisible;
    }
}
