/*
 * Package-private base that ties the recording comparators to InterfaceComparator.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.epg.entity.InterfaceComparator;

abstract class PvrItemsUtils$BaseRecordingComparator<T> extends InterfaceComparator<T>
{

}
