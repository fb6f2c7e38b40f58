package com.alnolia.fido.uaf.protocol;

import java.util.ArrayList;

/**
 * One accepted set of a policy: match criteria that must all be met together.
 */
public class AuthCriteria extends ArrayList<MatchCriteria> {

	private static final long serialVersionUID = 1L;
}
