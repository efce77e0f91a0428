/*
 * Wraps another CardArtworkManager and forwards each call to it with the same arguments, returning
 * its result unchanged. Subclasses can override single methods to change one lookup and keep the
 * rest.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;

import com.dralanor.scratch.core.Validate;

public class CardArtworkManagerDecorator implements CardArtworkManager {

    private final CardArtworkManager delegate;

    public CardArtworkManagerDecorator(CardArtworkManager delegate) {
        // The delegate is checked with Validate.notNull at construction, so a missing delegate is
        // caught here rather than on the first forwarded call.
        Validate.notNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public ArtworkInfo getArtworkInfo(int width, int height, boolean shouldFallBack) {
        return delegate.getArtworkInfo(width, height, shouldFallBack);
    }

    @Override
    public ArtworkInfo getIconicArtworkInfo(int width, int height) {
        return delegate.getIconicArtworkInfo(width, height);
    }

    @Override
    public ArtworkInfo getBackgroundArtworkInfo(int width, int height) {
        return delegate.getBackgroundArtworkInfo(width, height);
    }

    @Override
    public boolean isPrimaryArtworkUrlLoaded() {
        return delegate.isPrimaryArtworkUrlLoaded();
    }

    @Override
    public String getPrimaryArtworkUrl(int width, int height) {
        return delegate.getPrimaryArtworkUrl(width, height);
    }

    @Override
    public String getPosterArtworkUrl(int width, int height) {
        return delegate.getPosterArtworkUrl(width, height);
    }
}
