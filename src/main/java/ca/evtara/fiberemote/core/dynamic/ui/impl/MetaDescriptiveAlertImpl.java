/*
 * Alert made of a title, a message and a text type, each fixed at construction; the Builder turns
 * plain strings into single-value observables.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaDescriptiveAlert;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MetaDescriptiveAlertImpl implements MetaDescriptiveAlert
{
    private final SCRATCHObservable<String> title;
    private final SCRATCHObservable<String> message;
    private final TextType textType;

    public static class Builder
    {
        /**
         * Without builder calls, title and message are empty-string observables and the text type
         * is PLAIN.
         */
        private SCRATCHObservable<String> title = SCRATCHObservables.justEmptyString();
        private SCRATCHObservable<String> message = SCRATCHObservables.justEmptyString();
        private TextType textType = TextType.PLAIN;

        public Builder title(String title)
        {
            this.title = SCRATCHObservables.just(title);
            return this;
        }

        /**
         * Message and text type are set together so the type always describes the message it came
         * with.
         */
        public Builder message(String message, TextType textType)
        {
            this.message = SCRATCHObservables.just(message);
            this.textType = textType;
            return this;
        }

        public MetaDescriptiveAlert build()
        {
            // Each build() uses the builder's current values, so one builder can yield several
            // alerts.
            return new MetaDescriptiveAlertImpl(title, message, textType);
        }
    }

    public MetaDescriptiveAlertImpl(SCRATCHObservable<String> title, SCRATCHObservable<String> message, TextType textType)
    {
        this.title = title;
        this.message = message;
        this.textType = textType;
    }

    @Override
    public TextType getTextType()
    {
        return textType;
    }

    @Override
    public SCRATCHObservable<String> message()
    {
        return message;
    }

    @Override
    public SCRATCHObservable<String> title()
    {
        return title;
    }

}
