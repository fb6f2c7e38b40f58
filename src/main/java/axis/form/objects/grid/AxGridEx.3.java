package axis.form.objects.grid;

import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.fmProperties;
import axis.form.util.ObjectUtils;
import java.util.ArrayList;

public class AxGridEx extends AxBaseGrid
{
    
    private enum ImageType {
        DEFAULT,
        HIGHT,
        DISABLE
    }

    private ArrayList<Integer>  m_arrMultiLineCount       = null;
    
    @Override
    protected void setItemDataWithBlink(final String strData, final int row, int col, final boolean bQueue, final boolean bUseBlink)
    {
        if(row < 0 || row >= m_nRowCount || col < 0 || col >= m_nColumnCount){
            return;
        }

        // col is the logical column. m_hashColumnOrderIndex maps it to its current display
        // position, and every cell and column-info access below uses that position.
        final int intValue = m_hashColumnOrderIndex.get(col);
        
        boolean bUseBlink2 = bUseBlink;
        // A blink color of 0 turns blinking off whatever the caller asks.
        if (m_nBlinkColor ==0){
            bUseBlink2 = false;
        }
        
        // Rows are created lazily up to row, so the get(row) calls below stay in range. Each new
        // cell takes its column defaults and the back color for its row and column.
        if(m_arrGridInfo.size() <= row){
            for (int i = m_arrGridInfo.size(); i <= row; i++)
            {
                AxGridCellInfo[] gridCellInfo = new AxGridCellInfo[m_nColumnCount];
                for (int c = 0; c < m_nColumnCount; c++)
                {
                    gridCellInfo[c] = new AxGridCellInfo(m_arrColumnInfo[c]);
                    if((m_arrColumnInfo[col].prop.m_properties & 0x8000L) > 0){
                        gridCellInfo[c].bEnable = false;
                    }
                    
                    setItemBackColor(gridCellInfo[c], i, c);
                }
                m_arrGridInfo.add(gridCellInfo);
            }
        }
        
        switch (m_arrColumnInfo[intValue].prop.m_cellKind)
        {
            case 1:
            case 3:
                // 빈 데이터는 반영하지 않음
                if (strData.trim().length() <= 0)
                {
                    break;
                }
                // fall through
            default :
                // Unchanged data returns at once. It skips recoloring, blinking and the queued
                // redraw.
                if (m_arrGridInfo.get(row)[intValue].strData != null)
                {
                    if ( m_arrGridInfo.get(row)[intValue].strData.equals(strData))
                        return;
                }
                
                m_arrGridInfo.get(row)[intValue].strData = strData;
                m_arrGridInfo.get(row)[intValue].strText = ObjectUtils.setOutput(getTranslate( strData), m_arrColumnInfo[intValue].prop);
                m_arrGridInfo.get(row)[intValue].nTextColor = (int)AxisColor.getColor(m_arrColumnInfo[intValue].prop.m_textColor, m_Prop.m_alpha);
                break;
            case 2:
                int comboCount = m_arrGridInfo.get(row)[intValue].nComboDataCount;
                int index;
                for (index = 0; index <= comboCount; index++)
                {
                    if(index < comboCount){
                        if (strData.trim().equals( m_arrGridInfo.get(row)[intValue].arrComboData[index]))
                        {
                            m_arrGridInfo.get(row)[intValue].nSelIndex = index;
                            break;
                        }
                    }
                }

                if(index == comboCount){
                    String strComboText[] = m_arrColumnInfo[intValue].prop.m_gridComboText.split(",");

                    m_arrGridInfo.get(row)[intValue].arrComboData = null;
                    m_arrGridInfo.get(row)[intValue].arrComboText = null;
                    m_arrGridInfo.get(row)[intValue].nComboDataCount = strComboText.length;

                    m_arrGridInfo.get(row)[intValue].arrComboData = new String[strComboText.length];
                    m_arrGridInfo.get(row)[intValue].arrComboText = new String[strComboText.length];
                    
                    int nLength = m_arrColumnInfo[intValue].prop.m_length;

                    for (int i = 0; i < strComboText.length; i++)
                    {
                        if (nLength > strComboText[intValue].length())
                        {
                            m_arrGridInfo.get(row)[intValue].arrComboText[i] = strComboText[intValue];
                        }
                        else
                        {
                            m_arrGridInfo.get(row)[intValue].arrComboData[i] = strComboText[intValue].substring(0, nLength);
                            m_arrGridInfo.get(row)[intValue].arrComboText[i] = strComboText[intValue].substring(nLength);
                        }
                    }
                }
                break;
            // Kinds 9 and 10 store no data but still get recolored and redrawn below.
            case 9:
            case 10:
                break;
                
            case 4:
                // The custom item is created on the first value set for that cell.
                if(m_arrGridInfo.get(row)[intValue].customGridItem == null){
                    makeCustomItem(m_arrGridInfo.get(row)[intValue], intValue);
                }
                
                m_arrGridInfo.get(row)[intValue].customGridItem.setData(strData, true);
                
                break;
        }
        
        setItemColor( m_arrGridInfo.get(row)[intValue], row, intValue);
        
        if(bUseBlink2 && m_arrColumnInfo[col].bBlinkOn){
         
            // The original back color is saved only when blinking starts. A second update during
            // the blink does not overwrite the saved color with the blink color.
            if(!m_arrGridInfo.get(row)[intValue].bBlink){
                m_arrGridInfo.get(row)[intValue].nSaveBackColor = m_arrGridInfo.get(row)[intValue].nBackColor;
                m_arrGridInfo.get(row)[intValue].nBackColor = m_nBlinkColor;
                m_arrGridInfo.get(row)[intValue].bBlink = true;
            }
            
            // Message what=2 carries the row and display column, with the row's cell array as obj.
            // It is handled 500 ms later.
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = row;
            msg.arg2 = intValue;
            msg.obj = m_arrGridInfo.get(row);

            m_handlerBlink.sendMessageDelayed(msg, 500);
        }  
        
        if(bQueue){
            m_runQueue.queue(new Runnable() {
            
                @Override
                public void run()
                {
                    // Without a view the data stays only in m_arrGridInfo.
                    if(m_pView ==null){
                        return;
                    }
                    
                    // Row views are built for every index from m_nValidRowCount up to row, then
                    // the layout is updated once.
                    if(m_nValidRowCount <= row){
                        
                        for (int i = m_nValidRowCount; i <= row; i++)
                        {
                            //Grid Row 객체 생성
                            //----------------------------------------------------------------------------------------------------
                            axGridRow aRow = new axGridRow(m_context, row, AxGridValue.DataType.VERTICAL);
                            // The main and horizontal row lists are kept parallel, so index i
                            // addresses both.
                            m_arrRowMain.add( aRow );

                            if(m_bHorScroll)
                            {
                                axGridRow aRowHor = new axGridRow(m_context, row, AxGridValue.DataType.HORIZONTAL);
                                m_arrRowHor.add(aRowHor);
                            }

                            //MainContainer 에 Row 를 추가
                            // ----------------------------------------------------------------------------------------------------
                            removeViewFromParent(m_arrRowMain.get(i));
                            // On Android a view that still has a parent cannot be added again, so
                            // it is detached first.
                            if(m_bHorScroll)
                                 removeViewFromParent(m_arrRowHor.get(i));

                            if(row < m_nFixedRow)
                            {
                                ((FrameLayout)m_pView).addView(m_arrRowMain.get(i));
                                if(m_bHorScroll)
                                    m_pHorHead.addView( m_arrRowHor.get(i)  );
                            }
                            else
                            {
                                m_pContainerMain.addView(m_arrRowMain.get(i));
                                if(m_bHorScroll)
                                    m_pContainerHorData.addView(m_arrRowHor.get(i));
                            }

                            //Row 데이터 표시
                            m_arrRowMain.get(i).setRow( i);

                            if(m_bHorScroll)
                                m_arrRowHor.get(i).setRow( i);
                            m_nValidRowCount++;
                        }
                        
                        // The draw end index follows the last row that now has a view.
                        m_nDrawEndIndex = m_nValidRowCount-1;

                        updateGridLayout();
                    }else{
                        // A row that already has a view is only redrawn.
                        drawRow(row);
                    }
                }
            });
            
            m_handler.post(m_runQueue);
        }
    }
    
