package ca.evtara.fiberemote.core.dynamic.ui;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

/**
 * An alert with a title and message. getTextType tells the view how to render its text.
 */
public interface MetaDescriptiveAlert extends Serializable {

    SCRATCHObservable<String> message();

    SCRATCHObservable<String> title();

    TextType getTextType();

    enum TextType {
        /**
         * The text should be displayed as-is, without any special format.
         */
        PLAIN,

        /**
         * The text should be parsed as markdown.
         */
        MARKDOWN
    }
}
