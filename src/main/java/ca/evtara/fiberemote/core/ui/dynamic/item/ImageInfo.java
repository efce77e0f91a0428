package ca.evtara.fiberemote.core.ui.dynamic.item;

import java.io.Serializable;

/**
 * One image of an image flow: a background resource, an artwork URL and a text, any of them may be
 * null.
 */
public interface ImageInfo extends Serializable
{
    ApplicationResource backgroundResource();

    String artworkUrl();

    String text();
}
