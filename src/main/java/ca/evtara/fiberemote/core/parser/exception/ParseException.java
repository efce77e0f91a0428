package ca.evtara.fiberemote.core.parser.exception;

/**
 * An expression could not be parsed or evaluated; carries the position in the input.
 */
public class ParseException extends Exception
{
    private final int position;

    public ParseException(String message, int position)
    {
        super(message + " (at position " + position + ")");
        this.position = position;
    }

    public ParseException(Throwable cause, int position)
    {
        super("Invalid expression (at position " + position + ")", cause);
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
