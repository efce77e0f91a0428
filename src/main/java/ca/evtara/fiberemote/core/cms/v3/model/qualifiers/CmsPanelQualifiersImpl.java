/*
 * Stores the settings that qualify one CMS panel as a mutable value object with 26 properties. Its
 * accessors implement CmsPanelQualifiers, and each property has a plain setter. Instances come
 * from the Builder, which sets properties on one private instance and fills the remaining defaults
 * in build, or from the copy constructor, which takes every property of another qualifiers object.
 * applyDefaults fills most unset properties, and validateNonnull rejects an object whose required
 * properties are still null. equals, hashCode, toString and copyFrom all cover the same 26
 * properties and must be kept in step when a property is added.
 */
package ca.evtara.fiberemote.core.cms.v3.model.qualifiers;

import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEnum;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * No field is final and every field is package-private, so an instance stays mutable after build
 * or copy, and code in the same package can assign fields directly; the setters do nothing more
 * than assign.
 */
public class CmsPanelQualifiersImpl implements CmsPanelQualifiers, SCRATCHCopyable {

    /**
     * providerId, subProviderId, detailPage, externalSubscriptionAppId, packageId, viewAllRoute,
     * viewAllContentQuery and viewAllTargetTitle get no default in applyDefaults and are not
     * checked by validateNonnull, so they may stay null. The Builder has no method for them, which
     * leaves the setters or copyFrom as the only way to fill them.
     */
    String providerId;

    String subProviderId;

    String detailPage;
    
    /**
     * A numeric value held as a String. When it is null, applyDefaults asks the string default
     * provider for a value with parameter "0", and validateNonnull reports a null here as an
     * error.
     */
    String refreshRateInMillis;

    /**
     * A flag held as a String rather than a boolean, so it can be null until applyDefaults
     * requests a default from parameter "false". userBased, by contrast, is a primitive and cannot
     * be null.
     */
    String isFilterable;

    Navigation navigation;

    /**
     * Defaulted from the parameter "1" by applyDefaults; the text is not parsed anywhere in this
     * class.
     */
    String rowCount;

    /**
     * Defaulted from the parameter "-1" by applyDefaults, passed as text like the other
     * string-typed numbers.
     */
    String maxLines;

    SizeHint sizeHint;

    ContentItemRatio contentItemRatio;

    Style style;

    ShowType showType;

    /**
     * The Builder cannot set this property, so on a built object it always holds whatever
     * applyDefaults supplies from "NONE", unless a setter changes it later.
     */
    FilterProviderSubscribed filterProviderSubscribed;

    SubscribedContentFilter subscribedContentFilter;

    String externalSubscriptionAppId;

    String packageId;

    String viewAllRoute;

    ViewAllContentType viewAllContentType;

    String viewAllContentQuery;

    String viewAllTargetTitle;

    /**
     * applyDefaults fills this from "false", but validateNonnull does not list it, so a null here
     * passes validation.
     */
    String providerSpecific;

    PurchaseTypeFilter purchaseTypeFilter;

    VodOffer.Subtype vodOfferSubtypeFilter;

    /**
     * A primitive, so it is never null: it starts false, both applyDefaults and validateNonnull
     * skip it, and equals and hashCode use it directly with no null check.
     */
    boolean userBased;

    /**
     * Defaulted from the constant text ENGLISH, unlike most enum properties, which default from
     * NONE.
     */
    Language language;

    /**
     * Defaulted through the empty-string provider with an empty parameter map, unlike the other
     * string defaults, which pass a "value" entry.
     */
    String visibilityExpression;

    /**
     * Creates a separate object holding the argument's property values; copyFrom dereferences the
     * source at once, so a null argument throws NullPointerException. No defaults are applied, so
     * nulls in the source stay null in the copy.
     */
    public CmsPanelQualifiersImpl(CmsPanelQualifiers cmsPanelQualifiers) {
        this();
        copyFrom(cmsPanelQualifiers);
    }

    /**
     * Package-private, so only code in this package, such as the Builder, can create an empty
     * instance, with every reference field null and userBased false.
     */
    CmsPanelQualifiersImpl() {
    }

