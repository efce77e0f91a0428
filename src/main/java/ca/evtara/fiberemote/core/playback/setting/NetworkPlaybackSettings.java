/*
 * Contract for reading the streaming bitrate caps and the cellular-streaming permission, whose
 * changes can be observed, and for setting that permission.
 */
package ca.evtara.fiberemote.core.playback.setting;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface NetworkPlaybackSettings extends SCRATCHAttachable, Serializable
{
    void setAllowStreamingOverCellular(boolean enableStreamingOverCellular);

    int getMaxStreamingQualityBitrate();

    int getMaxStreamingQualityOverCellular();

    SCRATCHObservable<Boolean> allowStreamingOverCellular();
}
