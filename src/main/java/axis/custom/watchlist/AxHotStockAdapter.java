package axis.custom.watchlist;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.util.ArrayList;

/**
 * RecyclerView adapter that shows one AxHotStockItem tile per entry of the stock list. Every tile
 * it creates is remembered so free() can release them all.
 */
public class AxHotStockAdapter extends RecyclerView.Adapter<AxHotStockAdapter.MyViewHolder> {

    /**
     * This is built once when the class loads, so AxisLayout must already be set up before the
     * class is first used. Each tile is 114 by 84 layout units before conversion.
     */
    public static final Rect    RECT_HOME_WATCH_TILE       = new Rect( 0,  0,
                                                                    (int)AxisLayout.sharedLayout().convertToWidth(114),
                                                                    (int)AxisLayout.sharedLayout().convertToHeight(84));

    private Context             m_context                  = null;
    private ArrayList<StockInfo> m_arrStock                = null;
    private AxisFormInterface   m_formInterface            = null;
    private MainInterface.piAxisMain   m_mainInterface     = null;

    private int                 m_nRowCnt           = 0;
    private int                 m_nLastTileCnt      = 0;

    private ArrayList<AxHotStockItem>        m_viewList         = null;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        AxHotStockItem item = new AxHotStockItem(m_context, m_formInterface.m_FormInterface, RECT_HOME_WATCH_TILE);
        // This list only grows, with one entry for each holder RecyclerView creates, and free()
        // walks it.
        m_viewList.add( item);

        return new MyViewHolder( item);
    }

    @Override
    public void onBindViewHolder(AxHotStockAdapter.MyViewHolder myViewHolder, int position) {
        // 여기서 계산된 데이터들의 작업을 하면 됩니다.
        // myViewHolder안에 담겨진 view들에 대한 컨트롤이 가능합니다.
        System.out.println("KKKKKKKKKK onBindViewHolder " +myViewHolder.m_stockItem.nSubViewKey+" pos "+position);
        // Holders are reused across positions, so setData must overwrite every field the previous
        // stock set.
        myViewHolder.m_stockItem.setData(m_arrStock.get(position));
    }

    public AxHotStockAdapter(Context context, int nResID, ArrayList<StockInfo> arrStock, AxisFormInterface formInterface){

        this.m_context = context;
        this.m_arrStock = arrStock;
        this.m_formInterface = formInterface;

        this.m_mainInterface = MainActivity.getMainInterface();
        this.m_viewList  = new    ArrayList<> ( ) ;
        // Adapter를 생성 시키면서 context와 테이블뷰에 들어갈 layout id를 전달 받습니다.
        // MyViewHolder의 개수는 최대한 화면에 보일 정도로만 생성됩니다.
        // 만약 전체 list의 개수가 화면에 다 보일수 있는 개수이면 list의 개수만큼 생성됩니다.

    }

    @Override
    public int getItemCount() {
        // The list must not be null by the time RecyclerView asks for the count.
        return m_arrStock.size();
    }

    /**
     * This rebinds only the tile at nIdx, which must be a valid position in the current list.
     */
    public void setPushData( int nIdx){
        notifyItemChanged(nIdx);
    }

    public void updateData( ArrayList<StockInfo> arrStock){

        // The reference is kept, not copied, so later changes by the caller show up on the next
        // bind.
        m_arrStock = arrStock;
        notifyDataSetChanged();
    }

    /**
     * This frees every tile ever created, including ones RecyclerView still holds.
     */
    public void	free( ) {

        for( int ii=0; ii < m_viewList.size( ); ii++){
            m_viewList.get(ii).free( );
        }
    }

    // 하나의 행(row)을 구성하기 위한 view들을 가지고 있는 클래스입니다.
    // 전달 받은 view를 멤버변수로 저장하고 있다가 필요한 시점에 사용됩니다.
    class MyViewHolder extends RecyclerView.ViewHolder {
        AxHotStockItem m_stockItem;

        MyViewHolder(AxHotStockItem stockItem){

            super(stockItem);
            this.m_stockItem = stockItem;
        }
	}
}
