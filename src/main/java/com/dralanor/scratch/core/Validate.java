package com.dralanor.scratch.core;

import java.util.Collection;

/**
 * Assists in validating arguments. If an argument value is deemed invalid, an {@link IllegalArgumentException}, passed through the current
 * {@link ExceptionPreprocessor}, is thrown. For example:
 *
 * <pre>
 * public void foo(final String bar) {
 *      notNull(bar);
 * }
 * </pre>
 */
public final class Validate {
    /**
     * Hook applied to every exception this class throws, and whatever it returns is what gets
     * thrown. It must return a non-null RuntimeException, because throwing null raises a
     * NullPointerException instead.
     */
    public interface ExceptionPreprocessor {
        RuntimeException preprocessException(RuntimeException exception);
    }

    /**
     * Default hook: returns the exception unchanged, so callers get the plain
     * IllegalArgumentException.
     */
    private static class NoExceptionPreprocessor implements Validate.ExceptionPreprocessor {
        @Override
        public RuntimeException preprocessException(final RuntimeException exception) {
            return exception;
        }
    }

    /**
     * One hook shared by every call in the process. Replacing it through setExceptionPreprocessor
     * changes every later validation failure.
     */
    private static Validate.ExceptionPreprocessor exceptionPreprocessor = new NoExceptionPreprocessor();

    /**
     * Validate that the argument condition is {@code true}; otherwise throwing an exception with the specified message. This method is useful when
     * validating according to an arbitrary boolean expression, such as validating a primitive number or using your own custom validation expression.
     *
     * <pre>
     * Validate.isTrue(i &gt; 0, &quot;The value must be greater than zero&quot;);
     * </pre>
     *
     * @param expression the boolean expression to check
     * @param message the exception message if invalid
     * @throws IllegalArgumentException if expression is {@code false}
     */
    public static void isTrue(final boolean expression, String message) {
        if (!expression) {
            // If the hook returns a different type, that type is thrown. A caller that catches
            // only IllegalArgumentException depends on the hook keeping it.
            throw exceptionPreprocessor.preprocessException(new IllegalArgumentException(message));
        }
    }

    /**
     * Validate that the argument condition is {@code true}; otherwise throwing an exception. This method is useful when validating according to an arbitrary
     * boolean expression, such as validating a primitive number or using your own custom validation expression.
     *
     * <pre>
     * Validate.isTrue(this.isOk());
     * </pre>
     *
     * <p>
     * The message of the exception is &quot;The validated expression is false&quot;.
     *
     * @param expression the boolean expression to check
     * @throws IllegalArgumentException if expression is {@code false}
     * @see #isTrue(boolean, String)
     */
    public static void isTrue(final boolean expression) {
        if (!expression) {
            throw exceptionPreprocessor.preprocessException(new IllegalArgumentException("The validated expression is false"));
        }
    }

    /**
     * Validate that the specified argument is not {@code null}; otherwise throwing an exception with the specified message.
     *
     * <pre>
     * Validate.notNull(myObject, "The object must not be null");
     * </pre>
     *
     * @param object the object to check
     * @param message the exception message if invalid
     * @param <T> the object type
     * @return the validated object
     * @throws IllegalArgumentException if the object is {@code null}
     */
    public static <T> T notNull(final T object, String message) {
        if (object == null) {
            throw exceptionPreprocessor.preprocessException(new IllegalArgumentException(message));
        }
        // Returning the argument lets the check sit inline, as in this.x = Validate.notNull(x).
        return object;
    }

    /**
     * Validate that the specified argument is not {@code null}; otherwise throwing an exception. The message of the exception is &quot;The validated object
     * is null&quot;.
     *
     * <pre>
     * Validate.notNull(myObject);
     * </pre>
     *
     * @param object the object to check
     * @param <T> the object type
     * @return the validated object
     * @throws IllegalArgumentException if the object is {@code null}
     * @see #notNull(Object, String)
     */
    public static <T> T notNull(final T object) {
        // Delegates, so the default message also goes through the hook.
        return notNull(object, "The validated object is null");
    }

