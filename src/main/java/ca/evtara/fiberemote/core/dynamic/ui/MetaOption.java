/*
 * Declares one executable entry of the kind MetaOptionGroup lists. It exposes observable selection
 * state, title, subtitle and a leading image, chosen from NONE or a fixed set of device and
 * output-target icons.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.Executable;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MetaOption extends MetaControl, Executable
{
    public enum Image
    {
        NONE,
        WATCHABLE_DEVICE_HANDHELD,
        WATCHABLE_DEVICE_RECEIVER_STANDBY,
        REMOTE_OUTPUT_TARGET_CHROMECAST,
        REMOTE_OUTPUT_TARGET_AIR_PLAY,
        REMOTE_OUTPUT_TARGET_STB
    }
    
    public SCRATCHObservable<Boolean> selected();
    public SCRATCHObservable<String> title();
    public SCRATCHObservable<String> subtitle();
    public SCRATCHObservable<Image> startImage();
}
