/*
 * One TR layout field: symbol, length and option, which TRTranslator reads from positions
 * KEY_SYMBOL, KEY_LENGTH and KEY_OPTION of a colon-split entry.
 */
package com.quarinex.axis.chartsolution.charttrparser.trtranslate;

public class TRItem {
	static final int KEY_SYMBOL = 0;
	static final int KEY_LENGTH = 1;
	static final int KEY_OPTION = 2;
	static final int TRITEM_COUNT = 3;

	String symbol;
	int length;
	String option;

	public TRItem(){};
	public TRItem(String symbol, int length, String option){
		this.symbol = symbol;
		this.length = length;
		this.option = option;
	};
}
