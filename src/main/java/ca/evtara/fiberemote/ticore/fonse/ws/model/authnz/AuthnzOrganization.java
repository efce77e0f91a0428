/*
 * An enum of organizations that serves as its own key type: each constant pairs a lookup key
 * string with a default TvService, and getValue returns the constant itself. from resolves a key
 * by direct comparison and falls back to the first constant. The four nested classes bind the
 * generic key-type serializers and deserializers to values(), so callers need no arguments; the
 * single-value deserializer uses the first constant as its fallback.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeDeserializer;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeListDeserializer;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeListSerializer;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeSerializer;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;

public enum AuthnzOrganization implements SCRATCHKeyTypeWithValue<AuthnzOrganization>
{
	BELL("bell", TvService.FIBE), ALIANT("aliant", TvService.FIBRE_OP), MTS("mts", TvService.MTS), VIRGIN("virgin", TvService.VOLT) ;
	
	private final String key;
	private final TvService defaultTvService;
	
	private AuthnzOrganization(String key, TvService defaultTvService)
	{
		this.key = key;
		this.defaultTvService = defaultTvService;
	}

	/**
	 * Compares the key against three constants' keys and otherwise returns the first constant,
	 * including for null or empty input and for that constant's own key. Matching is exact and
	 * case-sensitive, so a key that differs only in case also falls back.
	 */
	public static AuthnzOrganization from(String key)
	{
		if (SCRATCHStringUtils.isNotEmpty(key))
		{
			if (key.equals(ALIANT.getKey()))
			{
				return ALIANT;
			}
			else if (key.equals(VIRGIN.getKey()))
			{
				return VIRGIN;
			}
			else if (key.equals(MTS.getKey()))
			{
				return MTS;
			}
		}
		return BELL;
	}


	public TvService getDefaultTvService()
	{
		return defaultTvService;
	}

	@Override
	public String getKey()
	{
		return key;
	}

	@Override
	public AuthnzOrganization getValue()
	{
		return this;
	}

    /**
     * Static {@link KeyTypeDeserializer} for parsing models related to AuthnzOrganization type
     */
	public static class Deserializer extends KeyTypeDeserializer<AuthnzOrganization>
	{
		public Deserializer()
		{
			// The first constant is the fallback handed to the mapper for a string field that
			// matches no key.
			super(AuthnzOrganization.values(), BELL);
		}
	}

    /**
     * Static {@link KeyTypeListDeserializer} for parsing models related to AuthnzOrganization type
     */
	public static class ListDeserializer extends KeyTypeListDeserializer<AuthnzOrganization>
	{
		public ListDeserializer()
		{
			// No fallback is given here, so unmatched array entries are dropped instead of being
			// mapped to a default.
			super(AuthnzOrganization.values());
		}
	}

    /**
     * Static {@link KeyTypeSerializer} for serializing models related to AuthnzOrganization type
     */
	public static class Serializer extends KeyTypeSerializer<AuthnzOrganization>
	{
		public Serializer()
		{
			// All constants are offered to toKey as the table for turning a value into its key
			// string.
			super(AuthnzOrganization.values());
		}
	}

    /**
     * Static {@link KeyTypeListSerializer} for serializing models related to AuthnzOrganization type
     */
	public static class ListSerializer extends KeyTypeListSerializer<AuthnzOrganization>
	{
		public ListSerializer()
		{
			// Uses the same table as Serializer, applied once to each list element in order.
			super(AuthnzOrganization.values());
		}
	}
	
}
