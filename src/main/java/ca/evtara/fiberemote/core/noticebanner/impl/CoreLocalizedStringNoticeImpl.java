/*
 * Immutable notice that holds four localized strings, with value-based equality so two notices
 * built from the same strings compare equal.
 */
package ca.evtara.fiberemote.core.noticebanner.impl;

import ca.evtara.fiberemote.core.noticebanner.Notice;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.Validate;

public class CoreLocalizedStringNoticeImpl implements Notice {

    private final LocalizedString title;
    private final LocalizedString message;
    private final LocalizedString detailsButtonLabel;
    private final LocalizedString detailsMessage;

    public CoreLocalizedStringNoticeImpl(LocalizedString title, LocalizedString message,
                                         LocalizedString detailsButtonLabel, LocalizedString detailsMessage) {
        // Title and message are required and checked here; the details label and details message
        // may be null, and equals and hashCode handle that.
        this.title = Validate.notNull(title);
        this.message = Validate.notNull(message);
        this.detailsButtonLabel = detailsButtonLabel;
        this.detailsMessage = detailsMessage;
    }

    @Override
    public String toString() {
        return "CoreLocalizedStringNoticeImpl{"
                + "title=" + title
                + "message=" + message
                + ", detailsButtonLabel=" + detailsButtonLabel
                + ", detailsMessage=" + detailsMessage
                + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CoreLocalizedStringNoticeImpl that = (CoreLocalizedStringNoticeImpl) o;

        if (!title.equals(that.title)) return false;
        // The optional fields are compared null-safely: two nulls count as equal, while one null
        // and one non-null do not.
        if (detailsButtonLabel != null ? !detailsButtonLabel.equals(that.detailsButtonLabel) : that.detailsButtonLabel != null) return false;
        if (!message.equals(that.message)) return false;
        return detailsMessage != null ? detailsMessage.equals(that.detailsMessage) : that.detailsMessage == null;
    }

    @Override
    public int hashCode() {
        // Fields are mixed in the same order that equals checks them, with 0 standing in for a
        // null optional. With both details null, the hash is 31 · (961 · titleHash + messageHash).
        int result = title.hashCode();
        result = 31 * result + (detailsButtonLabel != null ? detailsButtonLabel.hashCode() : 0);
        result = 31 * result + message.hashCode();
        result = 31 * result + (detailsMessage != null ? detailsMessage.hashCode() : 0);
        return result;
    }

}
