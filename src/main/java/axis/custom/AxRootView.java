/*
 * Builds a screen with a sliding side menu from objects defined in a form. It looks up buttons and
 * boxes by name, then creates three FrameLayouts sized from the boxes' rects and hands each to the
 * main interface under a view key. Opening or closing the menu slides the shared parent group
 * horizontally and fades a full-area button in or out. Commands arrive in onRecv as form events or
 * run-method calls, and a Handler forwards screen and bottom-view requests to the main interface.
 * The constructor's order matters: getFormObjects must run before the create methods, because they
 * read the boxes and parent group it stores.
 */
package axis.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axBox;
import axis.form.objects.axButton;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

public class AxRootView implements piAxisFormListener {

    /**
     * Message codes that m_handler forwards to the main interface; the constructor posts
     * MESSAGE_INIT_BOTTOM_VIEW, and setScreenVisible(false) posts MESSAGE_OPEN_SCREEN_VIEW with
     * arg1 set to -1.
     */
    public static final int MESSAGE_INIT_BOTTOM_VIEW = 2;
    public static final int MESSAGE_CLOSE_SCREEN_VIEW = 3;
    public static final int MESSAGE_OPEN_SCREEN_VIEW = 4;

    /**
     * Object names looked up in getFormObjects; onRecv also compares a form event's first argument
     * against OBJ_NAME_BTN_ALLMENUS.
     */
    private final String OBJ_NAME_BTN_ALLMENUS = "btnAllMenus";
    private final String OBJ_NAME_BTN_FADE = "btnFade";
    private final String OBJ_NAME_BOX_MAIN = "boxMain";
    private final String OBJ_NAME_BOX_SCREEN = "boxScreen";
    private final String OBJ_NAME_BOX_BOTTOM = "boxBottom";
    private final String OBJ_NAME_BTN_BACK = "btnBack";

    /**
     * Method names that onRecv matches against the first argument of a run-method event (cmdType
     * 4).
     */
    private static final String MTD_NAME_CLICK_ALL_MENUS_BTN = "onClickAllMenusBtn";
    public static final String MTD_NAME_CLOSE_ALL_MENUS = "closeAllMenus";
    public static final String MTD_NAME_SET_SCREEN_VISIBLE = "setScreenVisible";

    /**
     * Side menu width: 360 layout units converted to screen width, so the parent group sits at x =
     * -WIDTH_SIDE while closed and at 0 while open.
     */
    private static final int WIDTH_SIDE = (int) AxisLayout.sharedLayout().convertToWidth(360);

    /**
     * Minimum leftward swipe, in raw pixels, on the fade button that toggles the menu: a touch
     * going down at 500 and up at 380 gives 120 > 100 and toggles, while 400 to 350 gives 50 and
     * does nothing.
     */
    public static final int BASIS_X_CLOSE_MENU = 100;
    /**
     * Milliseconds shared by the slide animator and both fades, so the overlay and the slide
     * finish together.
     */
    private final int DURATION_MOVE = 300;

    private final float LOW_ALPHA = 0.0f;
    private final float HIGH_ALPHA = 1.0f;

    /**
     * Built once in setAnimations and reused on every toggle.
     */
    private Animation m_aniFadeIn = null;
    private Animation m_aniFadeOut = null;

    private Context m_context = null;
    private AxisFormInterface m_interface = null;
    /**
     * The parent of the all-menus button; this group is moved by the slide and receives the three
     * layouts.
     */
    private ViewGroup m_vgParent = null;

    private axButton m_btnAllMenus = null;

    private axButton m_btnFade = null;
    private axButton m_btnBack = null;

    private axBox m_boxMain = null;
    private axBox m_boxScreen = null;
    private axBox m_boxBottom = null;

    /**
     * Containers placed from the box rects and registered with the main interface under view keys
     * 2 (main), 3 (screen) and 4 (bottom).
     */
    private FrameLayout m_layoutMain = null;
    private FrameLayout m_layoutScreen = null;
    private FrameLayout m_layoutBottom = null;

    private MainInterface.piAxisMain m_mainInterface = null;

    /**
     * Raw X positions of the last down and up touches on the fade button, compared when the touch
     * ends.
     */
    private float m_downX = 0.0f;
    private float m_upX = 0.0f;

    // All menus status
    private enum POS_STATUS {
        ALL_MENUS, MAIN
    }

    /**
     * Starts as MAIN to match the parent's initial x of -WIDTH_SIDE, and is changed only in
     * onClickAllMenusBtn.
     */
    private POS_STATUS m_currPosStatus;

