/*
 * Keeps the chart's drawing tools: a list of finished tools plus at most one tool still being
 * drawn. Layout and scale setters push each value to the tool in progress and to every finished
 * tool. They also cache the value, so tools built later by getEstimateBase start with the same
 * state. setChartNode rebuilds the list from a settings node's children, and
 * getEstimateSaveChartNode writes it back the same way. Touch points go through
 * addPointwithIndexwithAddwithMultipleMode, which fills the tool in progress and copies it into
 * the list once it is complete. drawGraph paints the list first and the tool in progress last.
 */
package com.quarinex.axis.chartsolution.chart.estimate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataList;
import com.quarinex.axis.chartsolution.chart.data.AxIndicatorData;
import com.quarinex.axis.chartsolution.chart.estimate.arrow.EstimateArrowDown;
import com.quarinex.axis.chartsolution.chart.estimate.arrow.EstimateArrowLeft;
import com.quarinex.axis.chartsolution.chart.estimate.arrow.EstimateArrowRight;
import com.quarinex.axis.chartsolution.chart.estimate.arrow.EstimateArrowUp;
import com.quarinex.axis.chartsolution.chart.estimate.fibonacci.EstimateFibonacciArc;
import com.quarinex.axis.chartsolution.chart.estimate.fibonacci.EstimateFibonacciFan;
import com.quarinex.axis.chartsolution.chart.estimate.fibonacci.EstimateFibonacciFan2;
import com.quarinex.axis.chartsolution.chart.estimate.fibonacci.EstimateFibonacciRetracement;
import com.quarinex.axis.chartsolution.chart.estimate.fibonacci.EstimateFibonacciTimeZone;
import com.quarinex.axis.chartsolution.chart.estimate.figure.EstimateCircle;
import com.quarinex.axis.chartsolution.chart.estimate.figure.EstimateRectangle;
import com.quarinex.axis.chartsolution.chart.estimate.figure.EstimateTriangle;
import com.quarinex.axis.chartsolution.chart.estimate.gann.EstimateGannAngle;
import com.quarinex.axis.chartsolution.chart.estimate.gann.EstimateGannLine;
import com.quarinex.axis.chartsolution.chart.estimate.gann.EstimateGannLowerFan;
import com.quarinex.axis.chartsolution.chart.estimate.gann.EstimateGannUpperFan;
import com.quarinex.axis.chartsolution.chart.estimate.interval.EstimateEqualInterval;
import com.quarinex.axis.chartsolution.chart.estimate.interval.EstimateInterval;
import com.quarinex.axis.chartsolution.chart.estimate.line.EstimateCrossLine;
import com.quarinex.axis.chartsolution.chart.estimate.line.EstimateExtendLine;
import com.quarinex.axis.chartsolution.chart.estimate.line.EstimateHorizonLine;
import com.quarinex.axis.chartsolution.chart.estimate.line.EstimateLine;
import com.quarinex.axis.chartsolution.chart.estimate.line.EstimateVerticalLine;
import com.quarinex.axis.chartsolution.chart.estimate.regression.EstimateRegressionChannel;
import com.quarinex.axis.chartsolution.chart.estimate.regression.EstimateRegressionLine;
import com.quarinex.axis.chartsolution.chart.estimate.time.EstimateQuadrantLine;
import com.quarinex.axis.chartsolution.chart.estimate.time.EstimateSpeedResistanceArc;
import com.quarinex.axis.chartsolution.chart.estimate.time.EstimateSpeedResistanceLine;
import com.quarinex.axis.chartsolution.chart.estimate.time.EstimateTrizoneLevel;
import com.quarinex.axis.chartsolution.chart.estimate.time.EstimateTrizoneLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.setting.ChartSettingChannel;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;

public class EstimateList {
    // Paint
    private Paint m_paint;
    // Context
    private Context m_pContext;
    // Estimate 목록
    private ArrayList<EstimateBase> m_arrEstimate;

    // 현재 추가되고 있는 Estimate
    private EstimateBase m_pEstimateBase;

    // Chart Data 정보
    private AxChartDataList m_pChartDataList;