    @Override
    public boolean equals(Object o) {
        // The identity shortcut also makes an object equal to itself even when all its properties
        // are null.
        if (this == o) {
            return true;
        }
        // The getClass comparison means a subclass instance never equals a CmsPanelQualifiersImpl,
        // even when every value matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // The cast is safe after the class check. Both sides are read through the accessors, so a
        // subclass that overrides an accessor changes what gets compared.
        CmsPanelQualifiers that = (CmsPanelQualifiers) o;

        // Each reference property follows the same null-aware pattern: two nulls match, a single
        // null fails, and otherwise equals decides. Example: providerId null here and "x" on the
        // other side returns false at this step.
        if (providerId() != null ? !providerId().equals(that.providerId()) : that.providerId() != null) {
            return false;
        }
        if (subProviderId() != null ? !subProviderId().equals(that.subProviderId()) : that.subProviderId() != null) {
            return false;
        }
        if (detailPage() != null ? !detailPage().equals(that.detailPage()) : that.detailPage() != null) {
            return false;
        }
        if (refreshRateInMillis() != null ? !refreshRateInMillis().equals(that.refreshRateInMillis()) : that.refreshRateInMillis() != null) {
            return false;
        }
        if (isFilterable() != null ? !isFilterable().equals(that.isFilterable()) : that.isFilterable() != null) {
            return false;
        }
        if (navigation() != null ? !navigation().equals(that.navigation()) : that.navigation() != null) {
            return false;
        }
        if (rowCount() != null ? !rowCount().equals(that.rowCount()) : that.rowCount() != null) {
            return false;
        }
        if (maxLines() != null ? !maxLines().equals(that.maxLines()) : that.maxLines() != null) {
            return false;
        }
        if (sizeHint() != null ? !sizeHint().equals(that.sizeHint()) : that.sizeHint() != null) {
            return false;
        }
        if (contentItemRatio() != null ? !contentItemRatio().equals(that.contentItemRatio()) : that.contentItemRatio() != null) {
            return false;
        }
        if (style() != null ? !style().equals(that.style()) : that.style() != null) {
            return false;
        }
        if (showType() != null ? !showType().equals(that.showType()) : that.showType() != null) {
            return false;
        }
        if (filterProviderSubscribed() != null ? !filterProviderSubscribed().equals(that.filterProviderSubscribed()) : 
                that.filterProviderSubscribed() != null) {
            return false;
        }
        if (subscribedContentFilter() != null ? !subscribedContentFilter().equals(that.subscribedContentFilter()) : 
                that.subscribedContentFilter() != null) {
            return false;
        }
        if (externalSubscriptionAppId() != null ? !externalSubscriptionAppId().equals(that.externalSubscriptionAppId()) :
                that.externalSubscriptionAppId() != null) {
            return false;
        }
        if (packageId() != null ? !packageId().equals(that.packageId()) : that.packageId() != null) {
            return false;
        }
        if (viewAllRoute() != null ? !viewAllRoute().equals(that.viewAllRoute()) : that.viewAllRoute() != null) {
            return false;
        }
        if (viewAllContentType() != null ? !viewAllContentType().equals(that.viewAllContentType()) : that.viewAllContentType() != null) {
            return false;
        }
        if (viewAllContentQuery() != null ? !viewAllContentQuery().equals(that.viewAllContentQuery()) : that.viewAllContentQuery() != null) {
            return false;
        }
        if (viewAllTargetTitle() != null ? !viewAllTargetTitle().equals(that.viewAllTargetTitle()) : that.viewAllTargetTitle() != null) {
            return false;
        }
        if (providerSpecific() != null ? !providerSpecific().equals(that.providerSpecific()) : that.providerSpecific() != null) {
            return false;
        }
        if (purchaseTypeFilter() != null ? !purchaseTypeFilter().equals(that.purchaseTypeFilter()) : that.purchaseTypeFilter() != null) {
            return false;
        }
        if (vodOfferSubtypeFilter() != null ? !vodOfferSubtypeFilter().equals(that.vodOfferSubtypeFilter()) : that.vodOfferSubtypeFilter() != null) {
            return false;
        }
        // userBased is a primitive, so a plain != comparison covers it.
        if (userBased() != that.userBased()) {
            return false;
        }
        if (language() != null ? !language().equals(that.language()) : that.language() != null) {
            return false;
        }
        if (visibilityExpression() != null ? !visibilityExpression().equals(that.visibilityExpression()) : that.visibilityExpression() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same 26 properties in the same order as equals, so equal objects get equal
        // hashes. Each step multiplies by 31 and adds the property's hash, using 0 for null; int
        // overflow wraps around without error.
        int result = providerId() != null ? providerId().hashCode() : 0;
        result = 31 * result + (subProviderId() != null ? subProviderId().hashCode() : 0);
        result = 31 * result + (detailPage() != null ? detailPage().hashCode() : 0);
        result = 31 * result + (refreshRateInMillis() != null ? refreshRateInMillis().hashCode() : 0);
        result = 31 * result + (isFilterable() != null ? isFilterable().hashCode() : 0);
        result = 31 * result + (navigation() != null ? navigation().hashCode() : 0);
        result = 31 * result + (rowCount() != null ? rowCount().hashCode() : 0);
        result = 31 * result + (maxLines() != null ? maxLines().hashCode() : 0);
        result = 31 * result + (sizeHint() != null ? sizeHint().hashCode() : 0);
        result = 31 * result + (contentItemRatio() != null ? contentItemRatio().hashCode() : 0);
        result = 31 * result + (style() != null ? style().hashCode() : 0);
        result = 31 * result + (showType() != null ? showType().hashCode() : 0);
        result = 31 * result + (filterProviderSubscribed() != null ? filterProviderSubscribed().hashCode() : 0);
        result = 31 * result + (subscribedContentFilter() != null ? subscribedContentFilter().hashCode() : 0);
        result = 31 * result + (externalSubscriptionAppId() != null ? externalSubscriptionAppId().hashCode() : 0);
        result = 31 * result + (packageId() != null ? packageId().hashCode() : 0);
        result = 31 * result + (viewAllRoute() != null ? viewAllRoute().hashCode() : 0);
        result = 31 * result + (viewAllContentType() != null ? viewAllContentType().hashCode() : 0);
        result = 31 * result + (viewAllContentQuery() != null ? viewAllContentQuery().hashCode() : 0);
        result = 31 * result + (viewAllTargetTitle() != null ? viewAllTargetTitle().hashCode() : 0);
        result = 31 * result + (providerSpecific() != null ? providerSpecific().hashCode() : 0);
        result = 31 * result + (purchaseTypeFilter() != null ? purchaseTypeFilter().hashCode() : 0);
        result = 31 * result + (vodOfferSubtypeFilter() != null ? vodOfferSubtypeFilter().hashCode() : 0);
        // Example: with every reference property null and userBased true, result is 0 up to here.
        // This step makes it 31*0+1 = 1, the language step makes it 31, and the
        // visibilityExpression step makes it 961.
        result = 31 * result + (userBased() ? 1: 0);
        result = 31 * result + (language() != null ? language().hashCode() : 0);
        result = 31 * result + (visibilityExpression() != null ? visibilityExpression().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the accessors, unlike equals and hashCode,
        // and string concatenation prints a null property as the text null.
        return "CmsPanelQualifiers{" +
            "providerId=" + providerId +
            ", subProviderId=" + subProviderId +
            ", detailPage=" + detailPage +
            ", refreshRateInMillis=" + refreshRateInMillis +
            ", isFilterable=" + isFilterable +
            ", navigation=" + navigation +
            ", rowCount=" + rowCount +
            ", maxLines=" + maxLines +
            ", sizeHint=" + sizeHint +
            ", contentItemRatio=" + contentItemRatio +
            ", style=" + style +
            ", showType=" + showType +
            ", filterProviderSubscribed=" + filterProviderSubscribed +
            ", subscribedContentFilter=" + subscribedContentFilter +
            ", externalSubscriptionAppId=" + externalSubscriptionAppId +
            ", packageId=" + packageId +
            ", viewAllRoute=" + viewAllRoute +
            ", viewAllContentType=" + viewAllContentType +
            ", viewAllContentQuery=" + viewAllContentQuery +
            ", viewAllTargetTitle=" + viewAllTargetTitle +
            ", providerSpecific=" + providerSpecific +
            ", purchaseTypeFilter=" + purchaseTypeFilter +
            ", vodOfferSubtypeFilter=" + vodOfferSubtypeFilter +
            ", userBased=" + userBased +
            ", language=" + language +
            ", visibilityExpression=" + visibilityExpression +
            "}";
    }

    /**
     * Gathers the name of every required property that is null before throwing, so one exception
     * reports all of them rather than only the first. It checks 16 properties; the eight
     * identifier and view-all strings listed at providerId, plus providerSpecific and userBased,
     * are not checked.
     */
    public CmsPanelQualifiers validateNonnull() {
        List<String> nullInvalidatedBeanProperties = new ArrayList<String>();
        if (refreshRateInMillis() == null) {
            nullInvalidatedBeanProperties.add("refreshRateInMillis");
        }
        if (isFilterable() == null) {
            nullInvalidatedBeanProperties.add("isFilterable");
        }
        if (navigation() == null) {
            nullInvalidatedBeanProperties.add("navigation");
        }
        if (rowCount() == null) {
            nullInvalidatedBeanProperties.add("rowCount");
        }
        if (maxLines() == null) {
            nullInvalidatedBeanProperties.add("maxLines");
        }
        if (sizeHint() == null) {
            nullInvalidatedBeanProperties.add("sizeHint");
        }
        if (contentItemRatio() == null) {
            nullInvalidatedBeanProperties.add("contentItemRatio");
        }
        if (style() == null) {
            nullInvalidatedBeanProperties.add("style");
        }
        if (showType() == null) {
            nullInvalidatedBeanProperties.add("showType");
        }
        if (filterProviderSubscribed() == null) {
            nullInvalidatedBeanProperties.add("filterProviderSubscribed");
        }
        if (subscribedContentFilter() == null) {
            nullInvalidatedBeanProperties.add("subscribedContentFilter");
        }
        if (viewAllContentType() == null) {
            nullInvalidatedBeanProperties.add("viewAllContentType");
        }
        if (purchaseTypeFilter() == null) {
            nullInvalidatedBeanProperties.add("purchaseTypeFilter");
        }
        if (vodOfferSubtypeFilter() == null) {
            nullInvalidatedBeanProperties.add("vodOfferSubtypeFilter");
        }
        if (language() == null) {
            nullInvalidatedBeanProperties.add("language");
        }
        if (visibilityExpression() == null) {
            nullInvalidatedBeanProperties.add("visibilityExpression");
        }
        // Example: with only navigation and language null, the list holds navigation and then
        // language, in check order, and they are joined with the ", " separator into the exception
        // message.
        if (!nullInvalidatedBeanProperties.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullInvalidatedBeanProperties, ", "));
        }
        // Returns the same instance on success, so the call can be chained.
        return this;
    }

