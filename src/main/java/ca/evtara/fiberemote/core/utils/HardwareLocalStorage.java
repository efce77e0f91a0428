/*
 * Adds Serializable to the library's local storage class without changing its behavior, so it can
 * be held in serializable objects.
 */
package ca.evtara.fiberemote.core.utils;

import com.dralanor.scratch.core.storage.internal.SCRATCHHardwareLocalStorage;

import java.io.Serializable;

public class HardwareLocalStorage extends SCRATCHHardwareLocalStorage implements Serializable
{
}
