package com.evtara.cts.iptv.companion.sdk.stb.pairing;

/**
 * Handle on a pairing in progress, returned by STBManager#pairSTB.
 */
public interface PairRequest {
}
