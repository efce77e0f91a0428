package ca.evtara.fiberemote.core.integrationtest;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the objects by name. Steps may run on several threads, so the map is concurrent.
 */
public class ObjectHolderImpl extends ConcurrentHashMap<String, Object> implements ObjectHolder
{
}
