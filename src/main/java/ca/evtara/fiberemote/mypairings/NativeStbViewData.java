/*
 * Mutable StbViewData whose public fields callers set directly. Each getter returns its field, and
 * getExternalId answers from accountId.
 */
package ca.evtara.fiberemote.mypairings;

public class NativeStbViewData implements StbViewData {

    public String accountId;
    public String name;
    public StbType type;
    public String usn;

    @Override
    public String getExternalId() {
        return accountId;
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
