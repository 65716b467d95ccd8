/*
 * Stand-in for the client of an outside STOMP client library (not served by any registry),
 * written from its callers in the SDK. It speaks STOMP 1.0 over one socket: CONNECT (and waits
 * for CONNECTED), SUBSCRIBE, UNSUBSCRIBE and DISCONNECT; a reader thread hands MESSAGE frames to
 * the listeners of their destination and ERROR frames to the error listeners.
 */
package net.ser1.stomp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Client {

    private static final int CONNECT_TIMEOUT_MS = 30000;

    private final Socket socket;
    private final OutputStream out;
    private final Map<String, List<Listener>> listeners = new HashMap<String, List<Listener>>();
    private final List<Listener> errorListeners = new CopyOnWriteArrayList<Listener>();
    private final Object connectLock = new Object();
    private boolean connected = false;
    private String connectError = null;

    public Client(String host, int port, String login, String passcode) throws IOException {
        socket = new Socket(host, port);
        out = socket.getOutputStream();
        final InputStream in = new BufferedInputStream(socket.getInputStream());
        Thread reader = new Thread(new Runnable() {
            public void run() {
                read(in);
            }
        }, "STOMP reader " + host + ":" + port);
        reader.setDaemon(true);
        reader.start();

        Map<String, String> headers = new LinkedHashMap<String, String>();
        if (login != null)
            headers.put("login", login);
        if (passcode != null)
            headers.put("passcode", passcode);
        send("CONNECT", headers);

        synchronized (connectLock) {
            long end = System.currentTimeMillis() + CONNECT_TIMEOUT_MS;
            while (!connected && connectError == null) {
                long left = end - System.currentTimeMillis();
                if (left <= 0)
                    break;
                try {
                    connectLock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (!connected) {
                socket.close();
                throw new IOException("STOMP connect to " + host + ":" + port + " failed: "
                        + (connectError != null ? connectError : "no CONNECTED frame"));
            }
        }
    }

    public void addErrorListener(Listener listener) {
        errorListeners.add(listener);
    }

    public void subscribe(String destination, Listener listener, Map<String, String> headers) {
        synchronized (listeners) {
            List<Listener> list = listeners.get(destination);
            if (list == null) {
                list = new CopyOnWriteArrayList<Listener>();
                listeners.put(destination, list);
            }
            list.add(listener);
        }
        Map<String, String> h = new LinkedHashMap<String, String>();
        if (headers != null)
            h.putAll(headers);
        h.put("destination", destination);
        trySend("SUBSCRIBE", h);
    }

    public void unsubscribe(String destination) {
        unsubscribe(destination, null);
    }

    public void unsubscribe(String destination, Map<String, String> headers) {
        synchronized (listeners) {
            listeners.remove(destination);
        }
        Map<String, String> h = new LinkedHashMap<String, String>();
        if (headers != null)
            h.putAll(headers);
        h.put("destination", destination);
        trySend("UNSUBSCRIBE", h);
    }

    public void disconnect() {
        trySend("DISCONNECT", new HashMap<String, String>());
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void trySend(String command, Map<String, String> headers) {
        try {
            send(command, headers);
        } catch (IOException e) {
            error("Cannot send " + command + ": " + e.getMessage());
        }
    }

    private void send(String command, Map<String, String> headers) throws IOException {
        StringBuilder frame = new StringBuilder(command).append('\n');
        for (Map.Entry<String, String> h : headers.entrySet())
            frame.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        frame.append('\n').append('\0');
        synchronized (out) {
            out.write(frame.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /**
     * Reads frames until the socket closes: a command line, header lines, an empty line, then the
     * body up to content-length bytes or the NUL byte. Newlines between frames are skipped.
     */
    private void read(InputStream in) {
        try {
            while (true) {
                String command = readLine(in);
                if (command == null)
                    break;
                if (command.isEmpty())
                    continue;
                Map<String, String> headers = new HashMap<String, String>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0 && !headers.containsKey(line.substring(0, colon)))
                        headers.put(line.substring(0, colon), line.substring(colon + 1));
                }
                if (line == null)
                    break;
                String body = readBody(in, headers.get("content-length"));
                if (body == null)
                    break;
                dispatch(command, headers, body);
            }
        } catch (IOException e) {
            if (!socket.isClosed())
                error("STOMP connection lost: " + e.getMessage());
        }
        synchronized (connectLock) {
            if (!connected && connectError == null)
                connectError = "connection closed";
            connectLock.notifyAll();
        }
    }

    private void dispatch(String command, Map<String, String> headers, String body) {
        if ("CONNECTED".equals(command)) {
            synchronized (connectLock) {
                connected = true;
                connectLock.notifyAll();
            }
        } else if ("MESSAGE".equals(command)) {
            List<Listener> list;
            synchronized (listeners) {
                list = listeners.get(headers.get("destination"));
                list = list == null ? new ArrayList<Listener>() : new ArrayList<Listener>(list);
            }
            for (Listener l : list)
                l.message(headers, body);
        } else if ("ERROR".equals(command)) {
            synchronized (connectLock) {
                if (!connected) {
                    String msg = headers.get("message");
                    connectError = msg != null ? msg : body;
                    connectLock.notifyAll();
                }
            }
            for (Listener l : errorListeners)
                l.message(headers, body);
        }
    }

    private void error(String text) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("message", text);
        for (Listener l : errorListeners)
            l.message(headers, text);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n')
            line.write(b);
        if (b == -1 && line.size() == 0)
            return null;
        String s = line.toString(StandardCharsets.UTF_8.name());
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static String readBody(InputStream in, String contentLength) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int b;
        if (contentLength != null) {
            int n = Integer.parseInt(contentLength.trim());
            for (int i = 0; i < n; i++) {
                if ((b = in.read()) == -1)
                    return null;
                body.write(b);
            }
            if (in.read() == -1)
                return null;
        } else {
            while ((b = in.read()) != 0) {
                if (b == -1)
                    return null;
                body.write(b);
            }
        }
        return body.toString(StandardCharsets.UTF_8.name());
    }
}
