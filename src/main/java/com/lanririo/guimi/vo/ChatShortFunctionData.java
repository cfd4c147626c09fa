/*
 * Holds one shortcut entry: a resource id, its own id, and whether the entry may be selected and
 * whether it currently is.
 */
package com.lanririo.guimi.vo;

public class ChatShortFunctionData {
    public int resourceId;
    public int id;
    public boolean canSelected;
    public boolean isSelected;

    public ChatShortFunctionData(int resourceId, int id, boolean canSelected, boolean isSelected) {
        this.resourceId = resourceId;
        this.id = id;
        this.canSelected = canSelected;
        this.isSelected = isSelected;
    }
}
