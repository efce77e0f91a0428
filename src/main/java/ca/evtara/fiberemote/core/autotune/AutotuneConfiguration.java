/*
 * Read-only autotune settings: durations in seconds, a channel number and poster URLs.
 */
package ca.evtara.fiberemote.core.autotune;

import java.util.List;

public interface AutotuneConfiguration {
    
    int refreshDelayInSeconds();
    int liveDurationInSeconds();
    int artworkDurationInSeconds();
    int channelNumber();
    List<String> posterUrls();

}
