/*
 * Two environments, each carrying a short label that toString returns in place of the constant
 * name.
 */
package ca.evtara.fiberemote.core.fonse;

public enum ShapeEnvironment
{
    PRODUCTION("PROD"),
    QA("QA");

    private final String environmentString;

    private ShapeEnvironment(String environmentString)
    {
        this.environmentString = environmentString;
    }

    @Override
    public String toString()
    {
        // PRODUCTION prints as "PROD", not its enum name; QA prints as "QA".
        return environmentString;
    }
}
