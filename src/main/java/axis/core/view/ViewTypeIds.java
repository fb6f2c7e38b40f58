/*
 * Maps control type names to numeric type ids, filled once in the constructor; 13 is absent, and
 * axObject and axControl use 101 and 104.
 */
package axis.core.view;

import java.util.HashMap;

class ViewTypeIds extends HashMap<String, Integer> {

	ViewTypeIds() {
		put("axEdit", 1);
		put("axOutput", 2);
		put("axLabel", 3);
		put("axGrid", 5);
		put("axTable", 6);
		put("axImageView", 4);
		put("axTab", 7);
		put("axButton", 8);
		put("axWebView", 9);
		put("axCombo", 10);
		put("axRadio", 11);
		put("axObject", 101);
		put("axCheck", 12);
		put("axControl", 104);
		put("axBox", 14);
		put("axGridEx", 15);
	}
}
