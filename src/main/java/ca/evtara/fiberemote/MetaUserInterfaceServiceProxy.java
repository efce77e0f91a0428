/*
 * A MetaUserInterfaceService that can also have its delegate service set and removed.
 */
package ca.evtara.fiberemote;

import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;

public interface MetaUserInterfaceServiceProxy extends MetaUserInterfaceService {
    void removeDelegate(MetaUserInterfaceService delegate);

    void setDelegate(MetaUserInterfaceService delegate);
}
