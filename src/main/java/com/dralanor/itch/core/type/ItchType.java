package com.dralanor.itch.core.type;

/**
 * Key of a registration in an ItchScope. Two ItchTypes are equal when they name the same class.
 */
public final class ItchType<T> {
    private final Class<T> rawType;

    private ItchType(Class<T> rawType) {
        this.rawType = rawType;
    }

    public static <T> ItchType<T> of(Class<T> rawType) {
        if (rawType == null) {
            throw new IllegalArgumentException("The type must not be null");
        }
        return new ItchType<>(rawType);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItchType && ((ItchType<?>) other).rawType.equals(rawType);
    }

    @Override
    public int hashCode() {
        return rawType.hashCode();
    }

    @Override
    public String toString() {
        return "ItchType{" + rawType.getName() + "}";
    }
}