    /**
     * Region rectangle given to each new tool; setRectRegion replaces it and pushes it to existing
     * tools.
     */
    private ChartRect m_pRect;
    /**
     * Start index, end index and viewing count are cached so tools built later in getEstimateBase
     * get the current values, not zero.
     */
    private int m_iBaseSIndex = 0;
    private int m_iBaseEIndex = 0;
    private int m_iViewingCount = 0;

    // Max , Min 정보
    private double m_dMax = -1e20;
    /**
     * Max and min start far outside any ordinary range and stay that way until setMaxMin is
     * called; tools built earlier receive these defaults.
     */
    private double m_dMin = 1e20;

    // 선 그리기 설정 Node
    private AxChartNode m_pNode;
    // 선이 없을 경우에 사용하는 Empty Node
    private AxChartNode m_pNodeEmpty;

    /**
     * Static, so the kind of the next tool is shared by every EstimateList instance; only
     * setEstimateModewithEstimateKind writes it.
     */
    private static int m_nEsitmateID;

    /**
     * Handed to each tool built in getEstimateBase after chart data is present, and replaced by
     * setIndicatorData.
     */
    private AxIndicatorData m_pIndicatorData;

    /**
     * Builds a fallback empty node from the settings singleton; setChartNode replaces it when the
     * given node already has an empty child.
     */
    public EstimateList(Context context, Paint paint) {
        m_paint = paint;
        m_pContext = context;
        m_arrEstimate = new ArrayList<EstimateBase>();
        m_pRect = new ChartRect();

        m_pNodeEmpty = ChartSettingChannel.getInstance().getNewChartNodewithViewKindwithId(-1, 40, "");

        m_pIndicatorData = new AxIndicatorData();
    }

    public int size() {
        return m_arrEstimate.size();
    }

    public EstimateBase get(int i) {
        return m_arrEstimate.get(i);
    }

    /**
     * Stores the range for tools built later, then pushes it to the tool in progress and to every
     * finished tool.
     */
    public void setMaxMin(double dMax, double dMin) {
        m_dMax = dMax;
        m_dMin = dMin;
        if (m_pEstimateBase != null) {
            m_pEstimateBase.setMax(dMax);
            m_pEstimateBase.setMin(dMin);
        }

        for (int i = 0; i < m_arrEstimate.size(); i++) {
            m_arrEstimate.get(i).setMax(dMax);
            m_arrEstimate.get(i).setMin(dMin);
        }
    }

    public void setRectRegion(ChartRect rect) {
        m_pRect = rect;

        if (m_pEstimateBase != null) {
            m_pEstimateBase.setRectRegion(rect);
        }


        for (int i = 0; i < m_arrEstimate.size(); i++) {
            m_arrEstimate.get(i).setRectRegion(rect);
        }
    }

    /**
     * Unlike the other setters, the total rectangle is not cached, so a tool built afterwards in
     * getEstimateBase does not receive it from here.
     */
    public void setRectTotal(ChartRect rect) {
        if (m_pEstimateBase != null) {
            m_pEstimateBase.setRectTotal(rect);
        }


        for (int i = 0; i < m_arrEstimate.size(); i++) {
            m_arrEstimate.get(i).setRectTotal(rect);
        }

    }

    public ChartRect getRectRegion() {
        return m_pRect;
    }

    public void setBaseSIndex(int s_index) {
        m_iBaseSIndex = s_index;

        if (m_pEstimateBase != null) {
            m_pEstimateBase.setBaseSIndex(s_index);
        }

        for (int i = 0; i < m_arrEstimate.size(); i++) {
            m_arrEstimate.get(i).setBaseSIndex(m_iBaseSIndex);
        }
    }

    public int getBaseSIndex() {
        return m_iBaseSIndex;
    }

    public void setBaseEIndex(int e_index) {
        m_iBaseEIndex = e_index;

        if (m_pEstimateBase != null) {
            m_pEstimateBase.setBaseEIndex(e_index);
        }

        for (int i = 0; i < m_arrEstimate.size(); i++) {
            m_arrEstimate.get(i).setBaseEIndex(m_iBaseEIndex);
        }
    }

    public int getBaseEIndex() {
        return m_iBaseEIndex;
    }

