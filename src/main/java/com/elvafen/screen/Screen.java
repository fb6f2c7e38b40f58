/*
 * Decides which forms fill the root, main, screen and bottom views, working through the piAxisMain
 * interface. OnRecv dispatches numeric action types to private handlers. The root view key is
 * created during construction, while the other three keys arrive through setters and stay -1 until
 * then. changeMainView keeps a stack of visited menu indexes, which changePreviousForm and
 * getCurrentFormIndex read. Both changeMainView and openScreenView open the login popup instead of
 * the form when that menu needs login.
 */
package com.elvafen.screen;

import android.content.Context;
import android.widget.Toast;

import axis.common.util.axRepository;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.util.Stack;

public class Screen implements MainInterface.piAxisScreen {

	/**
	 * Key under which the name of the form in the main view is pushed.
	 */
	private static final String PUSH_KEY_MAIN_FORM 			= "CURRENT_MAIN_FORM";

	private Context 			m_context 						= null;
	private MainInterface.piAxisMain 			m_pMainInterface 				= null;
	private int 				m_nRootViewKey					= -1;
	private int 				m_nMainViewKey 					= -1;
	private int 				m_nScreenViewKey				= -1;
	private int 				m_nBottomViewKey				= -1;
	/**
	 * Menu indexes of main-view forms in visit order, each held at most once, with the current
	 * form on top.
	 */
	private Stack<Integer> 		m_historyStack 					= null;
	/**
	 * True until the first pass through the form-attach path of changeMainView or openScreenView;
	 * only that pass skips closeAllMenu.
	 */
	private boolean 			m_firstHomeLoading 				= true;
	
	
	public Screen(Context context, MainInterface.piAxisMain _piAxisMain) {
		super();

		this.m_context = context;
		this.m_pMainInterface = _piAxisMain;
		
		this.initialize();
	}

	
	private void initialize() {
		
		m_historyStack = new Stack<Integer>();	

		this.changeRootView(0);
	}
	
	
	/**
	 * Root Form 교체
	 */
	private void changeRootView(int nIdx) {

		String currentFormName = null, newFormName = null;
		
		
		// The root key is created once; if a root form already shows the same name as form nIdx,
		// it is refreshed through refreshOnRestart rather than attached again.
		if (this.m_nRootViewKey < 0) {
			
			this.m_nRootViewKey = this.m_pMainInterface.createViewKey(1, null);	//m_nRootViewKey setup
		}
		
		
		if(this.m_pMainInterface.getRootInterface() != null){
			
			currentFormName = this.m_pMainInterface.getRootInterface().m_FormInterface.getFormName();	//- current formName
			newFormName = this.m_pMainInterface.getFormName(nIdx);	//- changing formName
			
			if(currentFormName.equals(newFormName))	//- if same formName, reloadForm
				this.m_pMainInterface.refreshOnRestart();
			else
				//- attach root form to m_nRootViewKey
				this.m_pMainInterface.attachForm(this.m_nRootViewKey, this.m_pMainInterface.getFormName(nIdx));				

		}else{
			
			//- attach root form to m_nRootViewKey
			this.m_pMainInterface.attachForm(this.m_nRootViewKey, this.m_pMainInterface.getFormName(nIdx));				

		}
		
	}

	
	/**
	 * 수신 받은 메세지 처리
	 * @param	nType	action type
	 * @param	nIdx	index
	 * @return	Object
	 * 
	 */
	@Override
	public Object OnRecv(int nType, int nIdx) {
		
		// Only type 4 returns a value, the requested view key; every other type, unknown ones
		// included, returns null.
		switch (nType) {
		
		//- change Root View
		case 1:
			this.changeRootView(nIdx);
			break;
		
		//- change Main View
		case 2:
			this.changeMainView(nIdx);
			break;
			
		//- change Previous Form
		case 3:
			this.changePreviousForm(nIdx);
			break;
			
		//- get ViewKey
		case 4:
			return this.getViewKey(nIdx);
			
		//- init Bottom View
		case 5:
			this.initBottomView();
			break;

			
		case 6:
			this.openScreenView(nIdx);
			break;

			
		case 7:
			this.closeScreenView();
			break;
			
		}
		
		return null;
	}
	

