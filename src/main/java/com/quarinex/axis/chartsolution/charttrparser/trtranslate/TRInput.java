package com.quarinex.axis.chartsolution.charttrparser.trtranslate;

public class TRInput {
	
	public String m_strTRName;		//TR 호출 명
	
	public int m_nTRSubKey;			//보조키
	public boolean m_bTRData;		//이 TR이 주기별/종목별 데이터인지 확인
	public String m_strCode;		//종목코드
	public byte m_bAdjustedPrice;	//수정주가 여부

	public int m_nRealTimePeriod;
	public int m_nTRDataCount;		//조회 데이터 수
	public String m_strNextKey;		//연속조회 키
    public boolean m_bAbroadJisu;   //해외지수 확인용 변수
    public boolean m_bFloatType;    //패킷 데이터 크기 확인용 변수
}
