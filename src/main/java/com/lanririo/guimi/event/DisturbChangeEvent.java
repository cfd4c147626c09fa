/*
 * Has no fields and no constructor; receivers act on the type alone.
 */
package com.lanririo.guimi.event;

public class DisturbChangeEvent {
}
