/*
 * Plots one filled circle per data row: x comes from column 4 of the row's raw data and y from its
 * close (column 3). Each circle is colored by a four-way class that compares the candle's
 * direction with the previous close. calculate copies the chart's unit data into this indicator
 * and builds the color table. calculateMaxMin widens the vertical range with highs and lows and
 * computes a separate horizontal range over column 4. drawChart, drawTick and getConvertXPosition
 * all read that horizontal range, so calculateMaxMin has to run before drawing, and calculate has
 * to run before drawChart so every row has a color slot.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class IndicatorVariance extends IndicatorBase
{
    /**
     * Per-row index from 0 to 3 into m_arrIndicatorColor, filled by setColorTable. It stays null
     * until calculate finds data.
     */
    private int[] m_arrColorTable;
    /**
     * Horizontal (x-axis) bounds over column 4, including margins. When no row has a value they
     * are left at the sentinels -1.0E20 and 1.0E20, and drawHorizonTick skips its work.
     */
    private double m_dHorizonMax;
    private double m_dHorizonMin;

    public IndicatorVariance(AxChartNode node, Paint paint, int indicatorIndex, int bonbongMainWithSub) {
        super(node, paint, indicatorIndex, bonbongMainWithSub);

        final int id = this.getIndicatorID();
        // The text lookup key is the ID rounded down to a multiple of ten, so 700 gives "700". Its
        // first entry becomes the data title label in addDataFormat.
        strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[] { String.valueOf(id - id % 10), "DataText" });
        this.m_arrColorTable = null;
        // strDataTitle must be assigned before this call, because addDataFormat reads element 0 of
        // it.
        this.setIndicatorIndex();
    }

    @Override
    protected void addDataFormat() {
        final ArrayList<AxChartDataTitleFormat> arrTitleParameter = new ArrayList<AxChartDataTitleFormat>();
        final AxChartDataTitleFormat titleFormat = new AxChartDataTitleFormat();
        titleFormat.label = this.strDataTitle.get(0);
        arrTitleParameter.add(titleFormat);
        this.m_pData.setTitle(arrTitleParameter);
    }

    @Override
    protected void setIndicatorIndex() {
        addDataFormat();
    }

    @Override
    public void calculate() {
        final UnitData[] arrData = this.m_pChartData.getChartDataFormat().getUnitData();
        // The old data is cleared first, so a null or empty source leaves this indicator with no
        // rows rather than stale rows.
        this.m_pData.setUnitData((UnitData[])null);
        if (arrData == null) {
            return;
        }
        final int count = this.m_pChartData.getChartDataFormat().getUnitData().length;
        if (count == 0) {
            return;
        }
        this.m_pData.setUnitData(arrData);
        // Tells the listener that the visible span is the whole series, from index 0 to count,
        // with count rows.
        this.mListener.onSetBaseSIndexwithEIndexwithCount(0, count, count);

        // The color table depends on the data just set, so it is rebuilt on every calculate.
        setColorTable();
    }

    private void setColorTable() {
        this.m_arrColorTable = null;
        if (this.m_pData.getMultiRawData() == null) {
            return;
        }

        int nOption = 0;
        if (this.m_pNode.getAttribute("indicator_option") != null)
            nOption = ((Number) this.m_pNode.getAttribute("indicator_option")).intValue();

        // The option is split into units and tens. For example, 12 gives nType 2 and nTrendLine
        // 10, and 10 gives nType 0 and nTrendLine 10.
        int nType = nOption % 10;
        int nTrendLine = nOption - nType;

        // One slot per row. Getting here needs at least one row, because row 0 is read just below.
        this.m_arrColorTable = new int[this.m_pData.getDataCount()];

        //이전 종가
        double dPreClose = 0;
        int cc_type = 0; //가격변화(0)
        double[] dData = this.m_pData.getMultiRawData()[0];
        int nDirection = 0;
        // Seeds nDirection from row 0: 0 when it rises or is flat, 3 when it falls. The seed only
        // matters for the flat-candle tie rule on the first pass of the loop.
        if (dData[0] < dData[3]) {
            nDirection = 0;
        } else if (dData[0] > dData[3]) {
            nDirection = 3;
        } else {
            nDirection = 0;
        }

        dPreClose = dData[3];
        this.m_arrColorTable[0] = nDirection;

        // The loop starts at row 0 again, with dPreClose equal to row 0's own close, so slot 0 is
        // recomputed. For example, open 100 and close 105 with nTrendLine 0 compares 105 <= 105
        // and gives 1.
        for (int i = 0; i < this.m_pData.getDataCount(); i++) {
            dData = this.m_pData.getMultiRawData()[i];
            final double dClose = dData[3];
            double dCompare = dData[0];

            if (dData[0] < dData[3]) {
                cc_type = 1;
            } else if (dData[0] > dData[3]) {
                cc_type = 2;
            } else {
                cc_type = 0;
            }

            //양봉
            if (cc_type == 1) {
                //시가
                if (nTrendLine == 10) {
                    // With nTrendLine 10, a rising candle is judged by its open. An open at or
                    // below the previous close gives 1, and anything else gives 0.
                    if (dCompare <= dPreClose) {
                        nDirection = 1;
                    } else {
                        nDirection = 0;
                    }
                } else {
                    if (dClose <= dPreClose) {
                        nDirection = 1;
                    } else {
                        nDirection = 0;
                    }
                }
            } else if (cc_type == 2) { //음봉
                //시가
                if (nTrendLine == 10) {
                    // A falling candle gives 2 when the compared price is at or above the previous
                    // close, otherwise 3. This mirrors the rising case.
                    if (dCompare >= dPreClose) {
                        nDirection = 2;
                    } else {
                        nDirection = 3;
                    }
                } else { //현재 종가
                    if (dClose >= dPreClose) {
                        nDirection = 2;
                    } else {
                        nDirection = 3;
                    }
                }
            } else {
                // For a flat candle (open equal to close), nType 1 forces class 0 and nType 2
                // forces class 3. Any other nType compares against the previous close.
                if (nType == 1) {
                    nDirection = 0;
                } else if (nType == 2) {
                    nDirection = 3;
                } else {
                    if (nTrendLine != 10) {
                        dCompare = dClose;
                    }

                    if (dCompare > dPreClose) {
                        nDirection = 0;
                    } else if (dCompare < dPreClose) {
                        nDirection = 3;
                    } else {
                        // On an exact tie the flat candle keeps its previous side: a previous 0 or
                        // 1 maps to 0, and a previous 2 or 3 maps to 3.
                        if (nDirection < 2) {
                            nDirection = 0;
                        } else {
                            nDirection = 3;
                        }
                    }
                }
            }

            this.m_arrColorTable[i] = nDirection;
            // The close, not the open, is always carried forward as the reference for the next
            // row.
            dPreClose = dClose;
        }
    }


    @Override
    public void calculateMaxMin() {
        // The base range is widened with the high (column 1) and low (column 2) over the half-open
        // range [m_nMaxMinSIndex, m_nMaxMinEIndex). Empty rows (-1E20) are left out.
        super.calculateMaxMin();

        final double[][] arrRawData = this.m_pData.getMultiRawData();
        for (int i = this.m_nMaxMinSIndex; i < this.m_nMaxMinEIndex; ++i) {
            final double dHigh = arrRawData[i][1];
            final double dLow = arrRawData[i][2];
            if (dHigh == -1.0E20 || dLow == -1.0E20) {
                continue;
            }
            this.m_dMax = Math.max(this.m_dMax, dHigh);
            this.m_dMin = Math.min(this.m_dMin, dLow);
        }

        // Runs over the same [m_nMaxMinSIndex, m_nMaxMinEIndex) window, so the x range follows the
        // visible rows.
        calculateHorizonMaxMin();
    }

    private void calculateHorizonMaxMin()
    {
        this.m_dHorizonMax = -1.0E20;
        this.m_dHorizonMin = 1.0E20;

        final double[][] arrData = this.m_pData.getMultiRawData();
        double dValue = 0;
        for (int i = this.m_nMaxMinSIndex; i < this.m_nMaxMinEIndex; ++i) {
            // Rows whose column 4 holds the -1.0E20 empty marker are skipped.
            dValue = arrData[i][4];//분산폭
            if (dValue == -1.0E20) {
                continue;
            }

            this.m_dHorizonMax = Math.max(this.m_dHorizonMax, dValue);
            this.m_dHorizonMin = Math.min(this.m_dHorizonMin, dValue);
        }
        // The margins scale with each bound's own value, not with the span. For example, min 100,
        // max 200 and both ratios 0.1 give 90 and 220.
        if (this.m_dHorizonMax != -1.0E20 && this.m_dHorizonMin != 1.0E20) {
            this.m_dHorizonMin -= this.m_dMinMarginRatio * this.m_dHorizonMin;
            this.m_dHorizonMax += this.m_dMaxMarginRatio * this.m_dHorizonMax;
        }
    }


    @Override
    public void drawChart(final Canvas canvas) {
        super.drawChart(canvas);
        if (this.m_pData.getMultiRawData() == null) {
            return;
        }

        if (this.m_pData.getMultiRawData()[0].length < 1) {
            return;
        }

        final int count = this.m_pData.getDataCount();
        if (count == 0) {
            return;
        }

        // This paint color is replaced inside the loop. Each row's class picks the color, so
        // m_arrIndicatorColor needs an entry for every class index that occurs, up to index 3.
        this.m_paint.setColor(ChartGFunction.colorFromString(this.m_arrIndicatorColor.get(0)));
        this.m_paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; ++i) {
            final double dx = getConvertXPosition(this.m_pData.getMultiRawData()[i][4]);
            final double dy = getConvertPosition(this.m_pData.getMultiRawData()[i][3]);
            final ChartPoint pos = new ChartPoint(dx, dy);
            // Reads the table built by calculate, which must already hold a slot for each of the
            // count rows.
            final int index = this.m_arrColorTable[i];

            this.m_paint.setColor(ChartGFunction.colorFromString(this.m_arrIndicatorColor.get(index)));
            this.m_paint.setStyle(Paint.Style.FILL);

            DrawingUtil.drawCircle(canvas, this.m_pRect, pos, 3.0, this.m_pPath, this.m_paint);
        }
    }

    @Override
    public void drawTick(final Canvas canvas, final int nTickPosition, final boolean bGridLine) {
        super.drawTick(canvas, nTickPosition, bGridLine);
        // Adds vertical grid lines and labels for the column 4 scale after the base ticks.
        drawHorizonTick(canvas);
    }

    //X축 Grid
    private void drawHorizonTick(final Canvas canvas) {
        if (this.m_dHorizonMax == -1.0E20) {
            return;
        }

        // Font and grid-line styles come from an attribute three parent levels above this
        // indicator's node.
        final HashMap hashcom = (HashMap)this.m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_bottom_tick_font");
        final ChartFont fcom = AxChartJsonParser.getInstance().convertHashtoChartFont(hashcom);

        final HashMap hash = (HashMap)this.m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_time_grid_line");
        final ChartLine lcom = AxChartJsonParser.getInstance().convertHashtoChartLine(hash);
        // Starts with a width estimate for a wide label. It is replaced by the measured width of
        // each label that is drawn.
        int tickWidth = (int)Math.ceil(this.m_paint.measureText("9,999,999"));

        double dHorizonDiff = 0.0;
        // A single distinct value gets one label and line at the horizontal center, which matches
        // where getConvertXPosition places it.
        if (this.m_dHorizonMax == this.m_dHorizonMin) {
            if (this.m_dHorizonMax == -1.0E20) {
                return;
            }

            String strText = this.getPriceTickText(this.m_dHorizonMin);
            double centerHeight = 0;
            centerHeight += this.m_pRect.left + this.m_pRect.width / 2.0;
            if (fcom != null) {
                final int ntextWidth = (int)Math.ceil(this.m_paint.measureText(strText));
                this.m_paint.setColor(fcom.fontColor);

                fcom.setPaint(this.m_paint);
                final float dDecentY = this.m_paint.getFontSpacing();

                DrawingUtil.drawText(canvas, strText, (float)centerHeight, (float)this.m_pRect.bottom + dDecentY, this.m_paint, Paint.Align.CENTER);
                lcom.setPaint(this.m_paint);

                canvas.drawLine((float) centerHeight, (float)this.m_pRect.top, (float) centerHeight, (float)this.m_pRect.bottom, this.m_paint);
                lcom.restore(this.m_paint);
            }

            return;
        }
        else {

            // Picks a tick step. Index-type data uses 0.1. Otherwise a step is taken from the
            // span's band and from the minimum's magnitude, and the larger of the two wins.
            if (this.m_isJisuType) {
                dHorizonDiff = 0.1;
            }
            else {
                // For example, a span of 120 falls in the 10 band.
                final double dHorizonDistance = this.m_dHorizonMax - this.m_dHorizonMin;
                if (dHorizonDistance < 5.0) {
                    dHorizonDiff = 1.0;
                }
                else if (dHorizonDistance < 50.0) {
                    dHorizonDiff = 5.0;
                }
                else if (dHorizonDistance < 200.0) {
                    dHorizonDiff = 10.0;
                }
                else if (dHorizonDistance < 500.0) {
                    dHorizonDiff = 50.0;
                }
                else if (dHorizonDistance < 2000.0) {
                    dHorizonDiff = 100.0;
                }
                else if (dHorizonDistance < 5000.0) {
                    dHorizonDiff = 500.0;
                }
                else if (dHorizonDistance < 20000.0) {
                    dHorizonDiff = 1000.0;
                }
                else if (dHorizonDistance < 50000.0) {
                    dHorizonDiff = 5000.0;
                }
                else if (dHorizonDistance < 200000.0) {
                    dHorizonDiff = 10000.0;
                }
                else if (dHorizonDistance < 500000.0) {
                    dHorizonDiff = 50000.0;
                }
                else if (dHorizonDistance < 2000000.0) {
                    dHorizonDiff = 100000.0;
                }
                else if (dHorizonDistance < 5000000.0) {
                    dHorizonDiff = 500000.0;
                }
                else if (dHorizonDistance < 20000000.0) {
                    dHorizonDiff = 1000000.0;
                }
                else if (dHorizonDistance < 50000000.0) {
                    dHorizonDiff = 5000000.0;
                }
                else if (dHorizonDistance < 200000000.0) {
                    dHorizonDiff = 10000000.0;
                }
                else if (dHorizonDistance < 500000000.0) {
                    dHorizonDiff = 50000000.0;
                }
                else if (dHorizonDistance < 2000000000.0) {
                    dHorizonDiff = 100000000.0;
                }
                else {
                    dHorizonDiff = 500000000.0;
                }
                // For example, a minimum of 60000 maps to 100. With the span of 120, the step
                // becomes max(100, 10) = 100.
                double dUnitScale = 1.0;
                if (this.m_dHorizonMin < 1000.0) {
                    dUnitScale = 1.0;
                }
                else if (this.m_dHorizonMin < 5000.0) {
                    dUnitScale = 5.0;
                }
                else if (this.m_dHorizonMin < 10000.0) {
                    dUnitScale = 10.0;
                }
                else if (this.m_dHorizonMin < 50000.0) {
                    dUnitScale = 50.0;
                }
                else if (this.m_dHorizonMin < 100000.0) {
                    dUnitScale = 100.0;
                }
                else if (this.m_dHorizonMin < 500000.0) {
                    dUnitScale = 500.0;
                }
                else if (this.m_dHorizonMin < 1000000.0) {
                    dUnitScale = 1000.0;
                }
                else if (this.m_dHorizonMin < 5000000.0) {
                    dUnitScale = 5000.0;
                }
                else if (this.m_dHorizonMin < 10000000.0) {
                    dUnitScale = 10000.0;
                }
                else if (this.m_dHorizonMin < 50000000.0) {
                    dUnitScale = 50000.0;
                }
                else if (this.m_dHorizonMin < 100000000.0) {
                    dUnitScale = 100000.0;
                }
                else if (this.m_dHorizonMin < 500000000.0) {
                    dUnitScale = 500000.0;
                }
                else {
                    dUnitScale = 1000000.0;
                }
                dUnitScale = Math.max(dUnitScale, dHorizonDiff);
                dHorizonDiff = dUnitScale;
            }
        }

        // Number of steps that fit in the span. A span at or below one step counts as one tick.
        int nAvailableTickCount = (int)Math.ceil(Math.abs(this.m_dHorizonMax - this.m_dHorizonMin) / dHorizonDiff);
        final double dGrid = this.m_dHorizonMax - this.m_dHorizonMin;
        if (dGrid <= dHorizonDiff) {
            nAvailableTickCount = 1;
        }
        // Despite its name, this is how many labels of tickWidth fit across the width after
        // scaling by m_dTickTextRatio. It is clamped to at least 1.
        int m_nMinIntervalPixel = (int)(this.m_pRect.width / (this.m_dTickTextRatio * tickWidth));
        if (m_nMinIntervalPixel < 1) {
            m_nMinIntervalPixel = 1;
        }

        // Too many ticks for the available room, so the step is multiplied up.
        if (nAvailableTickCount > this.m_dTickTextRatio * m_nMinIntervalPixel) {
            if (this.m_isPrice) {
                final int dTempHorizonDiff = (int)Math.floor(Math.log10(dHorizonDiff / 5.0));

                // The two logs match only when the step starts with a digit of 5 or more, such as
                // 5 or 50. Those steps take 2-and-10 multipliers, which keeps the steps on a 1-2-5
                // pattern (50 becomes 100). Steps like 10 take 5-and-10 multipliers (10 becomes
                // 50).
                if (dTempHorizonDiff == (int)Math.floor(Math.log10(dHorizonDiff))) {

                    final int[] nMarginValue = { 2, 10, 20, 100, 200, 1000, 2000, 10000, 20000, 100000, 200000, 1000000, 2000000, 10000000, 20000000 };
                    boolean bFinded = false;

                    for (int i = 0; i < nMarginValue.length; i++) {

                        // Takes the first multiplier that leaves at most one extra tick, using
                        // integer division. For example, 40 ticks with a fit of 5 and multiplier
                        // 10 gives (40-50)/10 = -1.
                        final int nExtraCount = (nAvailableTickCount - nMarginValue[i] * m_nMinIntervalPixel) / nMarginValue[i];
                        if (Math.round(nExtraCount) <= 1) {
                            dHorizonDiff *= nMarginValue[i];
                            bFinded = true;
                            break;
                        }
                    }

                    // If no multiplier fits, a very large multiplier is applied, which leaves at
                    // most one tick in range.
                    if (!bFinded) {
                        dHorizonDiff *= 1000000000;
                    }
                }
                else {
                    final int[] nMarginValue = new int[] { 5, 10, 50, 100, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000, 5000000, 10000000, 50000000, 100000000, 500000000 };
                    boolean bFinded = false;

                    for (int i = 0; i < nMarginValue.length; i++) {
                        final int nExtraCount = (nAvailableTickCount - nMarginValue[i] * m_nMinIntervalPixel) / nMarginValue[i];
                        if (Math.round(nExtraCount) <= 1) {
                            dHorizonDiff *= nMarginValue[i];
                            bFinded = true;
                            break;
                        }
                    }

                    if (!bFinded) {
                        dHorizonDiff *= 5000000000L;
                    }
                }
            }
            else {
                double dBaseSeed = 1.0;
                if (m_nMinIntervalPixel != 0) {
                    // Integer division: ticks per fitting label. For example, 370 / 3 = 123.
                    dBaseSeed = nAvailableTickCount / m_nMinIntervalPixel;
                }
                final int nDecCount = (int)Math.log10(dBaseSeed);
                // Keeps only the leading digit: 123 becomes 1 * 10^2 = 100, and the step is
                // multiplied by that.
                final int nMakePrice = (int)((int)(dBaseSeed / Math.pow(10.0, nDecCount)) * Math.pow(10.0, nDecCount));
                dHorizonDiff *= nMakePrice;
            }
        }

        // Rounds the minimum to the nearest multiple of the step. The loop below then moves it
        // strictly above the minimum. For example, min 93 with step 10 gives 90, then 100.
        double dFirstTickPrice = (int)((this.m_dHorizonMin + dHorizonDiff / 2.0) / dHorizonDiff) * dHorizonDiff;
        dFirstTickPrice = (int)Math.floor(dFirstTickPrice);

        int nDrawTickCount = 0;
        while (dFirstTickPrice <= this.m_dHorizonMin) {
            dFirstTickPrice += dHorizonDiff;
        }
        // Ticks are drawn from the first one above the minimum up to, but not including, the
        // maximum. The loop stops once a position reaches the right edge.
        while (!(dFirstTickPrice >= this.m_dHorizonMax)) {
            final double dx = this.getConvertXPosition(dFirstTickPrice);
            if (dx >= this.m_pRect.right) {
                break;
            }
            // A tick whose label would start outside the rect is skipped but still advances the
            // price. tickWidth / 2 uses integer division.
            final double dHorizontalStart = dx - tickWidth / 2;
            if (dHorizontalStart > this.m_pRect.right || dHorizontalStart < this.m_pRect.left) {
                dFirstTickPrice += dHorizonDiff;
            }
            else {
                final String strText = this.getPriceTickText(dFirstTickPrice);
                if (fcom != null) {
                    // the measured label width is reused for the following ticks
                    tickWidth = (int)Math.ceil(this.m_paint.measureText(strText));
                    this.m_paint.setColor(fcom.fontColor);
                    fcom.setPaint(this.m_paint);
                    final float dDecentY = this.m_paint.getFontSpacing();

                    DrawingUtil.drawText(canvas, strText, (float)dx, (float)this.m_pRect.bottom + dDecentY, this.m_paint, Paint.Align.CENTER);
                    lcom.setPaint(this.m_paint);

                    canvas.drawLine((float)dx, (float)this.m_pRect.top, (float)dx, (float)this.m_pRect.bottom, this.m_paint);
                    lcom.restore(this.m_paint);
                }
                dFirstTickPrice += dHorizonDiff;
                // The count goes up even when there is no font to draw with, so the fallback below
                // does not run in that case.
                ++nDrawTickCount;
            }
        }

        //그려진 틱이 없으면 추가로 표시를 해준다.
        if (nDrawTickCount == 0) {

            //첫번째
            String strText2 = this.getPriceTickText(this.m_dHorizonMin + 2.0 * (this.m_dHorizonMax - this.m_dHorizonMin) / 3.0);
            // Fallback labels are placed at two thirds and at one third of the way from min to max.
            double dx2 = this.getConvertXPosition(this.m_dHorizonMin + 2.0 * (this.m_dHorizonMax - this.m_dHorizonMin) / 3.0);
            // The fallback covers a span narrower than a step. For example, min 100, max 108 and
            // step 10 put the first tick at 110, so nothing is drawn by the loop.
            if (fcom != null) {
                final int ntextWidth = (int)Math.ceil(this.m_paint.measureText(strText2));
                this.m_paint.setColor(fcom.fontColor);
                fcom.setPaint(this.m_paint);
                final float dDecentY = this.m_paint.getFontSpacing();

                DrawingUtil.drawText(canvas, strText2, (float)dx2, (float)this.m_pRect.bottom + dDecentY, this.m_paint, Paint.Align.CENTER);
                lcom.setPaint(this.m_paint);

                canvas.drawLine((float)dx2, (float)this.m_pRect.top, (float)dx2, (float)this.m_pRect.bottom, this.m_paint);
                lcom.restore(this.m_paint);
            }

            //두번째
            strText2 = this.getPriceTickText(this.m_dHorizonMin + (this.m_dHorizonMax - this.m_dHorizonMin) / 3.0);
            // The second fallback label sits one third of the way from the minimum.
            dx2 = this.getConvertXPosition(this.m_dHorizonMin + (this.m_dHorizonMax - this.m_dHorizonMin) / 3.0);
            if (fcom != null) {
                final int ntextWidth2 = (int)Math.ceil(this.m_paint.measureText(strText2));
                this.m_paint.setColor(fcom.fontColor);
                fcom.setPaint(this.m_paint);
                final float dDecentY2 = this.m_paint.getFontSpacing();

                DrawingUtil.drawText(canvas, strText2, (float)dx2, (float)this.m_pRect.bottom + dDecentY2, this.m_paint, Paint.Align.CENTER);
                lcom.setPaint(this.m_paint);

                canvas.drawLine((float)dx2, (float)this.m_pRect.top, (float)dx2, (float)this.m_pRect.bottom, this.m_paint);
                lcom.restore(this.m_paint);
            }
        }
    }

    private double getConvertXPosition(final double dUnitValue) {
        if (dUnitValue == -1.0E20) {
            return -1.0E20;
        }

        // Leaves width/40 on each side. For example, left 0 and width 400 map the minimum to 10
        // and the maximum to 390.
        final float dLeft = (float)(this.m_pRect.left + this.m_pRect.width / 40.0);
        final float dWidth = (float)(this.m_pRect.width * 19.0 / 20.0);
        // With no horizontal spread, a zero range sits at the left inset and any other value sits
        // in the center.
        if (this.m_dHorizonMax == this.m_dHorizonMin) {
            if (this.m_dHorizonMax == 0.0) {
                return dLeft;
            }
            return dLeft + dWidth / 2.0f;
        }
        else {
            return dLeft + (dUnitValue - this.m_dHorizonMin) * dWidth / (this.m_dHorizonMax - this.m_dHorizonMin);
        }
    }

    @Override
    public int getIndicatorID() {
        // The constructor relies on this value to build the text key "700".
        return 700;
    }
}