    public void lu_appendView(String strFormName, int nLeft, int nTop, int nWidth, int nHeight)
    {
        appendView(strFormName, nLeft, nTop, nWidth, nHeight);
       
    }
    
    public void lu_closeAppendView()
    {
        closeAppendView(true);
    }
    
    /**
     * Row and column are 1-based display positions, and the column is not mapped through
     * m_hashColumnOrderIndex. Values out of range return false.
     */
    public boolean lu_isCellEnable( long lRow, long lCol)
    {
        if(lRow <=0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount)
            return false;
        
        return m_arrGridInfo.get((int)lRow-1)[(int) lCol -1].bEnable;
    }
    
    public void lu_setCellEnable( long lRow, long lCol, boolean enable  )
    {
        if(lRow <=0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) return;
        
        m_arrGridInfo.get((int)lRow-1)[(int) lCol -1].bEnable = enable;
        
        // A redraw happens only when a row view exists for that row.
        if(m_arrRowMain.size() >= lRow){
            drawRow((int)lRow-1);
        }
    }
    
    public boolean lu_isCellChecked( long lRow, long lCol)
    {
        if(lRow <=0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount)
            return false;
        
        return m_arrGridInfo.get((int)lRow-1)[(int) lCol -1].bCheck;
    }
    
