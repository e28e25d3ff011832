package client;

import protocol.NetListener;

/**
 * Base of the client objects that NetManager hands the connection's events to.
 */
public abstract class ClientBase implements NetListener {
}
