/*
 * Converts ExternalAppId values to and from JSON nodes holding appId and contentId, either singly
 * or as arrays. The instance methods adapt the static helpers to the HTTP bidirectional mapper. A
 * null source yields null from each static helper, provided the target given to fromObject is
 * non-null.
 */
package ca.evtara.fiberemote.core.vod.entity;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExternalAppIdMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ExternalAppId> {

	@Override
	public ExternalAppId mapObject(SCRATCHJsonRootNode jsonRootNode) {
		return toObject(jsonRootNode.getObject());
	}

	@Override
	public String objectToString(ExternalAppId object) {
		return fromObject(object).toString();
	}

	public static ExternalAppId toObject(SCRATCHJsonNode sourceNode) {
		if (sourceNode == null) {
			return null;
		}

		ExternalAppIdImpl target = new ExternalAppIdImpl();

		// A field stays null when the node yields no string for its key, and no default is filled
		// in.
		target.setAppId(sourceNode.getNullableString("appId"));
		target.setContentId(sourceNode.getNullableString("contentId"));

		target.applyDefaults();
		return target;
	}

	public static List<ExternalAppId> toList(SCRATCHJsonArray source) {
		if (source == null) return null;
		List<ExternalAppId> target = new ArrayList<>();
		// Entries keep their array order, and a node that comes back null adds a null element
		// instead of being skipped.
		for (int i = 0; i < source.size(); i++) {
			target.add(toObject(source.getNode(i)));
		}
		// Callers get a read-only list, so any attempt to modify it throws
		// UnsupportedOperationException.
		return Collections.unmodifiableList(target);
	}

	public static SCRATCHJsonNode fromObject(ExternalAppId source) {
		return fromObject(source, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
	}

	public static SCRATCHJsonNode fromObject(ExternalAppId source, SCRATCHMutableJsonNode target) {
		// The target is checked before the source, so a null target fails even when the source is
		// null.
		Validate.notNull(target);
		if (source == null) {
			return null;
		}

		target.set("appId", source.getAppId());
		target.set("contentId", source.getContentId());

		return target;
	}

	public static SCRATCHJsonArray fromList(List<ExternalAppId> source) {
		if (source == null) return null;
		SCRATCHMutableJsonArray target = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
		for (ExternalAppId item : source) {
			target.add(fromObject(item));
		}
		return target;
	}

}
