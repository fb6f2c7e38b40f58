/*
 * Builds a two-pane menu screen inside the parent of the form's group box: a group list on the
 * left and a flat list of menu entries on the right. The menu JSON is read from the downloaded
 * resource path when present, otherwise from the bundled assets, into a group list and a
 * position-keyed entry map. The constructor's order is required: listeners, then the form
 * rectangles and parent, then the data, then the views and adapters. Clicking a group scrolls the
 * menu list to it, and scrolling the menu list past a group's divider highlights that group. Focus
 * flags on groups and entries are the shared state both adapters redraw from.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import axis.common.AxisEvents;
import axis.common.AxisLanguage;
import axis.common.util.axFile;
import axis.custom.allmenu.MainMenuInfo;
import axis.custom.allmenu.MainMenuListAdapter;
import axis.custom.allmenu.SubMenuInfo;
import axis.custom.allmenu.SubMenuListAdapter;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axBox;
import axis.services.login.axLogin;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AxAllMenuView implements piAxisFormListener {
    /**
     * Serves as the text of each group's separator entry, and onClickSmallMenu refuses to open an
     * entry whose id equals it.
     */
    public static final String DIVIDER_TEXT = "─";
    private static final String OBJ_NAME_BOX_GROUP = "boxGroup";
    private static final String OBJ_NAME_BOX_MENU = "boxMenu";
    /**
     * Holds only the groups that passed the show or DERIVATIVE checks, in display order. Each
     * group's entries span m_firstIndex through m_lastIndex in m_hMenu.
     */
    private ArrayList<MainMenuInfo> m_arrGroup = null;
    /**
     * Set to true by a group click so that onScroll does not switch groups while the list scrolls
     * programmatically. Cleared when a menu item is selected.
     */
    private boolean m_autoScroll = false;
    private int m_currGroup = 0;
    private String ENCODING = "UTF-8";
    private final String FILENAME_MENULIST = "menuListOld.json";
    private Context m_context = null;
    private MainMenuListAdapter m_groupAdapter = null;
    /**
     * Keys are contiguous positions starting at 0, one per menu list row, with each group's
     * divider first.
     */
    private HashMap<Integer, SubMenuInfo> m_hMenu = null;
    private AxisFormInterface m_interface = null;
    /**
     * Set to true while the menu list is not idle. onClickGroup then only moves the highlight and
     * does not start another scroll.
     */
    private boolean m_isMenuScrolling = false;
    private ListView m_listGroup = null;
    private ListView m_listMenu = null;
    private MainInterface.piAxisMain m_mainInterface = null;
    private SubMenuListAdapter m_menuAdapter = null;
    private ViewGroup m_parentView = null;
    private Rect m_rectGroup = null;
    private Rect m_rectMenu = null;
    /**
     * Only the value "1" lets the DERIVATIVE group load. Changing it has no effect until
     * getMenuList runs again.
     */
    private String m_showDeri;

    public AxAllMenuView(Context context, AxisFormInterface intf) {
        this.m_showDeri = "0";
        this.m_context = context;
        this.m_interface = intf;
        this.m_mainInterface = MainActivity.getMainInterface();
        setFormListeners();
        getFormObjects();
        getMenuList();
        initialize();
    }

    /**
     * With an empty list, no group is focused.
     */
    private void initializeGroupList() {
        this.m_currGroup = 0;
        if (!this.m_arrGroup.isEmpty()) {
            this.m_arrGroup.get(0).m_focus = true;
            setMenuFocus(0, true);
        }
        this.m_groupAdapter = new MainMenuListAdapter(this.m_context, 0, this.m_arrGroup);
        this.m_listGroup.setAdapter(this.m_groupAdapter);
    }

    /**
     * Sets the flag on every entry from the group's first to last index, inclusive. An index past
     * the end of the list is ignored. A group with no entries has last index equal to first minus
     * one, so the loop does not run.
     */
    private void setMenuFocus(int groupIdx, boolean focus) {
        if (groupIdx < this.m_arrGroup.size()) {
            MainMenuInfo mmi = this.m_arrGroup.get(groupIdx);
            int startIdx = mmi.m_firstIndex;
            int endIdx = mmi.m_lastIndex;
            int idx = startIdx;
            while (idx <= endIdx) {
                this.m_hMenu.get(idx).m_focus = focus;
                idx++;
            }
        }
    }

    private void initializeSmallMenuList() {
        this.m_menuAdapter = new SubMenuListAdapter(this.m_context, 0, this.m_arrGroup, this.m_hMenu);
        this.m_listMenu.setAdapter(this.m_menuAdapter);
    }

    /**
     * Clears and refills the existing collections rather than creating new ones, so refresh
     * rebuilds the contents in place.
     */
    private void getMenuList() {
        if (this.m_arrGroup == null) {
            this.m_arrGroup = new ArrayList<>();
        }
        if (this.m_hMenu == null) {
            this.m_hMenu = new HashMap<>();
        }
        this.m_arrGroup.clear();
        this.m_hMenu.clear();
        try {
            String path = MainActivity.getFullResourcePath(this.m_context) + "tab/menuListOld.json";
            byte[] buffer = null;
            if (new File(path).exists()) {
                Environment.getExternalStorageDirectory().getAbsolutePath();
                buffer = axFile.readFile(this.m_context, MainActivity.getResourcePath(this.m_context), "tab", "menuListOld.json");
            } else {
                InputStream is = this.m_context.getAssets().open("tab/menuListOld.json");
                buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
            }
            JSONObject jObj = new JSONObject(new String(buffer, this.ENCODING));
            // The next free position in m_hMenu. Every put uses a fresh key, so this stays equal
            // to the map's size.
            int arrayIndex = 0;
            JSONArray jGrpArr = jObj.getJSONArray("groups");
            for (int groupPos = 0; groupPos < jGrpArr.length(); groupPos++) {
                JSONObject jGroup = (JSONObject) jGrpArr.get(groupPos);
                JSONArray jMenuArr = jGroup.getJSONArray("menus");
                JSONArray jShowArr = null;
                if (jGroup.has("show")) {
                    jShowArr = jGroup.getJSONArray("show");
                }
                AxisLanguage.getInstance(this.m_context);
                // The second argument is the map size before this group's entries are added, which
                // is the position its divider will take.
                MainMenuInfo mmi = new MainMenuInfo(AxisLanguage.translate(jGroup.getString("name").toString()), this.m_hMenu.size(), jGroup.getString("name").toString());
                for (int menuPos = 0; menuPos < jMenuArr.length(); menuPos++) {
                    // Each menu is an array of group id, show id and menu id. The third
                    // SubMenuInfo argument is the index this group will get in m_arrGroup if it is
                    // kept.
                    JSONArray jMenu = (JSONArray) jMenuArr.get(menuPos);
                    String groupId = jMenu.get(0).toString();
                    String showId = jMenu.get(1).toString();
                    String menuId = jMenu.get(2).toString();
                    SubMenuInfo smi = new SubMenuInfo(groupId, showId, this.m_arrGroup.size(), menuId);
                    // Entries are added only when a show id matches the logged-in member id. The
                    // divider is added only alongside the first menu.
                    if (jShowArr != null && jShowArr.length() > 0) {
                        // group restricted to the listed member ids
                        for (int i = 0; i < jShowArr.length(); i++) {
                            if (jShowArr.getString(i).contentEquals(axLogin.sharedService().lu_getmemberid())) {
                                if (menuPos == 0) {
                                    SubMenuInfo divider = new SubMenuInfo(DIVIDER_TEXT, "0", this.m_arrGroup.size(), "");
                                    divider.m_first = true;
                                    this.m_hMenu.put(arrayIndex, divider);
                                    arrayIndex++;
                                }
                                // The same smi object is checked for, so a member id listed twice
                                // in the show array does not add the entry twice.
                                if (!this.m_hMenu.containsValue(smi)) {
                                    this.m_hMenu.put(arrayIndex, smi);
                                    arrayIndex++;
                                }
                            }
                        }
                    } else if (mmi.m_oriName.contentEquals("DERIVATIVE")) {
                        // Skipping with continue also skips the divider, so a hidden DERIVATIVE
                        // group adds no rows at all.
                        if (!this.m_showDeri.contentEquals("1")) {
                            continue;
                        }
                        if (menuPos == 0) {
                            SubMenuInfo divider = new SubMenuInfo(DIVIDER_TEXT, "0", this.m_arrGroup.size(), "");
                            divider.m_first = true;
                            this.m_hMenu.put(arrayIndex, divider);
                            arrayIndex++;
                        }
                        this.m_hMenu.put(arrayIndex, smi);
                        arrayIndex++;
                    } else {
                        if (menuPos == 0) {
                            SubMenuInfo divider = new SubMenuInfo(DIVIDER_TEXT, "0", this.m_arrGroup.size(), "");
                            divider.m_first = true;
                            this.m_hMenu.put(arrayIndex, divider);
                            arrayIndex++;
                        }
                        this.m_hMenu.put(arrayIndex, smi);
                        arrayIndex++;
                    }
                }
                // Must run after all the group's entries are put. For a group that added nothing,
                // this gives first minus one.
                mmi.m_lastIndex = this.m_hMenu.size() - 1;
                // Groups are kept under the same conditions as their entries, so m_arrGroup.size()
                // passed to SubMenuInfo matches the group's final index. For example, with groups
                // A, a restricted B the member cannot see, and C, A gets index 0, B is dropped,
                // and C gets index 1.
                if (jShowArr != null && jShowArr.length() > 0) {
                    int i = 0;
                    while (true) {
                        if (i >= jShowArr.length()) {
                            break;
                        } else if (jShowArr.getString(i).contentEquals(axLogin.sharedService().lu_getmemberid())) {
                            this.m_arrGroup.add(mmi);
                            break;
                        } else {
                            i++;
                        }
                    }
                } else if (mmi.m_oriName.contentEquals("DERIVATIVE")) {
                    if (this.m_showDeri.contentEquals("1")) {
                        this.m_arrGroup.add(mmi);
                    }
                } else {
                    this.m_arrGroup.add(mmi);
                }
            }
            System.out.println("KKKKKK");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initialize() {
        // Both lists are added at child index 0, placing them before the form's existing children.
        // The menu list is positioned to the right of the group list's width. The adapters are
        // attached last, after the data has loaded.
        this.m_listGroup = new ListView(this.m_context);
        this.m_listGroup.setDividerHeight(0);
        this.m_listGroup.setLayoutParams(new FrameLayout.LayoutParams(this.m_rectGroup.width(), this.m_rectGroup.height()));
        this.m_listGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // This must be set before onClickGroup so that onScroll callbacks from the coming
                // smooth scroll are ignored.
                AxAllMenuView.this.m_autoScroll = true;
                AxAllMenuView.this.onClickGroup(position);
            }
        });
        this.m_listGroup.setY(this.m_rectGroup.top);
        this.m_listGroup.setSelector(new ColorDrawable(Color.TRANSPARENT));
        this.m_parentView.addView(this.m_listGroup, 0);
        this.m_listMenu = new ListView(this.m_context);
        this.m_listMenu.setDividerHeight(0);
        this.m_listMenu.setLayoutParams(new FrameLayout.LayoutParams(this.m_rectMenu.width(), this.m_rectMenu.height()));
        this.m_listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AxAllMenuView.this.onClickSmallMenu(position);
            }
        });
        this.m_listMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Hands group tracking back to onScroll once the user selects an entry.
                AxAllMenuView.this.m_autoScroll = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.m_listMenu.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any state other than SCROLL_STATE_IDLE means the list is moving.
                if (scrollState == SCROLL_STATE_IDLE) {
                    AxAllMenuView.this.m_isMenuScrolling = false;
                } else {
                    AxAllMenuView.this.m_isMenuScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleIdx, int visibleItemCount, int totalItemCount) {
                // follow the group whose divider reaches the top while the user scrolls
                if (AxAllMenuView.this.m_hMenu.get(firstVisibleIdx) != null && AxAllMenuView.this.m_hMenu.get(firstVisibleIdx).m_first && !AxAllMenuView.this.m_autoScroll) {
                    // The divider's m_groupIdx is the group's index in m_arrGroup, so this
                    // highlights the group the user scrolled to.
                    AxAllMenuView.this.onClickGroup(AxAllMenuView.this.m_hMenu.get(firstVisibleIdx).m_groupIdx);
                }
            }
        });
        this.m_listMenu.setX(this.m_rectGroup.width());
        this.m_listMenu.setY(this.m_rectMenu.top);
        this.m_listMenu.setSelector(new ColorDrawable(Color.TRANSPARENT));
        this.m_parentView.addView(this.m_listMenu, 0);
        initializeGroupList();
        initializeSmallMenuList();
    }

    private void onClickSmallMenu(int position) {
        // A position equal to the map size has no entry and is ignored. Every other position must
        // be a map key.
        if (position != this.m_hMenu.size()) {
            String menuIdx = this.m_hMenu.get(position).m_strMenuIdx;
            // Dividers carry an empty id and are skipped. Any other id must be numeric for
            // parseInt.
            if (!menuIdx.equals("") && !menuIdx.equals(DIVIDER_TEXT)) {
                this.m_mainInterface.changeMenu(Integer.parseInt(menuIdx));
            }
        }
    }

    private void onClickGroup(final int pos) {
        // Clicks on the current group or on an index past the end are ignored.
        if (pos != this.m_currGroup && pos < this.m_arrGroup.size()) {
            if (!this.m_isMenuScrolling) {
                // The Handler binds to the calling thread's looper, so the scroll runs after the
                // current click or scroll callback returns. setSelection jumps there first, and
                // then a 400 ms smooth scroll aligns the group's divider with the top.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AxAllMenuView.this.m_listMenu.requestFocusFromTouch();
                        AxAllMenuView.this.m_listMenu.setSelection(AxAllMenuView.this.m_arrGroup.get(pos).m_firstIndex);
                        AxAllMenuView.this.m_listMenu.smoothScrollToPositionFromTop(AxAllMenuView.this.m_arrGroup.get(pos).m_firstIndex, 0, 400);
                    }
                });
            }
            // Moves the focus flags from the old group and its entries to the new ones, then
            // redraws both lists from the flags.
            this.m_arrGroup.get(this.m_currGroup).m_focus = false;
            this.m_arrGroup.get(pos).m_focus = true;
            setMenuFocus(this.m_currGroup, false);
            setMenuFocus(pos, true);
            this.m_currGroup = pos;
            this.m_groupAdapter.notifyDataSetChanged();
            this.m_menuAdapter.notifyDataSetChanged();
        }
    }

    private void setFormListeners() {
        // Registers this object as the form's listener before the event kinds are enabled, so
        // onRecv receives them.
        this.m_interface.m_Listener = this;
        this.m_interface.setListener("FMEVENT_LISTENER");
        this.m_interface.setListener("PUSH_LISTENER");
        this.m_interface.setListener("RUNMETHOD_LISTENER");
        this.m_interface.setListener("STREAM_LISTENER");
    }

    private void getFormObjects() {
        // The two boxes' rectangles size and place the lists. The group box's parent becomes the
        // container for both lists.
        this.m_rectGroup = ((axBox) this.m_interface.m_FormInterface.getObject(OBJ_NAME_BOX_GROUP)).getRect(false);
        this.m_rectMenu = ((axBox) this.m_interface.m_FormInterface.getObject(OBJ_NAME_BOX_MENU)).getRect(false);
        this.m_parentView = (ViewGroup) ((axBox) this.m_interface.m_FormInterface.getObject(OBJ_NAME_BOX_GROUP)).getView().getParent();
    }

    @Override
    public void onRecv(int msgType, Message msg) {
        String str;
        switch (msgType) {
            // Type 3 reads a string argument and does nothing else.
            case 3:
                str = (String) ((AxisEvents.evArgs) msg.obj).m_obj[0];
                return;
            // For type 4, the first argument names the action. "refresh" reloads the menu,
            // "showDeriMenu" enables the DERIVATIVE group, and anything else is ignored.
            case 4:
                AxisEvents.evArgs ea = (AxisEvents.evArgs) msg.obj;
                String option = (String) ea.m_obj[0];
                if (option.equals("refresh")) {
                    refresh();
                    return;
                } else if (option.equals("showDeriMenu")) {
                    showDeri((String) ea.m_obj[1]);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * The argument is ignored, and the flag is only turned on. The group appears only after a
     * later refresh rebuilds the list.
     */
    private void showDeri(String str) {
        this.m_showDeri = "1";
    }

    /**
     * Reloads the data and focuses the first group without scrolling the menu list. Because the
     * group and entry objects are rebuilt, no focus flags carry over from the old ones.
     */
    private void refresh() {
        getMenuList();
        this.m_currGroup = 0;
        if (!this.m_arrGroup.isEmpty()) {
            this.m_arrGroup.get(0).m_focus = true;
            setMenuFocus(0, true);
        }
        this.m_groupAdapter.notifyDataSetChanged();
        this.m_menuAdapter.updateData(this.m_arrGroup, this.m_hMenu);
    }
}
