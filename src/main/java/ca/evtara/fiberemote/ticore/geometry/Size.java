/*
 * Holds a width and height as public mutable longs, with value equality, a "{width,height}" text
 * form and a hash that agrees with equals.
 */
package ca.evtara.fiberemote.ticore.geometry;

import java.io.Serializable;

public class Size implements Serializable {
    
    public long width;
    public long height;
    
    public Size() {
        
    }
    
    public Size(long width, long height) {
        this.width = width;
        this.height = height;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain Size.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        
        Size size = (Size) obj;
        
        if (width != size.width) {
            return false;
        }
        return height == size.height;
    }
    
    @Override
    public String toString() {
        return "{" + width + "," + height + '}';
    }
    
    @Override
    public int hashCode() {
        // Folds each long's high 32 bits into its low 32 bits before combining; for Size(1, 2)
        // this gives 31 * 1 + 2 = 33.
        int result = (int) (width ^ (width >>> 32));
        result = 31 * result + (int) (height ^ (height >>> 32));
        return result;
    }
}
