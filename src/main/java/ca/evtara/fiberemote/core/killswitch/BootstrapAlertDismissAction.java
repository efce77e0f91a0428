/*
 * Lists what dismissing a bootstrap alert does, continue or quit, each tied to the key string used
 * in the alert JSON "dismiss" field.
 */
package ca.evtara.fiberemote.core.killswitch;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum BootstrapAlertDismissAction implements SCRATCHKeyType {
    CONTINUE("continue"),
    QUIT("quit");

    private final String keyStr;

    BootstrapAlertDismissAction(String keyStr) {
        this.keyStr = keyStr;
    }

    @Override
    public String getKey() {
        return keyStr;
    }
}
