package ca.evtara.fiberemote.core.fonse.ws.model;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Always round up the seconds and milliseconds to the next minute.
 * Exemple : the time is 8:02:02
 * - from there the schedule time will be 8:03:00
 */
public class ScheduleTimeDeserializer {
	/**
	 * The field must hold an instant. The rounding rule described above comes from
	 * SCRATCHDateUtils.roundUpToTheNextMinute.
	 */
	public KompatInstant deserialize(SCRATCHJsonNode node, String fieldName) {
		return SCRATCHDateUtils.roundUpToTheNextMinute(node.getInstant(fieldName));
	}
}
