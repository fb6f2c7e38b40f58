/*
 * Moves a market-depth popup's objects vertically on request. The constructor registers for
 * run-method calls and records each named object's starting rect. A call named setTopMargin, whose
 * second argument is numeric text, then moves the label, background image, sell and buy buttons,
 * price output and four transparent background buttons down by that amount from their recorded
 * positions. Offsets are measured from the stored rects, not the current ones, so each call
 * replaces the previous shift instead of adding to it.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axButton;
import axis.form.objects.axImageView;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

public class AxMarketDepthPopup implements piAxisFormListener{
    /**
     * Computed once when the class loads, from the shared layout's height conversion.
     */
    public static final int TOP_OF_CURRENT_PRICE_OUTPUT = (int)AxisLayout.sharedLayout().convertToHeight(37);

    private final String MTD_NAME_SET_TOPMARGIN = "setTopMargin";

    private final String OBJ_NAME_LB_DESC = "lbDesc";
    private final String OBJ_NAME_IMG_BACKGROUND = "imgBg";
    private final String OBJ_NAME_BTN_SELL = "btnSell";
    private final String OBJ_NAME_BTN_BUY = "btnBuy";
    private final String OBJ_NAME_OP_PRICE = "opPrice";
    private final String OBJ_NAME_BTN_TRANSBG_TOP = "btnTransBgTop";
    private final String OBJ_NAME_BTN_TRANSBG_LEFT = "btnTransBgLeft";
    private final String OBJ_NAME_BTN_TRANSBG_RIGHT = "btnTransBgRight";
    private final String OBJ_NAME_BTN_TRANSBG_BOTTOM = "btnTransBgBottom";

    private Context m_context = null;
    private AxisFormInterface m_formInterface = null;

    private axLabel m_lbDesc = null;
    private axImageView m_imgBg = null;
    private axButton m_btnSell = null;
    private axButton m_btnBuy = null;
    private axOutput m_opPrice = null;

    private axButton m_btnTransBgTop = null;
    private axButton m_btnTransBgLeft = null;
    private axButton m_btnTransBgRight = null;
    private axButton m_btnTransBgBottom = null;

    private Rect m_rectDesc = null;
    private Rect m_rectBg = null;
    private Rect m_rectSell = null;
    private Rect m_rectBuy = null;
    private Rect m_rectPrice = null;
    private Rect m_rectTransTop = null;
    private Rect m_rectTransLeft = null;
    private Rect m_rectTransRight = null;
    private Rect m_rectTransBottom = null;

    public AxMarketDepthPopup(Context context, AxisFormInterface formInterface) {
        m_context = context;
        m_formInterface = formInterface;

        setFormListeners();
        // setTopMargin needs the rects captured here; until then they are null.
        getFormObjects();
    }

    private void setFormListeners() {
        m_formInterface.m_Listener = this;
        m_formInterface.setListener("RUNMETHOD_LISTENER");
    }

    /**
     * Public; calling it again makes the current, possibly shifted, positions the new baseline,
     * e.g. margin 20, then getFormObjects, then margin 20 leaves objects 40 lower.
     */
    public void getFormObjects() {
        m_lbDesc = (axLabel)m_formInterface.m_FormInterface.getObject(OBJ_NAME_LB_DESC);
        m_imgBg = (axImageView)m_formInterface.m_FormInterface.getObject(OBJ_NAME_IMG_BACKGROUND);
        m_btnSell = (axButton)m_formInterface.m_FormInterface.getObject(OBJ_NAME_BTN_SELL);
        m_btnBuy = (axButton)m_formInterface.m_FormInterface.getObject(OBJ_NAME_BTN_BUY);
        m_opPrice = (axOutput)m_formInterface.m_FormInterface.getObject(OBJ_NAME_OP_PRICE);
        m_btnTransBgTop = (axButton)m_formInterface.m_FormInterface.getObject(OBJ_NAME_BTN_TRANSBG_TOP);
        m_btnTransBgLeft = (axButton)m_formInterface.m_FormInterface.getObject(OBJ_NAME_BTN_TRANSBG_LEFT);
        m_btnTransBgRight = (axButton)m_formInterface.m_FormInterface.getObject(OBJ_NAME_BTN_TRANSBG_RIGHT);
        m_btnTransBgBottom = (axButton)m_formInterface.m_FormInterface.getObject(OBJ_NAME_BTN_TRANSBG_BOTTOM);

        m_rectDesc = m_lbDesc.getRect(false);
        m_rectBg = m_imgBg.getRect(false);
        m_rectSell = m_btnSell.getRect(false);
        m_rectBuy = m_btnBuy.getRect(false);
        m_rectPrice = m_opPrice.getRect(false);
        m_rectTransTop = m_btnTransBgTop.getRect(false);
        m_rectTransLeft = m_btnTransBgLeft.getRect(false);
        m_rectTransRight = m_btnTransBgRight.getRect(false);
        m_rectTransBottom = m_btnTransBgBottom.getRect(false);
    }

    @Override
    public void onRecv(int iMsgID, Message msg) {
        // Only message 4 is handled; all other ids are ignored.
        switch(iMsgID){
            case 4:
                AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
                String methodName = (String)args.m_obj[0];

                if(methodName.equals(MTD_NAME_SET_TOPMARGIN)) {

                    // Non-numeric text throws NumberFormatException; a negative value moves the
                    // objects up.
                    int margin = Integer.parseInt((String)args.m_obj[1]);

                    setTopMargin(margin);
                }
                break;
        }
    }

    /**
     * Each rect keeps its left, right and height and only moves vertically: a top of 100 and
     * bottom of 140 with margin 20 become 120 and 160, and a later call with 30 gives 130 and 170,
     * not 150 and 190.
     */
    private void setTopMargin(int nMargin) {
        m_lbDesc.setRect(new Rect(m_rectDesc.left, m_rectDesc.top + nMargin, m_rectDesc.right, m_rectDesc.bottom + nMargin));

        m_imgBg.setRect(new Rect(m_rectBg.left, m_rectBg.top + nMargin, m_rectBg.right, m_rectBg.bottom + nMargin));

        m_btnSell.setRect(new Rect(m_rectSell.left, m_rectSell.top + nMargin, m_rectSell.right, m_rectSell.bottom + nMargin));

        m_btnBuy.setRect(new Rect(m_rectBuy.left, m_rectBuy.top + nMargin, m_rectBuy.right, m_rectBuy.bottom + nMargin));

        m_opPrice.setRect(new Rect(m_rectPrice.left, m_rectPrice.top + nMargin, m_rectPrice.right, m_rectPrice.bottom + nMargin));

        // The four transparent buttons move by the same margin, so they stay aligned with the
        // background image.
        m_btnTransBgTop.setRect(new Rect(m_rectTransTop.left, m_rectTransTop.top + nMargin, m_rectTransTop.right, m_rectTransTop.bottom + nMargin));

        m_btnTransBgLeft.setRect(new Rect(m_rectTransLeft.left, m_rectTransLeft.top + nMargin, m_rectTransLeft.right, m_rectTransLeft.bottom + nMargin));

        m_btnTransBgRight.setRect(new Rect(m_rectTransRight.left, m_rectTransRight.top + nMargin, m_rectTransRight.right, m_rectTransRight.bottom + nMargin));

        m_btnTransBgBottom.setRect(new Rect(m_rectTransBottom.left, m_rectTransBottom.top + nMargin, m_rectTransBottom.right, m_rectTransBottom.bottom + nMargin));
    }
}
