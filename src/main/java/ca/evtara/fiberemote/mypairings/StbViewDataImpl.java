/*
 * Immutable StbViewData built once through a package-private constructor. Every getter returns the
 * value given at construction.
 */
package ca.evtara.fiberemote.mypairings;

public class StbViewDataImpl implements StbViewData {

    private final String externalId;
    private final String name;
    private final StbType type;
    private final String usn;

    /**
     * Arguments come in the order name, type, usn, externalId, which is not the order the fields
     * are declared in, so callers must follow this signature.
     */
    StbViewDataImpl(String name, StbType type, String usn, String externalId) {
        this.name = name;
        this.type = type;
        this.usn = usn;
        this.externalId = externalId;
    }

    @Override
    public String getExternalId() {
        return externalId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public StbType getType() {
        return type;
    }

    @Override
    public String getUsn() {
        return usn;
    }
}
