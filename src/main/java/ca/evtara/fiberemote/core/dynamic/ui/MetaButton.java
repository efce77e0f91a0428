/*
 * Declares an executable control button whose text, image and style are each supplied as an
 * observable.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.Executable;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MetaButton extends MetaControl, Executable {
    SCRATCHObservable<String> text();

    SCRATCHObservable<Image> image();

    SCRATCHObservable<MetaButtonStyle> style();

    /**
     * This enum is separate from the Image enums of MetaButtonEx and MetaActionButton, so
     * MetaButton.Image.NONE and MetaButtonEx.Image.NONE are different values.
     */
    enum Image {
        NONE,
        EPG_ON_NOW,
        META_DIALOG_HEADER_CLOSE,
        TOAST_CLOSE,
        TOAST_GO_TO_DOWNLOADS,
        PLAYBACK_NEXT_EPISODE_PLAY,
        PLAYBACK_NEXT_EPISODE_STOP,
        PLAYBACK_STILL_WATCHING_CONTINUE,
        CHECKMARK
    }


}
