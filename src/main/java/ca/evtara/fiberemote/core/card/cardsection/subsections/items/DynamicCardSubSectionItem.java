/*
 * Declares what a dynamic card sub-section item exposes to its view: a title, subtitles, state
 * icons, artwork lookups and a provider channel number. Observables report highlight changes and a
 * content-free signal each time the item's values change, and isHighlightedSync gives the current
 * highlight state without subscribing. StateIcon converts a recording state into the icons to
 * draw, and ArtworkType tells which kind of artwork the item shows.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.items;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public interface DynamicCardSubSectionItem extends SCRATCHAttachable, Accessible, Executable, Serializable
{
    public static enum StateIcon
    {
        RECORDED,
        RECORDING,
        RECORDING_SERIES,
        RECORDING_CONFLICT,
        DOWNLOAD_EXPIRED;

        /**
         * Returns a new list holding at most one icon. RECORDING_EPISODE maps to RECORDING, and
         * any state not listed in the switch gives an empty list, so DOWNLOAD_EXPIRED is never
         * produced here. A null recordingState throws NullPointerException from the enum switch.
         */
        public static List<StateIcon> valueOf(RecordingState recordingState)
        {
            List<StateIcon> state = new ArrayList<DynamicCardSubSectionItem.StateIcon>();
            switch (recordingState)
            {
            case RECORDED:
                state.add(StateIcon.RECORDED);
            	break;
            case RECORDING_SERIES:
                state.add(StateIcon.RECORDING_SERIES);
            	break;
            case RECORDING_EPISODE:
                state.add(StateIcon.RECORDING);
            	break;
            case RECORDING_CONFLICT:
            	state.add(StateIcon.RECORDING_CONFLICT);
            	break;
            }
            return state;
        }
    }

    SCRATCHObservable<Boolean> isHighlighted();

    boolean isHighlightedSync();

    SCRATCHObservable<SCRATCHNoContent> updated();

    String getTitle();

    List<StateIcon> getStateIcons();

    List<String> getSubtitles();

    Integer getProviderChannelNumber();

    ArtworkInfo getArtworkInfoForSize(int width, int height);

    ArtworkInfo getProviderArtworkInfoForSize(int width, int height);

    ArtworkType getArtworkType();

    String getProviderArtworkPlaceholder();

    public static enum ArtworkType
    {
        NONE,
        PROGRAM,
        POSTER,
        LOGO;
    }
}
