package com.quarinex.axis.chartsolution.chart.data;

/**
 * UnitData 입니다. 
 * 
 */
public class UnitData
{
    public String  m_strDate;  /**< DATA의 날짜 */
    public String  m_strTime;  /**< DATA의 시간 */
    
    public final static int OPEN                = 0;  /**< DATA 배열에서 시가에 해당하는 값이 저장되어있는 인덱스 번호 */
    public final static int HIGH                = 1;  /**< DATA 배열에서 고가에 해당하는 값이 저장되어있는 인덱스 번호 */
    public final static int LOW                 = 2;  /**< DATA 배열에서 저가에 해당하는 값이 저장되어있는 인덱스 번호 */
    public final static int CLOSE               = 3;  /**< DATA 배열에서 종가에 해당하는 값이 저장되어있는 인덱스 번호 */
    public final static int VOLUME              = 4;  /**< DATA 배열에서 거래량에 해당하는 값이 저장되어있는 인덱스 번호 */
    public final static int VOLUMEPRICE         = 5;  /**< DATA 배열에서 거래대금에 해당하는 값이 저장되어있는 인덱스 번호 */
    public final static int RATE                = 6;  /**< DATA 배열에서 등락율에 해당하는 값이 저장되어있는 인덱스 번호 */
    public final static int DIFF                = 7;  /**< DATA 배열에서 전일대비에 해당하는 값이 저장되어있는 인덱스 번호 */
    public final static int REALPURCHASE_FOREIGN = 8; /**< DATA 배열에서 외국인 순매수에 해당하는 값이 저장되어있을 인덱스 번호 */
    public final static int REALPURCHASE_ORGANIZATION = 9; /**< DATA 배열에서 기관 순매수에 해당하는 값이 저장되어있을 인덱스 번호 */
    
    /**
     * Positions follow the constants above; not every unit has to fill all of them.
     */
    public double[] m_arrData;  /**< DATA 배열*/
    
    public UnitData()
    {
        m_strDate = "";
        m_strTime = "";
    }
    
    public UnitData( double dData )
    {
        this();
        m_arrData = new double[1];
        m_arrData[0] = dData;
    }
    
    /**
     * The data array is shared, not copied: writing a value through either unit changes both.
     */
    public UnitData( UnitData pUnitData )
    {
        m_strDate = new String(pUnitData.m_strDate);
        m_strTime = new String(pUnitData.m_strTime);
        
        m_arrData = pUnitData.m_arrData;
    }

    /**
     * UnitData 정보를 읽기 쉬운 string format으로 출력한다.
     * 
     * @return Unitdata information
     */
    @Override
    public String toString()
    {
        final String format = "UnitData date %s time %s data count %d";
        
        String strDate = m_strDate == null ? "" : m_strDate;
        String strTime = m_strTime == null ? "" : m_strTime;
        
        return String.format( format, strDate, strTime, m_arrData.length );
    }
}
