/*
 * Serializable holder that pairs a header title with a content value of any type, both fixed when
 * it is built.
 */
package ca.evtara.fiberemote.core.card.cardsection.impl;

import java.io.Serializable;

public class CardSubSectionImpl<U> implements Serializable {

    private final String headerTitle;
    private final U content;

    public CardSubSectionImpl(String headerTitle, U content) {
        this.headerTitle = headerTitle;
        this.content = content;
    }
}