    /**
     * The value is cached and then pushed to the tool in progress and to all finished tools.
     */
    public void setViewingCount(int ptc_index) {
        m_iViewingCount = ptc_index;

        if (m_pEstimateBase != null) {
            m_pEstimateBase.setViewingCount(m_iViewingCount);
        }


        for (int i = 0; i < m_arrEstimate.size(); i++) {
            m_arrEstimate.get(i).setViewingCount(m_iViewingCount);

        }
    }

    /**
     * Rebuilds the whole list from pNode's children, so it must run before updateNode, whose child
     * lookup depends on list order.
     */
    public void setChartNode(AxChartNode pNode) {
        // 우선 처음 생기는 Empty는 보여주지 않는다.
        pNode.setInit(false);

        m_pNode = pNode;

        boolean bEmptyNodeCheck = false;
        // A child whose estimate_index is missing or -1 counts as the empty node; when several
        // match, the last one wins.
        for (int iChild = 0; iChild < m_pNode.getChildCount(); iChild++) {

            // index가 없거나 -1인 자식이 Empty Node이다.
            if (m_pNode.getChildNode(iChild).getAttribute("estimate_index") == null ||
                    ((Number) (m_pNode.getChildNode(iChild).getAttribute("estimate_index"))).intValue() == -1) {
                m_pNodeEmpty = m_pNode.getChildNode(iChild);

                bEmptyNodeCheck = true;
            }
        }
        // If no empty child exists, the current m_pNodeEmpty is appended so the node always
        // carries one.
        if (bEmptyNodeCheck == false) {
            m_pNode.addChildNode(m_pNodeEmpty);
        }

        // 목록을 비우고 자식 Node로 다시 만든다.
        m_arrEstimate.clear();
        // Only children with an estimate_id become tools; other children, including the empty
        // node, are skipped.
        for (int i = 0; i < m_pNode.getChildCount(); i++) {

            AxChartNode pChildNode = m_pNode.getChildNode(i);

            // estimate_index is passed to getEstimateBase as a child position, so it must match
            // where that child sits; -1 makes the tool use the empty node.
            int nEsitmateID = -1;

            if (pChildNode.getAttribute("estimate_index") != null) {
                nEsitmateID = ((Integer) pChildNode.getAttribute("estimate_index")).intValue();
            }

            if (pChildNode.getAttribute("estimate_id") != null) {
                EstimateBase esitmate = getEstimateBase((Integer) pChildNode.getAttribute("estimate_id"), nEsitmateID);

                // After construction, the tool's data is pointed at this child node directly.
                esitmate.getEstimateData().setChartNode(pChildNode);

                m_arrEstimate.add(esitmate);
            }
        }
    }

    // 변경 사항이 있는 Node만 갱신한다.
    public void updateNode(AxChartNode pNode) {
        // The parent's change flag is cleared, and children are then matched to tools by position
        // i, so the list order must match the child order.
        pNode.setChange(false);

        this.m_pNode = pNode;

        if (m_pEstimateBase != null) {
            // The tool in progress is given the parent node itself, not a child.
            m_pEstimateBase.updateNode(pNode);
        }

        for (int i = 0; i < m_arrEstimate.size(); i++) {
            AxChartNode cNode = pNode.getChildNode(i);
            if (ChartGFunction.isAxChartNodeChange(cNode)) {
            	m_arrEstimate.get(i).updateNode(cNode);
            }
        }
    }

    /**
     * 차트 데이타 리스트 수신
     *
     * @param pChartDataList 차트 데이타 리스트
     */
    public void receiveChartData(AxChartDataList pChartDataList) {
        // 데이터 리스트 저장
        m_pChartDataList = pChartDataList;

        // Each tool asks the list for the series that matches its own base flag and data index, so
        // tools on different series each get their own data.
        if (m_pEstimateBase != null) {
            // Data 정보 가져오기
            AxChartData chartData = m_pEstimateBase.getChartData();
            int nDataIndex = chartData.getDataIndex();
            boolean bBase = chartData.isBaseData();

            m_pEstimateBase.receiveChartData(m_pChartDataList.getChartData(bBase, nDataIndex));
        }

        // 전체 estimate Data 설정
        for (EstimateBase pEstimate : m_arrEstimate) {
            // Data 정보 가져오기
            AxChartData pChartData;
            pChartData = pEstimate.getChartData();
            // Finished tools with no chart data are skipped; the tool in progress is not checked
            // this way.
            if (pChartData != null) {
                int nDataIndex = pChartData.getDataIndex();
                boolean bBase = pChartData.isBaseData();

                pEstimate.receiveChartData(m_pChartDataList.getChartData(bBase, nDataIndex));
            }
        }
    }

