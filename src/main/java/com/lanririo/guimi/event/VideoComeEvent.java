/*
 * An empty class with no fields; only its type carries meaning.
 */
package com.lanririo.guimi.event;

public class VideoComeEvent {
}
