package com.thoughtbot.expandablerecyclerview.models;

/**
 * Replacement for thoughtbot's expandablerecyclerview (not served): a flat row resolved to its group
 * index and, for a child row, the child index (-1 for the group row itself).
 */
public class ExpandableListPosition {
    public final int groupPos;
    public final int childPos;

    public ExpandableListPosition(int groupPos, int childPos) {
        this.groupPos = groupPos;
        this.childPos = childPos;
    }
}
