/*
 * Models text as ordered ranges, each pairing a run of characters with a list of attributes.
 * Ranges are appended through the chained addRange overloads and exposed by getRanges as the same
 * backing list, so callers see and can change it directly. Equality and hash code depend only on
 * the ranges in order, while toString joins the characters of every range and drops the
 * attributes. An accessible description is held separately in a behavior subject and plays no part
 * in equality.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAttributedString;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MetaAttributedStringImpl implements MetaAttributedString
{
    /**
     * Value object for one range; two ranges are equal when both characters and attributes match,
     * with attribute lists compared by List.equals, so their order counts.
     */
    public static class RangeImpl implements Range
    {
        private String characters;
        private List<Attribute> attributes;

        public RangeImpl(final String characters)
        {
            // Collections.emptyList is immutable, so the attribute list of a range built this way
            // can't be added to.
            this(characters, Collections.<Attribute>emptyList());
        }

        public RangeImpl(final String characters, final List<Attribute> attributes)
        {
            this.characters = characters;
            this.attributes = attributes;
        }

        @Override
        public boolean equals(final Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o == null || getClass() != o.getClass())
            {
                return false;
            }

            final RangeImpl range = (RangeImpl) o;

            if (!characters.equals(range.characters))
            {
                return false;
            }
            return attributes.equals(range.attributes);
        }

        @Override
        public int hashCode()
        {
            int result = characters.hashCode();
            // Combines the two field hashes with the usual multiplier 31, over the same fields
            // equals compares.
            result = 31 * result + attributes.hashCode();
            return result;
        }

        @Override
        public String toString()
        {
            return "RangeImpl{" + "characters='" + characters + '\'' + ", attributes=" + attributes + '}';
        }

        @Override
        public List<Attribute> getAttributes()
        {
            return attributes;
        }

        @Override
        public String getCharacters()
        {
            return characters;
        }
    }

    /**
     * Insertion order is kept and is the order toString joins in; getRanges returns this list
     * itself.
     */
    private final List<Range> ranges = new ArrayList<Range>();

    public MetaAttributedStringImpl()
    {
    }

    public MetaAttributedStringImpl(final MetaAttributedString metaAttributedString)
    {
        // Copies the source's range references into this list; the Range objects are shared, but
        // later additions to either list don't reach the other.
        ranges.addAll(metaAttributedString.getRanges());
    }

    @Override
    public List<Range> getRanges()
    {
        return ranges;
    }

    public MetaAttributedStringImpl addRange(final String characters)
    {
        return addRange(new RangeImpl(characters));
    }

    public MetaAttributedStringImpl addRange(final String characters, final List<Attribute> attributes)
    {
        return addRange(new RangeImpl(characters, attributes));
    }

    /**
     * The other two overloads wrap their arguments in a RangeImpl and end here; returning this
     * lets calls chain.
     */
    public MetaAttributedStringImpl addRange(final Range range)
    {
        ranges.add(range);
        return this;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Needs the exact same class and compares ranges element by element, so the same ranges in
        // another order are unequal; accessibleDescription is not compared.
        return o != null && getClass() == o.getClass() && ranges.equals(((MetaAttributedStringImpl) o).ranges);
    }

    @Override
    public int hashCode()
    {
        return ranges.hashCode();
    }

    @Override
    public String toString()
    {
        // For ranges "Hello, " and "world" this yields "Hello, world"; attributes are ignored.
        final StringBuilder fullString = new StringBuilder();
        for (Range range : ranges)
        {
            fullString.append(range.getCharacters());
        }
        return fullString.toString();

    }

    private final SCRATCHBehaviorSubject<String> accessibleDescription = SCRATCHObservables.behaviorSubject("");

    public void setAccessibleDescription(final String description)
    {
        // The description is handed on as given, with no default applied, unlike the empty string
        // the subject starts with.
        accessibleDescription.notifyEventIfChanged(description);
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        // No accessible value is tracked, so this is an empty string whatever the ranges hold.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }
}
