/*
 * Has no fields; receivers act on its type alone.
 */
package com.lanririo.guimi.event;

public class VoiceCallActiveHangUpEvent {
}
