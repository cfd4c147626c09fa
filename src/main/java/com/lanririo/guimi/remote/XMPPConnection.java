/*
 * Owns the non-blocking socket channel to the packet server, plus the PacketWriter and
 * PacketReader that share it. openSocket connects and registers a selector, then setupChannels
 * creates or re-inits the reader and writer, starts their threads and sets connected. connectAsync
 * and authenticate run openSocket on single-thread executors, and authenticate then sends an auth
 * or reset packet. teardown is the common close path used by this class and by the reader and
 * writer on I/O errors. resetConnection also drops the listener registries and both workers, so
 * the next setup starts fresh.
 */
package com.lanririo.guimi.remote;

import android.util.Log;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.concurrent.GameSingleThreadExecutor;
import com.lanririo.guimi.concurrent.SingleThreadExecutor;
import com.lanririo.guimi.event.XmppConnectionShutDownEvent;
import com.lanririo.guimi.remote.model.Packet;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import org.greenrobot.eventbus.EventBus;

/**
 * Socket channel connection to the remote packet server.
 *
 */
public class XMPPConnection extends Connection {

    private String serverHost = null;

    /**
     * Set only after both worker threads have started; cleared by teardown or a failed setup, and
     * sendPacket requires it.
     */
    boolean connected = false;
    private boolean pendingReconnect = false;
    /**
     * setReconnectAllowed only changes this while it is false; resetConnection sets it false.
     */
    boolean reconnectAllowed = true;
    boolean authSent = false;

    Selector selector;
    SocketChannel socketChannel;
    PacketWriter packetWriter;
    PacketReader packetReader;

    private boolean closing;
    /**
     * Set by connectAsync and not cleared here. It selects the default reply timeout in the
     * keep-alive check, reports success to connection listeners and posts a shutdown event on
     * teardown.
     */
    boolean retryEnabled = false;

    /**
     * Create a new XMPPConnection to a XMPP server
     *
     * @param config Configuration for this connection.
     */
    public XMPPConnection(ConnectionConfiguration config) {
        super(config);
    }