    /**
     * Fills only properties that are null, so values already set through the builder or setters
     * are kept, and a later call only revisits properties still null. Each branch builds a
     * parameter map keyed "value" and asks a default provider for the property's type: the string
     * provider for string properties, and the enum provider, given the enum class, for enum
     * properties.
     */
    public CmsPanelQualifiersImpl applyDefaults() {

        if (refreshRateInMillis() == null) {
            // The map is built inside each branch, so nothing is created for a property that is
            // already set.
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().and("value", "0").build();
            setRefreshRateInMillis(new SCRATCHDefaultProviderString().provide(String.class, parametersMap));
        }
        if (isFilterable() == null) {
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().and("value", "false").build();
            setIsFilterable(new SCRATCHDefaultProviderString().provide(String.class, parametersMap));
        }
        if (navigation() == null) {
            // The enum provider receives the Navigation class along with the constant text
            // SHOW_DETAILS; most other enum properties pass NONE instead.
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().and("value", "SHOW_DETAILS").build();
            setNavigation(new SCRATCHDefaultProviderEnum().provide(Navigation.class, parametersMap));
        }
        if (rowCount() == null) {
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().and("value", "1").build();
            setRowCount(new SCRATCHDefaultProviderString().provide(String.class, parametersMap));
        }
        if (maxLines() == null) {
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().and("value", "-1").build();
            setMaxLines(new SCRATCHDefaultProviderString().provide(String.class, parametersMap));
        }
        if (sizeHint() == null) {
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().and("value", "NONE").build();
            setSizeHint(new SCRATCHDefaultProviderEnum().provide(SizeHint.class, parametersMap));
        }
        if (contentItemRatio() == null) {
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().and("value", "NONE").build();
            setContentItemRatio(new SCRATCHDefaultProviderEnum().provide(ContentItemRatio.class, parametersMap));
        }
        if (style() == null) {
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().and("value", "NONE").build();
            setStyle(new SCRATCHDefaultProviderEnum().provide(Style.class, parametersMap));
        }
        if (showType() == null) {
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().and("value", "NONE").build();
            setShowType(new SCRATCHDefaultProviderEnum().provide(ShowType.class, parametersMap));
        }
        if (filterProviderSubscribed() == null) {
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().and("value", "NONE").build();
            setFilterProviderSubscribed(new SCRATCHDefaultProviderEnum().provide(FilterProviderSubscribed.class, parametersMap));
        }
        if (subscribedContentFilter() == null) {
            // subscribedContentFilter is the one enum here defaulted from SUBSCRIBED_ONLY rather
            // than NONE.
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().and("value", "SUBSCRIBED_ONLY").build();
            setSubscribedContentFilter(new SCRATCHDefaultProviderEnum().provide(SubscribedContentFilter.class, parametersMap));
        }
        if (viewAllContentType() == null) {
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().and("value", "NONE").build();
            setViewAllContentType(new SCRATCHDefaultProviderEnum().provide(ViewAllContentType.class, parametersMap));
        }
        // providerSpecific is defaulted even though validateNonnull does not require it.
        if (providerSpecific() == null) {
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().and("value", "false").build();
            setProviderSpecific(new SCRATCHDefaultProviderString().provide(String.class, parametersMap));
        }
        if (purchaseTypeFilter() == null) {
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().and("value", "NONE").build();
            setPurchaseTypeFilter(new SCRATCHDefaultProviderEnum().provide(PurchaseTypeFilter.class, parametersMap));
        }
        if (vodOfferSubtypeFilter() == null) {
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().and("value", "NONE").build();
            setVodOfferSubtypeFilter(new SCRATCHDefaultProviderEnum().provide(VodOffer.Subtype.class, parametersMap));
        }
        if (language() == null) {
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().and("value", "ENGLISH").build();
            setLanguage(new SCRATCHDefaultProviderEnum().provide(Language.class, parametersMap));
        }
        if (visibilityExpression() == null) {
            // The empty-string provider gets a map with no entries, since no "value" is passed for
            // this property.
            Map<String, String> parametersMap = SCRATCHMapBuilder.<String, String>builder().build();
            setVisibilityExpression(new SCRATCHDefaultProviderEmptyString().provide(String.class, parametersMap));
        }

        // Returns this instance rather than a copy, and Builder.build hands that instance straight
        // back.
        return this;
    }

