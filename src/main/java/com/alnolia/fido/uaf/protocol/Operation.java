/*
 * Enumerates the three protocol operations, each carrying the string that toString returns. toJSON
 * and fromJSON each build their own pretty-printing Gson, and fromJSON assigns op only when the
 * parsed constant is the one it is called on.
 */
package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public enum Operation {
	Reg("Reg"), Auth("Auth"), Dereg("Dereg");

	String op;

	Operation(String t) {
		op = t;
	}

	public String toString() {
		return op;
	}

	public String toJSON() {
		Gson g = new GsonBuilder().setPrettyPrinting().create();
		return g.toJson(this);
	}

	public void fromJSON(String json) throws InvalidException {
		Gson g = new GsonBuilder().setPrettyPrinting().create();
		Operation op = g.fromJson(json, this.getClass());
		if (op == this) {
			this.op = op.toString();
		}
	}
}
