/*
 * Plain holder for a label's name, a gender flag and a selection state.
 */
package com.lanririo.guimi.vo;

public class LabelEntity {
    public String labelName;
    public boolean isMale;
    public boolean isSelected;
}