    //----------------------------------------------------------------------------------------------
    public AxRootView(Context context, AxisFormInterface pInterface) {
        m_context = context;

        m_interface = pInterface;
        m_currPosStatus = POS_STATUS.MAIN;
        //--- Interface
        m_mainInterface = MainActivity.getMainInterface();
        m_mainInterface.setRootInterface(pInterface);

        // Registers this object as the form listener first; setAnimations then builds the fades
        // before any toggle can use them, and getFormObjects fills the boxes and m_vgParent that
        // the create methods read.
        setFormListeners();
        setAnimations();
        getFormObjects();

        // Each layout is inserted at a fixed child index (main at 0, then bottom at 1, then screen
        // at 2). In the final order screen draws over bottom, and bottom over main, while the
        // form's existing children shift to later indexes and draw above all three.
        createMainView();
        createBottomView();
        createScreenView();

        // Posted rather than called, so initBottomView runs on a later pass of the constructing
        // thread's looper, after the layouts are added and the constructor has returned.
        m_handler.sendEmptyMessage(MESSAGE_INIT_BOTTOM_VIEW);
    }

    //----------------------------------------------------------------------------------------------
    private void createBottomView() {
        // Unlike the main and screen layouts, this one applies both left and top margins, so it
        // keeps the box's full position.
        Rect rect = m_boxBottom.getRect(false);
        m_layoutBottom = new FrameLayout(m_context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        m_layoutBottom.setLayoutParams(params);
        m_vgParent.addView(m_layoutBottom, 1);

        // View key 4 identifies this container to the main interface.
        MainActivity.getMainInterface().createViewKey(4, m_layoutBottom);
    }

    //----------------------------------------------------------------------------------------------
    private void createMainView() {
        // Only leftMargin is applied, so the layout sits at the top of the parent whatever the
        // box's top is.
        Rect rect = m_boxMain.getRect(false);
        m_layoutMain = new FrameLayout(m_context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
        params.leftMargin = rect.left;
        m_layoutMain.setLayoutParams(params);
        m_vgParent.addView(m_layoutMain, 0);

        MainActivity.getMainInterface().createViewKey(2, m_layoutMain);
        // The auto-logout timer is started once for each root view that is built.
        MainActivity.getMainInterface().createAutoLogoutTimer();
    }

    //----------------------------------------------------------------------------------------------
    private void createScreenView() {
        // Placed like the main layout, with a left margin only, and added above it at index 2.
        Rect rect = m_boxScreen.getRect(false);
        m_layoutScreen = new FrameLayout(m_context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
        params.leftMargin = rect.left;
        m_layoutScreen.setLayoutParams(params);
        // shown while a screen is open (setScreenVisible): until then the main view under it takes the touches
        m_layoutScreen.setVisibility(View.INVISIBLE);
        m_vgParent.addView(m_layoutScreen, 2);

        // View key 3 identifies the screen container to the main interface.
        MainActivity.getMainInterface().createViewKey(3, m_layoutScreen);
    }

    //----------------------------------------------------------------------------------------------
    private Handler m_handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case MESSAGE_INIT_BOTTOM_VIEW:
                    m_mainInterface.initBottomView();
                    break;
                case MESSAGE_CLOSE_SCREEN_VIEW:
                    m_mainInterface.closeScreen();
                    break;
                case MESSAGE_OPEN_SCREEN_VIEW:
                    // arg1 carries the screen to open; setScreenVisible(false) sends -1.
                    m_mainInterface.openScreen(message.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    //----------------------------------------------------------------------------------------------
    private void setAnimations() {
        // Fill-after keeps the button at full alpha once the fade ends. The start callback shows
        // and enables the button before it fades in, so it can take the swipe that closes the
        // menu.
        m_aniFadeIn = new AlphaAnimation(LOW_ALPHA, HIGH_ALPHA);
        m_aniFadeIn.setDuration(DURATION_MOVE);
        m_aniFadeIn.setFillAfter(true);
        m_aniFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                m_btnFade.lu_setvisible(true);
                m_btnFade.lu_setenable(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The button is hidden and disabled only when the fade-out ends, so it stays visible while
        // it fades.
        m_aniFadeOut = new AlphaAnimation(HIGH_ALPHA, LOW_ALPHA);
        m_aniFadeOut.setDuration(DURATION_MOVE);
        m_aniFadeOut.setFillAfter(true);
        m_aniFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                m_btnFade.lu_setvisible(false);
                m_btnFade.lu_setenable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    private void setFormListeners() {
        // This object is set as m_Listener before the four listener kinds are registered; onRecv
        // acts only on cmdType 3 (object events) and 4 (run-method calls).
        m_interface.m_Listener = this;
        m_interface.setListener("FMEVENT_LISTENER");
        m_interface.setListener("PUSH_LISTENER");
        m_interface.setListener("RUNMETHOD_LISTENER");
        m_interface.setListener("STREAM_LISTENER");
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onRecv(int cmdType, Message smsg) {
        switch (cmdType) {
            case 3:
                // The event's first argument is the object name; only the all-menus button toggles
                // the menu.
                AxisEvents.evArgs args = (AxisEvents.evArgs) smsg.obj;
                if (((String) args.m_obj[0]).equals(OBJ_NAME_BTN_ALLMENUS)) {
                    onClickAllMenusBtn();
                }
                break;
            case 4:
                AxisEvents.evArgs arg = (AxisEvents.evArgs) smsg.obj;
                String strMtd = (String) arg.m_obj[0];
                // The second argument is the value; setScreenVisible receives true only for the
                // exact string "true", and any other value hides the screen.
                String strVal = (String) arg.m_obj[1];
                if (strMtd.equals(MTD_NAME_CLICK_ALL_MENUS_BTN)) {
                    onClickAllMenusBtn();
                } else if (strMtd.equals(MTD_NAME_CLOSE_ALL_MENUS)) {
                    closeAllMenus();
                } else if (strMtd.equals(MTD_NAME_SET_SCREEN_VISIBLE)) {
                    if (strVal.equals("true")) {
                        setScreenVisible(true);
                    } else {
                        setScreenVisible(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    //----------------------------------------------------------------------------------------------
    private View.OnTouchListener m_touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == m_btnFade.getView()) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_downX = event.getRawX();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    m_upX = event.getRawX();

                    if (m_downX - m_upX > BASIS_X_CLOSE_MENU) {
                        onClickAllMenusBtn();
                    }
                }
            }
            return false;
        }
    };

    //----------------------------------------------------------------------------------------------
    private void closeAllMenus() {
        // Toggles only when the menu is open, so a call while it is closed does nothing.
        if (m_currPosStatus == POS_STATUS.ALL_MENUS) {
            onClickAllMenusBtn();
        }
    }

    //----------------------------------------------------------------------------------------------
    /** True while the all menus are open (MainActivity's back key closes them first). */
    public boolean isAllMenusOpen() {
        return m_currPosStatus == POS_STATUS.ALL_MENUS;
    }

    //----------------------------------------------------------------------------------------------
    private void setScreenVisible(boolean bVisible) {
        // Showing only reveals the layout. Hiding it also asks the main interface, through the
        // handler, to open screen -1.
        if (bVisible) {
            m_layoutScreen.setVisibility(View.VISIBLE);
        } else {
            m_layoutScreen.setVisibility(View.INVISIBLE);

            Message message = new Message();
            message.what = AxRootView.MESSAGE_OPEN_SCREEN_VIEW;
            message.arg1 = -1;
            m_handler.sendMessage(message);
        }
    }

    //----------------------------------------------------------------------------------------------
    private void onClickAllMenusBtn() {
        // The state flips as soon as the animation starts, not when it ends, so a second call
        // mid-slide reverses direction. ObjectAnimator given a single value animates from the
        // group's current x. For example, with WIDTH_SIDE at 300 px, opening moves x from -300 to
        // 0 and closing moves it back to -300.
        switch (m_currPosStatus) {
            case MAIN:
                // Focus is cleared before the menu slides in.
                MainActivity.getMainInterface().clearFocus();

                ObjectAnimator oa = ObjectAnimator.ofFloat(m_vgParent, "x", 0.0f);
                oa.setDuration(DURATION_MOVE);
                oa.start();

                m_btnFade.getView().startAnimation(m_aniFadeIn);

                m_currPosStatus = POS_STATUS.ALL_MENUS;
                break;
            case ALL_MENUS:
                oa = ObjectAnimator.ofFloat(m_vgParent, "x", -WIDTH_SIDE);
                oa.setDuration(DURATION_MOVE);
                oa.start();

                m_btnFade.getView().startAnimation(m_aniFadeOut);

                m_currPosStatus = POS_STATUS.MAIN;
                break;
            default:
                break;
        }
    }

    //----------------------------------------------------------------------------------------------
    public void getFormObjects() {
        // Each lookup is cast straight to the form object type the code expects.
        m_btnFade = (axButton) m_interface.m_FormInterface.getObject(OBJ_NAME_BTN_FADE);
        m_btnAllMenus = (axButton) m_interface.m_FormInterface.getObject(OBJ_NAME_BTN_ALLMENUS);
        // The all-menus button is hidden but still used as the anchor to find the parent group.
        m_btnAllMenus.lu_setvisible(false);
        m_btnBack = (axButton) m_interface.m_FormInterface.getObject(OBJ_NAME_BTN_BACK);
        m_boxMain = (axBox) m_interface.m_FormInterface.getObject(OBJ_NAME_BOX_MAIN);
        m_boxBottom = (axBox) m_interface.m_FormInterface.getObject(OBJ_NAME_BOX_BOTTOM);
        m_boxScreen = (axBox) m_interface.m_FormInterface.getObject(OBJ_NAME_BOX_SCREEN);

        // The menu, the boxes' layouts and the fade button all move with this one group.
        m_vgParent = (ViewGroup) m_btnAllMenus.getView().getParent();

        // Starts closed, to match m_currPosStatus = MAIN.
        m_vgParent.setX(-WIDTH_SIDE);
        m_btnFade.getView().setOnTouchListener(m_touchListener);
    }
}
