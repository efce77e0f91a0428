/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package ca.evtara.fiberemote.core.media.decorator;

public interface TvMediaInformationDecoratorFactory
{
}
