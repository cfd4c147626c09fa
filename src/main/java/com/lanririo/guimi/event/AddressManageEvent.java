/*
 * Carries one AddressInfo in a final field, stored as passed to the constructor.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.vo.AddressInfo;

public class AddressManageEvent {
    public final AddressInfo address;

    public AddressManageEvent(AddressInfo address) {
        this.address = address;
    }
}