    // 두 번째 인자가 새로 그릴 Estimate 종류가 된다.
    public void setEstimateModewithEstimateKind(int esitmate_id, int nEsitmateID) {
        // The first argument is ignored; only the kind in the second is kept, and it is used when
        // the next tool is created.
        m_nEsitmateID = nEsitmateID;
    }

    /**
     * Maps a kind number to a tool class and returns null for any unknown number. For example,
     * kind 22 with index -1 builds an EstimateCrossLine on m_pNodeEmpty.
     */
    private EstimateBase getEstimateBase(int ESTIMATE_ID, int index) {
        EstimateBase pEstimate = null;
        AxChartNode pNode = m_pNodeEmpty;
        if (index != -1) {
            pNode = m_pNode.getChildNode(index);
        }

        if (ESTIMATE_ID == 10) {
            pEstimate = new EstimateLine(pNode, m_paint);
        } else if (ESTIMATE_ID == 20) {
            pEstimate = new EstimateHorizonLine(pNode, m_paint);
        } else if (ESTIMATE_ID == 21) {
            pEstimate = new EstimateVerticalLine(pNode, m_paint);
        } else if (ESTIMATE_ID == 22) {
            pEstimate = new EstimateCrossLine(pNode, m_paint);
        } else if (ESTIMATE_ID == 30) {
            pEstimate = new EstimateCircle(pNode, m_paint);
        } else if (ESTIMATE_ID == 31) {
            pEstimate = new EstimateRectangle(pNode, m_paint);
        } else if (ESTIMATE_ID == 32) {
            pEstimate = new EstimateTriangle(pNode, m_paint);
        } else if (ESTIMATE_ID == 11) {
            pEstimate = new EstimateExtendLine(pNode, m_paint);
        } else if (ESTIMATE_ID == 42) {
            pEstimate = new EstimateArrowRight(m_pContext, pNode, m_paint);
        } else if (ESTIMATE_ID == 43) {
            pEstimate = new EstimateArrowLeft(m_pContext, pNode, m_paint);
        } else if (ESTIMATE_ID == 40) {
            pEstimate = new EstimateArrowUp(m_pContext, pNode, m_paint);
        } else if (ESTIMATE_ID == 41) {
            pEstimate = new EstimateArrowDown(m_pContext, pNode, m_paint);
        } else if (ESTIMATE_ID == 50) {
            pEstimate = new EstimateInterval(pNode, m_paint);
        } else if (ESTIMATE_ID == 51) {
            pEstimate = new EstimateEqualInterval(pNode, m_paint);
        } else if (ESTIMATE_ID == 60) {
            pEstimate = new EstimateFibonacciTimeZone(pNode, m_paint);
        } else if (ESTIMATE_ID == 61) {
            pEstimate = new EstimateFibonacciFan(pNode, m_paint);
        } else if (ESTIMATE_ID == 62) {
            pEstimate = new EstimateFibonacciFan2(pNode, m_paint);
        } else if (ESTIMATE_ID == 63) {
            pEstimate = new EstimateFibonacciArc(pNode, m_paint);
        } else if (ESTIMATE_ID == 64) {
            pEstimate = new EstimateFibonacciRetracement(pNode, m_paint);
        } else if (ESTIMATE_ID == 70) {
            pEstimate = new EstimateGannUpperFan(pNode, m_paint);
        } else if (ESTIMATE_ID == 71) {
            pEstimate = new EstimateGannLowerFan(pNode, m_paint);
        } else if (ESTIMATE_ID == 72) {
            pEstimate = new EstimateGannLine(pNode, m_paint);
        } else if (ESTIMATE_ID == 80) {
            pEstimate = new EstimateTrizoneLine(pNode, m_paint);
        } else if (ESTIMATE_ID == 81) {
            pEstimate = new EstimateQuadrantLine(pNode, m_paint);
        } else if (ESTIMATE_ID == 82) {
            pEstimate = new EstimateSpeedResistanceLine(pNode, m_paint);
        } else if (ESTIMATE_ID == 83) {
            pEstimate = new EstimateSpeedResistanceArc(pNode, m_paint);
        } else if (ESTIMATE_ID == 84) {
            pEstimate = new EstimateTrizoneLevel(pNode, m_paint);
        } else if (ESTIMATE_ID == 90) {
            pEstimate = new EstimateAndrewsPichfork(pNode, m_paint);
        } else if (ESTIMATE_ID == 100) {
            pEstimate = new EstimateElliotWave(pNode, m_paint);
        } else if (ESTIMATE_ID == 73) {
            pEstimate = new EstimateGannAngle(pNode, m_paint);
        } else if (ESTIMATE_ID == 110) {
            pEstimate = new EstimateRegressionLine(pNode, m_paint);
        } else if (ESTIMATE_ID == 111) {
            pEstimate = new EstimateRegressionChannel(pNode, m_paint);
        } else {
            return null;
        }

        // Copies the cached layout and range into the new tool so it matches tools that already
        // exist.
        pEstimate.setBaseEIndex(m_iBaseEIndex);
        pEstimate.setBaseSIndex(m_iBaseSIndex);
        pEstimate.setRectRegion(m_pRect);
        pEstimate.setViewingCount(m_iViewingCount);

        pEstimate.setMax(m_dMax);
        pEstimate.setMin(m_dMin);

        // Data 정보 가져오기

        AxChartData chartData = pEstimate.getChartData();
        int nDataIndex = chartData.getDataIndex();
        boolean bBase = chartData.isBaseData();

        // Without a data list the tool is returned early, so it receives neither chart data nor
        // indicator data; a later receiveChartData call supplies the data.
        if (m_pChartDataList != null) {
            chartData = m_pChartDataList.getChartData(bBase, nDataIndex);
        } else {
            Log.d("chart", "EstimateList get m_pChartDataList == null");
            return pEstimate;
        }

        pEstimate.receiveChartData(chartData);

        // 선들이 현재 미리 계산되어있던 Indicator 내용을 가진다.
        pEstimate.setIndicatorData(m_pIndicatorData);

        return pEstimate;
    }

