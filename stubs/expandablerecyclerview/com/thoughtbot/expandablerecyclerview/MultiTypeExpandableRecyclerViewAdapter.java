// Replacement for thoughtbot's expandablerecyclerview (not served): the expandable groups adapter.
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableList;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

/**
 * Replacement for thoughtbot's expandablerecyclerview (not served): a RecyclerView adapter over
 * groups whose children show while the group is expanded, with several group and child row types.
 * Subclasses create and bind the rows; tapping a group row toggles the group.
 */
public abstract class MultiTypeExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupViewHolder.OnGroupClickListener {
    public static final int CHILD_VIEW_TYPE = 1;
    public static final int GROUP_VIEW_TYPE = 2;

    protected ExpandableList expandableList;

    public MultiTypeExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.expandableList = new ExpandableList(groups);
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public int getGroupViewType(int position, ExpandableGroup group) {
        return GROUP_VIEW_TYPE;
    }

    public int getChildViewType(int position, ExpandableGroup group, int childIndex) {
        return CHILD_VIEW_TYPE;
    }

    public boolean isGroup(int viewType) {
        return viewType == GROUP_VIEW_TYPE;
    }

    public List<? extends ExpandableGroup> getGroups() {
        return expandableList.groups;
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        return expandableList.isGroupExpanded(group);
    }

    /** Whether the group shown at the flat row is expanded. */
    public boolean isGroupExpanded(int flatPos) {
        return isGroupExpanded(expandableList.getExpandableGroup(expandableList.getUnflattenedPosition(flatPos)));
    }

    /** Expands a collapsed group or collapses an expanded one; returns whether it is now expanded. */
    public boolean toggleGroup(ExpandableGroup group) {
        int flat = expandableList.getFlatGroupPosition(expandableList.groups.indexOf(group));
        boolean expand = !isGroupExpanded(group);
        expandableList.setExpanded(group, expand);
        notifyItemChanged(flat);
        if (expand) {
            notifyItemRangeInserted(flat + 1, group.getItemCount());
        } else {
            notifyItemRangeRemoved(flat + 1, group.getItemCount());
        }
        return expand;
    }

    @Override
    public boolean onGroupClick(int flatPos) {
        return toggleGroup(expandableList.getExpandableGroup(expandableList.getUnflattenedPosition(flatPos)));
    }

    @Override
    public int getItemCount() {
        return expandableList.getVisibleItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        ExpandableListPosition pos = expandableList.getUnflattenedPosition(position);
        ExpandableGroup group = expandableList.getExpandableGroup(pos);
        return pos.childPos < 0 ? getGroupViewType(position, group) : getChildViewType(position, group, pos.childPos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isGroup(viewType)) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        // Any type that isGroup rejects gets a child row here, unlike the library, which creates a
        // child only when isChild accepts the type and otherwise throws IllegalArgumentException.
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpandableListPosition pos = expandableList.getUnflattenedPosition(position);
        ExpandableGroup group = expandableList.getExpandableGroup(pos);
        if (pos.childPos < 0) {
            // The group holder is only bound here, unlike the library, which then also calls its
            // expand() or collapse() to match the group's state.
            onBindGroupViewHolder((GVH) holder, position, group);
        } else {
            onBindChildViewHolder((CVH) holder, position, group, pos.childPos);
        }
    }
}
