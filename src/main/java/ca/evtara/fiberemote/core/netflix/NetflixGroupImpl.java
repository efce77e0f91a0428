/*
 * Mutable group holder with a title and a list of tiles. applyDefaults fills null fields from
 * default providers and validateNonnull rejects any field still null, so calling them in that
 * order replaces missing fields before they are checked. Equality and hashing combine both fields.
 */
package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetflixGroupImpl implements NetflixGroup
{

    String title;
    List<NetflixTile> tiles;

    /**
     * Package-private, so instances can only be created within this package.
     */
    NetflixGroupImpl()
    {
    }

    /**
     * Compares the title first, then the tiles, each null-safely. Only objects of exactly this
     * class can be equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NetflixGroup that = (NetflixGroup) o;

        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;
        if (getTiles() != null ? !getTiles().equals(that.getTiles()) : that.getTiles() != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Combines both hashes as 31 * titleHash + tilesHash, using 0 for a null field; for
        // example, hashes 2 and 5 give 67.
        int result = getTitle() != null ? getTitle().hashCode() : 0;
        result = 31 * result + (getTiles() != null ? getTiles().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "NetflixGroup{title=" + title + ", tiles=" + tiles + '}';
    }

    /**
     * Reports all null fields together, for example "Null nonnull fields: title, tiles" when both
     * are missing, instead of stopping at the first one.
     */
    public NetflixGroup validateNonnull()
    {
        // Checks nonnull values
        List<String> nullFields = new ArrayList<String>();
        if (this.getTitle() == null) nullFields.add("title");
        if (this.getTiles() == null) nullFields.add("tiles");
        if (!nullFields.isEmpty())
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));

        return this;
    }

    /**
     * Each null field is replaced on its own, and a field that is already set is never
     * overwritten. The title comes from the string default provider with the context map built
     * here, and the tiles come from the empty-list provider.
     */
    public NetflixGroupImpl applyDefaults()
    {
        // Default value creation
        if (this.getTitle() == null)
        {
            Map contextMap = SCRATCHMapBuilder.builder()
                    .and("value", "")
                    .build();

            SCRATCHDefaultProviderString provider = new SCRATCHDefaultProviderString();
            this.setTitle( provider.provide( String.class, contextMap) );
        }
        if (this.getTiles() == null)
        {
            Map contextMap = SCRATCHMapBuilder.builder()
                    .build();

            SCRATCHDefaultProviderEmptyList provider = new SCRATCHDefaultProviderEmptyList();
            this.setTiles( (List<NetflixTile>) provider.provide( List.class, contextMap) );
        }

        return this;
    }

    @Override
    public List<NetflixTile> getTiles()
    {
        return tiles;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    public void setTiles(List<NetflixTile> tiles)
    {
        this.tiles = tiles;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