    /**
     * Finished tools are drawn in list order, so later tools paint over earlier ones.
     */
    public void drawGraph(Canvas canvas) {
        for (int i = 0; i < m_arrEstimate.size(); i++) {
            // A tool with a point that found no bar in the data (index -1) is left undrawn.
            if (!m_arrEstimate.get(i).isPlaced())
                continue;
            m_arrEstimate.get(i).drawGraph(canvas);
        }

        // 그리고 있는 Estimate는 마지막에 그린다.
        if(m_pEstimateBase != null) {
            // The tool in progress is drawn last so it sits on top of every finished tool.
            m_pEstimateBase.drawGraph(canvas);

        }
    }

    /**
     * Returns true in multiple mode only when this call started a new tool, and in single mode
     * only when bAdd ended the tool. In multiple mode the point slot is the current point count.
     * For a tool that needs 2 points, the first call sees count 0, builds a fresh tool, adds the
     * point at 0 and returns true. The second call sees count 1, which equals 2 - 1, so it adds
     * the point, copies the tool into the list, clears the tool in progress and returns false.
     */
    public boolean addPointwithIndexwithAddwithMultipleMode(ChartPoint pt, int index, boolean bAdd, boolean multiple) {

        // Multiple의 경우 bAdd = false로 들어오면 add가 되지 않게 처리 해주어야 한다.
        if (multiple == true) {

            // In multiple mode a call with bAdd false is ignored completely.
            if (bAdd == false) return false;
            if (m_pEstimateBase == null) {
                m_pEstimateBase = getEstimateBase(m_nEsitmateID, -1);
                if (m_pEstimateBase == null) return false;
            }

            // m_pEstimateBase가 빈상태라면 만든다. (새로 그리기 위한 빈상태)
            boolean bAddCheck = false;
            // The number of points already stored becomes the slot for this point.
            int nIndex = m_pEstimateBase.getEstimateData().m_arrData.size();

            // 새로생성.
            if (nIndex == 0) {
                // A tool with no points is replaced by a fresh one, so the tool is always rebuilt
                // from the current kind.
                m_pEstimateBase = getEstimateBase(m_nEsitmateID, -1);
                if (m_pEstimateBase == null) return false;
                bAddCheck = true;
            }

            boolean bMultipleDraw = false;
            if (nIndex == m_pEstimateBase.getNeedPointCount() - 1) bMultipleDraw = true;


            if (bMultipleDraw == false) {
                m_pEstimateBase.addPointwithIndex(pt, nIndex);
            } else {

                // 마지막 점을 추가한다.
                m_pEstimateBase.addPointwithIndex(pt, nIndex);

                // 복사본을 만들어 m_arrEstimate에 추가한다.
                EstimateBase pTmp = getEstimateBase(m_pEstimateBase.getEstimateID(), -1);
                // The stored copy is a new tool holding a copied EstimateData, so clearing
                // m_pEstimateBase afterwards does not affect it.
                pTmp.setEstimateData(new EstimateData(m_pEstimateBase.getEstimateData()));
                m_arrEstimate.add(pTmp);

                // 현재 base
                m_pEstimateBase = null;
            }

            return bAddCheck;
        } else {
            // index가 0이면 새 Estimate를 만들고 점을 찍는다.
            // 아니면 bAdd가 true일 때 목록에 추가하고 m_pEstimateBase := null 해준다.
            if (index == 0) {

                // In single mode index 0 always starts a new tool and drops any unfinished one.
                m_pEstimateBase = getEstimateBase(m_nEsitmateID, -1);
                if (m_pEstimateBase == null) {
                    return false;
                }

                m_pEstimateBase.addPointwithIndex(pt, index);
            } else {
                // With no tool in progress, later points are refused.
                if (m_pEstimateBase == null) return false;

                // With bAdd true, pt is not added; the tool as it stands is copied into the list
                // and closed. With bAdd false, the point at index is set.
                if (bAdd == true) {
                    // 복사본을 만들어 m_arrEstimate에 추가한다.
                    EstimateBase pTmp = getEstimateBase(m_pEstimateBase.getEstimateID(), -1);
                    pTmp.setEstimateData(new EstimateData(m_pEstimateBase.getEstimateData()));
                    m_arrEstimate.add(pTmp);

                    m_pEstimateBase = null;
                } else {
                    m_pEstimateBase.addPointwithIndex(pt, index);
                }

                return bAdd;
            }

            return false;
        }
    }

