/*
 * Event type with no fields; only its class identity carries meaning.
 */
package com.lanririo.guimi.event.sm;

public class PlayerActivityCloseEvent {}
