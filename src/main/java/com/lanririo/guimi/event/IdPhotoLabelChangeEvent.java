/*
 * Carries a PersonalLable, a label name given as its own argument, and an int position, all fixed
 * at construction.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.vo.PersonalLable;

public class IdPhotoLabelChangeEvent {

    public final PersonalLable label;
    public final String labelName;
    public final int position;


    public IdPhotoLabelChangeEvent(PersonalLable label, String labelname, int position){
        this.label = label;
        this.labelName = labelname;
        this.position = position;
    }
}
