/*
 * Serializable channel details: id, numeric and display number, subscription flag.
 */
package ca.evtara.fiberemote.core.card;

import java.io.Serializable;

public interface ChannelInfo extends Serializable {

    String getChannelId();

    int getChannelNumber();

    String getDisplayNumber();

    boolean isSubscribed();

}
