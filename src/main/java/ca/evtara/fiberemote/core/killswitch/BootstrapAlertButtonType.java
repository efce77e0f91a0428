/*
 * Lists the two alert button kinds, each tied to the lowercase key string read from and written to
 * the button JSON "type" field.
 */
package ca.evtara.fiberemote.core.killswitch;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum BootstrapAlertButtonType implements SCRATCHKeyType {

    URL("url"),
    CANCEL("cancel");

    private final String keyStr;

    BootstrapAlertButtonType(String keyStr) {
        this.keyStr = keyStr;
    }

    @Override
    public String getKey() {
        return keyStr;
    }
}
