package ca.evtara.fiberemote.card;

/**
 * Drawable resources shown in place of a card's artwork while it loads and when there is none.
 */
public interface CardPlaceHolderProvider
{
    int provideLoadingImagePlaceHolderResource();

    int provideNoDataImagePlaceHolderResource();
}
