/*
 * Card item built around a Playable. When the item is selected, it hands a playable to a callback.
 * Subclasses change which playable is sent by overriding getPlayableToUseOnSelect.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.items.impl;

import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.Validate;

import java.io.Serializable;

public class DynamicCardSubSectionItemForPlayable extends DynamicCardSubSectionItemImpl
{

    public interface Callback extends Serializable
    {
        void onPlayableSelected(Playable playable);
    }

    protected final Playable playable;
    private final Callback callback;

    /**
     * Passes the playable to the parent before checking it, then throws if either argument is
     * null.
     */
    DynamicCardSubSectionItemForPlayable(Playable playable, Callback callback)
    {
        super(playable);
        Validate.notNull(playable);
        Validate.notNull(callback);
        this.playable = playable;
        this.callback = callback;
    }

    @Override
    protected void doOnSelect()
    {
        // Asks for the playable at the moment of selection, so an override can send something
        // other than the stored playable.
        this.callback.onPlayableSelected(getPlayableToUseOnSelect());
    }

    protected Playable getPlayableToUseOnSelect()
    {
        return playable;
    }
}
