/*
 * Holds one person entry (character name, role, artworks, id and name) as a mutable value object
 * with field-by-field equality. Instances come from the nested Builder, from the copy constructor,
 * or from direct setters. The builder and the mapper both finish with applyDefaults, so a missing
 * id gets filled in. copyFrom duplicates the artworks entry by entry and shares the immutable
 * strings, so a copy's artwork list can change without touching the source.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkImpl;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersistedPersonImpl implements PersistedPerson, SCRATCHCopyable
{

    String characterName;

    String role;

    List<Artwork> artworks;

    String id;

    String name;


    /**
     * Builder writes straight into the single PersistedPersonImpl it owns and build returns that
     * same instance, so calling build twice yields one shared object, and a setter called after
     * build still changes it.
     */
    public static class Builder
    {
        private final PersistedPersonImpl instance = new PersistedPersonImpl();


        public Builder characterName(String characterName)
        {
            instance.setCharacterName(characterName);
            return this;
        }

        public Builder role(String role)
        {
            instance.setRole(role);
            return this;
        }

        /**
         * The caller's list itself is stored, not a copy, so later changes to that list show
         * through the built object.
         */
        public Builder artworks(List<Artwork> artworks)
        {
            instance.setArtworks(artworks);
            return this;
        }

        public Builder id(String id)
        {
            instance.setId(id);
            return this;
        }

        public Builder name(String name)
        {
            instance.setName(name);
            return this;
        }


        public PersistedPersonImpl build()
        {
            return instance.applyDefaults();
        }
    }

    public PersistedPersonImpl()
    {
    }

    /**
     * Copy constructor; a null argument fails inside copyFrom on the first getter call.
     */
    public PersistedPersonImpl(PersistedPerson from)
    {
        this();
        copyFrom(from);
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Exact class comparison means an instance of a subclass or of another PersistedPerson
        // implementation is never equal to this one, even with the same values.
        if (o == null || getClass() != o.getClass()) return false;

        PersistedPerson that = (PersistedPerson) o;

        if (getCharacterName() != null ? !getCharacterName().equals(that.getCharacterName()) : that.getCharacterName() != null)
            return false;
        if (getRole() != null ? !getRole().equals(that.getRole()) : that.getRole() != null)
            return false;
        // Artwork lists are compared with List.equals, so order matters and each element's own
        // equals decides.
        if (getArtworks() != null ? !getArtworks().equals(that.getArtworks()) : that.getArtworks() != null)
            return false;
        if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null)
            return false;
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null)
            return false;

        return true;
    }

    public int hashCode()
    {
        // Combines the same five fields as equals, in the same order, with the usual 31
        // multiplier, so equal objects hash alike; null fields count as 0.
        int result = getCharacterName() != null ? getCharacterName().hashCode() : 0;
        result = 31 * result + (getRole() != null ? getRole().hashCode() : 0);
        result = 31 * result + (getArtworks() != null ? getArtworks().hashCode() : 0);
        result = 31 * result + (getId() != null ? getId().hashCode() : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        return result;
    }

    public String toString()
    {
        return "PersistedPerson{" +
                "characterName=" + characterName +
                ", role=" + role +
                ", artworks=" + artworks +
                ", id=" + id +
                ", name=" + name +
                '}';
    }

    /**
     * Only the id gets a default. When it is null, a value from SCRATCHDefaultProviderEmptyString
     * is set, and any id already present is left alone. Returns this for chaining.
     */
    public PersistedPersonImpl applyDefaults()
    {
        if (this.getId() == null)
        {
            // The provider receives an empty context map.
            final Map<String, Object> context = SCRATCHMapBuilder.builder().build();
            setId(new SCRATCHDefaultProviderEmptyString().provide(String.class, context));
        }

        return this;
    }

    private List<Artwork> deepCopyArtworks(List<Artwork> source)
    {
        if (source == null)
        {
            return null;
        }
        List<Artwork> target = new ArrayList<Artwork>();
        for (Artwork sourceItem : source)
        {
            // Each non-null artwork is rebuilt through the ArtworkImpl copy constructor and null
            // slots stay null, so the copy keeps the source's size and order; a null source list
            // stays null.
            ArtworkImpl targetItem = sourceItem == null ? null : new ArtworkImpl(sourceItem);
            target.add(targetItem);
        }
        return target;
    }

    /**
     * Overwrites every field from the given person, and unlike setArtworks it deep-copies the
     * artworks. It does not run applyDefaults, so a null id in the source stays null.
     */
    public void copyFrom(PersistedPerson from)
    {
        this.characterName = from.getCharacterName();
        this.role = from.getRole();
        this.artworks = deepCopyArtworks(from.getArtworks());
        this.id = from.getId();
        this.name = from.getName();
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public List<Artwork> getArtworks()
    {
        return artworks;
    }

    public String getCharacterName()
    {
        return characterName;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getRole()
    {
        return role;
    }

    public void setArtworks(List<Artwork> artworks)
    {
        this.artworks = artworks;
    }

    public void setCharacterName(String characterName)
    {
        this.characterName = characterName;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRole(String role)
    {
        this.role = role;
    }
}
