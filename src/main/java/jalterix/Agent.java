/*
 * Opens one socket to the agent and runs each command as a synchronous request and reply over Java
 * object streams. The constructor connects, sets up both streams, then asks the agent whether it
 * is in-band, so request has to work before the object is fully built. request is synchronized on
 * the shared streams, so one caller's reply cannot be read by another. A non-zero status in the
 * reply becomes EIException, while a socket or stream failure becomes AgentException.
 */
package jalterix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * The TCP link to the array's agent. A request is the command's name and its arguments, the answer
 * the array's status and a result, each sent as one object array over Java object streams.
 */
public class Agent {
    /** Whether this agent runs on the host and can lock the host's volumes. */
    public boolean inband;

    private final Socket socket;
    private final ObjectOutputStream out;
    private final ObjectInputStream in;

    public Agent(String host, int port) throws AgentException, EIException {
        try {
            socket = new Socket(host, port);
            out = new ObjectOutputStream(socket.getOutputStream());
            // Flushing the stream header before the input stream is opened lets the agent's side
            // build its ObjectInputStream; otherwise both ends could block, each waiting for the
            // other's header.
            out.flush();
            in = new ObjectInputStream(socket.getInputStream());
        } catch (IOException e) {
            throw new AgentException("cannot reach the agent at " + host + ":" + port + ": " + e.getMessage());
        }
        inband = (Boolean) request("inband");
    }

    /**
     * @return the array's result
     * @throws EIException the array refused the request
     * @throws AgentException the link failed
     */
    public synchronized Object request(String cmd, Object... args) throws AgentException, EIException {
        Object[] answer;
        try {
            // The command name goes in slot 0 and the arguments follow it, so request("list", 12)
            // sends {"list", 12}.
            Object[] msg = new Object[args.length + 1];
            msg[0] = cmd;
            System.arraycopy(args, 0, msg, 1, args.length);
            out.writeObject(msg);
            out.flush();
            // reset clears the stream's record of objects already sent, so an array or object sent
            // again after it changed is written in full and not as a back-reference to the earlier
            // copy.
            out.reset();
            answer = (Object[]) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new AgentException(cmd + ": " + e.getMessage());
        }
        // answer[0] is the status, 0 meaning success; answer[1] is the result, or on failure the
        // text put into the exception message.
        int status = (Integer) answer[0];
        if (status != 0) throw new EIException(cmd + ": " + answer[1], status);
        return answer[1];
    }
}