    /**
     * Validate that the specified argument array is neither {@code null} nor a length of zero (no elements); otherwise throwing an exception with the
     * specified message.
     *
     * <pre>
     * Validate.notEmpty(myArray, "The array must not be empty");
     * </pre>
     *
     * @param array the array to check
     * @param message the exception message if invalid
     * @param <T> the object type
     * @return the validated array (never {@code null} for method chaining)
     * @throws IllegalArgumentException if the array is {@code null} or empty
     */
    public static <T> T[] notEmpty(final T[] array, String message) {
        // Only a null array or a zero length fails. An array that holds only nulls passes; use
        // noNullElements for that case.
        if (array == null || array.length == 0) {
            throw exceptionPreprocessor.preprocessException(new IllegalArgumentException(message));
        }
        return array;
    }

    /**
     * Validate that the specified argument array is neither {@code null} nor a length of zero (no elements); otherwise throwing an exception. The message
     * of the exception is &quot;The validated array is empty&quot;.
     *
     * <pre>
     * Validate.notEmpty(myArray);
     * </pre>
     *
     * @param array the array to check
     * @param <T> the object type
     * @return the validated array (never {@code null} for method chaining)
     * @throws IllegalArgumentException if the array is {@code null} or empty
     */
    public static <T> T[] notEmpty(final T[] array) {
        return notEmpty(array, "The validated array is empty");
    }

    /**
     * Validate that the specified argument collection is neither {@code null} nor a size of zero (no elements); otherwise throwing an exception with the
     * specified message.
     *
     * <pre>
     * Validate.notEmpty(myCollection, "The collection must not be empty");
     * </pre>
     *
     * @param collection the collection to check
     * @param message the exception message if invalid
     * @param <T> the collection type
     * @return the validated collection (never {@code null} for chaining)
     * @throws IllegalArgumentException if the collection is {@code null} or empty
     */
    public static <T> Collection<T> notEmpty(final Collection<T> collection, String message) {
        // A collection that holds only nulls is not empty and passes.
        if (collection == null || collection.isEmpty()) {
            throw exceptionPreprocessor.preprocessException(new IllegalArgumentException(message));
        }
        return collection;
    }

    /**
     * Validate that the specified argument collection is neither {@code null} nor a size of zero (no elements); otherwise throwing an exception. The message
     * of the exception is &quot;The validated collection is empty&quot;.
     *
     * <pre>
     * Validate.notEmpty(myCollection);
     * </pre>
     *
     * @param collection the collection to check
     * @param <T> the collection type
     * @return the validated collection (never {@code null} for chaining)
     * @throws IllegalArgumentException if the collection is {@code null} or empty
     */
    public static <T> Collection<T> notEmpty(final Collection<T> collection) {
        return notEmpty(collection, "The validated collection is empty");
    }

    /**
     * Validate that the specified argument string is neither {@code null} nor a length of zero (no characters); otherwise throwing an exception with the
     * specified message.
     *
     * <pre>
     * Validate.notEmpty(myString, "The string must not be empty");
     * </pre>
     *
     * @param string the string to check
     * @param message the exception message if invalid
     * @return the validated string (never {@code null} for method chaining)
     * @throws IllegalArgumentException if the string is {@code null} or empty
     */
    public static String notEmpty(final String string, String message) {
        // Only a length of zero fails. A whitespace-only string such as "  " passes.
        if (string == null || string.isEmpty()) {
            throw exceptionPreprocessor.preprocessException(new IllegalArgumentException(message));
        }
        return string;
    }

    /**
     * Validate that the specified argument string is neither {@code null} nor a length of zero (no characters); otherwise throwing an exception. The
     * message of the exception is &quot;The validated string is empty&quot;.
     *
     * <pre>
     * Validate.notEmpty(myString);
     * </pre>
     *
     * @param string the string to check
     * @return the validated string (never {@code null} for method chaining)
     * @throws IllegalArgumentException if the string is {@code null} or empty
     * @see #notEmpty(String, String)
     */
    public static String notEmpty(final String string) {
        return notEmpty(string, "The validated string is empty");
    }

