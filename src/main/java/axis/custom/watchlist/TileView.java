/*
 * Shows one stock as a fixed-size square tile built from a named form layout. The constructor
 * gives the form name and tile rectangle to MapLoadView, then looks up six form objects by name
 * and keeps them in fields. setData later copies one StockInfo's fields into those objects.
 */
package axis.custom.watchlist;

import android.content.Context;
import android.graphics.Rect;

import axis.common.AxisLayout;
import axis.custom.common.MapLoadView;
import axis.custom.define.AxisFormInterface;
import axis.form.objects.axEdit;
import axis.form.objects.axOutput;

// ---------------------------------------------------------------------------
public class TileView extends MapLoadView {

    private final static String FORMNAME_TILE = "MV030001";
    private final static String OBJNAME_ET_RCODE = "etRcode";
    private final static String OBJNAME_OP_SYMBOL = "opSymbol";
    private final static String OBJNAME_OP_PRICE = "opPrice";
    private final static String OBJNAME_OP_DIFF = "opDiff";
    private final static String OBJNAME_OP_RATE = "opRate";
    private final static String OBJNAME_OP_VOLUME = "opVolume";

    /**
     * Built once when the class loads, with its origin at (0, 0). Width and height both start at
     * 117 layout units but are scaled separately for width and height, so the tile is square only
     * when AxisLayout uses the same scale for both.
     */
    private final static Rect RECT_TILE = new Rect(0, 0,
            (int) AxisLayout.sharedLayout().convertToWidth(117),
            (int) AxisLayout.sharedLayout().convertToHeight(117));

    // ---------------------------------------------------------------------------
    private axEdit m_etRcode              = null;               // etRcode;
    /**
     * These fields stay null until getFormObjects runs. The constructor is the only caller, so
     * they are filled once and not reassigned afterwards.
     */
    private axOutput m_opSymbol           = null;               // opSymbol;
    private axOutput m_opPrice            = null;               // opPrice;
    private axOutput m_opDiff             = null;               // opDiff;
    private axOutput m_opRate             = null;               // opRate;
    private axOutput m_opVolume           = null;               // opVolume;

    // ---------------------------------------------------------------------------
    public TileView(Context context, AxisFormInterface.piAxisFormInterface piFormManager) {
        super(context, RECT_TILE, FORMNAME_TILE, piFormManager, 0);

        // Runs after super, so the lookups use the base view already set up with FORMNAME_TILE.
        // Each cast throws ClassCastException if the object with that name has another type.
        getFormObjects();
    }

    // ---------------------------------------------------------------------------
    private void getFormObjects() {
        m_etRcode   = (axEdit)getObject(OBJNAME_ET_RCODE);
        m_opSymbol  = (axOutput)getObject(OBJNAME_OP_SYMBOL);
        m_opPrice   = (axOutput)getObject(OBJNAME_OP_PRICE);
        m_opDiff    = (axOutput)getObject(OBJNAME_OP_DIFF);
        m_opRate    = (axOutput)getObject(OBJNAME_OP_RATE);
        m_opVolume  = (axOutput)getObject(OBJNAME_OP_VOLUME);
    }

    // ---------------------------------------------------------------------------
    public void setData(StockInfo info) {
        // Requires a non-null info and every object found by getFormObjects. A name that was not
        // found leaves its field null, and the call on that field throws NullPointerException. The
        // values are passed on exactly as StockInfo holds them.
        m_etRcode.lu_setdata(info.m_rcode);
        m_opSymbol.lu_setdata(info.m_code);
        m_opPrice.lu_setdata(info.m_price);
        m_opDiff.lu_setdata(info.m_diff);
        m_opRate.lu_setdata(info.m_rate);
        m_opVolume.lu_setdata(info.m_volume);
    }
}

// ---------------------------------------------------------------------------
