package ca.evtara.fiberemote.tv.card;

/**
 * Size, in pixels, at which the card artwork is shown.
 */
public interface CardArtworkDimensionProvider
{
    int fullWidth();

    int fullHeight();
}
