package com.quarinex.axis.chartsolution.charttrparser.trtranslate;

public class TRScreenInformation {
    public int m_nMajorKey;			//화면 고유 번호키
    public int m_nMinorKey;			//화면 고유 번호키 하위번호
}