    // estimate를 삭제한다.
    public void removeEstimateLine(int nEstimateKind) {
        // nEstimateKind가 0이 되면 하나만 없애준다.
        if (nEstimateKind == 0) {
            if (m_pEstimateBase != null) {
                m_pEstimateBase = null;
            } else {
                int nSize = m_arrEstimate.size();
                if (nSize > 0) {
                    m_arrEstimate.remove(nSize - 1);
                }
            }
        }
        // Estimate 전체를 초기화 해준다.
        else {
            m_pEstimateBase = null;
            m_arrEstimate.clear();
        }
    }


    /**
     * Each saved node gets its list position as estimate_index. setChartNode reads that value back
     * to pick the child node. They replace m_pNode's children, and the empty node comes last.
     */
    public void getEstimateSaveChartNode() {
        // Old children are cleared first, so only the current list and the empty node are written.
        m_pNode.clearChildNode();
        for (int i = 0; i < m_arrEstimate.size(); i++) {
            // Each tool supplies its own node, and its list position is then stamped into it.
            AxChartNode pNode = m_arrEstimate.get(i).getEstimateSaveChartNode();

            // index 넣어줌
            pNode.putAttributewithData("estimate_index", i);
            m_pNode.addChildNode(pNode);
        }
        m_pNode.addChildNode(m_pNodeEmpty);
    }

    /**
     * Pushes the data to the existing tools first, then keeps it for tools built later by
     * getEstimateBase.
     */
    public void setIndicatorData(AxIndicatorData indicatorData) {
        if (m_pEstimateBase != null) {
            m_pEstimateBase.setIndicatorData(indicatorData);
        }


        for (int i = 0; i < m_arrEstimate.size(); i++) {
            m_arrEstimate.get(i).setIndicatorData(indicatorData);
        }

        m_pIndicatorData = indicatorData;
    }

}