    /**
     * Overwrites all 26 fields, nulls included, so it replaces the existing values rather than
     * merging with them. It copies the references returned by the source's accessors; String and
     * enum values cannot change, so sharing them ties no state between the two objects.
     */
    public void copyFrom(CmsPanelQualifiers source) {
        providerId = source.providerId();
        subProviderId = source.subProviderId();
        detailPage = source.detailPage();
        refreshRateInMillis = source.refreshRateInMillis();
        isFilterable = source.isFilterable();
        navigation = source.navigation();
        rowCount = source.rowCount();
        maxLines = source.maxLines();
        sizeHint = source.sizeHint();
        contentItemRatio = source.contentItemRatio();
        style = source.style();
        showType = source.showType();
        filterProviderSubscribed = source.filterProviderSubscribed();
        subscribedContentFilter = source.subscribedContentFilter();
        externalSubscriptionAppId = source.externalSubscriptionAppId();
        packageId = source.packageId();
        viewAllRoute = source.viewAllRoute();
        viewAllContentType = source.viewAllContentType();
        viewAllContentQuery = source.viewAllContentQuery();
        viewAllTargetTitle = source.viewAllTargetTitle();
        providerSpecific = source.providerSpecific();
        purchaseTypeFilter = source.purchaseTypeFilter();
        vodOfferSubtypeFilter = source.vodOfferSubtypeFilter();
        userBased = source.userBased();
        language = source.language();
        visibilityExpression = source.visibilityExpression();
    }

