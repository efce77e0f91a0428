/*
 * Contract for a time bar configured with begin, end and current instants, exposing the
 * current-time indicator offset and view tags.
 */
package ca.evtara.fiberemote.epg.view.internal;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface EpgTimeBarView {
    void configure(KompatInstant dateBegin, KompatInstant dateEnd, KompatInstant currentDate);

    int getCurrentTimeIndicatorOffset();

    void setTag(int viewTag, Object obj);

    Object getTag(int viewTag);
}
