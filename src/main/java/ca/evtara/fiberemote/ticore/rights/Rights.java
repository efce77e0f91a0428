/*
 * Holds content rights as a map from rights-profile name to rights bit field and answers whether a
 * right is granted on a given network type. hasRight picks the profile name for the network from
 * RightsProfiles, looks up that profile's field and tests the right's bit. The map is wrapped
 * read-only, so newCopy can return the same object and the hash code can be cached.
 * Externalization writes and reads the map through helper processors, one key object then one
 * value object per entry.
 */
package ca.evtara.fiberemote.ticore.rights;

import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.playback.model.RightsField;
import ca.evtara.fiberemote.ticore.serialization.ObjectOutputHelper;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Rights implements RightsRegulated, Externalizable
{
    /**
     * Zero means not yet computed; a map whose hash really is zero is simply recomputed on each
     * call.
     */
    private int cachedHashCode;
    private Map<String, ExternalizableRightsField> rightsFields;

    public Rights()
    {
        this.rightsFields = Collections.emptyMap();
    }

    public Rights(Map<String, ExternalizableRightsField> fields)
    {
        // Copies the caller's map before wrapping it, so later changes to the argument do not
        // reach this object.
        this.rightsFields = Collections.unmodifiableMap(new HashMap<String, ExternalizableRightsField>(fields));
    }

    @Override
    public boolean hasRight(Right right, TvService tvService, NetworkType networkType, RightsProfiles rightsProfiles)
    {
        String rightsProfile;

        // Each network type maps to one profile name; for example MOBILE reads the mobile
        // consumption name, which defaults to nscreen-mobile, and STB uses the companion profile.
        if (networkType.equals(NetworkType.WIFI_IN_HOME))
        {
            rightsProfile = rightsProfiles.getConsumptionWifiInHome();
        }
        else if (networkType.equals(NetworkType.WIFI_OUT_OF_HOME))
        {
            rightsProfile = rightsProfiles.getConsumptionWifiOutOfHome();
        }
        else if (networkType.equals(NetworkType.MOBILE))
        {
            rightsProfile = rightsProfiles.getConsumptionMobile();
        }
        else if (networkType.equals(NetworkType.STB))
        {
            rightsProfile = rightsProfiles.getCompanion();
        }
        else
        {
            // Any other network type grants no right.
            return false;
        }

        RightsField rightsField = this.rightsFields.get(rightsProfile);

        // A null profile name, or a profile absent from the map, denies the right.
        return rightsProfile != null && rightsField != null && rightsField.hasRight(right);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        ObjectOutputHelper.writeMap(out, rightsFields, new WriteExternal());
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // The map read back is wrapped read-only, as in the constructor, so the object stays
        // unchangeable after deserialization.
        this.rightsFields = Collections.unmodifiableMap(SCRATCHCollectionUtils.nullSafe(ObjectOutputHelper.readMap(in, new ReadExternal())));
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        Rights rights = (Rights) o;

        // Equality depends only on the map contents, which matches hashCode.
        return rightsFields.equals(rights.rightsFields);
    }

    @Override
    public int hashCode()
    {
        if (cachedHashCode == 0)
        {
            cachedHashCode = rightsFields.hashCode();
        }
        return cachedHashCode;
    }

    @Override
    public String toString()
    {
        return rightsFields.toString();
    }

    public Map<String, ExternalizableRightsField> getRightsFields()
    {
        return rightsFields;
    }

    private static class WriteExternal implements ObjectOutputHelper.WriteMapItemProcessor<String, ExternalizableRightsField>
    {
        @Override
        public void writeMapItem(ObjectOutput out, String key, ExternalizableRightsField value) throws IOException
        {
            out.writeObject(key);
            out.writeObject(value);
        }
    }

    private static class ReadExternal implements ObjectOutputHelper.ReadMapItemProcessor<String, ExternalizableRightsField>
    {
        @Override
        public void readMapItem(ObjectInput in, Map<String, ExternalizableRightsField> map) throws IOException, ClassNotFoundException
        {
            // The key is read before the value, the same order in which WriteExternal writes them.
            map.put((String) in.readObject(), (ExternalizableRightsField) in.readObject());
        }

        @Override
        public Map<String, ExternalizableRightsField> createMap()
        {
            return new HashMap<String, ExternalizableRightsField>();
        }
    }

    @Override
    public RightsRegulated newCopy()
    {
        // Returning the same instance is enough because the map cannot be changed through this
        // object.
        return this;
    }
}
