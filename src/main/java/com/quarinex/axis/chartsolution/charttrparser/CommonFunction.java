package com.quarinex.axis.chartsolution.charttrparser;

import com.elvafen.push.socket.AxisAnyTimeFunction;

import java.util.ArrayList;

/**
 * Byte and string helpers of the TR codec. The shared ones live in AxisAnyTimeFunction; this
 * adds only the split on a single separator character.
 */
public class CommonFunction {

	public static int ParsingCharString(String strArray, ArrayList<String> arrStrData, char cSplit) {
		return AxisAnyTimeFunction.ParsingCharString(strArray, arrStrData, String.valueOf(cSplit));
	}
}
