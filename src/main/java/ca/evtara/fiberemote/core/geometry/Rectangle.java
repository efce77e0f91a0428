/*
 * Combines a Point origin and a Size into one rectangle, whose equality and hash are derived from
 * those two parts. Both parts are public and can be replaced or mutated after construction.
 */
package ca.evtara.fiberemote.core.geometry;

import ca.evtara.fiberemote.ticore.geometry.Size;

import java.io.Serializable;

/**
 * An area given by its top-left origin and its size, in pixels.
 */
public class Rectangle implements Serializable
{
    public Point origin;
    public Size size;

    public Rectangle()
    {
        // The no-argument form gives an empty rectangle at the origin, with all four values 0.
        this(0, 0, 0, 0);
    }

    public Rectangle(long x, long y, long width, long height)
    {
        // Each rectangle gets its own Point and Size, so changing one rectangle's parts does not
        // affect another's.
        this.origin = new Point(x, y);
        this.size = new Size(width, height);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        Rectangle rectangle = (Rectangle) obj;
        // Delegates to the equals of the origin and of the size; both must match.
        return origin.equals(rectangle.origin) && size.equals(rectangle.size);
    }

    @Override
    public int hashCode()
    {
        // Combines the two hashes the same way Point combines its coordinates.
        return 31 * origin.hashCode() + size.hashCode();
    }

    @Override
    public String toString()
    {
        return "Rectangle{origin=" + origin + ", size=" + size + "}";
    }
}