    public void lu_setCellChecked( long lRow, long lCol, boolean check  )
    {
        // Row 0 is rejected, but a negative row is accepted.
        if(lRow == 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) return;
        
        // 음수 행이면 컬럼 전체에 적용
        if(lRow < 0){
            m_arrColumnInfo[(int) lCol -1].bCheck = check;
            // Only rows that have a view are updated, each through a 1-based recursive call.
            for (int i = 1; i <= m_arrRowMain.size(); i++)
            {
                lu_setCellChecked(i, lCol, check);
            }
            return;
        }
        
        m_arrGridInfo.get((int)lRow-1)[(int) lCol -1].bCheck = check;
        
        if(m_arrRowMain.size() >= lRow){
            drawRow((int)lRow-1);
        }
    }
    
    public boolean lu_isCellVisible( long lRow, long lCol)
    {
        if(lRow <=0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount)
            return false;
        
        return m_arrGridInfo.get((int)lRow-1)[(int) lCol -1].bVisible;
    }
    
    public void lu_setCellVisible( long lRow, long lCol, boolean visible  )
    {
        if(lRow <=0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) return;
        
        m_arrGridInfo.get((int)lRow-1)[(int) lCol -1].bVisible = visible;
        drawRow((int) lRow-1);
    }
    
    public String lu_getCellImage( long lRow, long lCol){
        if(lRow <= 0 || lCol <=0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) return null;
        
        String strImage = m_arrGridInfo.get((int)lRow-1)[(int)lCol-1].strImage;
        
        // When no cell image is set, the column's back image is used. A blank name is returned as
        // null.
        if(strImage == null){
            strImage = m_arrColumnInfo[(int)lCol-1].prop.m_backImage;
        }
        
        if(strImage != null && strImage.trim().length() <= 0)
            return null;

        return strImage;
    }
    
