/*
 * Stand-in for the propaganda messaging library, which no registry serves: only what this
 * project's two PropagandaClient classes call. A plain TCP connection to the server stand-in.
 */
package propaganda.connector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import propaganda.client.Client;
import propaganda.data.Datagram;
import propaganda.exception.MS_Exception;

public class Connector_Plain {

    private final String name;
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;
    private Client client;

    public Connector_Plain(String name) {
        this.name = name;
    }

    public boolean connect(String host, int port) throws MS_Exception {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), 5000);
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            return true;
        } catch (IOException ex) {
            throw new MS_Exception(name + ": can't connect to " + host + ":" + port + ": " + ex);
        }
    }

    public void attachClient(Client client) {
        this.client = client;
    }

    public synchronized void sendMsg(Datagram datagram) throws MS_Exception {
        if (out == null) {
            throw new MS_Exception(name + ": not connected");
        }
        try {
            datagram.write(out);
        } catch (IOException ex) {
            throw new MS_Exception(name + ": can't send: " + ex);
        }
    }

    /**
     * Blocks until the next datagram comes in.
     */
    public Datagram recvMsg() throws MS_Exception {
        if (in == null) {
            throw new MS_Exception(name + ": not connected");
        }
        try {
            return Datagram.read(in);
        } catch (IOException ex) {
            throw new MS_Exception(name + ": can't receive: " + ex);
        }
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ex) {
        }
    }
}