    /**
     * Each call returns a new Builder with its own empty instance.
     */
    public static CmsPanelQualifiersImpl.Builder builder() {
        return new CmsPanelQualifiersImpl.Builder();
    }

    /**
     * The accessors return fields as stored, with no defaulting, so they can return null until
     * applyDefaults or a setter fills the field.
     */
    @Override
    public ContentItemRatio contentItemRatio() {
        return contentItemRatio;
    }

    @Override
    public String detailPage() {
        return detailPage;
    }

    @Override
    public String externalSubscriptionAppId() {
        return externalSubscriptionAppId;
    }

    @Override
    public FilterProviderSubscribed filterProviderSubscribed() {
        return filterProviderSubscribed;
    }

    @Override
    public String isFilterable() {
        return isFilterable;
    }

    @Override
    public Language language() {
        return language;
    }

    @Override
    public String maxLines() {
        return maxLines;
    }

    @Override
    public Navigation navigation() {
        return navigation;
    }

    @Override
    public String packageId() {
        return packageId;
    }

    @Override
    public String providerId() {
        return providerId;
    }

    @Override
    public String providerSpecific() {
        return providerSpecific;
    }

    @Override
    public PurchaseTypeFilter purchaseTypeFilter() {
        return purchaseTypeFilter;
    }