	@Override
	public void setMainViewKey(int nKey) {
		// Each of these three setters keeps the first key it receives; later calls are ignored
		// once the stored key is non-negative.
		if (this.m_nMainViewKey < 0) {
			this.m_nMainViewKey = nKey;
		}
	}	

	
	@Override
	public void setScreenViewKey(int nKey) {
		if (this.m_nScreenViewKey < 0) {
			this.m_nScreenViewKey = nKey;
		}
	}	
		
	
	@Override
	public void setBottomViewKey(int nKey) {
		if (this.m_nBottomViewKey < 0) {
			this.m_nBottomViewKey = nKey;
		}
	}	


	
	/**
	 * ViewKeyGetter
	 * @return int
	 */
	private int getViewKey(int nIdx) {

		// Maps 1 to root, 2 to main, 3 to screen and 4 to bottom; any other index gives -1, as
		// does a key not yet set.
		if (nIdx == 1) {
			return this.m_nRootViewKey;
		}
		
		if (nIdx == 2) {
			return this.m_nMainViewKey;
		}
		
		if (nIdx == 3) {
			return this.m_nScreenViewKey;
		}
		
		if (nIdx == 4) {
			return this.m_nBottomViewKey;
		}
		
		return -1;
	}
	

	/**
	* @purpose  	change Previous Form
	*/ 
	private void changePreviousForm(int nIdx) {
		
		// At least two entries are needed so the first form is never popped; the current entry
		// goes and changeMenu gets the new top.
		if(m_historyStack.size() > 1) {
			
			//change Main View
        	m_historyStack.pop();
        	this.m_pMainInterface.changeMenu(m_historyStack.peek());

		}
		
	}
	

	/**
	* @purpose  	현재 FromIndex를 반환
	* @return		menu no 
	*/ 
	@Override
	public int getCurrentFormIndex() {
		
		int nIdx = MainInterface.HOME_FORM_INDEX;
				
		// An empty history reports the home form index.
		if(m_historyStack.size() > 0){
			
			nIdx = m_historyStack.peek();
			
		}
			
		return nIdx;
	}
	

	
	/**
	 * MainMenu Change
	 */
	private void changeMainView(int nIdx) {

		String formName;
		String mainMenuTypeFlag;
		boolean attached = false;
		
		
		
		// The login popup opens, LOGIN_REQUESTED is "0" here against "1" in openScreenView, and
		// the menu index is stored as four digits, for example 7 as "0007"; the bottom menu is
		// then rechecked to the current form, or home is loaded if the history is empty.
		if (this.m_pMainInterface.isLoginNecessary(nIdx)) {			

			this.m_pMainInterface.createPopup(MainActivity.getMainInterface().getFormName(MainInterface.LOGIN_FORM_INDEX), null);

			this.m_pMainInterface.pushData("LOGIN_REQUESTED", "0");
			this.m_pMainInterface.pushData("LOGIN_REQUESTED_MENU", String.format("%04d",nIdx));
			
			if (this.m_historyStack.size() > 0) {
				this.m_pMainInterface.trigger(this.m_nBottomViewKey, "setMenuChecked", String.format("%04d",this.m_historyStack.peek()));
			} else {
				this.changeMainView(MainInterface.HOME_FORM_INDEX);
			}
			
			return;
		}

		mainMenuTypeFlag = axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).getValue("SAVE_KEY", "MENU_TYPE", "CURRENT_MENU");
		
