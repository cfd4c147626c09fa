/*
 * Wraps an Android Intent as given, in a public mutable field.
 */
package com.lanririo.guimi.event;

import android.content.Intent;

public class SendSmallVideoEvent {

    public Intent data;

    public SendSmallVideoEvent(Intent data) {
        this.data = data;
    }

}