    @Override
    public String refreshRateInMillis() {
        return refreshRateInMillis;
    }

    @Override
    public String rowCount() {
        return rowCount;
    }

    /**
     * The setters assign without checks. A null set here is kept; validateNonnull reports it
     * later, or applyDefaults replaces it if it runs afterwards.
     */
    public void setContentItemRatio(ContentItemRatio contentItemRatio) {
        this.contentItemRatio = contentItemRatio;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public void setExternalSubscriptionAppId(String externalSubscriptionAppId) {
        this.externalSubscriptionAppId = externalSubscriptionAppId;
    }

    public void setFilterProviderSubscribed(FilterProviderSubscribed filterProviderSubscribed) {
        this.filterProviderSubscribed = filterProviderSubscribed;
    }

    public void setIsFilterable(String isFilterable) {
        this.isFilterable = isFilterable;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setMaxLines(String maxLines) {
        this.maxLines = maxLines;
    }

    public void setNavigation(Navigation navigation) {
        this.navigation = navigation;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setProviderSpecific(String providerSpecific) {
        this.providerSpecific = providerSpecific;
    }

    public void setPurchaseTypeFilter(PurchaseTypeFilter purchaseTypeFilter) {
        this.purchaseTypeFilter = purchaseTypeFilter;
    }

    public void setRefreshRateInMillis(String refreshRateInMillis) {
        this.refreshRateInMillis = refreshRateInMillis;
    }

    public void setRowCount(String rowCount) {
        this.rowCount = rowCount;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public void setSizeHint(SizeHint sizeHint) {
        this.sizeHint = sizeHint;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setSubProviderId(String subProviderId) {
        this.subProviderId = subProviderId;
    }

    public void setSubscribedContentFilter(SubscribedContentFilter subscribedContentFilter) {
        this.subscribedContentFilter = subscribedContentFilter;
    }

    /**
     * Setting false cannot be told apart from never setting it, since the primitive starts false.
     */
    public void setUserBased(boolean userBased) {
        this.userBased = userBased;
    }

    public void setViewAllContentQuery(String viewAllContentQuery) {
        this.viewAllContentQuery = viewAllContentQuery;
    }

    public void setViewAllContentType(ViewAllContentType viewAllContentType) {
        this.viewAllContentType = viewAllContentType;
    }

    public void setViewAllRoute(String viewAllRoute) {
        this.viewAllRoute = viewAllRoute;
    }

    public void setViewAllTargetTitle(String viewAllTargetTitle) {
        this.viewAllTargetTitle = viewAllTargetTitle;
    }

    public void setVisibilityExpression(String visibilityExpression) {
        this.visibilityExpression = visibilityExpression;
    }

    public void setVodOfferSubtypeFilter(VodOffer.Subtype vodOfferSubtypeFilter) {
        this.vodOfferSubtypeFilter = vodOfferSubtypeFilter;
    }

    @Override
    public ShowType showType() {
        return showType;
    }

    @Override
    public SizeHint sizeHint() {
        return sizeHint;
    }

    @Override
    public Style style() {
        return style;
    }

    @Override
    public String subProviderId() {
        return subProviderId;
    }

    @Override
    public SubscribedContentFilter subscribedContentFilter() {
        return subscribedContentFilter;
    }

    /**
     * Returns the primitive as stored; on a Builder-made object it is false unless
     * Builder.userBased was called with true.
     */
    @Override
    public boolean userBased() {
        return userBased;
    }

    @Override
    public String viewAllContentQuery() {
        return viewAllContentQuery;
    }

    @Override
    public ViewAllContentType viewAllContentType() {
        return viewAllContentType;
    }

    @Override
    public String viewAllRoute() {
        return viewAllRoute;
    }

    @Override
    public String viewAllTargetTitle() {
        return viewAllTargetTitle;
    }

    @Override
    public String visibilityExpression() {
        return visibilityExpression;
    }

    @Override
    public VodOffer.Subtype vodOfferSubtypeFilter() {
        return vodOfferSubtypeFilter;
    }
    
    /**
     * Covers 13 of the 26 properties; the rest can only be set through setters, or copyFrom, on
     * the built object.
     */
    public static class Builder {
        /**
         * Every builder call changes this one instance, and build returns the instance itself. A
         * builder call made after build therefore changes the object already handed out, and a
         * second build returns that same object.
         */
        private final CmsPanelQualifiersImpl instance = new CmsPanelQualifiersImpl();

        public Builder navigation(Navigation navigation) {
            this.instance.setNavigation(navigation);
            return this;
        }

        public Builder rowCount(String rowCount) {
            this.instance.setRowCount(rowCount);
            return this;
        }

        public Builder sizeHint(SizeHint sizeHint) {
            this.instance.setSizeHint(sizeHint);
            return this;
        }

        public Builder contentItemRatio(ContentItemRatio contentItemRatio) {
            this.instance.setContentItemRatio(contentItemRatio);
            return this;
        }

        public Builder style(Style style) {
            this.instance.setStyle(style);
            return this;
        }

        public Builder showType(ShowType showType) {
            this.instance.setShowType(showType);
            return this;
        }

        public Builder subscribedContentFilter(SubscribedContentFilter subscribedContentFilter) {
            this.instance.setSubscribedContentFilter(subscribedContentFilter);
            return this;
        }

        public Builder providerSpecific(String providerSpecific) {
            this.instance.setProviderSpecific(providerSpecific);
            return this;
        }

        public Builder purchaseTypeFilter(PurchaseTypeFilter purchaseTypeFilter) {
            this.instance.setPurchaseTypeFilter(purchaseTypeFilter);
            return this;
        }

        /**
         * The parameter name differs from the method name, but the method sets the
         * vodOfferSubtypeFilter property.
         */
        public Builder vodOfferSubtypeFilter(VodOffer.Subtype vodOfferSubtype) {
            this.instance.setVodOfferSubtypeFilter(vodOfferSubtype);
            return this;
        }

        public Builder userBased(boolean userBased) {
            this.instance.setUserBased(userBased);
            return this;
        }

        public Builder language(Language language) {
            this.instance.setLanguage(language);
            return this;
        }

        public Builder visibilityExpression(String visibilityExpression) {
            this.instance.setVisibilityExpression(visibilityExpression);
            return this;
        }

        /**
         * Fills defaults for properties still null and returns the instance. It does not call
         * validateNonnull, so callers that need that check must call it on the result.
         */
        public CmsPanelQualifiersImpl build() {
            return this.instance.applyDefaults();
        }
    }

}