		// Until the main view key is set, only the log line below runs.
		if (this.m_nMainViewKey >= 0) {
		
			// A menu type of null or "1" enables the floating button handling: false for the
			// trading form, true for every other index.
			if (mainMenuTypeFlag == null || mainMenuTypeFlag.equals("1")) {
				
				//- DragFloatBtn hide
				if(nIdx == MainInterface.TRADING_FORM_INDEX){
										
					this.m_pMainInterface.floatBtnInit(false, null, null);
				}else{
					
					this.m_pMainInterface.floatBtnInit(true, null, null);
				}
				
			}
				

			// These indexes open a fixed popup and close the menus without touching the history or
			// the main view; attached here only feeds the log line at the end.
			if(nIdx == MainInterface.EASY_CASH_FORM_INDEX){
				
				this.m_pMainInterface.createPopup("MV550000", null);
				this.m_pMainInterface.closeAllMenu();
				
			}
				
			else if(nIdx == MainInterface.MAKET_FORM_INDEX){
				
				attached = this.m_pMainInterface.createPopup("MV000115", null) == 36;

				
				this.m_pMainInterface.closeAllMenu();
			}
			
			else if(nIdx == MainInterface.MM_FORM_INDEX){
				
				attached = this.m_pMainInterface.createPopup("MV037800", null) == 36;

				this.m_pMainInterface.closeAllMenu();
			}
			
			else if(nIdx == MainInterface.NOTIFY_INDEX){
				
				attached = this.m_pMainInterface.createPopup("MV038000", null) == 36;

				this.m_pMainInterface.closeAllMenu();
			}
				
			else if(nIdx == MainInterface.ALARM_INDEX){
				
				attached = this.m_pMainInterface.createPopup("MV036000", null) == 36;
				this.m_pMainInterface.closeAllMenu();

			}

			else if(nIdx == MainInterface.MASCHAM_FORM_INDEX){
				
				attached = this.m_pMainInterface.createPopup("MV000116", null) == 36;

				this.m_pMainInterface.closeAllMenu();
			}
			
			else if(nIdx == MainInterface.MAS_VIDEO_FORM_INDEX){

				attached = this.m_pMainInterface.createPopup("MV010510", null) == 36;

				this.m_pMainInterface.closeAllMenu();

			} else if(nIdx == MainInterface.MAS_NEWS_INDEX) {
       		
				this.m_pMainInterface.pushData("RGST_NEWS_SELECTED_INDEX", "1");
				this.m_pMainInterface.createPopup("MV070200", null);
				this.m_pMainInterface.closeAllMenu();
			}

			else if(nIdx == MainInterface.RESEARCH_REPORT_INDEX){
				
				this.m_pMainInterface.createPopup("MV160400", null);
				this.m_pMainInterface.closeAllMenu();
			}
			
			//- 그 외 메뉴동작시 
			else{
				
				formName = this.m_pMainInterface.getFormName(nIdx); //formName get by MenuNo
				
				// A missing form name stops here, before the history changes.
				if (formName == null || formName.length() < 1) {	//formName is AxErrorForm
					return;
				}
				
	            if(m_historyStack.contains(nIdx)) {
	            	
	        		if(nIdx == MainInterface.HOME_FORM_INDEX) {
	        			
	        			/*메인메뉴 클릭시 모든 이력 삭제*/
	        			m_historyStack.clear(); 
	        		}else{
	        			
	        			// Stack.search counts from 1 at the top, so size minus search gives the
	        			// list index; history [0, 5, 9] with nIdx 5 gives search 2 and remove(1),
	        			// and the push below makes [0, 9, 5].
	        			m_historyStack.remove(m_historyStack.size() - m_historyStack.search(nIdx));
	        		}
	            }
	            
	            m_historyStack.push(nIdx); //changedMenuNo push into historyStack
	            
	            // Both values are pushed before attachForm runs, the entry data under the form
	            // name plus "_ENTRY_DATA".
	            this.m_pMainInterface.pushData(PUSH_KEY_MAIN_FORM, formName);
	            this.m_pMainInterface.pushData(formName+"_ENTRY_DATA", this.m_pMainInterface.getMenuEntryData(nIdx));
	            
				attached = this.m_pMainInterface.attachForm(m_nMainViewKey, formName);
				
				if(attached){
					
					if (mainMenuTypeFlag == null || mainMenuTypeFlag.equals("1")) {
						
						//- DragFloatBtn hide
						if(nIdx == MainInterface.TRADING_FORM_INDEX){
												
							this.m_pMainInterface.floatBtnInit(false, null, null);
						}else{
							
							this.m_pMainInterface.floatBtnInit(true, null, null);
						}
					}

					if(nIdx == MainInterface.HOME_FORM_INDEX){
						this.m_pMainInterface.trigger(this.m_nRootViewKey, "setBtnBackVisible", "0");	//- BtnBack
					}else{
						this.m_pMainInterface.trigger(this.m_nRootViewKey, "setBtnBackVisible", "1");	//- BtnBack
					}
				}
				
				// The first attach leaves the menus open; every later one closes them, even when
				// the attach failed.
				if(!m_firstHomeLoading){
					this.m_pMainInterface.closeAllMenu();
				}else{
					m_firstHomeLoading = false;
				}
			
				//- attach ok >new menu_selected
				if(attached){
					
					this.m_pMainInterface.trigger(this.m_nBottomViewKey, "setMenuChecked", String.format("%04d",nIdx));
				}
				//- attach no >loading Toast
				else{
					
					Toast.makeText(this.m_context, "Loading...", Toast.LENGTH_SHORT).show();
				}
				
			}
			
		}
		
