/*
 * Turns script commands received through onRecv into view operations on the current form: binding
 * a list view, switching grid blink flags, and moving, resizing or scrolling named objects or the
 * form view. A command's arguments arrive as one pipe-separated string, which is split and parsed
 * before the matching method is called. Commands and event ids not handled here go to
 * AxRichJsonManager. Each layout method copies its arguments into finals and posts a Runnable to a
 * new Handler, so the view change runs later on the calling thread's looper. Every size and
 * position goes through AxisLayout convertToWidth/convertToHeight before it is applied.
 */
package axis.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.core.view.axForm;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.customs.AxListView;
import axis.form.customs.listview.ListViewAdapter;
import axis.form.define.AxisForm;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.grid.AxGridEx;

import com.elvafen.main.MainActivity;

import java.util.ArrayList;

public class AxCommonController extends AxRichJsonManager implements piAxisFormListener
{
	//프로그램에서 직접 사용하는 멤버함수이름 ( 멤버 변수를 변경하는 함수
	public static final String MTD_NAME_SET_LISTVIEW = "setListView";         //listview list
	public static final String MTD_NAME_SEND_LISTVIEW = "sendListView";       //getlistview list
	public static final String MTD_NAME_ADD_RTS_LIST = "addRtsList";          //add
	public static final String MTD_NAME_SET_GRID_BLINK = "setGridBlink";      //blink
	public static final String MTD_NAME_RECEIVE = "dec_onRecv";               //listview receive
	public static final String MTD_NAME_SET_POS = "setViewPos";               //set Layout pos
	public static final String MTD_NAME_SET_SIZE = "setViewSize";             //set Layout size
	public static final String MTD_NAME_SCROLL_TO = "scrollTo";               //scroll to
	public static final String MTD_NAME_SET_FORM_SIZE = "setFormSize";        //setForm size
	public static final String MTD_NAME_SET_SCROLL_FORM_SIZE = "setFormScrollSize"; //set Scrollable form size

	public static final String MTD_NAME_SET_FORM_POS = "setFormPos";           //setForm pos
	public static final int TRKEY_RICH_JSON = 1;
	/**
	 * Message code handled by m_handler to run the dec_onRecv script; pending messages with this
	 * code are dropped when event id 5 arrives.
	 */
	public static final int MESSAGE_ON_RECV = 1;

	/**
	 * Created on the first addRtsList call, so it stays null until then. Entries are only appended
	 * here, and duplicates are kept.
	 */
	private ArrayList<RTS> m_rtsList;

	private Animation m_aniFadeIn = null, m_aniFadeOut = null;	

	/**
	 * Record of one addRtsList entry; function holds the grid object name whose blink flag was
	 * turned on.
	 */
	class RTS{
		String type;
		String code;
		String function;
	}

	public AxCommonController(Context context, AxisFormInterface anInterface){
		super(context, anInterface);
	}

	private final int DURATION_MOVE = 300;
	private final float LOW_ALPHA = 0.0f;
	private final float HIGH_ALPHA = 1.0f;

