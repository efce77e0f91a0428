package ca.evtara.fiberemote.core.parser;

/**
 * A piece of a parsed expression, remembering where it starts in the input.
 */
public abstract class Token
{
    private final int index;

    protected Token(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return index;
    }
}