    /**
     * Retry mode is set before connecting, so setupChannels reports success to connection
     * listeners and teardown posts its event.
     */
    public void connectAsync(final ConnectionConfiguration configuration) {
        retryEnabled = true;
        GameSingleThreadExecutor.getInstance().shutdown();
        GameSingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                openSocket(configuration);
            }
        });
    }

    /**
     * After opening the socket, sends a reset or auth packet carrying the access token and a
     * millisecond ticket, but only when connected and logged in; reconnection listeners are told
     * whenever the connection is up.
     */
    public void authenticate(final ConnectionConfiguration connectionConfiguration, final boolean reset) {
        // auth action
        SingleThreadExecutor.getInstance().shutdownNow();
        SingleThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                openSocket(connectionConfiguration);
                if (isConnectedToServer() && AccountHandler.getInstance().isLogin()) {
                    if (reset) {
                        Packet authPacket = new Packet(Packet.Action.reset);
                        authPacket.setTicket(System.currentTimeMillis() + "");
                        authPacket.setAccessToken(AccountHandler.getInstance().getAccessToken());
                        sendPacket(authPacket);
                    } else {
                        Packet authPacket = new Packet(Packet.Action.auth);
                        authPacket.setTicket(System.currentTimeMillis() + "");
                        authPacket.setAccessToken(AccountHandler.getInstance().getAccessToken());
                        sendPacket(authPacket);
                    }
                }
                if (connected) {
                    packetReader.notifyReconnected();
                }
            }
        });
    }

    void openSocket(ConnectionConfiguration configuration) {
        String host = configuration.getHost();
        int port = configuration.getPort();
        try {
            // This open call connects in blocking mode before the channel is switched to
            // non-blocking, so the channel is already connected when the writer thread starts.
            socketChannel = SocketChannel.open(new InetSocketAddress(host, port));
            socketChannel.configureBlocking(false);
            selector = Selector.open();
            // Because selector is now set, registerSelector leaves this registration as it is, and
            // the reader thread selects on it.
            socketChannel.register(selector, SelectionKey.OP_CONNECT | SelectionKey.OP_WRITE | SelectionKey.OP_READ);
            setupChannels();
        } catch (AssertionError ae) {
            ae.printStackTrace();
            // The JVM might throw an AssertionError here; wrap it in an
            // IOException.
            handleConnectionError(new IOException(ae));
        } catch (UnknownHostException e) {
            e.printStackTrace();
            handleConnectionError(e);
        } catch (IOException e) {
            e.printStackTrace();
            handleConnectionError(e);
        } catch (Exception e) {
            e.printStackTrace();
            handleConnectionError(e);
        }
    }

    private void setupChannels() {
        // Either worker being null, on the first open or after a reset or failed setup, means new
        // workers are built.
        boolean isFirstInitialization = packetReader == null || packetWriter == null;
        if (!isFirstInitialization) {
            closing = false;
        }
        registerSelector();
        try {
            if (isFirstInitialization) {
                packetWriter = new PacketWriter(this);
                packetReader = new PacketReader(this);
                packetWriter.setPriority(retryEnabled);
            } else {
                // Reused workers pick up the new socket channel and selector in init, which must
                // run before their threads start.
                packetWriter.init();
                packetReader.init();
                packetWriter.setPriority(retryEnabled);
            }
            // Start the packet writer thread.
            packetWriter.start();
            // Start the packet reader thread.
            packetReader.start();
            connected = true;

            if (retryEnabled) {
                // notify connect success
                notifyConnected();
            }

            // Creation listeners hear only about first setups; a reused setup reports a
            // reconnection only while reconnectAllowed is false.
            if (isFirstInitialization) {
                // Notify listeners that a new connection has been established
                for (ConnectionCreationListener listener : getConnectionCreationListeners()) {
                    listener.onConnectionCreated(this);
                }
            } else if (!reconnectAllowed) {
                // Notify listeners that a the connection has been reconnected
                packetReader.notifyReconnected();
            }
        } catch (Exception e) {
            // An exception occurred in setting up the connection.
            // Clean up the
            // sockets if they got created.

            if (packetWriter != null) {
                // On failure each part is shut down and nulled, so the next openSocket takes the
                // first-setup path.
                try {
                    packetWriter.shutdown();
                } catch (Throwable ignore) { }
                packetWriter = null;
            }
            if (packetReader != null) {
                try {
                    packetReader.shutdown();
                } catch (Throwable ignore) { }
                packetReader = null;
            }
            if (selector != null) {
                try {
                    selector.close();
                } catch (Exception e1) {
                    //ignore
                }
                selector = null;
            }
            if (socketChannel != null) {
                try {
                    socketChannel.close();
                } catch (Exception e1) {
                    //ignore
                }
                socketChannel = null;
            }
            // set connected false
            setReconnectAllowed(pendingReconnect);
            pendingReconnect = false;
            Log.i("packetHeart", "catch断开长链");
            connected = false;
        }
    }

    public boolean isConnectedToServer() {
        return this.connected;
    }

    private void registerSelector() {
        try {
            if (!closing && selector == null) {
                selector = Selector.open();
                socketChannel.register(selector, SelectionKey.OP_READ);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Once true the value stays, because only a false value is replaced; for example, a true value
     * stays true when called with false.
     */
    private void setReconnectAllowed(boolean reconnectAllowed) {
        if (!this.reconnectAllowed) {
            this.reconnectAllowed = reconnectAllowed;
        }
    }

    /**
     * Throws IllegalStateException when not connected and NullPointerException for a null packet;
     * otherwise the writer queues the packet.
     */
    public void sendPacket(Packet packet) {
        if (!isConnectedToServer()) {
            throw new IllegalStateException("Not connected to server.");
        }
        if (packet == null) {
            throw new NullPointerException("Packet is null.");
        }
        packetWriter.sendPacket(packet);
    }

    /**
     * The optional packet is queued before the writer shuts down, and the writer's final flush
     * sends it; then the workers stop, and after a short pause the selector and channel are
     * closed.
     */
    protected void teardown(Packet packet) {
        // 1 . try send one packet .
        // 2 . try notify close can ignore
        if (packetWriter != null) {
            if (packet != null) {
                packetWriter.sendPacket(packet);
            }
        }
        setReconnectAllowed(pendingReconnect);
        pendingReconnect = false;
        // Cleared before the workers shut down, so sendPacket from other threads fails fast
        // instead of queueing into a closing writer.
        connected = false;
        Log.i("packetHeart", "shutDown断开");
        if (retryEnabled) {
            EventBus.getDefault().post(new XmppConnectionShutDownEvent(5000));
        }
        if (packetReader != null) {
            packetReader.shutdown();
        }

        if (packetWriter != null) {
            packetWriter.shutdown();
        }
        try {
            // Sleep to allow packet reader to complete.
            Thread.sleep(150);
        } catch (Exception e) {
            //ignore
        }
        if (selector != null) {
            try {
                selector.close();
            } catch (Exception e) {
                //ignore
            }
            selector = null;
        }
        if (socketChannel != null) {
            try {
                socketChannel.close();
            } catch (Exception e) {
                //ignore
            }
            socketChannel = null;
        }
    }

    /**
     * Runs only when both workers exist. After teardown it clears the listener registries and
     * nulls the workers, so the next setupChannels builds new ones and tells creation listeners.
     */
    public void resetConnection(Packet packet) {
        //clear packet listeners and packet collectors
        if (packetReader != null && packetWriter != null) {
            teardown(packet);
            reconnectAllowed = false;
            packetWriter.clearPendingPackets();
            packetWriter = null;
            packetReader.clearCaches();
            packetReader = null;
        }
    }

    /**
     * Lets the controller hand a packet to the interceptors, as the reader does.
     */
    @Override
    public void notifyPacketInterceptors(Packet packet) {
        super.notifyPacketInterceptors(packet);
    }

    /**
     * Requests an immediate idle check; a heartbeat goes out only if the idle time has reached the
     * timeout.
     */
    public void sendHeartBeat() {
        if (packetWriter != null) {
            packetWriter.triggerHeartBeat();
        }
    }

    /**
     * There is no per-listener catch here, so a listener exception during setup reaches
     * setupChannels' catch and undoes the setup.
     */
    void notifyConnected() {
        for (ConnectionListener connectionListener : getConnectionListeners()) {
            connectionListener.connetionSuccess();
        }
    }

    /**
     * Tears the connection down first, so listeners see it closed when they are told of the error.
     */
    void handleConnectionError(Exception e) {
        teardown(null);
        e.printStackTrace();
        // Notify connection listeners of the error.
        for (ConnectionListener listener : getConnectionListeners()) {
            try {
                listener.connectionClosedOnError(e);
            } catch (Exception e2) {
                // Catch and print any exception so we can recover
                // from a faulty listener
                e2.printStackTrace();
            }
        }
    }
}
