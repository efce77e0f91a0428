/*
 * Immutable value for one image step: a background resource, an artwork URL and a text, any of
 * which may be null. Equality and hash code cover all three fields, so steps built from the same
 * values compare equal.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageInfo;

public class ImageInfoImpl implements ImageInfo
{
    private final ApplicationResource backgroundResource;
    private final String artworkUrl;
    private final String text;

    public ImageInfoImpl(ApplicationResource backgroundResource, String artworkUrl, String text)
    {
        this.backgroundResource = backgroundResource;
        this.artworkUrl = artworkUrl;
        this.text = text;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals an
        // ImageInfoImpl.
        if (o == null || getClass() != o.getClass()) return false;

        ImageInfoImpl imageInfo = (ImageInfoImpl) o;

        // Background resources are compared by reference, so two infos are equal only when they
        // hold the same resource instance.
        if (backgroundResource != imageInfo.backgroundResource) return false;
        if (artworkUrl != null ? !artworkUrl.equals(imageInfo.artworkUrl) : imageInfo.artworkUrl != null) return false;
        return text != null ? text.equals(imageInfo.text) : imageInfo.text == null;

    }

    @Override
    public int hashCode()
    {
        int result = backgroundResource != null ? backgroundResource.hashCode() : 0;
        result = 31 * result + (artworkUrl != null ? artworkUrl.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as empty strings, so this output cannot tell null from "".
        String backgroundResourceAsString = this.backgroundResource != null ?
                this.backgroundResource.toString() : "";
        String artworkUrlAsString = this.artworkUrl != null ? this.artworkUrl : "";
        String textAsString = this.text != null ? this.text : "";
        return "ImageInfoImpl{" +
                "backgroundResource=" + backgroundResourceAsString +
                ", artworkUrl='" + artworkUrlAsString + '\'' +
                ", text='" + textAsString + '\'' +
                '}';
    }

    @Override
    public String artworkUrl() { return artworkUrl; }

    @Override
    public ApplicationResource backgroundResource() { return backgroundResource; }

    @Override
    public String text() { return text; }
}
