package com.dralanor.scratch.core.event;

import java.io.Serializable;

/**
 * A function that can be kept in serializable objects.
 */
@FunctionalInterface
public interface SCRATCHSerializableFunction<T, R> extends SCRATCHFunction<T, R>, Serializable {
}
