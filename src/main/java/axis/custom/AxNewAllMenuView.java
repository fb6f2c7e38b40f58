/*
 * Builds an all-menu screen as a RecyclerView placed over the form box "boxMenu" and fills it with
 * groups. The first group holds saved favorites, shown only if any exist, followed by a "Menu"
 * title group and one group per entry in menuList.json. A downloaded menuList.json takes
 * precedence over the bundled asset. Tapping a sub menu switches the main menu, and toggling a
 * favorite updates an in-memory map, rewrites the stored favorites and notifies the adapter. Form
 * method calls can request "refresh" or set the "showDeriMenu" flag.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.common.AxisLanguage;
import axis.common.util.axFile;
import axis.common.util.axRepository;
import axis.custom.allmenu.MenuAdapter;
import axis.custom.allmenu.MenuGroup;
import axis.custom.allmenu.NewMainMenu;
import axis.custom.allmenu.NewSubMenu;
import axis.custom.allmenu.TitleMenu;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axBox;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;
import com.elvafen.utils.collections.CollectionAppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AxNewAllMenuView implements piAxisFormListener {
    private static final String OBJ_NAME_BOX_GROUP = "boxMenu";


    private RecyclerView rvMenu;
    private MenuAdapter menuAdapter;

    /**
     * Translated once, when the view is constructed.
     */
    public final String TITLE_FAVORITE = AxisLanguage.translate("Favorites");
    public final String TITLE_MENU = AxisLanguage.translate("Menu");

    private final Context context;
    private final AxisFormInterface m_interface;
    private ViewGroup parentView = null;
    private final MainInterface.piAxisMain m_mainInterface;
    private Rect m_rectGroup = null;
    /**
     * Set only by the "showDeriMenu" method call and held here.
     */
    private String m_showDeri = "0";


    /**
     * Favorites keyed by strMenuIdx, loaded in getFavoriteMenus and toggled on clicks; its values
     * are exactly what gets saved.
     */
    private final HashMap<String, NewSubMenu> favoritesMap;


    public AxNewAllMenuView(Context context, AxisFormInterface formInterface) {
        m_interface = formInterface;
        this.context = context;
        m_mainInterface = MainActivity.getMainInterface();
        favoritesMap = new HashMap<>();

        // initView creates menuAdapter, which loadData then fills.
        initView();
        loadData();
        setFormListeners();
        getFormObjects();
    }

    private void initView() {
        // The list takes the box's size and is inserted at index 0 of the box's parent, so
        // siblings added later are drawn above it.
        m_rectGroup = ((axBox) m_interface.m_FormInterface.getObject(OBJ_NAME_BOX_GROUP)).getRect(false);
        parentView = (ViewGroup) ((axBox) m_interface.m_FormInterface.getObject(OBJ_NAME_BOX_GROUP)).getView().getParent();
        rvMenu = new RecyclerView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_rectGroup.width(), m_rectGroup.height());
        rvMenu.setLayoutParams(params);
        rvMenu.setOverScrollMode(View.OVER_SCROLL_NEVER);

        rvMenu.setLayoutManager(new LinearLayoutManager(context));
        // Only the vertical position follows the box, so the list stays at its default left
        // position.
        rvMenu.setY(m_rectGroup.top);
        parentView.addView(rvMenu, 0);


        menuAdapter = new MenuAdapter(new ArrayList<>(), rvMenu);
        rvMenu.setAdapter(menuAdapter);
        rvMenu.setY(m_rectGroup.top);

        menuAdapter.setListener(new MenuAdapter.SubMenuClickListener() {
            @Override
            public void subMenuClick(NewSubMenu data) {
                onClickSmallMenu(data);
            }

            @Override
            public void favoriteSubMenuClick(NewSubMenu newSubMenu) {
                // Toggle by menu index: tapping the same item twice leaves the map as it was.
                String key = newSubMenu.strMenuIdx;
                if (favoritesMap.get(key) != null) {
                    favoritesMap.remove(key);
                } else {
                    favoritesMap.put(key, newSubMenu);
                }

                // HashMap order is unspecified, so the saved order means nothing; getFavoriteMenus
                // sorts on load.
                List<NewSubMenu> newMenus = new ArrayList<>(favoritesMap.values());

                // The whole favorite set is rewritten on every toggle under
                // "SAVE_KEY_MENU_FAVORITES", the key getFavoriteMenus reads.
                axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).setValue("SAVE_KEY", "", "SAVE_KEY_MENU_FAVORITES", new Gson().toJson(newMenus));

                menuAdapter.updateFavoriteMenus(newSubMenu);


            }

        });
        // When a group expands, the list scrolls to its last item.
        menuAdapter.setMenuExpandListener(() -> {
            rvMenu.scrollToPosition(menuAdapter.getItemCount() - 1);
        });


    }

    /**
     * Deserializes the saved JSON list, seeds favoritesMap with it, and returns a copy sorted by
     * menu name; a missing or empty value gives an empty list.
     */
    private List<NewSubMenu> getFavoriteMenus() {

        List<NewSubMenu> newMenus = new ArrayList<>();
        String jsonString = axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).getValue("SAVE_KEY", "", "SAVE_KEY_MENU_FAVORITES");
        if (jsonString != null && !jsonString.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<NewSubMenu>>() {
            }.getType();
            List<NewSubMenu> storedObjects = gson.fromJson(jsonString, type);
            newMenus.addAll(storedObjects);

            for (NewSubMenu s : storedObjects) {
                favoritesMap.put(s.strMenuIdx, s);
            }

            // Case-insensitive sort by the main interface's menu name; each strMenuIdx must parse
            // as an integer or the sort throws.
            Collections.sort(newMenus, (o1, o2) -> MainActivity.getMainInterface().getMenuName(Integer.parseInt(o1.strMenuIdx), true).compareToIgnoreCase(MainActivity.getMainInterface().getMenuName(Integer.parseInt(o2.strMenuIdx), true)));


        }


        return newMenus;
    }


    private void loadData() {
        List<MenuGroup> menuGroups = new ArrayList<>();
        List<NewSubMenu> favoriteMenus = new ArrayList<>(getFavoriteMenus());
        // The favorites group appears only when favorites exist, while the "Menu" title group
        // (flag true) is always added and has no sub menus.
        if (favoriteMenus.size() > 0) {
            menuGroups.add(new MenuGroup(new TitleMenu(TITLE_FAVORITE), favoriteMenus));
        }
        menuGroups.add(new MenuGroup(new TitleMenu(TITLE_MENU, true), new ArrayList<>()));
        try {
            byte[] buff;
            // The downloaded resource copy is used when present; otherwise the bundled asset is
            // read.
            if (new File(MainActivity.getFullResourcePath(context) + "tab/" + "menuList.json").exists()) {
                buff = axFile.readFile(context, MainActivity.getResourcePath(context), "tab", "menuList.json");
            } else {
                InputStream stream = context.getAssets().open("tab/" + "menuList.json");
                buff = new byte[stream.available()];
                stream.read(buff);
                stream.close();
            }

            String menuJson = new String(buff, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(menuJson);

            // Expected shape: {"groups":[{"name":..., "menus":[[a,b,c,d],...]}]}, where entries 0
            // to 3 of each menu array go to NewSubMenu together with the group index i.
            JSONArray groupsArray = jsonObject.getJSONArray("groups");

            for (int i = 0; i < groupsArray.length(); i++) {
                JSONObject groupObject = (JSONObject) groupsArray.get(i);
                JSONArray menusArray = groupObject.getJSONArray("menus");

                // The first argument is the translated display name and the second the raw name.
                NewMainMenu mainMenu = new NewMainMenu(AxisLanguage.translate(groupObject.getString("name")), groupObject.getString("name"));
                List<NewSubMenu> submenus = new ArrayList<>();

                for (int j = 0; j < menusArray.length(); j++) {
                    JSONArray menuDetail = (JSONArray) menusArray.get(j);
                    NewSubMenu subMenu = new NewSubMenu(menuDetail.get(0).toString(), menuDetail.get(1).toString(), i, menuDetail.get(2).toString(), menuDetail.get(3).toString());

                    // Marks sub menus whose index is among the saved favorites, so their favorite
                    // state shows on first display.
                    if (CollectionAppUtils.contains(favoriteMenus, d -> d.strMenuIdx.equals(subMenu.strMenuIdx))) {
                        subMenu.isFavorite = true;
                    }

                    submenus.add(subMenu);

                }

                MenuGroup menuGroup = new MenuGroup(mainMenu.name, mainMenu, submenus);
                menuGroups.add(menuGroup);
            }

        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }


        menuAdapter.updateData(menuGroups);
        // Expands position 0, which holds the favorites group if any favorites exist and otherwise
        // the "Menu" title.
        menuAdapter.onExpand(0);

    }

    private void setFormListeners() {
        // Registers this object for form events, push data, method calls and streams, all
        // delivered to onRecv.
        m_interface.m_Listener = this;
        m_interface.setListener("FMEVENT_LISTENER");
        m_interface.setListener("PUSH_LISTENER");
        m_interface.setListener("RUNMETHOD_LISTENER");
        m_interface.setListener("STREAM_LISTENER");
    }

    private void getFormObjects() {
        m_rectGroup = ((axBox) m_interface.m_FormInterface.getObject(OBJ_NAME_BOX_GROUP)).getRect(false);
        parentView = (ViewGroup) ((axBox) m_interface.m_FormInterface.getObject(OBJ_NAME_BOX_GROUP)).getView().getParent();
    }


    private void onClickSmallMenu(NewSubMenu data) {
        if (data == null) return;
        String idx = data.strMenuIdx;
        if (!idx.equals("") && !idx.equals("\u2500")) {
            m_mainInterface.changeMenu(Integer.parseInt(idx));
        }
    }


    @Override
    public void onRecv(int what, Message msg) {
        switch (what) {
            case 3:
                axis.common.AxisEvents.evArgs args = (axis.common.AxisEvents.evArgs) msg.obj;
                String pushData = (String) args.m_obj[0];
                break;

            // Method call event: args1.m_obj[0] names the method and args1.m_obj[1] carries its
            // argument.
            case 4:
                axis.common.AxisEvents.evArgs args1 = (axis.common.AxisEvents.evArgs) msg.obj;
                if (((String) args1.m_obj[0]).equals("refresh")) {
                    refresh();
                } else if (((String) args1.m_obj[0]).equals("showDeriMenu")) {
                    showDeri((String) args1.m_obj[1]);
                }
                break;
        }

    }

    private void showDeri(String show) {
        m_showDeri = show;
    }

    private void refresh() {

    }
}
