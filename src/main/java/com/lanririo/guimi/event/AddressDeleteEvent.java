/*
 * Carries one AddressInfo, set once by the constructor in a final field.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.vo.AddressInfo;

public class AddressDeleteEvent {
    public final AddressInfo address;

    public AddressDeleteEvent(AddressInfo address) {
        this.address = address;
    }
}
