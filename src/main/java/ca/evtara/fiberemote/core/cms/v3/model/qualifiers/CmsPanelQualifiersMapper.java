/*
 * Converts CMS panel qualifiers between JSON and CmsPanelQualifiers in both directions. toObject
 * reads each field under a fixed JSON key into a CmsPanelQualifiersImpl, matching enum fields
 * against their getKey text, then runs applyDefaults and validateNonnull before returning.
 * fromObject writes the same keys back, so its output can be read by toObject again. mapObject and
 * objectToString override the base-class hooks and only delegate to these static methods, which
 * can also be called directly on nested nodes.
 */
package ca.evtara.fiberemote.core.cms.v3.model.qualifiers;

import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CmsPanelQualifiersMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CmsPanelQualifiers> {

    @Override
    public CmsPanelQualifiers mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // Uses the root's object node; if that is null, the guard in toObject returns null.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CmsPanelQualifiers object) {
        // The object must be non-null: fromObject returns null for a null object, and toString is
        // then called on that result.
        return fromObject(object).toString();
    }

    /**
     * Holds no fields, so one shared instance serves every call.
     */
    private static CmsPanelQualifiers.StringToBoolDeserializer stringToBoolDeserializer = new CmsPanelQualifiers.StringToBoolDeserializer();

    public static CmsPanelQualifiers toObject(final SCRATCHJsonNode node) {
        // A null node yields null rather than an empty qualifiers object.
        if (node == null) {
            return null;
        }

        CmsPanelQualifiersImpl cmsPanelQualifiers = new CmsPanelQualifiersImpl();
        cmsPanelQualifiers.setProviderId(node.getNullableString("providerId"));
        cmsPanelQualifiers.setSubProviderId(node.getNullableString("subProviderId"));
        cmsPanelQualifiers.setDetailPage(node.getNullableString("detailPage"));
        // JSON names differ from accessor names in three places (refreshRateMilli, rowCount2 and
        // cardRatio); fromObject must use the same names so its output reads back.
        cmsPanelQualifiers.setRefreshRateInMillis(node.getNullableString("refreshRateMilli"));
        cmsPanelQualifiers.setIsFilterable(node.getNullableString("isFilterable"));
        // Enum fields are read with getString and matched by SCRATCHKeyTypeMapper against each
        // constant's getKey text, with null passed as the last argument.
        cmsPanelQualifiers.setNavigation(SCRATCHKeyTypeMapper.fromKey(node.getString("navigation"), CmsPanelQualifiers.Navigation.values(), null));
        cmsPanelQualifiers.setRowCount(node.getNullableString("rowCount2"));
        cmsPanelQualifiers.setMaxLines(node.getNullableString("maxLines"));
        cmsPanelQualifiers.setSizeHint(SCRATCHKeyTypeMapper.fromKey(node.getString("sizeHint"), CmsPanelQualifiers.SizeHint.values(), null));
        cmsPanelQualifiers.setContentItemRatio(SCRATCHKeyTypeMapper.fromKey(node.getString("cardRatio"), CmsPanelQualifiers.ContentItemRatio.values(), null));
        cmsPanelQualifiers.setStyle(SCRATCHKeyTypeMapper.fromKey(node.getString("style"), CmsPanelQualifiers.Style.values(), null));
        cmsPanelQualifiers.setShowType(SCRATCHKeyTypeMapper.fromKey(node.getString("showType"), CmsPanelQualifiers.ShowType.values(), null));
        cmsPanelQualifiers.setFilterProviderSubscribed(SCRATCHKeyTypeMapper.fromKey(node.getString("filter-provider-subscribed"), CmsPanelQualifiers.FilterProviderSubscribed.values(), null));
        cmsPanelQualifiers.setSubscribedContentFilter(SCRATCHKeyTypeMapper.fromKey(node.getString("subscribed-content-filter"), CmsPanelQualifiers.SubscribedContentFilter.values(), null));
        cmsPanelQualifiers.setExternalSubscriptionAppId(node.getNullableString("externalSubscriptionAppId"));
        cmsPanelQualifiers.setPackageId(node.getNullableString("packageId"));
        cmsPanelQualifiers.setViewAllRoute(node.getNullableString("viewAllRoute"));
        cmsPanelQualifiers.setViewAllContentType(SCRATCHKeyTypeMapper.fromKey(node.getString("viewAllContentType"), CmsPanelQualifiers.ViewAllContentType.values(), null));
        cmsPanelQualifiers.setViewAllContentQuery(node.getNullableString("viewAllContentQuery"));
        cmsPanelQualifiers.setViewAllTargetTitle(node.getNullableString("viewAllTargetTitle"));
        cmsPanelQualifiers.setProviderSpecific(node.getNullableString("providerSpecific"));
        cmsPanelQualifiers.setPurchaseTypeFilter(SCRATCHKeyTypeMapper.fromKey(node.getString("purchaseTypeFilter"), CmsPanelQualifiers.PurchaseTypeFilter.values(), null));
        cmsPanelQualifiers.setVodOfferSubtypeFilter(SCRATCHKeyTypeMapper.fromKey(node.getString("vodOfferSubtypeFilter"), VodOffer.Subtype.values(), null));
        // userBased arrives as a string, so it goes through the text-to-boolean conversion; e.g.
        // TRUE becomes true and yes becomes false.
        cmsPanelQualifiers.setUserBased(stringToBoolDeserializer.deserialize(node, "userBased"));
        cmsPanelQualifiers.setLanguage(SCRATCHKeyTypeMapper.fromKey(node.getString("language"), Language.values(), null));
        cmsPanelQualifiers.setVisibilityExpression(node.getNullableString("visibilityExpression"));

        // applyDefaults runs first so that validateNonnull sees the object with defaults in place;
        // the validated object is what the caller receives.
        cmsPanelQualifiers.applyDefaults();

        return cmsPanelQualifiers.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(final CmsPanelQualifiers object) {
        // Writes into a fresh mutable node from the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final CmsPanelQualifiers object, final SCRATCHMutableJsonNode node) {
        // The node is checked before the object, so a null node fails even when the object is
        // null; a null object then returns null without touching the node.
        Validate.notNull(node);
        if (object == null) {
            return null;
        }

        node.set("providerId", object.providerId());
        node.set("subProviderId", object.subProviderId());
        node.set("detailPage", object.detailPage());
        node.set("refreshRateMilli", object.refreshRateInMillis());
        node.set("isFilterable", object.isFilterable());
        // Each enum-valued accessor is dereferenced for getKey, so the object must return non-null
        // enums here.
        node.set("navigation", object.navigation().getKey());
        node.set("rowCount2", object.rowCount());
        node.set("maxLines", object.maxLines());
        node.set("sizeHint", object.sizeHint().getKey());
        node.set("cardRatio", object.contentItemRatio().getKey());
        node.set("style", object.style().getKey());
        node.set("showType", object.showType().getKey());
        node.set("filter-provider-subscribed", object.filterProviderSubscribed().getKey());
        node.set("subscribed-content-filter", object.subscribedContentFilter().getKey());
        node.set("externalSubscriptionAppId", object.externalSubscriptionAppId());
        node.set("packageId", object.packageId());
        node.set("viewAllRoute", object.viewAllRoute());
        node.set("viewAllContentType", object.viewAllContentType().getKey());
        node.set("viewAllContentQuery", object.viewAllContentQuery());
        node.set("viewAllTargetTitle", object.viewAllTargetTitle());
        node.set("providerSpecific", object.providerSpecific());
        node.set("purchaseTypeFilter", object.purchaseTypeFilter().getKey());
        node.set("vodOfferSubtypeFilter", object.vodOfferSubtypeFilter().getKey());
        // Passed to set as a boolean, while toObject reads the field back through getString and
        // parseBoolean.
        node.set("userBased", object.userBased());
        // language and visibilityExpression are not declared in CmsPanelQualifiers itself, so they
        // are inherited from its parent interface.
        node.set("language", object.language().getKey());
        node.set("visibilityExpression", object.visibilityExpression());

        return node;
    }

}
