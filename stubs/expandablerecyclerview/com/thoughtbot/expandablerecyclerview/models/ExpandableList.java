package com.thoughtbot.expandablerecyclerview.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for thoughtbot's expandablerecyclerview (not served): the groups and which of them are
 * expanded, with the mapping between flat rows (group rows plus the children of expanded groups)
 * and group/child positions. A new list starts with every group collapsed.
 */
public class ExpandableList {
    public List<? extends ExpandableGroup> groups;
    private final List<ExpandableGroup> expanded = new ArrayList<>();

    public ExpandableList(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        return expanded.contains(group);
    }

    public void setExpanded(ExpandableGroup group, boolean isExpanded) {
        expanded.remove(group);
        if (isExpanded) {
            expanded.add(group);
        }
    }

    private int rowsOf(ExpandableGroup group) {
        return 1 + (isGroupExpanded(group) ? group.getItemCount() : 0);
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (ExpandableGroup group : groups) {
            count += rowsOf(group);
        }
        return count;
    }

    public ExpandableListPosition getUnflattenedPosition(int flatPos) {
        int start = 0;
        for (int i = 0; i < groups.size(); i++) {
            int rows = rowsOf(groups.get(i));
            if (flatPos < start + rows) {
                return new ExpandableListPosition(i, flatPos - start - 1);
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("flat position " + flatPos);
    }

    public ExpandableGroup getExpandableGroup(ExpandableListPosition position) {
        return groups.get(position.groupPos);
    }

    public int getFlatGroupPosition(int groupPos) {
        int flat = 0;
        for (int i = 0; i < groupPos; i++) {
            flat += rowsOf(groups.get(i));
        }
        return flat;
    }
}
