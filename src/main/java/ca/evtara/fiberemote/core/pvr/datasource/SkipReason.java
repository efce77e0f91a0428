package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

/**
 * getKey returns the constant name, so renaming a constant changes the key it is stored and
 * matched under.
 */
public enum SkipReason implements OptionGroup.ItemSource, SCRATCHKeyType {
    NO_SKIP(CoreLocalizedStrings.WINDSOR_SKIP_REASON_NO_SKIP), //  No skip reason
    DUPLICATED_EVENT(CoreLocalizedStrings.WINDSOR_SKIP_REASON_DUPLICATED_EVENT),
    EVENT_BLACKED_OUT(CoreLocalizedStrings.WINDSOR_SKIP_REASON_EVENT_BLACKED_OUT), //  Blackout event
    EVENT_DOES_NOT_EXIST(CoreLocalizedStrings.WINDSOR_SKIP_REASON_EVENT_DOES_NOT_EXIST), //  Event does not exist
    EVENT_EXISTS_IN_PVR(CoreLocalizedStrings.WINDSOR_SKIP_REASON_EVENT_EXISTS_IN_PVR), //  Event already exists in PVR database
    PRIORITY_SKIP(CoreLocalizedStrings.WINDSOR_SKIP_REASON_PRIORITY_SKIP), //  A higher priority timer took precedence
    SERIES_RE_RUN(CoreLocalizedStrings.WINDSOR_SKIP_REASON_SERIES_RE_RUN), //  Series re-run
    SKIPPED_BY_COPY_PROTECTION(CoreLocalizedStrings.WINDSOR_SKIP_REASON_SKIPPED_BY_COPY_PROTECTION), //  One or more programs at the time had copy protection
    TIMER_SANITY_FAILED(CoreLocalizedStrings.WINDSOR_SKIP_REASON_TIMER_SANITY_FAILED), //  Timer creation sanity check failed
    USER_SPECIFIED(CoreLocalizedStrings.WINDSOR_SKIP_REASON_USER_SPECIFIED);

    private final LocalizedString label;

    private SkipReason(LocalizedString label) {
        this.label = label;
    }

    /**
     * The label is resolved through LocalizedString on every call rather than kept as fixed text.
     */
    @Override
    public String getLabel() {
        return label.get();
    }

    @Override
    public String getKey() {
        return name();
    }
}
