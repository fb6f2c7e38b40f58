/*
 * Parses a TrustedFacets JSON document and answers whether a facet ID appears in it. fromJSON
 * turns a parse exception, a null result or a missing trustedFacets member into UAFException 255.
 * After that, verifyFacetID can loop without a null check on the array.
 */
package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.util.Util;

/**
 * The TrustedFacets list an AppID names: {"trustedFacets":[{"version":..,"ids":[..]}]}.
 */
public class TrustedFacets {

	private TrustedFacet[] trustedFacets;

	public static TrustedFacets fromJSON(String json) throws UAFException {
		TrustedFacets ret;
		try {
			ret = Util.gson.fromJson(json, TrustedFacets.class);
		} catch (Exception e) {
			throw new UAFException(255, "TrustedFacets unreadable");
		}
		if (ret == null || ret.trustedFacets == null)
			throw new UAFException(255, "TrustedFacets unreadable");
		return ret;
	}

	public TrustedFacet[] getTrustedFacets() {
		return trustedFacets;
	}

	/** True when one of the listed facets holds the facet ID. */
	public boolean verifyFacetID(String facetID) {
		// Null facets and facets without ids are skipped; the first match returns true, and an
		// empty list gives false.
		for (TrustedFacet facet : trustedFacets) {
			if (facet != null && facet.getIds() != null && facet.verifyFacetID(facetID))
				return true;
		}
		return false;
	}
}
