/*
 * A FrameLayout that draws a 4-pixel stroked border in a colour taken from AxChartColorManager
 * over its own bounds. It lays out its children as usual. In onMeasure it reports the sizes from
 * the incoming specs as its own measured size. dispatchDraw runs after the children are drawn, so
 * the border appears on top of them.
 */
package com.quarinex.axis.chartsolution.figure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.quarinex.axis.chartsolution.util.AxChartColorManager;

/*!
* @class CompareChartStandardController
* @brief
* - 컨트롤러 색상으로 테두리를 그리는 레이아웃
*/
public class CompareChartStandardController extends FrameLayout {

    /**
     * The colour is looked up once for each instance, at construction, by the key
     * view_manager_controller_color with an empty second argument. Later changes in the manager do
     * not reach an existing view.
     */
    private final int CONTROLLER_COLOR = AxChartColorManager.sharedChartColorManager().getIntColor("view_manager_controller_color", "");
    private Paint m_paint = new Paint();

    /*!
    * @fn CompareChartStandardController
    * @brief
    * - 생성
    */
    public CompareChartStandardController(Context context) {
        super(context);

        m_paint.setColor(CONTROLLER_COLOR);
        // A stroke is centred on the rectangle's edges, so about 2 pixels of this width fall
        // outside the view's bounds.
        m_paint.setStrokeWidth(4);
        m_paint.setStyle(Paint.Style.STROKE);
    }

    /*!
    * @fn getColor
    * @brief
    * - 색상정보 리턴
    */
    public int getColor() {
        return CONTROLLER_COLOR;
    }

    /*!
    * @fn onLayout
    * @brief
    * - 레이아웃 설정됨
    */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Delegates to FrameLayout unchanged, so children are positioned the standard way.
        super.onLayout(changed, l, t, r, b);
    }

    /*!
    * @fn onMeasure
    * @brief
    * - 측적.
    */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST and EXACTLY both take the spec size. UNSPECIFIED uses the raw spec int, and
        // because that mode's bits are 0, the raw value equals the size, for example 0 when no
        // size is given.
        int result = 0;
        int result_h = 0;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        switch ( specMode ) {
            case MeasureSpec.AT_MOST:
                result_h = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.EXACTLY:
                result_h = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
                result_h = heightMeasureSpec;
                break;
        }
        specMode = MeasureSpec.getMode(widthMeasureSpec);
        switch ( specMode ) {
            case MeasureSpec.AT_MOST:
                result = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.EXACTLY:
                result = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = widthMeasureSpec;
                break;
        }
        // super.onMeasure is needed so the children get measured. The next call then replaces the
        // dimensions it set with the spec-derived sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.setMeasuredDimension(result, result_h);
    }

    /*!
    * @fn dispatchDraw
    * @brief
    * - Draw
    */
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A new Rect is made on each draw from the current width and height, so the border follows
        // any size change.
        canvas.drawRect(new Rect(0,0,getWidth(), getHeight()), m_paint);
    }
}
