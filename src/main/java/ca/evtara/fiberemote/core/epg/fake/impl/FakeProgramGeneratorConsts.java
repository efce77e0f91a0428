/*
 * Holds a fixed reference instant in milliseconds, converted from seconds.
 */
package ca.evtara.fiberemote.core.epg.fake.impl;

import com.dralanor.scratch.core.SCRATCHDateUtils;

public class FakeProgramGeneratorConsts {
    public static final long EPOCH = SCRATCHDateUtils.secondsToMs(1388534400L);// 1 Jan 2014 00:00:00 UTC
}
