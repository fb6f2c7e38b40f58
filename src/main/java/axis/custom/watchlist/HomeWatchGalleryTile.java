/*
 * Draws one tile of the home watch gallery from form FORMNAME_HOME_WATCH_TILE, which goes to the
 * MapLoadView constructor together with the requested Rect. The constructor grabs the form's name,
 * price, diff and rate outputs plus two labels. setData copies a StockInfo into the outputs and
 * styles both the background image and the gubn label colour from the first character of the
 * price. getSymbol hands back the code shown in the symbol output.
 */
package axis.custom.watchlist;

import android.content.Context;
import android.graphics.Rect;

import axis.common.AxisLayout;
import axis.custom.common.MapLoadView;
import axis.custom.define.AxisFormInterface;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

public class HomeWatchGalleryTile extends MapLoadView {

    private static final   String     FORMNAME_HOME_WATCH_TILE                    = "MV010108";

    private static final String OBJNAME_IMG_BACKGROUND          = "lbBackground";
    private static final String OBJNAME_OP_SYMBOL               = "opName";
    private static final String OBJNAME_OP_CURRENT              = "opCurr";
    private static final String OBJNAME_OP_DIFF                 = "opDiff";
    private static final String OBJNAME_OP_RATE                 = "opRate";
    private static final String OBJNAME_LB_GUBN                 = "lbGubn";

    public static final Rect    RECT_HOME_WATCH_TILE       = new Rect( 0,  0,
                                                                    (int)AxisLayout.sharedLayout().convertToWidth(108),
                                                                    (int)AxisLayout.sharedLayout().convertToHeight(100));
    public static final Rect    RECT_HOME_WATCH_TILE_LAST       = new Rect( 0,  0,
                                                                        (int)AxisLayout.sharedLayout().convertToWidth(100),
                                                                        (int)AxisLayout.sharedLayout().convertToHeight(100));

    /**
     * Background for every leading digit that has no case of its own, including 0 from an empty
     * price.
     */
    private final static   String   IMAGE_NAME_BACK             = "img_card_yello.9.png";
    private final static   String   IMAGE_NAME_BACK_CEIL        = "img_card_pink.9.png";
    private final static   String   IMAGE_NAME_BACK_UP          = "img_card_green.9.png";
    private final static   String   IMAGE_NAME_BACK_DOWN        = "img_card_red.9.png";
    private final static   String   IMAGE_NAME_BACK_FLOOR       = "img_card_skyblue.9.png";

    private final static   int      COLOR_NORMAL          = 28;
    private final static   int      COLOR_UP              = 29;
    private final static   int      COLOR_DOWN            = 30;
    private final static   int      COLOR_CEILING         = 31;
    private final static   int      COLOR_FLOOR           = 32;

    private axOutput            m_opSymbol          = null;
    private axOutput            m_opCurr            = null;
    private axOutput            m_opDiff            = null;
    private axOutput            m_opRate            = null;
    private axLabel             m_lbGubn            = null;
    private axLabel             m_lbBack            = null;

    public HomeWatchGalleryTile( Context context, AxisFormInterface.piAxisFormInterface formInterface, Rect rcSize){

        super( context, rcSize, FORMNAME_HOME_WATCH_TILE, formInterface, 0);

        // These casts expect each named object in the form to have the listed type; any other type
        // throws ClassCastException during construction.
        m_opSymbol          = (axOutput)getObject( OBJNAME_OP_SYMBOL);
        m_opCurr            = (axOutput)getObject( OBJNAME_OP_CURRENT);
        m_opDiff            = (axOutput)getObject( OBJNAME_OP_DIFF);
        m_opRate            = (axOutput)getObject( OBJNAME_OP_RATE);
        m_lbGubn            = (axLabel)getObject( OBJNAME_LB_GUBN);
        m_lbBack            = (axLabel)getObject( OBJNAME_IMG_BACKGROUND);
    }

    public void setData(StockInfo tileData){

        // The symbol slot shows the code, not the name.
        m_opSymbol.lu_setdata(tileData.m_code);
        m_opCurr.lu_setdata(tileData.m_price);
        m_opDiff.lu_setdata(tileData.m_diff);
        m_opRate.lu_setdata(tileData.m_rate);

        // the first digit of the price selects the tile's background and colour
        int nGubn = 0;
        // With a null or empty price, nGubn stays 0 and the default style applies. A first
        // character such as '-' or '.' is not a digit, so parseInt throws NumberFormatException
        // and no style is applied, although the four text outputs have already been set.
        if( tileData.m_price != null && tileData.m_price.length( ) > 0) {
            nGubn = Integer.parseInt(tileData.m_price.substring(0, 1));
        }

        // Worked case: price "1230" yields 1, so the ceiling image and COLOR_CEILING are used;
        // "3100" yields 3, which has no case and gets the normal style.
        switch( nGubn){

            case 1:
                m_lbBack.lu_setimage(IMAGE_NAME_BACK_CEIL);
                m_lbGubn.lu_setbackgroundColor(COLOR_CEILING);
                break;

            case 2:
                m_lbBack.lu_setimage(IMAGE_NAME_BACK_UP);
                m_lbGubn.lu_setbackgroundColor(COLOR_UP);
                break;

            case 4:
                m_lbBack.lu_setimage(IMAGE_NAME_BACK_FLOOR);
                m_lbGubn.lu_setbackgroundColor(COLOR_FLOOR);
                break;

            case 5:
                m_lbBack.lu_setimage(IMAGE_NAME_BACK_DOWN);
                m_lbGubn.lu_setbackgroundColor(COLOR_DOWN);
                break;

            default:
                m_lbBack.lu_setimage(IMAGE_NAME_BACK);
                m_lbGubn.lu_setbackgroundColor(COLOR_NORMAL);
                break;
        }
    }
    /**
     * Returns what setData last put in the symbol output, which is the trimmed stock code.
     */
    public String getSymbol() {
        return m_opSymbol.lu_getdata();
    }
}
