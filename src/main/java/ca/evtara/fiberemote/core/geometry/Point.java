/*
 * Compares and hashes a point by both of its coordinates.
 */
package ca.evtara.fiberemote.core.geometry;

import java.io.Serializable;

/**
 * A position in pixels; the fields are public and mutable.
 */
public class Point implements Serializable
{
    public long x;
    public long y;

    public Point(long x, long y)
    {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Class comparison means a subclass never equals a plain Point.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        Point point = (Point) obj;
        return x == point.x && y == point.y;
    }

    @Override
    public int hashCode()
    {
        // Example: Point(1, 2) hashes to 31 * 1 + 2 = 33, since Long.hashCode of a small
        // non-negative value is the value itself. Changing x or y on a point already used as a
        // hash key changes its hash.
        return 31 * Long.hashCode(x) + Long.hashCode(y);
    }

    @Override
    public String toString()
    {
        return "Point{x=" + x + ", y=" + y + "}";
    }
}
