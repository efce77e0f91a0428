package ca.evtara.fiberemote.core.utils;

import java.util.Comparator;

/**
 * Allows to compare enums (must extend {@link Enum}) alphabetically by their names.
 * 
 */
public class EnumNameComparator<T extends Enum> implements Comparator<T>
{
    
    /**
     * Compare using the {@link Enum#name()} method.
     *  
     * @see Comparator#compare(Object, Object)
     */
    @Override
    public int compare(T left, T right)
    {
        // Orders by name with case-sensitive String.compareTo, not by ordinal. Null arguments
        // throw NullPointerException.
        return left.name().compareTo(right.name());
    }

}