	/**
	 * Created together with the controller, so it is bound to the looper of the constructing
	 * thread. MESSAGE_ON_RECV runs the dec_onRecv script with m_strFile as its argument.
	 */
	private Handler m_handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			//처리해야할 서비스
			switch(msg.what)
			{
			case MESSAGE_ON_RECV:
				m_formInterface.m_FormInterface.runScript(MTD_NAME_RECEIVE, m_strFile);
				break;
			}
		}
	};

	/**
	 * After each layout pass, caps the watched view's height at max_height by rewriting its layout
	 * params; heights at or below the cap are left alone.
	 */
	class OnViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		private View view;

		public OnViewGlobalLayoutListener(View view) {
			this.view = view;
		}

		public void onGlobalLayout() {
			if (view.getHeight() > max_height) {
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.height = max_height;
				view.setLayoutParams(lp);
			}
		}
	}
	/**
	 * Height cap read by OnViewGlobalLayoutListener. It starts at 0, so any positive height is
	 * capped to 0 until setScrollFormSize stores the scroll child's height here.
	 */
	int max_height = 0;


	/**
	 * Routes by event id. Id 1 is forwarded only when msg.arg2 is 1. Id 3 is always forwarded. Id
	 * 4 carries a command name in m_obj[0] and pipe-separated arguments in m_obj[1]. Id 5 cancels
	 * a pending MESSAGE_ON_RECV before it is forwarded. Other ids are ignored.
	 */
	@Override
	public void onRecv(int id, Message msg) {
		switch (id) {
		case 1:
			if (msg.arg2 == 1) {
				super.onRecv(id, msg);
			}
			break;

		case 3: {
			String function = (String) ((AxisEvents.evArgs) msg.obj).m_obj[0];
			super.onRecv(id,msg);
			break;
		}

		case 4: {
			// The split limit of -1 keeps trailing empty fields, so "a|b|" gives three items. A
			// command with fewer fields than it indexes throws ArrayIndexOutOfBoundsException
			// outside the optional-field try blocks.
			AxisEvents.evArgs arg = (AxisEvents.evArgs) (msg.obj);
			//스크립트 실행시 해당 변수 수신 확인
			String items[] = ((String)arg.m_obj[1]).split("\\|",-1);
			
			if (arg.m_obj[0].equals(MTD_NAME_ADD_RTS_LIST)) {
				addRtsList(items[0], items[1], items[2]);
			}  else if (arg.m_obj[0].equals(MTD_NAME_SET_GRID_BLINK)) {
				// Boolean.parseBoolean never throws: any text other than "true" (in any letter
				// case) turns the blink off.
				setGridBlink(items[0], Boolean.parseBoolean(items[1]));
			} else if (arg.m_obj[0].equals(MTD_NAME_SEND_LISTVIEW)) {
				// the base class sends it and marks the list view for the reply's adapter
				super.onRecv(id, msg);
			}  else if (arg.m_obj[0].equals(MTD_NAME_SET_LISTVIEW)) {
				// If the name does not resolve, m_listView is null and nothing else happens. A
				// found list view gets a zero divider. Then, on the UI thread, the first call
				// builds a ListViewAdapter from the view's form name, size and grid name, and
				// later calls refresh the existing adapter with updateData. m_context must be a
				// MainActivity for the cast.
				m_listView = (AxListView)m_formInterface.m_FormInterface.getObject(items[0]);
				if(m_listView !=null){
					m_listView.setDividerHeight(0);
					((MainActivity)m_context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (m_adapter == null) {
                                m_adapter = new ListViewAdapter(m_context, 0, m_formInterface , m_listView.m_formViewName, m_listView.m_formViewWidth, m_listView.m_formViewHeight, m_listView.m_gridName);
                                m_listView.lu_setAdapter(m_adapter);
                            } else {
                                m_adapter.updateData();
                            }
                        }
                    });
				}
			} else if (arg.m_obj[0].equals(MTD_NAME_SET_SIZE)) {
				// Fields are name|width|height, optionally followed by
				// animate|pivotX|pivotY|duration. The optional fields are parsed in order inside
				// one try, so a failure keeps the default for that field and every later one. For
				// example, "btn|100|50|true" sets isAni true, then items[4] is out of range, which
				// leaves the pivot at 0,0 and the duration at 300 ms.
				float w = Float.parseFloat(items[1]);
				float h = Float.parseFloat(items[2]);
				
				boolean isAni = false;
				float px = 0, py = 0;
				int dur = 300;
				try{
					isAni = Boolean.parseBoolean(items[3]);
					px = Float.parseFloat(items[4]);
					py = Float.parseFloat(items[5]);
					dur = Integer.parseInt(items[6]);
			    }
			    catch(Exception e){
			    }
				
				setViewSize(items[0], w, h, isAni, px, py, dur);
			} else if (arg.m_obj[0].equals(MTD_NAME_SET_POS)) {
				// Fields are name|x|y, optionally followed by animate|duration, with the same
				// partial-default behaviour as the size command.
				int x = Integer.parseInt(items[1]);
				int y = Integer.parseInt(items[2]);
				
				boolean isAni = false;
				int dur = 300;
				try{
					isAni = Boolean.parseBoolean(items[3]);
					dur = Integer.parseInt(items[4]);
				}
				catch(Exception e){
				}
				
				
				setViewPos(items[0], x, y, isAni, dur);
			} else if (arg.m_obj[0].equals(MTD_NAME_SET_FORM_POS)) {
				// The form command has no name field, so x and y are items[0] and items[1].
				int x = Integer.parseInt(items[0]);
				int y = Integer.parseInt(items[1]);
				
				boolean isAni = false;
				int dur = 300;
				try{
					isAni = Boolean.parseBoolean(items[2]);
					dur = Integer.parseInt(items[3]);
				}
				catch(Exception e){
				}
				
				setFormPos(x, y, isAni, dur);
			} else if (arg.m_obj[0].equals(MTD_NAME_SET_FORM_SIZE)) {
				// A negative width or height is passed through, and setFormSize then keeps that
				// dimension unchanged.
				setFormSize(Integer.parseInt(items[0]), Integer.parseInt(items[1]));
			} else if (arg.m_obj[0].equals(MTD_NAME_SET_SCROLL_FORM_SIZE)) {
				setScrollFormSize(Integer.parseInt(items[0]), Integer.parseInt(items[1]));
			} else if (arg.m_obj[0].equals(MTD_NAME_SCROLL_TO)) {
				int x = Integer.parseInt(items[0]);
				int y = Integer.parseInt(items[1]);
				
				srollTo(x, y);
			} else {
				super.onRecv(id,msg);
			}
			break;
		}

		case 5:
			m_handler.removeMessages(MESSAGE_ON_RECV);
			super.onRecv(id, msg);
			break;
		}
	}

	/**
	 * Stores the entry, then casts the object named by function to AxGridEx and turns its RTS
	 * blink on.
	 */
	protected void addRtsList(String type, String code, String function)  {
		if(m_rtsList == null )
			m_rtsList = new ArrayList<RTS>();
		RTS rts = new RTS();
		rts.type = type;
		rts.code = code;
		rts.function = function;
		m_rtsList.add(rts);
		((AxGridEx) m_formInterface.m_FormInterface.getObject(function)).lu_setrtsBlink(true);
	}

	protected void setGridBlink(String objName, Boolean isOn) {
		((AxGridEx) m_formInterface.m_FormInterface.getObject(objName)).lu_setrtsBlink(isOn);
	}

	private void initialize() {
	}

	/**
	 * Converted coordinates are applied as absolute view X/Y. An axForm is always moved at once,
	 * even when isAni is set. Any other non-null object is cast to AxisForm and is either animated
	 * by two independent ObjectAnimators for X and Y over ms milliseconds or set directly. A name
	 * that does not resolve does nothing.
	 */
	protected void setViewPos(String objName, int posX, int posY, boolean isAni, int ms) {
		final String viewName = objName;
		final int x = posX;
		final int y = posY;
		final boolean doAni = isAni;
		final int duration = ms;
		Handler handler = new Handler();
		handler.post(new Runnable() {


            @Override
            public void run() {
                Object obj = m_formInterface.m_FormInterface.getObject(viewName);
                if (obj != null) {
                    if (obj instanceof axForm) {
                        axForm axform = (axForm) obj;

                        View formView = axform.getView();
                        formView.setX(AxisLayout.sharedLayout().convertToWidth(x));
                        formView.setY(AxisLayout.sharedLayout().convertToHeight(y));
                    } else {
                        //일반 AxisForm인 경우 ==> Control을 위한 Detail form
                        AxisForm form = (AxisForm) obj;

                        View view = form.getView();
                        if (doAni) {
                            ObjectAnimator anim = ObjectAnimator.ofFloat(view,
                                    View.X,
                                    AxisLayout.sharedLayout().convertToWidth(x));
                            anim.setDuration(duration);
                            anim.start();

                            ObjectAnimator anim2 = ObjectAnimator.ofFloat(view,
                                    View.Y,
                                    AxisLayout.sharedLayout().convertToHeight(y));
                            anim2.setDuration(duration);
                            anim2.start();
                        } else {
                            view.setX(AxisLayout.sharedLayout().convertToWidth(x));
                            view.setY(AxisLayout.sharedLayout().convertToHeight(y));
                        }

                    }

                }
            }
        });
	}

	/**
	 * Handles three cases. An axForm gets new layout params. An axBaseObject gets a new rect
	 * anchored at its current top-left, or when animating, only a scale animation. Any other
	 * object is cast to AxisForm and gets new layout params.
	 */
	protected void setViewSize(String objName, float w, float h, boolean isAni, float pvx, float pvy, int ms) {
		final String viewName = objName;
		final float width = w;
		final float height = h;
		final boolean doAni = isAni;
		final int duration = ms;
		final float px = pvx;
		final float py = pvy;
		
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				Object obj = m_formInterface.m_FormInterface.getObject(viewName);
				if (obj != null) {
					if (obj instanceof axForm) {
						axForm axform = (axForm)obj;    
						
						axform.lu_getObject(viewName);
	
						ViewGroup viewGroup = (ViewGroup)axform.getView();
						
						ViewGroup.LayoutParams vlp = viewGroup.getLayoutParams();
						vlp.width = (int)AxisLayout.sharedLayout().convertToWidth(width);
						vlp.height = (int)AxisLayout.sharedLayout().convertToHeight(height);
						viewGroup.setLayoutParams(vlp);
					} else if (obj instanceof axBaseObject) {
						axBaseObject baseobj = (axBaseObject)obj;
						Rect rect = baseobj.getRect(false);
						int x = rect.left;
						int y = rect.top;
						// setRect takes right/bottom, not width/height, so the converted size is
						// added to the current left/top. For example, left 10, top 20, width 100
						// and height 50 give Rect(10, 20, 110, 70).
						int nWidth = (int)AxisLayout.sharedLayout().convertToWidth(width)+x;
						int nHeight = (int)AxisLayout.sharedLayout().convertToHeight(height)+y;
						int bkWidth = baseobj.getView().getWidth();
						int bkHeight = baseobj.getView().getHeight(); 
						
						// The animation scales from 1 to target/current size around a pivot given
						// as a fraction of the current size. For example, a current width of 200
						// and a target of 100 give scaleX 0.5. The rect is not changed, so layout
						// keeps the old size.
						if(doAni){
							// pivot is given as a fraction of the current view size
							baseobj.getView().setPivotX(px*bkWidth);
							baseobj.getView().setPivotY(py*bkHeight);
							ObjectAnimator anim1 = ObjectAnimator.ofFloat(baseobj.getView(), 
									View.SCALE_X, 
									1,
									AxisLayout.sharedLayout().convertToWidth(width)/(float)bkWidth);
							anim1.setDuration(duration);
							anim1.start();
							
							ObjectAnimator anim2 = ObjectAnimator.ofFloat(baseobj.getView(), 
									View.SCALE_Y, 
									1,
									AxisLayout.sharedLayout().convertToHeight(height)/(float)bkHeight);
							anim2.setDuration(duration);
							anim2.start();							
						}
						else{
							baseobj.setRect(new Rect(x, y, nWidth, nHeight));
						}
					} else {
						//일반 AxisForm인 경우 ==> Control을 위한 Detail form
						AxisForm form = (AxisForm)obj;

						View view = null;
						if(form.getView() instanceof ViewGroup){
							view = (ViewGroup)form.getView();
						}else{
							view = form.getView();
						}
						ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams)view.getLayoutParams();
						lp.width = (int)AxisLayout.sharedLayout().convertToWidth(width);
						lp.height = (int)AxisLayout.sharedLayout().convertToHeight(height);
						view.setLayoutParams(lp);
					}
				}
			}
		});
	}
	
	/**
	 * Scrolls the form view's content to the converted coordinates on the next handler turn; the
	 * form view is cast to ViewGroup.
	 */
	protected void srollTo(int x, int y) {
		final int nX = x;
		final int nY = y;
		
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				((ViewGroup)m_formInterface.m_FormInterface.getFormView()).
				scrollTo((int)AxisLayout.sharedLayout().convertToWidth(nX), (int)AxisLayout.sharedLayout().convertToHeight(nY));
			}
		});
	}

	/**
	 * Moves the whole form view with the same animate-or-set pattern as setViewPos; the form view
	 * must be a FrameLayout for the cast.
	 */
	protected void setFormPos(int posX, int posY, boolean isAni, int ms) {
		final boolean doAni = isAni;
		final int duration = ms;
		final int x = posX;
		final int y = posY;
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				
				FrameLayout frameLayout = (FrameLayout) m_formInterface.m_FormInterface.getFormView();

				if(doAni){

					ObjectAnimator anim = ObjectAnimator.ofFloat(frameLayout,
							View.X,
							AxisLayout.sharedLayout().convertToWidth(x));
                    anim.setDuration(duration);
                    anim.start();

                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(frameLayout,
                            View.Y,
                            AxisLayout.sharedLayout().convertToHeight(y));
                    anim2.setDuration(duration);
					anim2.start();
					
				} else {
					frameLayout.setX(AxisLayout.sharedLayout().convertToWidth(x));
					frameLayout.setY(AxisLayout.sharedLayout().convertToHeight(y)); 
				}

			}
		});
	}

	/**
	 * Resizes the form view, keeping the current width or height when that argument is negative.
	 * Unless the form view is a ScrollView, its parent gets the same size too, as long as the
	 * grandparent exists and is not a ScrollView, so a wrapping container follows the form.
	 */
	protected void setFormSize(int w, int h) {
		final int ow = w;
		final int oh = h;

		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {

				ViewGroup view = (ViewGroup) m_formInterface.m_FormInterface.getFormView();
				if (view != null) {
					ViewGroup.LayoutParams lp = view.getLayoutParams();
					if (ow >= 0) {
						lp.width = (int) AxisLayout.sharedLayout().convertToWidth(ow);
					}
					if (oh >= 0) {
						lp.height = (int) AxisLayout.sharedLayout().convertToHeight(oh);
					}
					view.setLayoutParams(lp);

					if (view instanceof ScrollView == false) {
						if (view.getParent().getParent() != null) {

							if (view.getParent().getParent() instanceof ScrollView == false) {
								ViewGroup.LayoutParams oplp = ((ViewGroup) view.getParent()).getLayoutParams();
								if (ow >= 0) {
									oplp.width = (int) AxisLayout.sharedLayout().convertToWidth(ow);
								}
								if (oh >= 0) {
									oplp.height = (int) AxisLayout.sharedLayout().convertToHeight(oh);
								}
								((ViewGroup) view.getParent()).setLayoutParams(oplp);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Acts only when the form view is a ScrollView or HorizontalScrollView. It resizes the first
	 * child, which is the scrolled content, and stores the resulting height in max_height. With a
	 * negative h, the child's existing height is kept and still stored, and that value can be a
	 * MATCH_PARENT or WRAP_CONTENT constant.
	 */
	protected void setScrollFormSize(int w, int h) {
		final int ow = w;
		final int oh = h;

		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {

				ViewGroup view = (ViewGroup) m_formInterface.m_FormInterface.getFormView();
				if (view instanceof ScrollView || view instanceof HorizontalScrollView) {
					ViewGroup child = (ViewGroup) view.getChildAt(0);

					ViewGroup.LayoutParams lp = child.getLayoutParams();
					if (ow >= 0) {
						lp.width = (int) AxisLayout.sharedLayout().convertToWidth(ow);
					}
					if (oh >= 0) {
						lp.height = (int) AxisLayout.sharedLayout().convertToHeight(oh);
					}
					max_height = lp.height;
					child.setLayoutParams(lp);
				}
			}
		});

	}
}