    public void lu_setCellImage( long lRow, long lCol, final String strImage){
        if(lRow <= 0 || lCol <=0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) return;
        
        AxGridCellInfo gridCellInfo = m_arrGridInfo.get((int)lRow-1)[(int)lCol-1];
        
        if(null == gridCellInfo) return;
        
        // Old names and drawables are cleared so a previous image cannot linger.
        gridCellInfo.strImage = null;
        gridCellInfo.strDownImage = null;
        gridCellInfo.strDisableImage = null;
        
        gridCellInfo.strImage = strImage;
        
        gridCellInfo.drawableNormal = null;
        gridCellInfo.drawableDown = null;
        gridCellInfo.drawableDisable = null;

        getImageDrawable(gridCellInfo, ImageType.DEFAULT, gridCellInfo.strImage);
        
        // When no normal drawable results, the method returns without a redraw, and the down and
        // disable names stay null.
        if(gridCellInfo.drawableNormal == null){
            return;
        }
       
        // The variant names replace the suffix: "btn.9.png" gives "btn_dn.9.png" and
        // "btn_ds.9.png", and "btn.png" gives "btn_dn.png" and "btn_ds.png".
        if(strImage.contains(".9.png")){
            gridCellInfo.strDownImage    = strImage.substring(0, strImage.length()-6) + "_dn.9.png";
            gridCellInfo.strDisableImage = strImage.substring(0, strImage.length()-6) + "_ds.9.png";
        }else{
            gridCellInfo.strDownImage    = strImage.substring(0, strImage.length()-4) + "_dn.png";
            gridCellInfo.strDisableImage = strImage.substring(0, strImage.length()-4) + "_ds.png";
        }

        drawRow((int) lRow-1);
    }
    
    /**
     * This sets the flag on every cell in the row, with no redraw.
     */
    public void lu_setRowDragEnable( long lRow, boolean bDragEnable)
    {
        if(lRow <=0 || lRow >  m_arrGridInfo.size() ) return;
        for (int i = 0; i < m_nColumnCount; i++)
        {
            m_arrGridInfo.get((int)lRow-1)[i].bDragEnable = bDragEnable;
        }
    }
    
