/*
 * Collects AAIDs in insertion order, keeping out nulls and repeats; addAAIDs passes each array
 * element through addAAID.
 */
package com.alnolia.fido.uaf.protocol;

import java.util.ArrayList;

/**
 * AAIDs gathered from several match criteria, each kept once.
 */
public class AAIDList {

	private ArrayList<String> aaids = new ArrayList<String>();

	public void addAAID(String aaid) {
		// contains uses String.equals, so "abcd#0001" and "ABCD#0001" are both kept.
		if (aaid != null && !aaids.contains(aaid))
			aaids.add(aaid);
	}

	public void addAAIDs(String[] aaidArray) {
		if (aaidArray == null)
			return;
		for (String aaid : aaidArray)
			addAAID(aaid);
	}

	/**
	 * Returns a new array each call.
	 */
	public String[] toArray() {
		return aaids.toArray(new String[aaids.size()]);
	}
}