    /**
     * Validate that the specified argument array neither is {@code null} nor contains any elements that are {@code null}; otherwise throwing an exception
     * with the specified message.
     *
     * <pre>
     * Validate.noNullElements(myArray, &quot;The array contain null&quot;);
     * </pre>
     *
     * <p>
     * If the array is {@code null}, then the message in the exception is &quot;The validated object is null&quot;.
     * </p>
     *
     * <p>
     * If the array has a {@code null} element, then &quot; at index: &quot; and the iteration index of the invalid element are appended to the
     * {@code message} argument.
     * </p>
     *
     * @param array the array to validate
     * @param message the exception message if invalid
     * @param <T> the array type
     * @return the validated array (never {@code null} for method chaining)
     * @throws IllegalArgumentException if the array is {@code null} or contains {@code null} elements
     */
    public static <T> T[] noNullElements(final T[] array, String message) {
        // A null array fails here with "The validated object is null", not with the given message,
        // and that exception still goes through the hook.
        Validate.notNull(array);
        // Counts positions in iteration order so the message can name the first null only. For {a,
        // null, b} and the message "X", the text is "X at index: 1".
        int index = 0;
        for (T element : array) {
            if (element == null) {
                throw exceptionPreprocessor.preprocessException(new IllegalArgumentException(message + " at index: " + index));
            }
            index++;
        }
        return array;
    }

    /**
     * Validate that the specified argument array neither is {@code null} nor contains any elements that are {@code null}; otherwise throwing an exception.
     * The message of the exception is &quot;The validated array contains null element at index: &quot; followed by the index.
     *
     * <pre>
     * Validate.noNullElements(myArray);
     * </pre>
     *
     * <p>
     * If the array is {@code null}, then the message in the exception is &quot;The validated object is null&quot;.
     * </p>
     *
     * @param array the array to validate
     * @param <T> the array type
     * @return the validated array (never {@code null} for method chaining)
     * @throws IllegalArgumentException if the array is {@code null} or contains {@code null} elements
     */
    public static <T> T[] noNullElements(final T[] array) {
        return noNullElements(array, "The validated array contains null element");
    }

    /**
     * Validate that the specified argument collection neither is {@code null} nor contains any elements that are {@code null}; otherwise throwing an
     * exception with the specified message.
     *
     * <pre>
     * Validate.noNullElements(myCollection, &quot;The collection contains null&quot;);
     * </pre>
     *
     * <p>
     * If the collection is {@code null}, then the message in the exception is &quot;The validated object is null&quot;.
     * </p>
     *
     * <p>
     * If the collection has a {@code null} element, then &quot; at index: &quot; and the iteration index of the invalid element are appended to the
     * {@code message} argument.
     * </p>
     *
     * @param collection the collection to check
     * @param message the exception message if invalid
     * @param <T> the collection type
     * @return the validated collection (never {@code null} for method chaining)
     * @throws IllegalArgumentException if the collection is {@code null} or contains {@code null} elements
     */
    public static <T> Collection<T> noNullElements(final Collection<T> collection, String message) {
        // A null collection fails here with the default notNull message, as arrays do.
        Validate.notNull(collection);
        // The index is the position in the collection's iteration order. It matches list indices,
        // but it has no fixed meaning for unordered collections.
        int index = 0;
        for (T item : collection) {
            if (item == null) {
                throw exceptionPreprocessor.preprocessException(new IllegalArgumentException(message + " at index: " + index));
            }
            index++;
        }
        return collection;
    }

    /**
     * Validate that the specified argument collection neither is {@code null} nor contains any elements that are {@code null}; otherwise throwing an
     * exception.
     *
     * <pre>
     * Validate.noNullElements(myCollection);
     * </pre>
     *
     * <p>
     * If the collection is {@code null}, then the message in the exception is &quot;The validated object is null&quot;.
     * </p>
     *
     * <p>
     * The message of the exception is &quot;The validated collection contains null element at index: &quot; followed by the index of the invalid element.
     * </p>
     *
     * @param collection the collection to check
     * @param <T> the collection type
     * @return the validated collection (never {@code null} for method chaining)
     * @throws IllegalArgumentException if the collection is {@code null} or contains {@code null} elements
     */
    public static <T> Collection<T> noNullElements(final Collection<T> collection) {
        return noNullElements(collection, "The validated collection contains null element");
    }

    /**
     * Takes effect for all later failures, including those raised through notNull inside
     * noNullElements.
     */
    public static void setExceptionPreprocessor(Validate.ExceptionPreprocessor preprocessor) {
        Validate.exceptionPreprocessor = preprocessor;
    }
}
