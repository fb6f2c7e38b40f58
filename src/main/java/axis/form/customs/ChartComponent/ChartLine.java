/*
 * Maps a list of values to screen points inside a rectangle and draws them as a line chart whose
 * colour changes where it crosses a reference value, with optional gradient fill, dashed strokes,
 * min/max markers and a progressive reveal animation. The value range comes from setMaxMin or
 * calculateMaxMin, and each of them calls calculate to rebuild the parallel X and Y position lists
 * that drawChart and drawMaxMinValue read. After setData, zoomIn, zoomOut or setDataCount the
 * positions stay stale until one of those range calls runs again. In windowed mode (m_bWithBong)
 * only m_nGapDividSize values starting at m_nIndex are plotted, and setStartIndex and dragMove
 * move that window and recompute. drawGraph splits the polyline into runs above, on or below the
 * reference line and passes each run to its three-argument form, which either paints the run at
 * once or stores copies for the animated pass.
 */
package axis.form.customs.ChartComponent;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartLine {
	/**
	 * These values match the curState codes drawGraph computes: 1 for a point above the reference
	 * line on screen (smaller y), -1 for below, 0 for on it.
	 */
	public static final int m_nStateUp = 1;
	public static final int m_nStateDown = -1;
	public static final int m_nStateEqual = 0;
	/**
	 * getConvertPosition passes CHART_UNUSED1 through unscaled, and the initial max and min use
	 * these values, so the range starts inverted until calculateMaxMin or setMaxMin runs.
	 */
	public static final double CHART_UNUSED1 = -1E+20;
	public static final double CHART_UNUSED2 = 1E+20;
	
	/**
	 * These are defaults taken from AxisColor palette indexes; setChartColor replaces the run and
	 * shade colours.
	 */
	private int m_nUpColor = (int)AxisColor.getColor(9L);
	private int m_nDownColor = (int)AxisColor.getColor(5L);
	private int m_nEqualColor = (int)AxisColor.getColor(53L);
	private int m_nShadeUpTColor = (int)AxisColor.getColor(9L);
	private int m_nShadeUpBColor = (int)AxisColor.getColor(0L);
	private int m_nShadeDownTColor = (int)AxisColor.getColor(0L);
	private int m_nShadeDownBColor = (int)AxisColor.getColor(5L);
	private int m_nNormalLineColor = (int)AxisColor.getColor(53L);
	/**
	 * Line opacity on a 0-255 scale, set by setLineAlpha; 0 leaves each colour's own alpha
	 * untouched.
	 */
	private int m_nAlpha = 0;
	private RectF m_pRect;
	/**
	 * Reference value: points are classified against its screen y, fills close down to it, and the
	 * optional normal line is drawn at it. It is also calculateMaxMin's fallback range.
	 */
	public double m_dPreData = CHART_UNUSED1;
	private double m_dMax = CHART_UNUSED1;
	private double m_dMin = CHART_UNUSED2;
	private boolean m_bFill = false;
	private boolean m_bDotLine = false;
	/**
	 * m_nGapDividSize is the count the x spacing is divided by and, in windowed mode, the window
	 * length; 0 makes the spacing fall back to the number of Y positions.
	 */
	private int m_nThick = 1;
	private int m_nGapDividSize = 0;
	/**
	 * First data index of the window in windowed mode.
	 */
	private int m_nIndex = 0;
	private boolean m_bNormalLineVisible = false;
	private int m_nNormalLineThick = 1;
	private boolean m_bDotNormalLine = false;
	private boolean m_bWithBong = false;
	private boolean m_bAnimation = false;
	
	private Paint m_pMinCirclePaint = null;
	private Paint m_pMaxCirclePaint = null;
	private Paint m_pMinValPaint    = null;
	private Paint m_pMaxValPaint    = null; 
	/**
	 * Extreme indexes into the position lists, relative to m_nIndex in windowed mode, or -1 when
	 * calculateMaxMin found none; drawMaxMinValue draws nothing while either one is -1.
	 */
	private int m_nMaxIndex = -1;
	private int m_nMinIndex = -1;
	/**
	 * Held by reference: the constructor keeps the caller's list and setData refills that same
	 * list in place.
	 */
	public ArrayList<Double> m_pData;
	
	private DashPathEffect m_dashPathEffect = null;
	private Paint m_pPaint = null;
	private Paint m_pPaintShader = null;
	private Paint m_pPaintNormalLine = null;

	// Animation
	public float m_animLenght = 0;
	/**
	 * Parallel per-segment lists filled by the three-argument drawGraph in animation mode: entry i
	 * holds segment i's path, stroke paint, fill paint, measured length and last point. The public
	 * m_animLenght above is compared against their cumulative lengths.
	 */
	private ArrayList<Path> m_listPath = null;
	private ArrayList<Paint> m_listPaint = null;
	private ArrayList<Paint> m_listPaintShader = null;
	private ArrayList<Float> m_listLength = null;
	private ArrayList<PointF> m_listPoint = null;
	/**
	 * Sum of the segment lengths measured during the latest drawGraph pass; clearAnimData resets
	 * it.
	 */
	private float m_totalLenght = 0;
	
	/**
	 * Screen coordinates of the plotted points, paired by index across the two lists and rebuilt
	 * by calculate.
	 */
	private ArrayList<Double> m_pYPosition;
	private ArrayList<Double> m_pXPosition;
	
	/**
	 * nDataSize becomes m_nGapDividSize, and animation stays off with this constructor. The paints
	 * are created once here and reconfigured on each draw.
	 */
	public ChartLine(RectF rect,  ArrayList<Double> pData, boolean bFill, boolean bDotLine, int nThick, int nDataSize, boolean bWithBong)
	{
		m_pRect = rect;
		m_bFill = bFill;
		m_bDotLine = bDotLine;
		m_nThick = nThick;
		m_nGapDividSize = nDataSize;
		m_bWithBong = bWithBong;
		m_pData = pData;
		
		m_pYPosition = new ArrayList<Double>();
		m_pXPosition = new ArrayList<Double>();
		
		// Dash pattern of 5 on and 5 off, shared by the dotted data line and the dotted normal
		// line.
		m_dashPathEffect = new DashPathEffect(new float[] {5, 5}, 1);
		m_pPaint = new Paint();
		m_pPaint.setAntiAlias(true);
		m_pPaint.setColor(Color.BLACK);
		m_pPaint.setStyle(Style.STROKE);
		
		m_pPaintShader = new Paint();
		m_pPaintShader.setAntiAlias(true);
		m_pPaintShader.setColor(Color.BLACK);
		m_pPaintShader.setStyle(Style.FILL);
		
		m_pPaintNormalLine = new Paint();
		m_pPaintNormalLine.setAntiAlias(true);
		m_pPaintNormalLine.setColor(Color.BLACK);
		m_pPaintNormalLine.setStyle(Style.STROKE);
		
		// Max markers and labels use palette colour 103, and min markers and labels use 104.
		m_pMaxCirclePaint = new Paint();
		m_pMaxCirclePaint.setAntiAlias(true);
		m_pMaxCirclePaint.setColor(AxisColor.getARGB(103));
		m_pMaxCirclePaint.setStyle(Style.FILL);
		
		m_pMinCirclePaint = new Paint();
		m_pMinCirclePaint.setAntiAlias(true);
		m_pMinCirclePaint.setColor(AxisColor.getARGB(104));
		m_pMinCirclePaint.setStyle(Style.FILL);
		
		// Both value labels share one typeface and a 15-point size converted to pixels.
		Typeface typeface = AxisFont.getInstance().getFont(null, 0, 0);
		int nSize = AxisFont.getInstance().getFontSizePixelsFromPoints(15);
		m_pMaxValPaint = new Paint();
		m_pMaxValPaint.setAntiAlias(true);
		m_pMaxValPaint.setColor(AxisColor.getARGB(103));	
		m_pMaxValPaint.setTextSize(nSize);
		m_pMaxValPaint.setTypeface(typeface);
		
		m_pMinValPaint = new Paint();
		m_pMinValPaint.setAntiAlias(true);
		m_pMinValPaint.setColor(AxisColor.getARGB(104));	
		m_pMinValPaint.setTextSize(nSize);
		m_pMinValPaint.setTypeface(typeface);
		
	}
	/**
	 * Same setup as the other constructor plus the animation flag, which makes drawGraph collect
	 * segments and reveal them up to m_animLenght instead of drawing each one at once.
	 */
	public ChartLine(RectF rect,  ArrayList<Double> pData, boolean bFill, boolean bDotLine, int nThick, int nDataSize, boolean bWithBong, boolean bAnimation)
	{
		m_pRect = rect;
		m_bFill = bFill;
		m_bDotLine = bDotLine;
		m_nThick = nThick;
		m_nGapDividSize = nDataSize;
		m_bWithBong = bWithBong;
		m_bAnimation = bAnimation;
		m_pData = pData;
		
		m_pYPosition = new ArrayList<Double>();
		m_pXPosition = new ArrayList<Double>();
		
		m_dashPathEffect = new DashPathEffect(new float[] {5, 5}, 1);
		m_pPaint = new Paint();
		m_pPaint.setAntiAlias(true);
		m_pPaint.setColor(Color.BLACK);
		m_pPaint.setStyle(Style.STROKE);
		
		m_pPaintShader = new Paint();
		m_pPaintShader.setAntiAlias(true);
		m_pPaintShader.setColor(Color.BLACK);
		m_pPaintShader.setStyle(Style.FILL);
		
		m_pPaintNormalLine = new Paint();
		m_pPaintNormalLine.setAntiAlias(true);
		m_pPaintNormalLine.setColor(Color.BLACK);
		m_pPaintNormalLine.setStyle(Style.STROKE);
		
		m_pMaxCirclePaint = new Paint();
		m_pMaxCirclePaint.setAntiAlias(true);
		m_pMaxCirclePaint.setColor(AxisColor.getARGB(103));
		m_pMaxCirclePaint.setStyle(Style.FILL);
		
		m_pMinCirclePaint = new Paint();
		m_pMinCirclePaint.setAntiAlias(true);
		m_pMinCirclePaint.setColor(AxisColor.getARGB(104));
		m_pMinCirclePaint.setStyle(Style.FILL);
		
		Typeface typeface = AxisFont.getInstance().getFont(null, 0, 0);
		int nSize = AxisFont.getInstance().getFontSizePixelsFromPoints(15);
		m_pMaxValPaint = new Paint();
		m_pMaxValPaint.setAntiAlias(true);
		m_pMaxValPaint.setColor(AxisColor.getARGB(103));	
		m_pMaxValPaint.setTextSize(nSize);
		m_pMaxValPaint.setTypeface(typeface);
		
		m_pMinValPaint = new Paint();
		m_pMinValPaint.setAntiAlias(true);
		m_pMinValPaint.setColor(AxisColor.getARGB(104));	
		m_pMinValPaint.setTextSize(nSize);
		m_pMinValPaint.setTypeface(typeface);
		
	}
	/**
	 * Draws the normal line first so the series paints over it, then draws the series only when
	 * calculate has produced at least one entry in each position list.
	 */
	public void drawChart(Canvas canvas)
	{
		if(m_bNormalLineVisible)
		{
			if(m_bDotNormalLine)
				m_pPaintNormalLine.setPathEffect(m_dashPathEffect);
			m_pPaintNormalLine.setStrokeWidth(m_nNormalLineThick);
			m_pPaintNormalLine.setColor(m_nNormalLineColor);
			
			// The normal line sits at the reference value's screen y under the current range.
			float yy = (float)getConvertPosition(m_dPreData);

			Path bottomLinePath = new Path();
			bottomLinePath.moveTo(m_pRect.left, yy);
			bottomLinePath.lineTo(m_pRect.width(), yy);
			canvas.drawPath(bottomLinePath, m_pPaintNormalLine);
		}
		
		if( m_pXPosition != null && m_pXPosition.size() >= 1 && m_pYPosition != null && m_pYPosition.size() >= 1)
		{
			m_pPaint.setStrokeWidth(m_nThick);
			if(m_bDotLine)
				m_pPaint.setPathEffect(m_dashPathEffect);
			
			drawGraph(canvas);
		}
	}
	/**
	 * Walks consecutive point pairs, sorts each point into above (1), on (0) or below (-1) the
	 * reference line, and collects points into a run until the class changes. A crossing point
	 * ends one run and starts the next, so runs of different colours meet exactly at the line. A
	 * single point never forms a run and draws nothing.
	 */
	private void drawGraph(Canvas canvas)
	{
		ArrayList<PointF> arrayList = new ArrayList<PointF>();

		float baseY = (float)getConvertPosition(m_dPreData);
		float gap = 0;
		// This must equal the x spacing calculate used, because the crossing points below scale
		// it. It divides by the slot count in windowed mode and by the interval count (points
		// minus one) otherwise.
		if(m_nGapDividSize != 0)
			gap = (float)(m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1)) / (m_bWithBong ? m_nGapDividSize : m_nGapDividSize - 1);
		else gap = (float)(m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1)) / (m_bWithBong ? m_pYPosition.size() : m_pYPosition.size() - 1);
		
		int curState = -1;
		int nextState = 0;
		// Animation lists and the total length are rebuilt on every pass, so paths extended for
		// fill during an earlier pass are not reused.
		clearAnimData();
		for (int ii = 0; ii < m_pYPosition.size() - 1; ii++) {

			// 시작점
			if( m_pYPosition.get(ii).floatValue() < baseY )
				curState = 1;
			else if( m_pYPosition.get(ii).floatValue() == baseY )

				curState = 0;
			else
				curState = -1;

			// 도착점
			if( m_pYPosition.get(ii + 1).floatValue() < baseY )
				nextState = 1;
			else if( m_pYPosition.get(ii + 1).floatValue() == baseY )
				nextState = 0;
			else
				nextState = -1;
			// Above-to-on: the run ends on the next point itself, and the on-line run restarts
			// from that point on the next iteration.
			if( curState == 1 )
			{
				if( curState != nextState && nextState == 0 )
				{
					arrayList.add(new PointF(m_pXPosition.get(ii).floatValue(), m_pYPosition.get(ii).floatValue()));
					arrayList.add(new PointF(m_pXPosition.get(ii + 1).floatValue(), m_pYPosition.get(ii + 1).floatValue()));
					drawGraph(canvas, curState, arrayList);
					arrayList.clear();
				}
				else if( curState != nextState && nextState == -1 )
				{
					//baseY between ii, ii + 1
					//조건 : 직선의 방정식에 y=baseY를 대입한다.
					//그리고 gap을 더해주면 된다.
					float x = -1;
					// Straight-line interpolation for the x offset where the segment reaches
					// baseY. For example, y0=40, y1=80, baseY=60 and gap=20 give
					// x=(60-40)*20/(80-40)=10, halfway across.
					x = (baseY - m_pYPosition.get(ii).floatValue() ) * gap / (m_pYPosition.get(ii + 1).floatValue() - m_pYPosition.get(ii).floatValue());
					arrayList.add(new PointF( m_pXPosition.get(ii).floatValue(), m_pYPosition.get(ii).floatValue()));
					arrayList.add(new PointF( m_pXPosition.get(ii).floatValue() + x, baseY));
					drawGraph(canvas, curState, arrayList);
					arrayList.clear();
					// The crossing point opens the below-line run, so the two colours join at the
					// line.
					arrayList.add(new PointF( m_pXPosition.get(ii).floatValue() + x, baseY));
				}
				else{
					arrayList.add(new PointF( m_pXPosition.get(ii).floatValue(), m_pYPosition.get(ii).floatValue()));
				}
			}
			else if( curState == 0 )
			{
				// Runs along the line keep growing. Leaving the line closes the equal run at point
				// ii and reopens the next run from that same point.
				if( curState == nextState )
				{
					arrayList.add(new PointF( m_pXPosition.get(ii).floatValue(), m_pYPosition.get(ii).floatValue()));
				}
				else
				{
					arrayList.add(new PointF( m_pXPosition.get(ii).floatValue(), m_pYPosition.get(ii).floatValue()));
					drawGraph(canvas, curState, arrayList);
					arrayList.clear();
					arrayList.add(new PointF( m_pXPosition.get(ii).floatValue(), m_pYPosition.get(ii).floatValue()));
				}
			}
			else if( curState == -1 )
			{
				// Same handling as the above-line case, with the up and down roles swapped.
				if( curState != nextState && nextState == 0 )
				{
					arrayList.add(new PointF( m_pXPosition.get(ii).floatValue(), m_pYPosition.get(ii).floatValue()));
					arrayList.add(new PointF(m_pXPosition.get(ii + 1).floatValue(), m_pYPosition.get(ii + 1).floatValue()));
					drawGraph(canvas, curState, arrayList);
					arrayList.clear();
				}
				else if( curState != nextState && nextState == 1 )
				{
					float x = -1;
					x = (baseY - m_pYPosition.get(ii).floatValue()) * gap / (m_pYPosition.get(ii + 1).floatValue() - m_pYPosition.get(ii).floatValue());
					arrayList.add(new PointF( m_pXPosition.get(ii).floatValue(), m_pYPosition.get(ii).floatValue() ));
					arrayList.add(new PointF( m_pXPosition.get(ii).floatValue() + x, baseY));
					drawGraph(canvas, curState, arrayList);
					arrayList.clear();
					arrayList.add(new PointF( m_pXPosition.get(ii).floatValue() + x, baseY));
				}
				else{
					arrayList.add(new PointF( m_pXPosition.get(ii).floatValue(), m_pYPosition.get(ii).floatValue()));
				}
			}
		}
		
		// Closes the last open run with the final point, and that final point alone decides the
		// run's class.
		if( arrayList.size() > 0 )
		{
			if(m_pYPosition.get(m_pYPosition.size() - 1 ) < baseY)
				curState = 1;
			else if( m_pYPosition.get(m_pYPosition.size() - 1 ) == baseY)
				curState = 0;
			else curState = -1;
			
			arrayList.add(new PointF(m_pXPosition.get(m_pXPosition.size() - 1).floatValue(), m_pYPosition.get(m_pYPosition.size() - 1 ).floatValue()));
			drawGraph(canvas, curState, arrayList);
		}
		arrayList.clear();
		
		// Animated pass: segments are revealed in order up to m_animLenght pixels of cumulative
		// length. For example, with lengths 30 and 50 and m_animLenght 60, segment 0 (cumulative
		// 30) draws fully, segment 1 reaches 80 >= 60 and draws only its first 60-(80-50)=30
		// pixels, and then the loop stops.
		if(m_bAnimation && m_totalLenght > 0)
		{
			for(int ii=0; ii<m_listPath.size(); ii++)
			{
				// A negative reveal length draws nothing.
				if(m_animLenght < 0)
					break;

				float comLenght = 0;
				int jj=0;
				// Sums the lengths of segments 0..ii and stops as soon as the sum reaches the
				// reveal length; jj then shows where it stopped.
				for(; jj<=ii; jj++)
				{
					comLenght += m_listLength.get(jj);
					if(comLenght >= m_animLenght)	break;
				}
				
				if(comLenght < m_animLenght)
				{
					// The dash on-part is at least this segment's length and is followed by a huge
					// gap, so the whole path is stroked. The fill closes down to the reference
					// line at this segment's end x and at the previous segment's end x, or at x=0
					// for the first segment.
					m_listPaint.get(ii).setPathEffect(new DashPathEffect(new float[]{m_animLenght, 9999999}, 0));
					canvas.drawPath(m_listPath.get(ii), m_listPaint.get(ii));
					if(m_bFill)
					{
						m_listPath.get(ii).lineTo(m_listPoint.get(ii).x, (float)getConvertPosition(m_dPreData));
						if(ii > 0)
							m_listPath.get(ii).lineTo(m_listPoint.get(ii - 1).x, (float)getConvertPosition(m_dPreData));
						else m_listPath.get(ii).lineTo(0, (float)getConvertPosition(m_dPreData));
						canvas.drawPath(m_listPath.get(ii), m_listPaintShader.get(ii));
					}
				}
				else if(comLenght >= m_animLenght && jj==ii)
				{
					// This is the part of the current segment that lies inside the reveal length,
					// and the dash strokes only that prefix. Fill is added only when the reveal
					// ends exactly at this segment's end.
					float curValue = m_animLenght - (comLenght - m_listLength.get(ii));
					float tmpValue = (float)(curValue/(float)m_listLength.get(ii))*(float)m_listLength.get(ii);

					m_listPaint.get(ii).setPathEffect(new DashPathEffect(new float[]{tmpValue, 9999999}, 0));
					
					canvas.drawPath(m_listPath.get(ii), m_listPaint.get(ii));
					if(m_bFill && comLenght == m_animLenght)
					{
						m_listPath.get(ii).lineTo(m_listPoint.get(ii).x, (float)getConvertPosition(m_dPreData));
						if(ii > 0)
							m_listPath.get(ii).lineTo(m_listPoint.get(ii - 1).x, (float)getConvertPosition(m_dPreData));
						else m_listPath.get(ii).lineTo(0, (float)getConvertPosition(m_dPreData));
						canvas.drawPath(m_listPath.get(ii), m_listPaintShader.get(ii));
					}
					break;
				}
				else{
					break;
				}
			}
		}
	}
	/**
	 * Builds one path from the run's points and sets the stroke colour and fill gradient by state.
	 * It then either records copies for the animated pass or strokes the path immediately, filling
	 * down to the reference line when m_bFill is set.
	 */
	private void drawGraph(Canvas canvas, int nState, ArrayList<PointF> arrayList)
	{
		Path p = new Path();
		if(arrayList != null &&arrayList.size() >= 1)
		{
			for(int ii=0; ii< arrayList.size(); ii++)
			{
				if(ii == 0)
					p.moveTo(arrayList.get(ii).x,arrayList.get(ii).y);
				else
					p.lineTo(arrayList.get(ii).x,arrayList.get(ii).y);
			}
			
			float baseY = (float)getConvertPosition(m_dPreData);
			LinearGradient shader = null;
			if(nState == 1)
			{
				// Above-line runs fade from the shade-up top colour at the rect top to its bottom
				// colour at the reference line. Below-line runs fade from the reference line to
				// the rect bottom. Equal runs change only the stroke colour.
				RectF rect1 = new RectF(m_pRect.left, m_pRect.top, m_pRect.right, (int)baseY);
				shader = new LinearGradient(0, rect1.top, 0, rect1.bottom, m_nShadeUpTColor, m_nShadeUpBColor, TileMode.CLAMP);
				m_pPaintShader.setShader(shader);
				
				m_pPaint.setColor(m_nUpColor);
			}
			else if(nState == -1)
			{
				RectF rect2 = new RectF(m_pRect.left, baseY, m_pRect.right, m_pRect.bottom);
				shader = new LinearGradient(0, rect2.top, 0, rect2.bottom, m_nShadeDownTColor, m_nShadeDownBColor, TileMode.CLAMP);
				m_pPaintShader.setShader(shader);
				
				m_pPaint.setColor(m_nDownColor);
			}
			else if(nState == 0)
				m_pPaint.setColor(m_nEqualColor);
			
			// Alpha is applied after setColor because setColor replaces the paint's alpha with the
			// colour's own.
			if(m_nAlpha > 0)
				m_pPaint.setAlpha(m_nAlpha);
			
			// Each run's length is added to m_totalLenght before the check, so even in animation
			// mode a run is drawn directly while the total is still 0.
			PathMeasure pm = new PathMeasure(p,false);
			float lenght = pm.getLength();
			m_totalLenght += lenght;
			if(m_bAnimation && m_totalLenght > 0)
			{
				if(m_listPath == null)	m_listPath = new ArrayList<Path>();
				if(m_listPaint == null)	m_listPaint = new ArrayList<Paint>();
				if(m_listLength == null)	m_listLength = new ArrayList<Float>();
				if(m_listPaintShader == null)	m_listPaintShader = new ArrayList<Paint>();
				if(m_listPoint == null)	m_listPoint = new ArrayList<PointF>();
				
				// The path and paints are copied because m_pPaint and m_pPaintShader are
				// reconfigured for the next run. The run's last point gives the x where the
				// animated fill drops to the line.
				Path curPath = new Path(p);
				m_listPath.add(curPath);
				
				Paint curPaint = new Paint(m_pPaint);
				m_listPaint.add(curPaint);
				
				Paint curPaintShader = new Paint(m_pPaintShader);
				m_listPaintShader.add(curPaintShader);
				
				m_listLength.add(Float.valueOf(lenght));
				m_listPoint.add(arrayList.get(arrayList.size() - 1));
			}
			else
			{
				canvas.drawPath(p, m_pPaint);
				
				if(m_bFill)
				{
					// Closes the run down to the reference line at its last and first x so the
					// fill covers the area between the line and the series.
					p.lineTo(arrayList.get(arrayList.size() - 1).x, baseY);
					p.lineTo(arrayList.get(0).x, baseY);
					canvas.drawPath(p, m_pPaintShader);
				}
				p.reset();
			}
		}
	}
	
	/**
	 * Empties the per-segment lists but keeps them allocated, and zeroes the total; drawGraph
	 * calls this at the start of each pass.
	 */
	public void clearAnimData() {
		if(m_listPath != null)	{m_listPath.clear();}
		if(m_listPaint != null)	{m_listPaint.clear();}
		if(m_listLength != null)	{m_listLength.clear();}
		if(m_listPaintShader != null)	{m_listPaintShader.clear();}
		if(m_listPoint != null)	{m_listPoint.clear();}
		m_totalLenght = 0;
	}
	public float getTotalLenght() {
		return m_totalLenght;
	}
	/**
	 * Marks the extremes found by calculateMaxMin with circles and labels. setMaxMin leaves the
	 * indexes as they were, so the markers keep the positions from the last calculateMaxMin.
	 */
	public void drawMaxMinValue(Canvas canvas, float radius){
		if( m_pXPosition == null || m_pXPosition.size() < 1 || m_pYPosition == null || m_pYPosition.size() < 1 )
			return;
		if( m_pMaxCirclePaint == null || m_pMinCirclePaint == null )
			return;
		
		if(m_nMaxIndex != -1 && m_nMinIndex != -1)
		{
			double maxX = m_pXPosition.get(m_nMaxIndex).doubleValue();
			double minX = m_pXPosition.get(m_nMinIndex).doubleValue();
			double maxY = m_pYPosition.get(m_nMaxIndex).doubleValue();
			double minY = m_pYPosition.get(m_nMinIndex).doubleValue();
			
			canvas.drawCircle((float)maxX, (float)maxY, radius, m_pMaxCirclePaint);
			canvas.drawCircle((float)minX, (float)minY, radius, m_pMinCirclePaint);
			
			Rect rect = new Rect ();
			// Labels show the range value truncated to int with locale grouping, so 12345.7
			// becomes 12,345 where the locale groups with commas.
			String maxVal = String.format("%,d", (int)m_dMax);
			m_pMaxValPaint.getTextBounds(maxVal, 0, maxVal.length(), rect);			
			// If a left-aligned label placed 5 units right of the point would pass the rect width,
			// it is right-aligned 5 units to its left instead. Adding half the text height lowers
			// the baseline so the text sits roughly centred on the point.
			if(maxX + rect.width() + AxisLayout.sharedLayout().convertToWidth(5) > m_pRect.width())
			{
				m_pMaxValPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(maxVal, (float)maxX-AxisLayout.sharedLayout().convertToWidth(5), (float)maxY+(rect.height()/2), m_pMaxValPaint);
			}
			else {
				m_pMaxValPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(maxVal, (float)maxX+AxisLayout.sharedLayout().convertToWidth(5), (float)maxY+(rect.height()/2), m_pMaxValPaint);
			}
			
			Rect rect2 = new Rect ();
			String minVal = String.format("%,d", (int)m_dMin);
			m_pMinValPaint.getTextBounds(minVal, 0, minVal.length(), rect2);
			if(minX + rect2.width() + AxisLayout.sharedLayout().convertToWidth(5) > m_pRect.width())
			{
				m_pMinValPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(minVal, (float)minX-AxisLayout.sharedLayout().convertToWidth(5), (float)minY+(rect2.height()/2), m_pMinValPaint);
			}
			else {
				m_pMinValPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(minVal, (float)minX+AxisLayout.sharedLayout().convertToWidth(5), (float)minY+(rect2.height()/2), m_pMinValPaint);
			}
				
		}
	}
	// 파라메터 다 int형으로
	public void setChartColor(int upColor, int downColor, int equalColor, int shadeUpColorT, int shadeUpColorB, int shadeDownColorT, int shadeDownColorB)
	{
		m_nUpColor = (int)AxisColor.getColor(upColor);
		m_nDownColor = (int)AxisColor.getColor(downColor);
		m_nEqualColor = (int)AxisColor.getColor(equalColor);
		m_nShadeUpTColor = (int)AxisColor.getColor(shadeUpColorT);
		m_nShadeUpBColor = (int)AxisColor.getColor(shadeUpColorB);
		m_nShadeDownTColor = (int)AxisColor.getColor(shadeDownColorT);
		m_nShadeDownBColor = (int)AxisColor.getColor(shadeDownColorB);
	}
	
	public void setLineAlpha(int lineAlpha)
	{
		// Converts a percentage to 0-255 with integer division: 50 gives 127 and 100 gives 255.
		m_nAlpha = lineAlpha * 255 / 100;
	}
	
	/**
	 * drawChart and drawGraph read these values at draw time, so no positions are rebuilt here.
	 */
	public void setPreData(double preData, boolean bVisible, int nColor, int nThick, boolean bDotNormalLine)
	{
		m_dPreData = preData;
		m_bNormalLineVisible = bVisible;
		m_nNormalLineColor = (int)AxisColor.getColor(nColor);
		m_nNormalLineThick = nThick;
		
		m_bDotNormalLine = bDotNormalLine;
	}
	/**
	 * Uses a caller-given range instead of the data's range and rebuilds the positions.
	 */
	public void setMaxMin(double max, double min)
	{
		m_dMax = max;
		m_dMin = min;
		calculate();
	}
	
	/**
	 * Scans the plotted values for the range and the extreme indexes, then rebuilds the positions.
	 * Ties keep the last occurrence because of <= and >=: data 3,5,5,1,1 gives max index 2 and min
	 * index 4.
	 */
	public void calculateMaxMin()
	{
		m_nMaxIndex = -1;
		m_nMinIndex = -1;
		try{
			m_dMax = m_pData.get(0);
			m_dMin = m_pData.get(0);
			
			if(m_bWithBong)
			{
				// If the window runs past the data, the range stays at the first data value and
				// both indexes stay -1.
				if( m_nIndex + m_nGapDividSize <= m_pData.size() )
				{
					// Indexes are stored relative to m_nIndex so they address the windowed
					// position lists.
					for (int ii = m_nIndex; ii < m_nIndex + m_nGapDividSize; ii++) {
						if( ii == m_nIndex )
						{
							m_dMax = m_pData.get(ii);
							m_dMin = m_pData.get(ii);
						}
						if( m_dMax <= m_pData.get(ii) )
							m_nMaxIndex = ii - m_nIndex;
						m_dMax = Math.max(m_dMax, m_pData.get(ii));
						
						if( m_dMin >= m_pData.get(ii) )
							m_nMinIndex = ii - m_nIndex;
						m_dMin = Math.min(m_dMin, m_pData.get(ii));
					}
				}
			}
			else
			{
				for (int ii = 0; ii < m_pData.size(); ii++) {
					if( m_dMax <= m_pData.get(ii) )
						m_nMaxIndex = ii;
					m_dMax = Math.max(m_dMax, m_pData.get(ii));
					
					if( m_dMin >= m_pData.get(ii) )
						m_nMinIndex = ii;
					m_dMin = Math.min(m_dMin, m_pData.get(ii));
				}
			}
		}
		catch(Exception e){
			// An empty list fails at get(0). The range then collapses to the reference value,
			// which getConvertPosition maps to a flat line.
			m_dMax = m_dPreData;
			m_dMin = m_dPreData;
		}
		calculate();
	}
	
	public double getMax()
	{
		return m_dMax;
	}
	public double getMin()
	{
		return m_dMin;
	}
	/**
	 * Replaces the contents of the shared list in place and ignores null or empty input. Positions
	 * and range are not recomputed here, so calculateMaxMin or setMaxMin must follow before
	 * drawing.
	 */
	public void setData(ArrayList<Double> data)
	{
		if(m_pData == null || (data == null || data.size() <= 0))
			return;
		List<Double> newData = Collections.synchronizedList(new ArrayList<Double>());
		if(newData != null)	newData.addAll(data);
		synchronized (newData) {
			try {
				m_pData.clear();
				m_pData.addAll(newData);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Maps values to Y with getConvertPosition and spaces X evenly. With no data it returns early
	 * and leaves the old positions.
	 */
	public void calculate()
	{
		if(m_pData == null || m_pData.size() < 1)	return;
		double curValue = 0;
		
		if(m_pYPosition != null)	{m_pYPosition.clear();}
		else{ m_pYPosition = new ArrayList<Double>();}
		if(m_pXPosition != null)	{m_pXPosition.clear();}
		else{ m_pXPosition = new ArrayList<Double>();}
		
		double gap = 0;
		double preValue = 0;
		if(m_bWithBong)
		{
			if( m_nIndex + m_nGapDividSize <= m_pData.size() )
			{
				// Only the window [m_nIndex, m_nIndex+m_nGapDividSize) is plotted, and only if it
				// fits inside the data; otherwise Y stays empty.
				for (int ii = m_nIndex; ii < m_nIndex + m_nGapDividSize; ii++) {
					try{
					curValue = getConvertPosition(m_pData.get(ii));
					
					m_pYPosition.add(Double.valueOf(curValue));
					}
					catch(Exception e){}
				}
			}
			
			// Each point gets a slot of equal width. With a usable width (rect width minus one
			// layout unit) of 100 and 4 slots, gap is 25 and x runs 12.5, 37.5, 62.5, 87.5.
			if(m_nGapDividSize != 0)
				gap = (float)(m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1)) / m_nGapDividSize;
			else gap = (float)(m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1)) / m_pYPosition.size();
		
			// first point sits at the centre of its slot
			preValue = gap / 2.0;
		}
		else
		{
			
			// The loop runs over a copy of the list's contents.
			ArrayList<Double> tmpData = new ArrayList<Double>();
			if(m_pData != null)	tmpData.addAll(m_pData);
			for (int ii = 0; ii < tmpData.size(); ii++) {
				try{
				curValue = getConvertPosition(tmpData.get(ii));
				
				m_pYPosition.add(Double.valueOf(curValue));
				}
				catch(Exception e){}
			}
			tmpData.clear();
				
			// The points span the full usable width. With a usable width of 100 and 5 points, gap
			// is 25 and x runs 0, 25, 50, 75, 100.
			if(m_nGapDividSize != 0)
				gap = (float)(m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1)) / (m_nGapDividSize - 1);
			else gap = (float)(m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1)) / (m_pYPosition.size() - 1);
		}
		m_pXPosition.add(preValue);
		for (int ii = 1; ii < m_pYPosition.size(); ii++) {
			preValue +=gap;
			if(m_pYPosition.get(ii - 1) == null)	return;
			m_pXPosition.add(preValue);
		}
	}
	/**
	 * Linear map with the max near the top and the min near the bottom: y = top + height -
	 * (value-min)*(height-c10)/(max-min) - c5, where c10 and c5 are convertToHeight(10) and
	 * convertToHeight(5). With top 0, height 100 and a 1:1 layout, min maps to 95, max to 5 and
	 * the midpoint to 50.
	 */
	public double getConvertPosition(double value)
	{
		if(value == CHART_UNUSED1)
			return value;
		// A flat range skips the division: a range of zero places everything at the rect height,
		// and any other flat range places it at half the height.
		if(m_dMax == m_dMin)
		{
			if(m_dMax == 0)
				return (double)m_pRect.height();
			return (double)(m_pRect.height() / 2);
		}
		return (double) (m_pRect.top + (m_pRect.height() - (((value - m_dMin) * (double)(m_pRect.height() - AxisLayout.sharedLayout().convertToHeight(10)) / (double)(m_dMax - m_dMin))) - AxisLayout.sharedLayout().convertToHeight(5))) ;
	}
	/**
	 * Drops one point from each end of the window while the window holds more than 10 points.
	 * Positions are not rebuilt here.
	 */
	public void zoomIn()
	{
		if(m_nGapDividSize > 10)
		{
			m_nIndex++;
			m_nGapDividSize -= 2;
		}
	}
	/**
	 * Adds a point at each end of the window, but only while there is data both before the window
	 * and after its end.
	 */
	public void zoomOut()
	{
		if(m_nIndex > 0 && m_nIndex + m_nGapDividSize < m_pData.size())
		{
			m_nIndex--;
			m_nGapDividSize += 2;
		}
	}
	
	/**
	 * Moves the window start and recomputes the range and positions.
	 */
	public void setStartIndex(int nIndex)
	{
		m_nIndex = nIndex;
		calculateMaxMin();
	}
	public int getCurrentIndex()
	{
		return m_nIndex;
	}
	/**
	 * This is the same spacing drawGraph assumes between adjacent points in line mode.
	 */
	public float getBongWidth()
	{
		float bongWidth = 0;
		if(m_nGapDividSize != 0)
			bongWidth = (float)(m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1)) / (m_nGapDividSize - 1);
		else bongWidth = (float)(m_pRect.width() - AxisLayout.sharedLayout().convertToHeight(1)) / (m_pYPosition.size() - 1);
		return bongWidth;
	}
	/**
	 * An index past the end of the list yields 0.
	 */
	public double getXPosition(int index)
	{
		if(m_pXPosition == null || m_pXPosition.size() <= index)
			return 0;
		return m_pXPosition.get(index);
	}	
	/**
	 * A positive offset moves the window right, clamped so it ends at the last value; a negative
	 * offset moves it left, clamped at 0. For example, with 100 values, window 20, index 75 and
	 * offset 10, the new index is min(85, 80) = 80.
	 */
	public void dragMove(int offset)
	{
		if(offset > 0)
		{
			if(m_nIndex + m_nGapDividSize < m_pData.size())
				m_nIndex = Math.min(m_nIndex + offset, m_pData.size() - m_nGapDividSize);
		}
		else{
			if(m_nIndex > 0)
				m_nIndex = Math.max(m_nIndex + offset, 0);
		}
		calculateMaxMin();
	}
	/**
	 * Changes the plotted count without recomputing the positions.
	 */
	public void setDataCount(int nDataCount)
	{
		m_nGapDividSize = nDataCount;
	}
	/**
	 * Reports the equal-state colour as the line's colour.
	 */
	public int getLineColor()
	{
		return m_nEqualColor;
	}
}
