// Stand-in for Hyphenate's IM client (com.hyphenate): listener of the connection of the logged-in user.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