		System.out.println("KKKKKKKKKKKKKKKKK nIndex " + nIdx + " " + attached);

	}
	

	/**
	 * ScreenView(WebView) Close
	 */
	private void closeScreenView() {
		// Hides the screen view through the root form; nothing is detached from the screen view
		// key.
		this.m_pMainInterface.trigger(this.m_nRootViewKey, "setScreenVisible", "false");
	}
	
	
	/**
	 * ScreenView(WebView) Open
	 */
	private void openScreenView(int nIdx) {

		String formName = null;

		// Index -1 attaches the form named BLANK and skips the login check.
		if (nIdx == -1) {
			this.m_pMainInterface.attachForm(this.m_nScreenViewKey, "BLANK");
			return;
		}
	

		// Same login handling as changeMainView, but the flag is "1", the index goes under
		// LOGIN_REQUESTED_SCREEN, and the history is not touched.
		if (this.m_pMainInterface.isLoginNecessary(nIdx)) {
			
			this.m_pMainInterface.createPopup(MainActivity.getMainInterface().getFormName(MainInterface.LOGIN_FORM_INDEX), null);
			
			this.m_pMainInterface.pushData("LOGIN_REQUESTED", "1");
			this.m_pMainInterface.pushData("LOGIN_REQUESTED_SCREEN", String.format("%04d",nIdx));
			return;
		}
		
		if (this.m_nScreenViewKey >= 0) {
			
			// The screen becomes visible before the form name is checked, so it shows even when
			// the index has no form.
			this.m_pMainInterface.trigger(this.m_nRootViewKey, "setScreenVisible", "true");

			formName = this.m_pMainInterface.getFormName(nIdx);
			
			if (formName != null && formName.length() >= 1) {
				
				this.m_pMainInterface.attachForm(this.m_nScreenViewKey, formName);
				
				if(!m_firstHomeLoading){
					this.m_pMainInterface.closeAllMenu();
				}else{
					m_firstHomeLoading = false;
				}
			}

		}

		
	}
	
	
	/**
	 * BottomView init Action
	 */
	private void initBottomView() {
		// Depends on setBottomViewKey having run; until then the key is -1.
		this.m_pMainInterface.attachForm(this.m_nBottomViewKey, this.m_pMainInterface.getFormName(MainInterface.BOTTOM_FORM_INDEX));
	}
	
}
