/*
 * Declares a bar split into segments. Each Progress segment supplies a style (used, app-used or
 * free space), a legend and a percentage, and the whole segment list is published as one
 * observable.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;
import java.util.List;

public interface MetaMultiProgressBar extends MetaView
{
    public enum Style
    {
        USED_SPACE,
        APP_USED_SPACE,
        FREE_SPACE
    }
    
    public SCRATCHObservable<List<Progress>> progressList();

    /**
     * Progress is Serializable, like the views, so a segment list can be serialized together with
     * its view.
     */
    public interface Progress extends Serializable
    {
        public Style getStyle();
        public  String getLegend();
        public double getPercentage();
    }


}
