/*
 * Serializable placeholder value, used through sharedInstance() as the success value of no-content
 * results.
 */
package com.dralanor.scratch.core.operation;

import java.io.Serializable;

public class SCRATCHNoContent implements Serializable {
    private static final SCRATCHNoContent sharedInstance = new SCRATCHNoContent();

    public static SCRATCHNoContent sharedInstance() {
        return sharedInstance;
    }
}
