/*
 * Holds a restored session's expiry and revalidation instants and its TV accounts; only the
 * accounts have a setter, so the other fields are filled through reflective deserialization such
 * as the Gson read in the session loader.
 */
package com.evtara.cts.iptv.companion.sdk.auth.client.model;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;

public class AuthNzSession {
    private KompatInstant expiration;
    private final List<Object> warnings = new ArrayList<>();
    private KompatInstant reValidation;
    private AuthnzAccount[] tvAccounts;

    public KompatInstant getExpiration() {
        return expiration;
    }

    public KompatInstant getReValidation() {
        return reValidation;
    }

    public AuthnzAccount[] getTvAccounts() {
        return tvAccounts;
    }

    public void setTvAccounts(AuthnzAccount[] tvAccounts) {
        this.tvAccounts = tvAccounts;
    }
}
