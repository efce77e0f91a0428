/*
 * Mutable NetflixTile with title, subtitle, deep link, image and impression flag, filled through
 * setters, its Builder or a JSON mapper. applyDefaults fills each null text field, and a null
 * canSendImpression from a provider given the option true. validateNonnull afterwards requires
 * those four fields, while image is never required. Equality and hashing cover all five fields.
 */
package ca.evtara.fiberemote.core.netflix;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetflixTileImpl implements NetflixTile {

    String title;
    String subtitle;
    String deepLink;
    NetflixImage image;
    Boolean canSendImpression;

    NetflixTileImpl() {
        // default constructor for JSON mapper
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so other NetflixTile implementations never compare equal
        // to this one.
        if (o == null || getClass() != o.getClass()) return false;

        NetflixTile that = (NetflixTile) o;

        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;
        if (getSubtitle() != null ? !getSubtitle().equals(that.getSubtitle()) : that.getSubtitle() != null) return false;
        if (getDeepLink() != null ? !getDeepLink().equals(that.getDeepLink()) : that.getDeepLink() != null) return false;
        if (image() != null ? !image().equals(that.image()) : that.image() != null) return false;
        if (canSendImpression() != null ? !canSendImpression().equals(that.canSendImpression()) : that.canSendImpression() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31, counting null as 0; with only canSendImpression set
        // to TRUE, the result is 0 through four steps and then 1231.
        int result = getTitle() != null ? getTitle().hashCode() : 0;
        result = 31 * result + (getSubtitle() != null ? getSubtitle().hashCode() : 0);
        result = 31 * result + (getDeepLink() != null ? getDeepLink().hashCode() : 0);
        result = 31 * result + (image() != null ? image().hashCode() : 0);
        result = 31 * result + (canSendImpression() != null ? canSendImpression().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NetflixTile{" +
                "title=" + title +
                ", subtitle=" + subtitle +
                ", deepLink=" + deepLink +
                ", image=" + image +
                ", canSendImpression=" + canSendImpression +
                '}';
    }

    /**
     * image is left out of the check, so a tile without an image passes.
     */
    public NetflixTile validateNonnull() {
        List<String> nullPropertyNames = new ArrayList<String>();
        if (getTitle() == null) {
            nullPropertyNames.add("title");
        }
        if (getSubtitle() == null) {
            nullPropertyNames.add("subtitle");
        }
        if (getDeepLink() == null) {
            nullPropertyNames.add("deepLink");
        }
        if (canSendImpression() == null) {
            nullPropertyNames.add("canSendImpression");
        }

        if (!nullPropertyNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullPropertyNames, ", "));
        }
        return this;
    }

    /**
     * Only null fields change, so values read from JSON are kept. The impression flag's default is
     * requested with the option true, the text fields each with the same string option.
     */
    public NetflixTileImpl applyDefaults() {
        {
            if (getTitle() == null) {
                Map<String, Object> options = SCRATCHMapBuilder.<String, Object>builder()
                        .and("value", "")
                        .build();
                setTitle(new SCRATCHDefaultProviderString().provide(String.class, options));
            }
            if (getSubtitle() == null) {
                Map<String, Object> options = SCRATCHMapBuilder.<String, Object>builder()
                        .and("value", "")
                        .build();
                setSubtitle(new SCRATCHDefaultProviderString().provide(String.class, options));
            }
            if (getDeepLink() == null) {
                Map<String, Object> options = SCRATCHMapBuilder.<String, Object>builder()
                        .and("value", "")
                        .build();
                setDeepLink(new SCRATCHDefaultProviderString().provide(String.class, options));
            }
            if (canSendImpression() == null) {
                Map<String, Object> options = SCRATCHMapBuilder.<String, Object>builder()
                        .and("value", true)
                        .build();
                setCanSendImpression(new SCRATCHDefaultProviderBoolean().provide(Boolean.class, options));
            }
        }
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Boolean canSendImpression() {
        return canSendImpression;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public NetflixImage image() {
        return image;
    }

    public void setCanSendImpression(Boolean canSendImpression) {
        this.canSendImpression = canSendImpression;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setImage(NetflixImage image) {
        this.image = image;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class Builder {

        /**
         * The builder offers setters for title, subtitle, deep link and image; canSendImpression
         * is set only by applyDefaults in build.
         */
        private final NetflixTileImpl instance = new NetflixTileImpl();

        public Builder title(String title) {
            instance.setTitle(title);
            return this;
        }

        public Builder subtitle(String subtitle) {
            instance.setSubtitle(subtitle);
            return this;
        }

        public Builder deepLink(String deepLink) {
            instance.setDeepLink(deepLink);
            return this;
        }

        public Builder image(NetflixImage image) {
            instance.setImage(image);
            return this;
        }

        /**
         * build applies defaults but does not call validateNonnull.
         */
        public NetflixTileImpl build() {
            return instance.applyDefaults();
        }
    }
}
