/*
 * Builds a labelled integer slider from separate image pieces, minus and plus buttons, a floating
 * value badge and an invisible SeekBar that only takes touches. Button clicks and drags all go
 * through setSliderValue, which clamps the value to the min/max range, writes the scaled value
 * into the badge and moves the thumb, badge and filled segment. SeekBar progress is kept
 * zero-based and offset by m_nMin, so setMinValueandMaxValue should run before values are set.
 * After a button click or the end of a drag, the registered listener gets this slider's index and
 * can then read getSliderValue.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

public class AxButtonSlider extends FrameLayout {


    private TextView m_tvName;
    private Button m_btMinus;
    private AxChartImageView m_ivSeekBarL;
    private AxChartImageView m_ivSeekBarR;
    private AxChartImageView m_ivSeekBarMidL;
    private AxChartImageView m_ivSeekBarMidR;
    private AxChartImageView m_ivSeekBarMidThumb;
    private ImageView m_ivSeekBarMidValue;
    private TextView m_tvSeekBarMidValue;
    private Drawable m_dSeekBarMidL;
    private Button m_btPlus;
    private SeekBar m_sbSelf;

    private SeekBar.OnSeekBarChangeListener mChangeListener;

    /**
     * Drawable keys looked up in AxDrawableTable: the "Fill" pieces draw the part left of the
     * thumb at rest, the "Pressed" pieces replace them while a drag is in progress, and the
     * "NotFill" pieces draw the part right of the thumb.
     */
    private final String m_strSeekBarCenterNotFill = "control_bar_center";
    private final String m_strSeekBarRightNotFill = "control_bar_right";
    private final String m_strSeekBarLeftFill = "control_bar_left_y";

    private final String m_strSeekBarCenterFill = "control_bar_center_y";

    private final String m_strSeekBarLeftPressed = "control_bar_left_o";
    private final String m_strSeekBarCenterPressed = "control_bar_center_o";



    /**
     * Range bounds used for clamping and for the track offset; setSliderValue divides by m_nMax -
     * m_nMin, so the two must differ.
     */
    private int m_nMin = 0;
    private int m_nMax = 100;

    /**
     * Last clamped value, stored without the display scale.
     */
    private int m_nValue = 0;
    /**
     * Opaque number handed back to the listener so one listener can serve several sliders.
     */
    private int m_nIndex = 0;

    /**
     * Multiplies the value only for the badge text; exactly 1 gives whole-number text, anything
     * else two decimals.
     */
    private float m_fDisplayScale = 1;

    public AxButtonSlider(Context context) {
        super(context);
        createView();
    }

    public void createView() {
        m_dSeekBarMidL = AxDrawableTable.getInstance().getImage(m_strSeekBarCenterFill);

        m_tvName = new TextView(getContext());
        m_tvName.setTextSize(AxChartUnitManager.changeFontSize(20));
        m_tvName.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
        m_tvName.setGravity(Gravity.LEFT | Gravity.CENTER);
        m_tvName.setTypeface(AxChartUnitManager.tfNormal);
        addView(m_tvName);

        m_btMinus = new Button(getContext());
        m_btMinus.setVisibility(VISIBLE);
        m_btMinus.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("btn_minus"));
        m_btMinus.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The value only drops while above the minimum, but the listener is notified even
                // when the value is already at the minimum and nothing changed.
                if (m_nValue > m_nMin) {
                    setSliderValue(m_nValue - 1);
                }

                if (mListener != null)
                    mListener.onAfterSetSliderValue(m_nIndex);
            }
        });
        addView(m_btMinus);

        m_btPlus = new Button(getContext());
        m_btPlus.setVisibility(VISIBLE);
        m_btPlus.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("btn_plus"));
        m_btPlus.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Mirror of the minus button: steps up only below the maximum, yet notifies the
                // listener on every click.
                if (m_nValue < m_nMax) {
                    setSliderValue(m_nValue + 1);
                }

                if (mListener != null)
                    mListener.onAfterSetSliderValue(m_nIndex);
            }
        });
        addView(m_btPlus);

        m_ivSeekBarL = new AxChartImageView(getContext());

        m_ivSeekBarL.setVisibility(VISIBLE);
        m_ivSeekBarL.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strSeekBarLeftFill));
        addView(m_ivSeekBarL);

        m_ivSeekBarMidL = new AxChartImageView(getContext());
        m_ivSeekBarMidL.setVisibility(VISIBLE);
        m_ivSeekBarMidL.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strSeekBarCenterFill));
        addView(m_ivSeekBarMidL);

        // This unfilled middle piece is added later, after the SeekBar, so it is stacked above the
        // SeekBar; setSliderValue then brings the filled piece and thumb above it.
        m_ivSeekBarMidR = new AxChartImageView(getContext());
        m_ivSeekBarMidR.setVisibility(VISIBLE);
        m_ivSeekBarMidR.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strSeekBarCenterNotFill));

        m_ivSeekBarR = new AxChartImageView(getContext());
        m_ivSeekBarR.setVisibility(VISIBLE);
        m_ivSeekBarR.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strSeekBarRightNotFill));
        addView(m_ivSeekBarR);

        m_ivSeekBarMidThumb = new AxChartImageView(getContext());
        m_ivSeekBarMidThumb.setVisibility(VISIBLE);
        m_ivSeekBarMidThumb.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("control_circle"));
        addView(m_ivSeekBarMidThumb);

        m_ivSeekBarMidValue = new ImageView(getContext());
        m_ivSeekBarMidValue.setVisibility(VISIBLE);
        m_ivSeekBarMidValue.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("control input"));
        addView(m_ivSeekBarMidValue);

        m_tvSeekBarMidValue = new TextView(getContext());
        m_tvSeekBarMidValue.setTextSize(AxChartUnitManager.changeFontSize(22.0f));
        m_tvSeekBarMidValue.setTypeface(AxChartUnitManager.tfNormal);
        m_tvSeekBarMidValue.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_base_background_color", ""));
        m_tvSeekBarMidValue.setGravity(Gravity.CENTER);
        addView(m_tvSeekBarMidValue);

        m_sbSelf = new SeekBar(getContext());
        // A transparent progress drawable and no thumb make the SeekBar invisible; it only
        // captures touches over the track while the image views draw the look.
        m_sbSelf.setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_sbSelf.setThumb(null);
        mChangeListener = new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekBar.equals(m_sbSelf)) {
                    m_ivSeekBarMidValue.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("control_input_en"));
                    m_ivSeekBarL.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strSeekBarLeftPressed));
                    m_ivSeekBarMidL.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strSeekBarCenterPressed));
                    m_ivSeekBarMidR.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strSeekBarCenterNotFill));
                    m_ivSeekBarR.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strSeekBarRightNotFill));
                }

            }

            // Also fires for programmatic progress changes, where fromUser is false; the pressed
            // images are shown only for user changes, but the value is applied in both cases.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar.equals(m_sbSelf)) {
                    if (fromUser == true) {
                        m_ivSeekBarMidValue.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("control_input_en"));
                        m_ivSeekBarL.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strSeekBarLeftPressed));
                        m_ivSeekBarMidL.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strSeekBarCenterPressed));
                        m_ivSeekBarMidR.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strSeekBarCenterNotFill));
                        m_ivSeekBarR.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strSeekBarRightNotFill));
                    }
                    // Progress runs from 0, so adding m_nMin maps it back into range: with min 10
                    // and max 50, progress 15 becomes value 25.
                    setSliderValue(progress + m_nMin);
                }
            }

            // On release the resting images come back, the final progress is applied once more,
            // and only then is the listener notified; during a drag it is not called.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.equals(m_sbSelf)) {
                    m_ivSeekBarMidValue.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("control input"));
                    m_ivSeekBarL.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strSeekBarLeftFill));
                    m_ivSeekBarMidL.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strSeekBarCenterFill));
                    m_ivSeekBarMidR.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strSeekBarCenterNotFill));
                    m_ivSeekBarR.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strSeekBarRightNotFill));
                    setSliderValue(seekBar.getProgress() + m_nMin);
                    if (mListener != null)
                        mListener.onAfterSetSliderValue(m_nIndex);
                }
            }
        };
        m_sbSelf.setOnSeekBarChangeListener(mChangeListener);
        addView(m_sbSelf);
        addView(m_ivSeekBarMidR);

        // The thumb and badge start 155 and 149 are the bases setSliderValue shifts by the track
        // offset, and the filled middle piece starts with 0 in the slot setSliderValue later fills
        // with that offset, so this layout shows the slider at its minimum.
        ChartGFunction.setFLayoutAuto(m_tvName, 2, 34, 117, 40);

        ChartGFunction.setFLayoutAuto(m_btMinus, 120, 34, 40, 40);

        ChartGFunction.setFLayoutAuto(m_ivSeekBarL, 168, 34, 10, 40);
        ChartGFunction.setFLayoutAuto(m_ivSeekBarMidL, 178, 34, 0, 40);
        ChartGFunction.setFLayoutAuto(m_ivSeekBarMidR, 178, 34, 234, 40);

        ChartGFunction.setFLayoutAuto(m_ivSeekBarMidThumb, 155, 30, 46, 46);
        ChartGFunction.setFLayoutAuto(m_ivSeekBarMidValue, 149, 0, 58, 38);
        ChartGFunction.setFLayoutAuto(m_tvSeekBarMidValue, 149, -4, 58, 38);
        ChartGFunction.setFLayoutAuto(m_ivSeekBarR, 411, 34, 10, 40);

        ChartGFunction.setFLayoutAuto(m_btPlus, 431, 34, 40, 40);

        // The SeekBar sits at the same 178 start and 234 span as the middle pieces, so touch
        // positions line up with the drawn track.
        ChartGFunction.setFLayoutAuto(m_sbSelf, 178, 0, 234, 74);
        m_sbSelf.setProgress(0);
    }

    /**
     * Long names get a smaller font: more than 8 characters use 11, exactly 8 use 12, and shorter
     * ones keep the size set in createView.
     */
    public void setName(String strName) {
        if (strName == null)
            return;
        m_tvName.setText(strName);
        if (strName.length() > 8) {
            m_tvName.setTextSize(AxChartUnitManager.changeFontSize(11.0f));
        } else if (strName.length() > 7) {
            m_tvName.setTextSize(AxChartUnitManager.changeFontSize(12.0f));
        }
    }

    /**
     * The SeekBar max is the span, so its progress covers 0 to max - min; the current value is
     * neither re-clamped nor redrawn here.
     */
    public void setMinValueandMaxValue(int min, int max) {
        m_nMin = min;
        m_nMax = max;
        m_sbSelf.setMax(m_nMax - m_nMin);
    }

    public void setIndex(int nIndex) {
        m_nIndex = nIndex;
    }

    public int getIndex() {
        return m_nIndex;
    }

    /**
     * Affects only the badge text and takes effect on the next setSliderValue call.
     */
    public void setDisplayScale(float scale) {
        m_fDisplayScale = scale;
    }

    public float getDisplayScale() {
        return m_fDisplayScale;
    }

    /**
     * Clamps first, then turns the value into a pixel offset along the track with integer
     * division: min 0, max 100, value 50 gives 234 * 50 / 100 = 117, and value 1 gives 2 after
     * truncation.
     */
    public void setSliderValue(int nValue) {
        if (nValue > m_nMax)
            nValue = m_nMax;
        else if (nValue < m_nMin)
            nValue = m_nMin;

        // Map the value onto the 234-unit wide track
        int nCenterValue = (234 * (nValue - m_nMin)) / (m_nMax - m_nMin);

        // With value 25, scale 1 shows "25" and scale 0.1 shows "2.50".
        float fCenterValue = nValue * m_fDisplayScale;
        String strValue = "";
        if (m_fDisplayScale == 1.0f)
            strValue = String.format("%d", (int) fCenterValue);
        else
            strValue =String.format("%.02f", fCenterValue);
        m_tvSeekBarMidValue.setText(strValue);

        // getSliderValue returns this value, the same base the label uses before scaling.
        m_nValue = nValue;

        // Thumb and badge move right by the offset, and the filled middle piece is given the
        // offset in place of its initial 0.
        ChartGFunction.setFLayoutAuto(m_ivSeekBarMidThumb, 155 + nCenterValue, 30, 46, 46);
        ChartGFunction.setFLayoutAuto(m_ivSeekBarMidValue, 149 + nCenterValue, 0, 58, 38);
        ChartGFunction.setFLayoutAuto(m_tvSeekBarMidValue, 149 + nCenterValue, -4, 58, 38);

        ChartGFunction.setFLayoutAuto(m_ivSeekBarMidL, 178, 34, nCenterValue, 40);
        // The thumb is brought to front after the filled piece so it stays on top of it, and both
        // end up above the unfilled piece.
        m_ivSeekBarMidL.bringToFront();
        m_ivSeekBarMidThumb.bringToFront();
    }

    /**
     * Returns the clamped, unscaled value, not the scaled number shown in the badge.
     */
    public int getSliderValue() {
        return m_nValue;
    }

    /**
     * Called after each button click and at the end of a drag, not from setSliderValue itself.
     */
    private OnSetSliderValueListener mListener;

    public void setOnSetSliderValueListener(OnSetSliderValueListener listener) {
        mListener = listener;
    }

    public interface OnSetSliderValueListener {
        void onAfterSetSliderValue(int nIndex);
    }
}
