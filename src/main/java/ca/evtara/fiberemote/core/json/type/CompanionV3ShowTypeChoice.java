/*
 * Pairs the Companion V3 show-type choice strings "Any" and "FirstRunOnly" with the
 * FirstRunRerunChoice values they stand for, exposing the string through getKey and the model
 * value through getValue.
 */
package ca.evtara.fiberemote.core.json.type;

import ca.evtara.fiberemote.core.pvr.scheduled.FirstRunRerunChoice;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;

/**
 * Companion V3 ShowTypeChoice type
 */
public enum CompanionV3ShowTypeChoice implements SCRATCHKeyTypeWithValue<FirstRunRerunChoice> {
    ANY("Any", FirstRunRerunChoice.ANY),
    FIRST_RUN_ONLY("FirstRunOnly", FirstRunRerunChoice.FIRST_RUN_ONLY),
    ;

    private final String keyStr;
    /**
     * Readable directly or through getValue; both return the same FirstRunRerunChoice.
     */
    public final FirstRunRerunChoice firstRunRerunChoice;

    CompanionV3ShowTypeChoice(String keyStr, FirstRunRerunChoice firstRunRerunChoice) {
        this.keyStr = keyStr;
        this.firstRunRerunChoice = firstRunRerunChoice;
    }


    @Override
    public String getKey() {
        return keyStr;
    }

    @Override
    public FirstRunRerunChoice getValue() {
        return this.firstRunRerunChoice;
    }
}
