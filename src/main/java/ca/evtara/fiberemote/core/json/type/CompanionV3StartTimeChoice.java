/*
 * Pairs the Companion V3 start-time strings "OriginalTime", "AnyTime" and "AnyTimeOncePerDay" with
 * the StartTimeChoice values they stand for, exposing the string through getKey and the model
 * value through getValue.
 */
package ca.evtara.fiberemote.core.json.type;

import ca.evtara.fiberemote.core.pvr.scheduled.StartTimeChoice;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;

/**
 * Companion V3 StartTime type
 */
public enum CompanionV3StartTimeChoice implements SCRATCHKeyTypeWithValue<StartTimeChoice> {
    ORIGINAL_TIME("OriginalTime", StartTimeChoice.ORIGINAL_TIME),
    ANY_TIME("AnyTime", StartTimeChoice.ANY_TIME),
    ANY_TIME_ONCE_PER_DAY("AnyTimeOncePerDay", StartTimeChoice.ANY_TIME_ONCE_PER_DAY),
    ;

    private final String keyStr;
    /**
     * Readable directly or through getValue; both return the same StartTimeChoice.
     */
    public final StartTimeChoice startTimeChoice;

    CompanionV3StartTimeChoice(String keyStr, StartTimeChoice startTimeChoice) {
        this.keyStr = keyStr;
        this.startTimeChoice = startTimeChoice;
    }


    @Override
    public String getKey() {
        return keyStr;
    }

    @Override
    public StartTimeChoice getValue() {
        return startTimeChoice;
    }
}
