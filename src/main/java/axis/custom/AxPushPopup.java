/*
 * Shows a scrollable text message over the form's "boxRect" area by adding a TextView, sized and
 * positioned from that box, to the box's parent. The form changes it by method calls (event 4)
 * named "setMsg", "setAlign" and "setFontSize", each taking one string argument. The constructor
 * sets listeners, then reads the box, then builds the view, because initialize depends on the rect
 * and parent from getFormObjects.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axBox;

public class AxPushPopup implements piAxisFormListener {
    private static final String OBJ_NAME_BOXRECT 	= "boxRect";
    private static final String MTD_NAME_SET_MSG 	= "setMsg";
    private static final String MTD_NAME_SET_ALIGN 	= "setAlign";
    private static final String MTD_NAME_SET_FONTSIZE 	= "setFontSize";

    private Context m_context = null;
    private AxisFormInterface m_formInterface = null;

    private Rect m_pRect = null;
    private ViewGroup m_pParentView = null;
    private TextView m_pTextView = null;

    public AxPushPopup(Context context, AxisFormInterface formInterface) {
        m_context = context;
        m_formInterface = formInterface;

        setFormListeners();
        getFormObjects();
        initialize();
    }

    private void setFormListeners() {
        m_formInterface.m_Listener = this;
        m_formInterface.setListener("RUNMETHOD_LISTENER");	// method 호출
    }

    private void getFormObjects() {
        axBox pBox = (axBox)m_formInterface.m_FormInterface.getObject(OBJ_NAME_BOXRECT);
        m_pRect = pBox.getRect(false);
        m_pParentView = (ViewGroup)pBox.getView().getParent();
    }

    private void initialize() {
        m_pTextView = new TextView(m_context);
        // The view gets the box's size, and the top/left margins place it at the box's position
        // inside the parent.
        FrameLayout.LayoutParams pLayoutParams = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP | Gravity.LEFT);
        pLayoutParams.setMargins(m_pRect.left, m_pRect.top, 0, 0);
        m_pTextView.setLayoutParams(pLayoutParams);
        m_pTextView.setTextColor((int)AxisColor.getColor(237));
        m_pTextView.setTypeface(AxisFont.getInstance().getFont("Noto Sans JP", 0, 0));
        // Starting size is 20 points, converted to pixels; setFontSize replaces it with the same
        // conversion.
        m_pTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(20));
        m_pTextView.setMaxLines(200);
        m_pTextView.setVerticalScrollBarEnabled(true);
        // Text beyond 200 lines is cut off, and longer content scrolls inside the view rather than
        // growing it.
        m_pTextView.setMovementMethod(new ScrollingMovementMethod());
        m_pParentView.addView(m_pTextView);
    }

    private void setMsgData(String msg){
        m_pTextView.setText(msg);
    }

    private void setAlign(String Align){
        // "0", "1" and "2" pick left, center and right; other numbers leave the gravity unchanged,
        // and non-numeric text is caught and ignored.
        try{
            //Left, Center, Right
            if(Integer.parseInt(Align) == 0)
                m_pTextView.setGravity(Gravity.LEFT);
            else if(Integer.parseInt(Align) == 1)
                m_pTextView.setGravity(Gravity.CENTER);
            else if(Integer.parseInt(Align) == 2)
                m_pTextView.setGravity(Gravity.RIGHT);
        }
        catch (Exception ex){

        }
    }

    private void setFontSize(String Size){
        // The size is in whole points and is converted to pixels. Decimal or non-numeric values
        // are ignored and leave the size unchanged.
        try{
            m_pTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(Integer.parseInt(Size)));
        }
        catch (NumberFormatException ex){

        }
    }

    @Override
    public void onRecv(int what, Message msg) {
        switch(what){
            // args.m_obj[0] names the method and args.m_obj[1] is its single string argument;
            // unknown names do nothing.
            case 4:
                axis.common.AxisEvents.evArgs args = (axis.common.AxisEvents.evArgs)msg.obj;
                String strFnName = (String)args.m_obj[0];
                String strParam = (String)args.m_obj[1];
                if(strFnName.equals(MTD_NAME_SET_MSG)) setMsgData(strParam);
                else if(strFnName.equals(MTD_NAME_SET_ALIGN)) setAlign(strParam);
                // Checked with a separate if rather than else-if, which makes no difference
                // because only one name can match.
                if(strFnName.equals(MTD_NAME_SET_FONTSIZE)) setFontSize(strParam);
                break;
        }
    }

}
