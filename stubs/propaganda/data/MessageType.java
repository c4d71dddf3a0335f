/*
 * Stand-in for the propaganda messaging library, which no registry serves: only what this
 * project's two PropagandaClient classes call.
 */
package propaganda.data;

/**
 * text carries a message for the addressee; register and unregister are for the server.
 */
public enum MessageType {
    text, register, unregister, ping, pong
}
