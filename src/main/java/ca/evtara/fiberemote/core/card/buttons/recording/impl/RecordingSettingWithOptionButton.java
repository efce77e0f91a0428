/*
 * Base for recording-setting buttons that show a title plus an observable subtitle naming the
 * current choice; the Button enum supplies the identifier each subclass passes to MetaButtonImpl.
 */
package ca.evtara.fiberemote.core.card.buttons.recording.impl;

import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public abstract class RecordingSettingWithOptionButton extends MetaButtonImpl {

    /**
     * Starts as an empty string until setSubtitle is called.
     */
    private final SCRATCHBehaviorSubject<String> subtitle = SCRATCHObservables.behaviorSubject("");

    /**
     * The enum constant's name, for example "FREQUENCY", becomes the identifier handed to
     * MetaButtonImpl.
     */
    RecordingSettingWithOptionButton(Button button) {
        super(button.name());
    }

    public RecordingSettingWithOptionButton setSubtitle(String subtitle) {
        // The value goes through defaultString before reaching the subject; the method returns
        // this so calls can chain.
        this.subtitle.notifyEventIfChanged(SCRATCHStringUtils.defaultString(subtitle));
        return this;
    }

    public SCRATCHObservable<String> subtitle() {
        return subtitle;
    }

    public enum Button {
        KEEP_EPISODE_UNTIL, STOP_RECORDING_TIME, KEEP_AT_MOST, SERIES_OR_EPISODE, START_RECORDING_TIME, FIRST_RUN_RERUN, FREQUENCY
    }
}
