/*
 * Carries the path of a photo as a String in a final field.
 */
package com.lanririo.guimi.event;

public class IdPhotoDeleteEvent {

    public final String photoPath;

    public IdPhotoDeleteEvent(String photoPath){
        this.photoPath = photoPath;
    }
}
