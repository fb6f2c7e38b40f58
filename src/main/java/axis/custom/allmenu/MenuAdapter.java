/*
 * Drives an expandable RecyclerView menu where each MenuGroup is either a header-only title
 * section (empty group title) or a main menu whose children are NewSubMenu rows with a favorite
 * star. Flat positions are computed by hand throughout. Each group adds one header row, plus one
 * row per child only while it is expanded, and every notify call relies on that count. Favorites
 * live in a title group at index 0: updateFavoriteMenus adds or removes rows there or builds the
 * group, while a star tap refreshes matching rows and reports to SubMenuClickListener. Expand and
 * collapse events from parent rows and the expand-all control send label text back to the title
 * row through ChangeTextTitleListener.
 */
package axis.custom.allmenu;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLanguage;
import axis.common.AxisLayout;
import axis.common.util.axImageManager;

import com.elvafen.databinding.ItemChildrentMenuBinding;
import com.elvafen.databinding.ItemParentMenuBinding;
import com.elvafen.databinding.ItemTitleMenuBinding;
import com.elvafen.main.MainActivity;
import com.elvafen.utils.collections.CollectionAppUtils;
import com.thoughtbot.expandablerecyclerview.MultiTypeExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableList;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends MultiTypeExpandableRecyclerViewAdapter<GroupViewHolder, MenuAdapter.ChildrenMenuViewHolder> {
    /**
     * Labels are translated once per adapter instance, when it is constructed; the expand-all text
     * always shows one of these two.
     */
    private final String COLLAPSE_ALL = AxisLanguage.translate("Collapse all");
    private final String EXPAND_ALL = AxisLanguage.translate("Expand all");
    public final String TITLE_FAVORITE = AxisLanguage.translate("Favorites");
    public final String TITLE_MENU = AxisLanguage.translate("Menu");
    /**
     * getGroupViewType never returns TYPE_SUB_MENU; groups map only to TYPE_TITLE or TYPE_MENU.
     */
    public static final int TYPE_SUB_MENU = 1;
    public static final int TYPE_MENU = 2;
    public static final int TYPE_TITLE = 3;

    /**
     * Used only by updateFavoriteMenus, to scroll to the sub menu after the groups are rebuilt.
     */
    private final RecyclerView recyclerView;

    public MenuAdapter(List<? extends ExpandableGroup> groups, RecyclerView recyclerView) {
        super(groups);
        this.recyclerView = recyclerView;
    }

    /**
     * Callbacks for child rows: subMenuClick fires on a row tap and favoriteSubMenuClick after a
     * star tap; the latter does nothing by default.
     */
    public interface SubMenuClickListener {
        void subMenuClick(NewSubMenu data);

        default void favoriteSubMenuClick(NewSubMenu data) {

        }
    }

    /**
     * changeTextTitleListener is also overwritten by every TitleMenuViewHolder constructor, so it
     * points at the most recently created title row.
     */
    private SubMenuClickListener listener;
    private MainMenuExpandListener menuExpandListener;
    private ChangeTextTitleListener changeTextTitleListener;

    public void setListener(SubMenuClickListener listener) {
        this.listener = listener;
    }

    public void setMenuExpandListener(MainMenuExpandListener menuExpandListener) {
        this.menuExpandListener = menuExpandListener;
    }

    public void setChangeTextTitleListener(ChangeTextTitleListener changeTextTitleListener) {
        this.changeTextTitleListener = changeTextTitleListener;
    }

    /**
     * Swaps in the new groups, then opens every group from index 1 on, which also pushes the
     * matching expand-all label.
     */
    public void updateData(List<? extends ExpandableGroup> groups) {
        updateGroup(groups);
        expandAll(true);
    }

    /**
     * A fresh ExpandableList starts with no group expanded, so expansion state is not carried
     * over; notifyDataSetChanged rebinds every row.
     */
    private void updateGroup(List<? extends ExpandableGroup> groups) {
        expandableList = new ExpandableList(groups);
        notifyDataSetChanged();
    }

    /**
     * Toggles rather than expands, so calling it on an open group collapses it.
     */
    public void onExpand(int groupIndex) {
        toggleGroup(expandableList.groups.get(groupIndex));
    }

    /**
     * Adds data to the favorites title group at index 0 if no entry there has the same strMenuIdx
     * (case-insensitive); otherwise it removes that entry. The flat positions assume the favorites
     * group is first and open, with its header at 0 and child i at i + 1. Example: removing the
     * third favorite (index 2) notifies position 3, and removing the only one also drops the group
     * and its header at 0.
     */
    public void updateFavoriteMenus(NewSubMenu data) {

        if (getGroups().size() > 0 && getGroups().get(0) instanceof MenuGroup) {
            MenuGroup group = (MenuGroup) getGroups().get(0);
            if (group.getTitleMenu().getTitle().equalsIgnoreCase(TITLE_FAVORITE)) {
                NewSubMenu menu = CollectionAppUtils.single(group.getItems(), item -> item.strMenuIdx.equalsIgnoreCase(data.strMenuIdx));
                if (menu != null) {
                    int indexOf = group.getItems().indexOf(menu);
                    group.getItems().remove(indexOf);
                    notifyItemRemoved(indexOf + 1);
                    if (group.getItems().size() == 0) {
                        expandableList.groups.remove(0);
                        notifyItemRemoved(0);
                    }
                } else {
                    group.getItems().add(0, data);
                    notifyItemInserted(1);
                }
            } else {
                // With no favorites group yet, build one that holds only data, place it before the
                // existing groups and rebuild.
                List<ExpandableGroup> items = new ArrayList<>();

                List<NewSubMenu> faves = new ArrayList<>();
                faves.add(data);

                items.add(new MenuGroup(new TitleMenu(TITLE_FAVORITE), faves));
                for (ExpandableGroup element : this.expandableList.groups)
                    items.add((MenuGroup) element);

                // updateData expands groups only from index 1, so onExpand(0) is needed to open
                // the new favorites group.
                updateData(items);
                onExpand(0);

                // Scrolls to the row of data inside a main menu group rather than to its new
                // favorites row.
                int flatPositionSubMenu = getFlatPositionSubMenu(data);
                if (flatPositionSubMenu > 0) {
                    recyclerView.scrollToPosition(flatPositionSubMenu);
                }
            }
        }
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {

        // getGroupViewType returns TYPE_TITLE for groups with an empty title; any other group type
        // gets the parent row layout.
        if (viewType == TYPE_TITLE) {
            ItemTitleMenuBinding binding = ItemTitleMenuBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new TitleMenuViewHolder(binding);
        }


        ItemParentMenuBinding binding = ItemParentMenuBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ParentMenuViewHolder(binding);
    }

    @Override
    public ChildrenMenuViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Every child uses the same row layout whatever the viewType.
        ItemChildrentMenuBinding binding = ItemChildrentMenuBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ChildrenMenuViewHolder(binding);
    }

    @Override
    public int getGroupViewType(int position, ExpandableGroup group) {
        // MenuGroup's title constructor passes an empty title, so an empty title is what marks a
        // title section.
        if (group.getTitle().isEmpty()) {
            return TYPE_TITLE;
        } else {
            return TYPE_MENU;
        }
    }

    @Override
    public boolean isGroup(int viewType) {
        // The base adapter treats view types for which this returns true as group rows and all
        // others as child rows.
        return viewType == TYPE_MENU || viewType == TYPE_TITLE;
    }

    @Override
    public void onBindChildViewHolder(ChildrenMenuViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // Children are cast to NewSubMenu; the group size lets bind hide the separator on the last
        // child.
        NewSubMenu menu = (NewSubMenu) group.getItems().get(childIndex);
        holder.bind(menu, childIndex, group.getItems().size());

        // Listeners are reattached on every bind so the lambdas capture the row's current menu.
        holder.binding.root.setOnClickListener(v -> {
            if (listener != null) {
                listener.subMenuClick(menu);
            }
        });

        holder.binding.imgFavorite.setOnClickListener(v -> {
            // The flag is flipped on the model directly. Rows redraw only through the
            // notifyItemChanged calls below, which cover only rows in main menu groups.
            menu.isFavorite = !menu.isFavorite;

            // Refresh the same sub menu in the titled groups, walking their flat positions
            int flatPos = 0;
            // Star tapped in a title (favorites) section: every matching row in a main menu group
            // is cleared to not-favorite and refreshed. flatPos equals a child's row when that
            // child is compared. Example: favorites is open with 1 child, then Menu A is open with
            // 2 children; flatPos reaches 4 at A's second child, which is its actual row.
            if (group.getTitle().isEmpty()) {
                flatPos = 0;

                for (int i = 0; i < expandableList.groups.size(); i++) {
                    flatPos++;

                    for (NewSubMenu subMenu : (List<NewSubMenu>) getGroups().get(i).getItems()) {

                        if (subMenu.strMenuIdx.equals(menu.strMenuIdx)) {
                            if (!getGroups().get(i).getTitle().isEmpty()) {
                                subMenu.isFavorite = false;
                                notifyItemChanged(flatPos);
                            }
                        }

                        if (isGroupExpanded(getGroups().get(i))) {
                            flatPos++;
                        }
                    }
                }
            } else {
                // Star tapped in a main menu group: refresh each matching main menu row, including
                // this one, without changing its flag again.
                flatPos = 0;
                for (int i = 0; i < expandableList.groups.size(); i++) {
                    flatPos++;

                    for (NewSubMenu subMenu : (List<NewSubMenu>) getGroups().get(i).getItems()) {
                        if (subMenu.strMenuIdx.equals(menu.strMenuIdx)) {
                            if (!getGroups().get(i).getTitle().isEmpty()) {
                                notifyItemChanged(flatPos);
                            }
                        }

                        if (isGroupExpanded(getGroups().get(i))) {
                            flatPos++;
                        }
                    }
                }
            }


            // The favorite callback runs 150 ms later on the main thread, after the refresh
            // notifications above have been issued.
            new Handler(Looper.getMainLooper()).postDelayed(() -> listener.favoriteSubMenuClick(menu), 150);

        });
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition, ExpandableGroup group) {

        // getGroupViewType ignores flatPosition; the type depends only on whether the group title
        // is empty.
        int groupViewType = getGroupViewType(flatPosition, group);
        MenuGroup item = (MenuGroup) group;

        switch (groupViewType) {
            case TYPE_TITLE:
                ((TitleMenuViewHolder) holder).bind(item.getTitleMenu());
                break;
            case TYPE_MENU:
                ((ParentMenuViewHolder) holder).bind(item.getMainMenu());
                break;
        }
    }

    /**
     * Brings every group from index 1 on to the requested state by toggling only those that
     * differ; group 0 is never touched. The label then shows the reverse action: COLLAPSE_ALL
     * after expanding, EXPAND_ALL after collapsing.
     */
    public void expandAll(boolean isExpandAll) {
        for (int i = 1; i < expandableList.groups.size(); i++) {
            if (isGroupExpanded(expandableList.groups.get(i)) != isExpandAll) {
                onExpand(i);
                notifyItemChanged(i);
            }
        }
        if (changeTextTitleListener != null)
            changeTextTitleListener.onChange(isExpandAll ? COLLAPSE_ALL : EXPAND_ALL);
    }

    /**
     * True when every main menu group (non-empty title) is open; title groups are ignored, and an
     * empty list gives true.
     */
    private boolean isAllGroupExpand() {
        for (ExpandableGroup group : expandableList.groups) {
            if (!group.getTitle().isEmpty() && !isGroupExpanded(group))
                return false;
        }
        return true;
    }

    /**
     * Finds the flat row of the title group whose TitleMenu title matches TITLE_MENU by adding one
     * header per earlier group plus its children when expanded. Example: a favorites header with 2
     * open children comes first, so the Menu title is at 3. With no match it returns the total row
     * count.
     */
    private int getFlatPositionTitleMenu() {
        int flatPos = 0;
        for (ExpandableGroup element : this.expandableList.groups) {
            final MenuGroup group = (MenuGroup) element;
            if (group.getTitleMenu() != null && group.getTitleMenu().getTitle().equalsIgnoreCase(TITLE_MENU)) {
                break;
            }
            flatPos++;
            if (isGroupExpanded(element)) {
                flatPos += element.getItems().size();
            }
        }
        return flatPos;
    }

    /**
     * Uses the same walk as the star handler: flatPos is the current child's row when it is
     * compared, and matches inside title groups are skipped. If data is in no main menu group, the
     * result is the total row count.
     */
    private int getFlatPositionSubMenu(NewSubMenu data) {
        int flatPos = 0;

        for (ExpandableGroup element : this.expandableList.groups) {
            flatPos++;

            for (NewSubMenu subMenu : (List<NewSubMenu>) element.getItems()) {

                if (subMenu.strMenuIdx.equals(data.strMenuIdx)) {
                    if (!element.getTitle().isEmpty()) {
                        return flatPos;
                    }
                }

                if (isGroupExpanded(element)) {
                    flatPos++;
                }
            }
        }
        return flatPos;
    }

    /**
     * Title section row; the row itself takes no clicks, only its expand-all text does.
     */
    class TitleMenuViewHolder extends GroupViewHolder {
        private final ItemTitleMenuBinding binding;

        public TitleMenuViewHolder(ItemTitleMenuBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Width and height are design values, converted to pixels by convertToWidth and
            // convertToHeight.
            setLayoutParams(binding.root, 360f, 42f);


            binding.textTitle.setAllCaps(true);
            binding.textTitle.setTypeface(getTypeface(), Typeface.BOLD);
            binding.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(16));
            binding.textTitle.setBackgroundColor(getColor(236));
            binding.textTitle.setTextColor(getColor(237));

            binding.textExpandAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(14));
            binding.textExpandAll.setTextColor(getColor(252));

            binding.root.setOnClickListener(null);
            binding.lineHorizontal.setBackgroundColor(getColor(236));

            // Tapping collapses everything when all main groups are open and otherwise expands
            // them all.
            binding.textExpandAll.setOnClickListener(v -> {
                expandAll(!isAllGroupExpand());
            });

            // Each new title holder takes over the adapter's single title listener. The notify
            // makes the Menu title row rebind, so bind recomputes its label.
            setChangeTextTitleListener(title -> {
                binding.textExpandAll.setText(title);
                notifyItemChanged(getFlatPositionTitleMenu());
            });
        }

        public void bind(TitleMenu data) {
            binding.setData(data);
            // Only title sections flagged with the expand-all control show it, and the text comes
            // from the current state rather than the last listener call.
            if (data.isHasTextExpandAll())
                binding.textExpandAll.setText(isAllGroupExpand() ? COLLAPSE_ALL : EXPAND_ALL);

            binding.executePendingBindings();
        }
    }

    /**
     * Sub menu row with an icon, a label and a favorite star.
     */
    class ChildrenMenuViewHolder extends ChildViewHolder {
        private final ItemChildrentMenuBinding binding;

        public ChildrenMenuViewHolder(ItemChildrentMenuBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            setLayoutParams(binding.root, 360f, 38f);

            binding.root.setBackgroundColor(getColor(1));
            binding.textMenu.setTypeface(getTypeface());
            binding.textMenu.setTextColor(getColor(237));
            binding.textMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(16));
            binding.lineHorizontal.setBackgroundColor(getColor(236));

            {
                // The star is a scaled 16 by 16 box, centred vertically and pinned to the row's
                // end with a scaled margin of 12.
                binding.imgFavorite.getLayoutParams().height = (int) convertToHeight(16);
                binding.imgFavorite.getLayoutParams().width = (int) convertToWidth(16);
                binding.imgFavorite.requestLayout();

                // Cloning the current constraints keeps the layout's other rules and overrides
                // only the star's top, bottom and end.
                ConstraintSet set = new ConstraintSet();
                set.clone(binding.root);
                set.connect(binding.imgFavorite.getId(), ConstraintSet.TOP, binding.root.getId(), ConstraintSet.TOP);
                set.connect(binding.imgFavorite.getId(), ConstraintSet.BOTTOM, binding.root.getId(), ConstraintSet.BOTTOM);
                set.connect(binding.imgFavorite.getId(), ConstraintSet.END, binding.root.getId(), ConstraintSet.END, (int) convertToWidth(12));
                set.applyTo(binding.root);
            }
        }

        public void bind(NewSubMenu data, int childIndex, int childCount) {
            Context context = binding.getRoot().getContext();
            binding.setData(data);

            // The separator is hidden under the last child: with 3 children, index 2 gives 2 >= 2.
            binding.lineHorizontal.setVisibility(childIndex >= childCount - 1 ? View.GONE : View.VISIBLE);

            // Icons are read by file name from AxisEnvironments.sdHomePath; an exception from
            // either load ends bind before executePendingBindings.
            try {
                String favoriteIcon = data.isFavorite ? "icon_star_dn.png" : "icon_star.png";
                binding.imgFavorite.setImageDrawable(axImageManager.getImage(context, AxisEnvironments.sdHomePath, favoriteIcon));

                String icon = data.icon + '.' + "png";
                binding.imgMenu.setImageDrawable(axImageManager.getImage(context, AxisEnvironments.sdHomePath, icon));
            } catch (Exception e) {
                return;
            }

            binding.executePendingBindings();
        }
    }

    /**
     * Main menu header row; its arrow is rotated 180 degrees while its group is open.
     */
    class ParentMenuViewHolder extends GroupViewHolder {
        private final ItemParentMenuBinding binding;

        public ParentMenuViewHolder(ItemParentMenuBinding binding) {
            super(binding.getRoot());
            Context context = binding.getRoot().getContext();
            this.binding = binding;
            setLayoutParams(binding.root, 360f, 42f);

            binding.textMenu.setTypeface(getTypeface(), Typeface.BOLD);
            binding.textMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(16));
            binding.textMenu.setBackgroundColor(getColor(236));
            binding.textMenu.setTextColor(getColor(237));

            // The arrow image is loaded once per holder here, not on each bind.
            binding.imgArrow.setImageDrawable(axImageManager.getImage(context, AxisEnvironments.sdHomePath, "icon_arrow_menu.png"));
            binding.lineHorizontal.setBackgroundColor(getColor(236));
        }

        public void bind(NewMainMenu data) {
            binding.setData(data);
            // The rotation is set without animation on bind so recycled rows match the group's
            // state; expand and collapse animate it instead.
            binding.imgArrow.setRotation(isGroupExpanded(getBindingAdapterPosition()) ? 180f : 0f);
            binding.executePendingBindings();
        }

        /**
         * Runs when this group opens. If it is the last group in the list it also fires
         * lastMenuExpand, so menuExpandListener must be set by then. The label then reflects
         * whether every main group is open.
         */
        @Override
        public void expand() {
            ExpandableListPosition position = expandableList.getUnflattenedPosition(getBindingAdapterPosition());
            ExpandableGroup group = expandableList.getExpandableGroup(position);
            if (expandableList.groups.indexOf(group) == expandableList.groups.size() - 1) {
                menuExpandListener.lastMenuExpand();
            }
            binding.imgArrow.animate().rotation(180f).start();
            if (changeTextTitleListener != null) {
                if (isAllGroupExpand())
                    changeTextTitleListener.onChange(COLLAPSE_ALL);
                else
                    changeTextTitleListener.onChange(EXPAND_ALL);
            }
        }

        @Override
        public void collapse() {
            // Any collapse means not every main group is open, so the label goes straight to
            // EXPAND_ALL.
            binding.imgArrow.animate().rotation(0f).start();
            if (changeTextTitleListener != null)
                changeTextTitleListener.onChange(EXPAND_ALL);
        }
    }

    /**
     * Converts a point size to pixels, to match the COMPLEX_UNIT_PX setTextSize calls.
     */
    public float getTextSize(int point) {
        return AxisFont.getInstance().getFontSizePixelsFromPoints(point);
    }

    public Typeface getTypeface() {
        return AxisFont.getInstance().getFont("Noto Sans JP", Typeface.NORMAL, 0);
    }

    /**
     * AxisColor returns a long; the cast keeps its low 32 bits, the int form that view colour
     * setters take.
     */
    public int getColor(long idx) {
        return (int) AxisColor.getColor(idx);
    }

    public float convertToWidth(float value) {
        return AxisLayout.sharedLayout().convertToWidth(value);
    }

    public float convertToHeight(float value) {
        return AxisLayout.sharedLayout().convertToHeight(value);
    }

    /**
     * Replaces the view's size with scaled values; the view must already have LayoutParams, as
     * inflation with a parent gives it.
     */
    public void setLayoutParams(ConstraintLayout view, float width, float height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = (int) convertToHeight(height);
        lp.width = (int) convertToWidth(width);
        view.setLayoutParams(lp);
    }

    /**
     * idx must be a decimal integer string, or Integer.parseInt throws NumberFormatException. The
     * text comes from the main interface's menu name lookup for that index.
     */
    public static void setTextSubMenu(TextView view, String idx) {
        int index = Integer.parseInt(idx);
        String title = MainActivity.getMainInterface().getMenuName(index, true);
        view.setText(title);
    }

    /**
     * Notified by ParentMenuViewHolder.expand when the final group in the list opens.
     */
    public interface MainMenuExpandListener {
        void lastMenuExpand();
    }

    /**
     * Receives the expand-all label text, which is always COLLAPSE_ALL or EXPAND_ALL.
     */
    public interface ChangeTextTitleListener {
        void onChange(String title);
    }
}
