package com.evtara.cts.iptv.companion.sdk.auth.client.model;

/**
 * Service address of a TV account. No field of it is read or reported.
 */
public class AuthnzAddress {
}
