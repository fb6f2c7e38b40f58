/*
 * Draws one line of a comparison group, shaped by the node's indicator_option. Options 0 and 1
 * plot percent change from a standard bar, option 6 plots column 0, and the rest plot column 3.
 * Option 2 gives each line its own widened value range. The constructor's position and group size
 * then decide which lines draw price ticks, and on which side.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.util.ArrayList;

public class IndicatorCompareLine extends IndicatorLine{
	
	/**
	 * Set only for option 2; it makes setMax and setMin widen this line's own range instead of
	 * taking the shared value.
	 */
	private boolean m_bSeperateMaxMin;
	private int m_nIndex = 0;
	private int m_nTotalCount = 0;
	private int m_nID = 0;
	/**
	 * Row used as the base for percent change, set by setStandardIndex before calculate().
	 */
	private int m_nStandardIndex = 0;
	
	public IndicatorCompareLine(AxChartNode pNode,Paint aPaint,int nIndex,int nRealIndex,int nTotalCount){
		super(pNode,aPaint,nIndex,nRealIndex);
		
		m_nIndex = nIndex;
		m_nTotalCount = nTotalCount;
		
		// A missing option counts as 0, so such a line takes the percent-change path.
		if(pNode.getAttribute("indicator_option") == null)
			m_nID = 0;
		else
			m_nID = ((Number)pNode.getAttribute("indicator_option")).intValue();
		
		if(m_nID == 2){
			m_bSeperateMaxMin = true;
			m_bAbstractTick = false;
			
			m_isPrice = true;
			
		}else if(m_nID == 3){
			m_bAbstractTick = false;
			m_isPrice = true;
		}else if(m_nID <= 1){		
			m_isJisuType = true;
		}
		
		m_dTickTextRatio = 2.0;
		
		setIndicatorIndex();
	}

	@Override
	public void calculate() {
		
		addDataFormat();
		
		UnitData[] arrUnitData = m_pChartData.getChartDataFormat().getUnitData();
		// Data is cleared up front, so every early return leaves the line empty.
		m_pData.setUnitData(null);
		if(arrUnitData == null)
			return;
		
		
		int nSize = arrUnitData.length;
		if(nSize == 0){
			m_pData.setUnitData(null);
			return;
		}
		if(arrUnitData[0] == null){
			m_pData.setUnitData(null);
			return;
		}
		ArrayList<UnitData> arrResult = new ArrayList<UnitData>();
		if(m_nID <= 1){
			
			double[] arrDiff = new double[nSize];
			double dDiff = 0;

			// Codes of length 4 are passed through unchanged, with no percent conversion.
			if(m_pChartData.getCode().length() == 4){

				for (int i = 0; i < nSize; i++) {
					
					arrResult.add(arrUnitData[i]);
					
				}
			}
			else{
				// The base is the standard row's column 3. If that is 0 or -1E20, the first later
				// row with a usable value is taken instead, and with none the line is cleared.
				dDiff = arrUnitData[m_nStandardIndex].m_arrData[3];
				if(dDiff == 0 || dDiff == -1E20){
					for(int i = m_nStandardIndex+1; i < nSize; i++){
						double dData = arrUnitData[i].m_arrData[3];
						if(dData == 0 || dData == -1E20){
							continue;
						}else{
							dDiff = dData;
							break;
						}
					}
				}

				if(dDiff == 0 || dDiff == -1E20){
					m_pData.setUnitData(null);
					return;
				}
			
				for (int i = 0; i < nSize; i++) {

					if(arrUnitData[i].m_arrData[3] == -1E20){
						arrDiff[i] = -1E20;
					}else{
						// Example: a base of 200 and a value of 210 give (210 - 200) / 200 * 100 =
						// 5.0. Rows holding -1E20 stay -1E20 instead of being converted.
						arrDiff[i] = ((arrUnitData[i].m_arrData[3] - dDiff)/ dDiff) * 100.0;
					}
				
					UnitData uData = new UnitData();
					uData.m_strDate = arrUnitData[i].m_strDate;
					uData.m_strTime = arrUnitData[i].m_strTime;
					// Each result row carries the percent change first and the raw column-3 value
					// second.
					uData.m_arrData = new double[] { arrDiff[i], arrUnitData[i].m_arrData[3] };
					arrResult.add(uData);
				}
			}
					
		}else if(m_nID == 6){
			
			for (int i = 0; i < nSize; i++) {
				UnitData uData = new UnitData(arrUnitData[i].m_arrData[0]);
				uData.m_strDate = arrUnitData[i].m_strDate;
				uData.m_strTime = arrUnitData[i].m_strTime;
				arrResult.add(uData);
			}
			
		}else{

			for (int i = 0; i < nSize; i++) {
				
				UnitData uData = new UnitData(arrUnitData[i].m_arrData[3]);
				uData.m_strDate = arrUnitData[i].m_strDate;
				uData.m_strTime = arrUnitData[i].m_strTime;
				arrResult.add(uData);
			}
		}
		
		m_pData.setUnitData(arrResult.toArray(new UnitData[0]));
	}
	@Override
	protected void addDataFormat(){
		
		ArrayList<AxChartDataTitleFormat> pTitleFormat = new ArrayList<AxChartDataTitleFormat>();
		
		AxChartDataTitleFormat pData = new AxChartDataTitleFormat();
		
		if(m_pNode.getAttribute("indicator_label") == null)
			pData.label = m_pChartData.getCodeName();
		else
			pData.label = (String)m_pNode.getAttribute("indicator_label");
		
		pTitleFormat.add(pData);
		
		m_pData.setTitle(pTitleFormat);
	}
	@Override
	public void drawTick(Canvas canvas,int nDirection,boolean bVisible){
		
		// The left and right tick flags come from the node three parent levels up, so that
		// ancestor must hold both Boolean attributes.
		boolean bLeftTick = (Boolean)m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_left_price_tick_width");
		boolean bRightTick = (Boolean)m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_right_price_tick_width");
		
		
		// Under option 2 only the first and last lines of the group draw ticks: the first draws on
		// the right, the last on the left. The last line's left ticks are passed false when right
		// ticks are also on.
		if(m_nID == 2){
			if(m_nIndex == 0 || m_nIndex == m_nTotalCount-1){
				
			}else{
				
				return;
			}
			if(m_nIndex == 0 && bRightTick){
				
				super.drawTick(canvas,DRAW_TICK_RIGHT,true);
			}else if(m_nIndex == m_nTotalCount-1 && bRightTick && bLeftTick){
				
				super.drawTick(canvas,DRAW_TICK_LEFT,false);
			}else if(m_nIndex == m_nTotalCount-1 && !bRightTick && bLeftTick){
				
				super.drawTick(canvas,DRAW_TICK_LEFT,true);
			}
		
		}else{
			
			// Odd options draw ticks on every line; other even options draw them only on the last
			// line of the group.
			if(m_nID%2 != 0){
				
				if(bRightTick){
					
					super.drawTick(canvas,DRAW_TICK_RIGHT,true);
				}
				
				if(bRightTick && bLeftTick){
					
					super.drawTick(canvas,DRAW_TICK_LEFT,false);
				}else if(!bRightTick && bLeftTick){
					
					super.drawTick(canvas,DRAW_TICK_LEFT,true);
				}
				
			}else{
				
				if(m_nIndex == m_nTotalCount-1){
					
				}else{
					
					return;
				}
				
				if(bRightTick){
					
					super.drawTick(canvas,DRAW_TICK_RIGHT,true);
				}
				
				if(bRightTick && bLeftTick){
					
					super.drawTick(canvas,DRAW_TICK_LEFT,false);
				}else if(!bRightTick && bLeftTick){
					
					super.drawTick(canvas,DRAW_TICK_LEFT,true);
				}
			}
		}
		
	}
	@Override
	public String getFormat(){
		
		// Price lines show 2 decimals when m_isJisuType is set and 0 otherwise, while percent
		// lines show 2 decimals with a percent sign.
		if(m_isPrice){
			
			if(m_isJisuType){
				return "%,."+ 2 +"f";
			}else{
				return "%,."+ 0 +"f";
			}
		}else{
			return "%,.2f%%";
		}
	}

	@Override
	public void setMax(double dMax){
		
		// The passed value is ignored here. The line's own range is stretched by (max - min) times
		// the margin ratio capped at 1. E.g. a range of 100 to 200 with ratio 0.1 gives a maximum
		// of 210. If setMin follows, it sees that range and lowers the minimum by 11 to 89.
		if(m_bSeperateMaxMin){
			
			double dSize = Math.min(1.0,getMaxMarginRatio());
			
			double dInterval = (m_dMax - m_dMin) * dSize;
			m_dMax += dInterval;
			super.setMax(m_dMax);
		}else{
			super.setMax(dMax);
		}
	}
	@Override
	public void setMin(double dMin){
		
		if(m_bSeperateMaxMin){
			
			double dSize = Math.min(1.0,getMaxMarginRatio());

			double dInterval = (m_dMax - m_dMin) * dSize;
			m_dMin -= dInterval;
			super.setMin(m_dMin);
		}else{
			super.setMin(dMin);
		}
	}

	@Override
	protected void setIndicatorIndex() {
		
		addDataFormat();
	};
	
	/**
	 * Each position in the group gets its own ID, e.g. 901 for index 0.
	 */
	public int getIndicatorID() {
		
		return m_nIndex+900+1;
	
	}
	
	/**
	 * Takes effect on the next calculate(), which rebuilds the percent line against this row.
	 */
	public void setStandardIndex(int nIndex){
		
		m_nStandardIndex = nIndex;
	}
}
