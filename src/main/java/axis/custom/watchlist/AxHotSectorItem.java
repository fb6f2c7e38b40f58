/*
 * Renders one hot-sector tile from the form named by FORMNAME_HOME_WATCH_TILE, which the
 * MapLoadView constructor receives together with the tile size. The constructor then looks up the
 * form's output and label objects by name. setData fills them from one StockInfo: the name, code,
 * price, diff and rate go in as text, and the volume field chooses a background image. getSymbol
 * reads back what setData last put in the name output, which in this class is the stock name.
 */
package axis.custom.watchlist;

import android.content.Context;
import android.graphics.Rect;

import axis.common.AxisLayout;
import axis.custom.common.MapLoadView;
import axis.custom.define.AxisFormInterface;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

public class AxHotSectorItem extends MapLoadView {

    private static final   String     FORMNAME_HOME_WATCH_TILE                    = "MV018211";

    private static final String OBJNAME_IMG_BACKGROUND          = "lbBackground";
    private static final String OBJNAME_OP_SYMBOL               = "opName";
    private static final String OBJNAME_OP_CURRENT              = "opCurr";
    private static final String OBJNAME_OP_DIFF                 = "opDiff";
    private static final String OBJNAME_OP_RATE                 = "opRate";
    private static final String OBJNAME_OP_SEC_ID               = "opSecId";

    public static final Rect    RECT_HOME_WATCH_TILE       = new Rect( 0,  0,
                                                                    (int)AxisLayout.sharedLayout().convertToWidth(108),
                                                                    (int)AxisLayout.sharedLayout().convertToHeight(100));
    public static final Rect    RECT_HOME_WATCH_TILE_LAST       = new Rect( 0,  0,
                                                                        (int)AxisLayout.sharedLayout().convertToWidth(100),
                                                                        (int)AxisLayout.sharedLayout().convertToHeight(100));

    private final static   String   IMAGE_NAME_BACK             = "hot_sec_";
    private final static   String   IMAGE_NAME_BACK_CEIL        = "img_card_pink.9.png";
    private final static   String   IMAGE_NAME_BACK_UP          = "img_card_green.9.png";
    private final static   String   IMAGE_NAME_BACK_DOWN        = "img_card_red.9.png";
    private final static   String   IMAGE_NAME_BACK_FLOOR       = "img_card_skyblue.9.png";

    private final static   int      COLOR_NORMAL          = 28;
    private final static   int      COLOR_UP              = 29;
    private final static   int      COLOR_DOWN            = 30;
    private final static   int      COLOR_CEILING         = 31;
    private final static   int      COLOR_FLOOR           = 32;

    private axOutput            m_opSymbol          = null;     // 종목명
    private axOutput            m_opCurr            = null;     // 현재가
    private axOutput            m_opDiff            = null;     // 등락
    private axOutput            m_opRate            = null;     // 등락률
    private axOutput            m_opSecID           = null;     // 섹터ID
    private axLabel             m_lbBack            = null;

    public AxHotSectorItem( Context context, AxisFormInterface.piAxisFormInterface formInterface, Rect rcSize){

        super( context, rcSize, FORMNAME_HOME_WATCH_TILE, formInterface, 0);

        // Each cast assumes the form object with that name has that type; an object of another
        // type throws ClassCastException here.
        m_opSymbol          = (axOutput)getObject( OBJNAME_OP_SYMBOL);
        m_opCurr            = (axOutput)getObject( OBJNAME_OP_CURRENT);
        m_opDiff            = (axOutput)getObject( OBJNAME_OP_DIFF);
        m_opRate            = (axOutput)getObject( OBJNAME_OP_RATE);
        m_opSecID           = (axOutput)getObject( OBJNAME_OP_SEC_ID);
        m_lbBack            = (axLabel)getObject( OBJNAME_IMG_BACKGROUND);
    }

    public void setData(StockInfo tileData){

        m_opSymbol.lu_setdata(tileData.m_name);
        m_opSymbol.lu_setvisible( true);
        // The code goes to the sector-ID output, not to the symbol output that getSymbol reads.
        m_opSecID.lu_setdata(tileData.m_code);
        m_opCurr.lu_setdata(tileData.m_price);
        m_opDiff.lu_setdata(tileData.m_diff);
        m_opRate.lu_setdata(tileData.m_rate);

        // The image name is built from m_volume rather than from a fixed constant. A volume of "3"
        // gives "hot_sec_3.png", and a null volume gives "hot_sec_null.png" through string
        // concatenation.
        m_lbBack.lu_setimage(IMAGE_NAME_BACK + tileData.m_volume + ".png");
    }
    /**
     * Returns the stock name, because setData writes m_name into m_opSymbol.
     */
    public String getSymbol() {
        return m_opSymbol.lu_getdata();
    }
}
