package ca.evtara.fiberemote.core.dynamic.ui;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Tells the user of a problem and how to solve it, with an optional image.
 */
public interface MetaProblemView extends MetaView
{
    /**
     * NONE shows no image.
     */
    enum Image
    {
        NONE,
        ICON_WARNING
    }

    SCRATCHObservable<Image> image();

    SCRATCHObservable<String> problem();

    SCRATCHObservable<String> solution();
}
