/*
 * Shows up to 15 watch-list stocks as a horizontally scrolling row of HomeWatchGalleryTile views,
 * placed at a given rect. updateData replaces the list, frees and removes the old tiles, builds
 * new ones in list order and scrolls back to the start. setPushData then refreshes single tiles by
 * index, which relies on tile order matching list order.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import axis.custom.define.AxisFormInterface;
import axis.custom.watchlist.HomeWatchGalleryTile;
import axis.custom.watchlist.StockInfo;

import java.util.ArrayList;

public class AxHomeWatchGallery extends HorizontalScrollView {

	private Context m_context = null;
	
	private int m_showType = -1;
	private ArrayList<StockInfo> m_arrList = null;
	private AxisFormInterface m_formInterface = null;
	
	private LinearLayout m_linearLayout = null;
	
	public AxHomeWatchGallery(Context context, Rect r, AxisFormInterface fi) {
		super(context);
		
		m_context = context;
		m_formInterface = fi;
		
		// The rect's left/top become FrameLayout margins and its size becomes the view size, so
		// the placement applies only inside a FrameLayout parent.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(r.width(), r.height());
		lp.leftMargin = r.left;
		lp.topMargin = r.top;
		setLayoutParams(lp);
		
		setHorizontalScrollBarEnabled(false);
		
		m_linearLayout = new LinearLayout(m_context);
		// The inner row wraps its content horizontally, so its width grows with the tiles and the
		// scroll view can scroll.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		m_linearLayout.setLayoutParams(llp);
		m_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		addView(m_linearLayout);
	}
	
	public void updateData(int showType, ArrayList<StockInfo> arrList) {
		
		m_showType = showType;
		m_arrList = arrList;
		
		free();
		
		int totCount = m_arrList.size();
		// Only the final tile built uses the LAST rect variant. With 20 stocks, tiles 0-13 are
		// regular and tile 14 is the last.
		if (totCount > 15)	totCount = 15;
		
		for (int i=0; i<totCount; i++) {
			HomeWatchGalleryTile galleryTile;
			
			if (i == totCount-1) {
				galleryTile = new HomeWatchGalleryTile(m_context, m_formInterface.m_FormInterface, HomeWatchGalleryTile.RECT_HOME_WATCH_TILE_LAST);
			} else {
				galleryTile = new HomeWatchGalleryTile(m_context, m_formInterface.m_FormInterface, HomeWatchGalleryTile.RECT_HOME_WATCH_TILE);
			}
			
			StockInfo ai = m_arrList.get(i);
			galleryTile.setData(ai);
			
			m_linearLayout.addView(galleryTile);
		}
		
		scrollTo(0, 0);
	}
	
	public void free() {
		
		// Every child is cast to HomeWatchGalleryTile and freed before the row is cleared.
		for (int i=0; i<m_linearLayout.getChildCount(); i++) {
			HomeWatchGalleryTile galleryTile = (HomeWatchGalleryTile) m_linearLayout.getChildAt(i);
			galleryTile.free();
		}
		
		m_linearLayout.removeAllViews();
	}
	
	/**
	 * Needs updateData to have run first. pos indexes both the list and the row, and a tile is
	 * updated only while its symbol still matches the stock code at that position. A pos of 15 or
	 * more, when still within the list, has no tile, so nothing happens.
	 */
	public void setPushData(int pos) {
		
		StockInfo ai = m_arrList.get(pos);
		
		HomeWatchGalleryTile galleryTile = (HomeWatchGalleryTile) m_linearLayout.getChildAt(pos);
		if (galleryTile != null) {
			if (ai.m_code.equals(galleryTile.getSymbol())) {
				
				StockInfo fi = m_arrList.get(pos);
				galleryTile.setData(fi);
			}
		}
		
	}
	
}
