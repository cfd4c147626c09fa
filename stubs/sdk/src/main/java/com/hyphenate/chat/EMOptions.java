// Stand-in for Hyphenate's IM client (com.hyphenate): the client's settings; the app keeps the defaults.
package com.hyphenate.chat;

public class EMOptions {
}
