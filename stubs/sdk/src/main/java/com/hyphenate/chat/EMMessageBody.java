// Stand-in for Hyphenate's IM client (com.hyphenate): the content of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
