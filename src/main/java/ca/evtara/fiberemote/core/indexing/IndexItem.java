/*
 * Wraps an object being indexed, exposing it through source().
 */
package ca.evtara.fiberemote.core.indexing;

public interface IndexItem<T>
{
    T source();
}
