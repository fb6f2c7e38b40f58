package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;

/**
 * A UAF protocol object: JSON in and out, and a check of its members.
 */
public interface UAFObject {

	String toJSON();

	void fromJSON(String json) throws InvalidException;

	void validate() throws InvalidException, UAFException;
}
