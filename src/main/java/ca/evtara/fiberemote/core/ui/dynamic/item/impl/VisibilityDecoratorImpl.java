/*
 * Pairs a data value with a Visibility state as an immutable value object. Static factories create
 * an instance for each visibility, and the no-argument gone() hands out one shared instance with
 * null data. equals and hashCode both cover visibility and data, so two decorators with the same
 * visibility and equal data compare equal.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;

import com.dralanor.scratch.core.Validate;

import java.util.Objects;

public class VisibilityDecoratorImpl<T> implements VisibilityDecorator<T>
{
    /**
     * Shared instance with null data; because it holds no value of any type, gone() can return it
     * cast to any T.
     */
    private static final VisibilityDecorator<Object> GONE = new VisibilityDecoratorImpl<Object>(Visibility.GONE, null);
    private final Visibility visibility;
    private final T data;

    public VisibilityDecoratorImpl(Visibility visibility, T data)
    {
        // Validate.notNull rejects a null visibility, but data may be null, as GONE shows.
        this.visibility = Validate.notNull(visibility);
        this.data = data;
    }

    public static <T> VisibilityDecorator<T> create(Visibility visibility, T data)
    {
        return new VisibilityDecoratorImpl<T>(visibility, data);
    }

    public static <T> VisibilityDecorator<T> visible(T data)
    {
        return create(Visibility.VISIBLE, data);
    }

    public static <T> VisibilityDecorator<T> invisible(T data)
    {
        return create(Visibility.INVISIBLE, data);
    }

    public static <T> VisibilityDecorator<T> gone(T data)
    {
        return create(Visibility.GONE, data);
    }

    @Override
    public T nonNullData()
    {
        // Unlike data(), this throws NullPointerException when data is null, for example on the
        // instance returned by gone().
        Objects.requireNonNull(data);
        return data;
    }

    @Override
    public T data()
    {
        return this.data;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final VisibilityDecoratorImpl that = (VisibilityDecoratorImpl) o;

        if (visibility != that.visibility)
        {
            return false;
        }
        // Null-safe comparison of data: two nulls are equal, one null against a value is not,
        // otherwise data.equals decides.
        return !(data != null ? !data.equals(that.data) : that.data != null);
    }

    @Override
    public int hashCode()
    {
        int result = visibility.hashCode();
        // Standard 31-multiplier combination: the result is 31 times the visibility hash plus the
        // data hash, with null data adding 0.
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    public static <T> VisibilityDecorator<T> gone()
    {
        // Unchecked cast of the shared GONE; every call returns the same instance.
        return (VisibilityDecorator<T>) GONE;
    }

    @Override
    public Visibility visibility()
    {
        return this.visibility;
    }

    @Override
    public String toString()
    {
        return "VisibilityDecoratorImpl{" +
                "visibility=" + visibility +
                ", data=" + data +
                '}';
    }
}
