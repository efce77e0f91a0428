/*
 * Empty client type carrying only the imported agent's instrumentation marker.
 */
package com.evtara.cts.iptv.companion.sdk.auth.client;

import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class AuthnzClient {
}