    @Override
    protected boolean setGridOrderInfo(final String strOrder, boolean bForce){     
        if(!super.setGridOrderInfo(strOrder, bForce)){
            return false;
        }

        // Each entry is colon-separated. Field 1 is the column head, matched against
        // m_arrOriginItems, and field 2 is the visible flag.
        String strGridInfo[] = strOrder.split(",");  
        
        ArrayList<fmProperties.foLayoutProperties>  arrItemsProperty =  new ArrayList<fmProperties.foLayoutProperties>();        

        ArrayList<AxGridCellInfo[]> arrGridInfo = new ArrayList<AxGridCellInfo[]>();
        AxGridColumnInfo[] colArrGridInfo = new AxGridColumnInfo[m_nColumnCount];
        
        for (int i = 0; i < m_arrGridInfo.size(); i++)
        {
            arrGridInfo.add(new AxGridCellInfo[m_nColumnCount]);
        }
        
        try{
            ArrayList<Integer> arrRestColumns = new ArrayList<Integer>();
            for (int col = 0; col < m_nColumnCount; col++)
            {
                // Inserting at 0 reverses the list: 3 columns give [2,1,0]. Columns missing from
                // strOrder are therefore appended in descending original order.
                arrRestColumns.add(0, col);
            }
            
            int textCount       = 0;
            int multiLineIndex  = 0;         
            boolean bIsBasicField = true;  // 첫 컬럼에 아래 머지 컬럼이 있는 Multiline 이면 false
            ArrayList<fmProperties.foLayoutProperties> arrGridMergeItemProperty = new ArrayList<fmProperties.foLayoutProperties>();   //merge 에 대해서 추가 순서에 대한 처리를 해줌 이 변수에 담아 놨다가 한꺼번에 추가함
            if(m_bMultiLine && m_arrColumnInfo.length > 0 && m_arrColumnInfo[0].nMergeBelowColumn > 0)
            {
                bIsBasicField = false;
            }
            
            for(int index=0; index < strGridInfo.length && index < m_nColumnCount; index++){ 
                String strInfo[] = strGridInfo[index].split(":");
                
                String strHead      = strInfo[1];
                int    bVisible     = Integer.parseInt(strInfo[2]);                
                int columnOrg = -1;

                for (int col = 0; col < m_nColumnCount; col++)
                {
                    if(m_arrOriginItems.get(col).m_head.equals(strHead)){
                        columnOrg = col;
                        break;
                    }
                }
                
                if(columnOrg >= 0){
                    
                    // orgIndex is where the column sits before this reorder. The map is rewritten
                    // in place while looping, so an exception later in the method leaves the
                    // entries already written as they are.
                    int orgIndex = m_hashColumnOrderIndex.get(columnOrg);
                    m_hashColumnOrderIndex.put(columnOrg, index);
                    arrItemsProperty.add( m_arrOriginItems.get(orgIndex) );
                    arrItemsProperty.get(arrItemsProperty.size() - 1).m_head = null; //reference 끊어줌
                    arrItemsProperty.get(arrItemsProperty.size() - 1).m_head = strInfo[1];
                    // The Integer cast makes remove() match by value. A plain int would remove by
                    // position.
                    arrRestColumns.remove((Integer)columnOrg);
                    
                    colArrGridInfo[index] = m_arrColumnInfo[orgIndex];
                    
                    for (int row = 0; row < m_arrGridInfo.size(); row++)
                    {
                        arrGridInfo.get(row)[index] = m_arrGridInfo.get(row)[orgIndex];
                    }
                    
                    // Multiline 컬럼 순서 처리
                    if(m_bMultiLine){
                        if(m_arrColumnInfo[columnOrg].nMergeUpperColumn >= 0)
                        {
                            arrItemsProperty.remove(arrItemsProperty.size() - 1);
                        }
                        
                        textCount++;
                        // textCount counts columns on the current line. When it reaches that
                        // line's entry in m_arrMultiLineCount, the last added item gets bit 0x10
                        // and counting restarts. The last entry of the list is never compared.
                        // With m_bMultiLine set, m_arrMultiLineCount must be non-null here.
                        if(multiLineIndex < m_arrMultiLineCount.size() - 1 && textCount == m_arrMultiLineCount.get(multiLineIndex)){
                            
                            arrItemsProperty.get(arrItemsProperty.size() - 1).m_attribute = arrItemsProperty.get(arrItemsProperty.size() - 1).m_attribute | 0x10L;
                            multiLineIndex ++;
                            
                            if(!bIsBasicField){ //현재 머지타입이면 더해주고 아니면 안해줌
                                addMergeOrderInfo(arrItemsProperty, arrGridMergeItemProperty); 
                            }
                            textCount = 0;
                          
                        }else{
                            
                            // An item that does not end a line loses any 0x10 bit left from a
                            // previous order.
                            if( (arrItemsProperty.get(arrItemsProperty.size() - 1).m_attribute & 0x10L) > 0 ){
                                arrItemsProperty.get(arrItemsProperty.size() - 1).m_attribute -= 16L;
                            }
                            
                        }
                        
                        if(m_arrColumnInfo[columnOrg].nMergeBelowColumn >= 0){
                            arrGridMergeItemProperty.add(m_arrOriginItems.get(m_arrColumnInfo[columnOrg].nMergeBelowColumn));
                            // A column merged below this one is queued for later insertion. It is
                            // also removed from the leftovers so it is not appended twice.
                            arrRestColumns.remove((Integer) m_arrColumnInfo[columnOrg].nMergeBelowColumn);
                        }
                        
                    } 
                    
                    int nApplyIndex = arrItemsProperty.size() - 1;
                    // Bit 2 of m_properties follows the visible flag. p & (p ^ 2) clears only that
                    // bit: with p=7, 7^2=5 and 7&5=5.
                    if(bVisible > 0)
                        arrItemsProperty.get(nApplyIndex).m_properties = arrItemsProperty.get(nApplyIndex).m_properties | 2L;
                    else
                        arrItemsProperty.get(nApplyIndex).m_properties = arrItemsProperty.get(nApplyIndex).m_properties & ( arrItemsProperty.get(nApplyIndex).m_properties ^ 2L);
                }
            }  
            
            // When the first column has no merge-below column, the queued merged items are
            // appended once, after all ordered columns.
            if(bIsBasicField){
                addMergeOrderInfo(arrItemsProperty, arrGridMergeItemProperty); 
            }
            
            // The last item never keeps bit 0x10.
            if(m_bMultiLine && (arrItemsProperty.get(arrItemsProperty.size() - 1).m_attribute & 0x10L) > 0){
                arrItemsProperty.get(arrItemsProperty.size() - 1).m_attribute -= 16L;
            }
            
            // 순서 정보에 없는 나머지 컬럼을 뒤에 추가
            for (int i = 0; i < arrRestColumns.size(); i++)
            {
                m_hashColumnOrderIndex.put(arrRestColumns.get(i), arrItemsProperty.size());
                arrItemsProperty.add(m_arrOriginItems.get(arrRestColumns.get(i)));
                
                // Leftover columns fill the last slots. With 5 columns and 2 leftovers, i=0 and
                // i=1 go to slots 3 and 4.
                colArrGridInfo[m_nColumnCount + i - arrRestColumns.size()] = m_arrColumnInfo[arrRestColumns.get(i)];
                
                for (int row = 0; row < m_arrGridInfo.size(); row++)
                {
                    arrGridInfo.get(row)[m_nColumnCount + i - arrRestColumns.size()] = m_arrGridInfo.get(row)[arrRestColumns.get(i)];
                }
            }

            // Multiline 첫 줄에서 hint 유무가 두 번 이상 바뀌면 예외 처리
            if(m_bMultiLine){
                int changeCount = 0;
                // Hint presence is compared between neighbours only up to the first line end. For
                // example, yes, no, yes counts 2 changes, and the order is rejected.
                for (int i = 0; i < arrItemsProperty.size() - 1; i++)
                {
                    if(ObjectUtils.isStringExist(arrItemsProperty.get(i).m_hint) != ObjectUtils.isStringExist(arrItemsProperty.get(i + 1).m_hint)){
                        changeCount++;
                    }
                    
                    if((arrItemsProperty.get(i + 1).m_attribute & 0x10L) > 0){
                        break;
                    }
                }
                
                if(changeCount > 1){
                    throw new Exception();
                }
            }
            
            // The item list, cell rows and column info are replaced only after every check has
            // passed. The new lists hold the same cell and column objects, now in the new order.
            if(m_Prop.m_item != null)
                m_Prop.m_item.clear();
            m_Prop.m_item = null;       
            m_Prop.m_item = arrItemsProperty;
            
            if(m_arrGridInfo != null)
                m_arrGridInfo.clear();
            m_arrGridInfo = null;

            m_arrGridInfo = arrGridInfo;
            
            m_arrColumnInfo = null;
            m_arrColumnInfo = colArrGridInfo;
            
            m_strGridOrderInfo = null;
            m_strGridOrderInfo = strOrder;
            
            m_bOrderInfoChanged = true;

            if(m_pView != null){
                m_pView.setProperties(m_Prop);
                refresh();
            }
            return true;
        }catch(Exception e){
            
            e.printStackTrace();
            Log.w("Axis", "axGridEx setGridOrderInfo Exception");
            arrItemsProperty.clear();           
            
        }
        
        return false;
    }
    
    /**
     * Queued merged items have 0x10 cleared so none of them ends a line. The queue is emptied so
     * each item is added only once.
     */
    private void addMergeOrderInfo(final ArrayList<fmProperties.foLayoutProperties> arrItemsProperty, ArrayList<fmProperties.foLayoutProperties> arrGridMergeItemProperty){
        if (arrGridMergeItemProperty.size() > 0){
            for (fmProperties.foLayoutProperties foLayoutProperty : arrGridMergeItemProperty){
                if( (foLayoutProperty.m_attribute & 0x10L) > 0  ){
                    foLayoutProperty.m_attribute -= 16L;
                }
                arrItemsProperty.add(foLayoutProperty);
            }

            arrGridMergeItemProperty.clear(); //이전의 머지 값 리스트를 지워줌
        }
    }
    
    
    /**
     * This recomputes the back color of every stored cell from its row and column.
     */
    private void resetItemBackColor(){
        for (int row = 0; row < m_arrGridInfo.size(); row++)
        {
            for (int col = 0; col < m_nColumnCount; col++)
            {
                setItemBackColor(m_arrGridInfo.get(row)[col], row, col);
            }
        }
    }
}
