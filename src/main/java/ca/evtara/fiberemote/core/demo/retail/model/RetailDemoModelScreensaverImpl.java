/*
 * Holds a single screensaver path, which the screensaver mapper fills through setPath and then
 * checks with validateNonnull. Equality and hashing compare the path only.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

public class RetailDemoModelScreensaverImpl implements RetailDemoModelScreensaver {
    String path;

    /**
     * Package-private, so only code in this package, such as the mapper, creates instances.
     */
    RetailDemoModelScreensaverImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the same runtime class, not just the RetailDemoModelScreensaver interface.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RetailDemoModelScreensaver that = (RetailDemoModelScreensaver) o;
        if (path() != null ? !path().equals(that.path()) : that.path() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return path() != null ? path().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "RetailDemoModelScreensaver{path=" + path + "}";
    }

    /**
     * Throws SCRATCHModelNullFieldException with the message "Null nonnull fields: path" when path
     * is null; otherwise it returns this.
     */
    public RetailDemoModelScreensaver validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (path() == null) {
            nullFields.add("path");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Sets nothing and returns this; the mapper calls it before validation.
     */
    public RetailDemoModelScreensaverImpl applyDefaults() {
        return this;
    }

    @Override
    public String path() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
