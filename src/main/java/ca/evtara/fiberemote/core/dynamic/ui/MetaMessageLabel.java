/*
 * Extends the label with a fixed severity, WARNING or INFORMATIVE, that is returned as a plain
 * value rather than an observable.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

public interface MetaMessageLabel extends MetaLabel
{
    enum Severity
    {
        WARNING,
        INFORMATIVE
    }

    Severity severity();

}
