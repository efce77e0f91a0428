package com.dralanor.scratch.core.date;

/**
 * An abstract factory to create SCRATCHDateFormatter instances.
 */
public interface SCRATCHDateFormatterFactory {
}
