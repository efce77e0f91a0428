package ca.evtara.fiberemote.core.clock;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHClock;

import java.io.Serializable;

/**
 *	this interface is to make it easier to serialize clock. It has to be Serializable and to serialize it's inner object
 *  the object has to implement Serializable.
 */
public interface SerializableClock extends SCRATCHClock, SCRATCHAlarmClock, Serializable {
}
