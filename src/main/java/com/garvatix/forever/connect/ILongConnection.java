package com.garvatix.forever.connect;

/**
 * Declares no methods. LongConnectionManager implements it.
 */
public interface ILongConnection {

}
