package ca.evtara.fiberemote.core.parser;

import ca.evtara.fiberemote.core.parser.exception.ParseException;

/**
 * A token that yields a value: a literal or a (sub-)expression.
 */
public interface Evaluable
{
    Object evaluate() throws ParseException;
}
