package com.altevio.di.client.sdk.embedded.control;

import com.altevio.di.client.sdk.ConnectionFactory;
import com.altevio.di.client.sdk.SDKException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SocketFactory implements Runnable
{
    static SocketFactory                    socketFactory   = null;
    static final Logger                     logger          = Logger.getLogger(ConnectionFactory.class.getName());
    /**
     * The same 1000 ms serves as the accept timeout and as the wait for each queue poll, so one
     * timeout is about one second of waiting.
     */
    private static final int                timeout         = 1000;
    static ServerSocket                     serverSocket    = null;
    /**
     * An unbounded hand-off from the accept thread to whichever caller takes the next socket.
     */
    static BlockingQueue <Socket>           socketQueue     = new LinkedBlockingQueue <Socket>();
    static boolean                          exit            = false;
    static boolean                          engineFailed    = false;
    /**
     * checkProcess is true only while getSocket(Process) is waiting. It tells the accept loop to
     * watch engineProcess.
     */
    static boolean                          checkProcess    = false;
    static Process                          engineProcess   = null;
    static int                              port            = 4445;
    static int                              tries;
    /**
     * tries rises once per accept timeout while the engine is still alive. On the 61st timeout it
     * exceeds MAX_TRIES, which gives roughly a one-minute limit.
     */
    final static int                        MAX_TRIES       = 60;
    static Thread                           thread          = null;

    /**
     * Synchronized, so only one instance and one accept thread are created. The port property is
     * read only when the instance is created, and a value that is not a number throws
     * NumberFormatException.
     */
    public synchronized static SocketFactory getInstance() throws SDKException
    {
        if (SocketFactory.socketFactory == null)
        {
            String portString = null;

            if((portString = System.getProperty(PropertyNames.DI_LISTENER_PORT)) != null)
                port = Integer.parseInt(portString);

            // Clears a flag that an earlier exit() may have left set; otherwise the new thread
            // would stop at once.
            exit            = false;
            socketFactory   = new SocketFactory(port);
            thread          = new Thread(socketFactory, "SocketFactory");
            thread.setDaemon(true);
            thread.start();
        }
        return SocketFactory.socketFactory;
    }

    private SocketFactory(final int port) throws SDKException
    {
        try
        {
            // Binds to loopback only, so only local processes can connect. A backlog of 0 makes
            // ServerSocket use its default queue length.
            serverSocket = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
            // The timeout makes accept return about once a second, which lets the loop recheck
            // exit and the engine process.
            serverSocket.setSoTimeout(timeout);
            serverSocket.setReuseAddress(true);
        }
        catch (IOException e)
        {
            // Closes anything left in the static field before the failure is reported as an
            // SDKException.
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (Exception e1) {
                    // do nothing
                }
            }
            String msg = "Couldn't create server socket: " + e.getMessage();
            logger.severe(msg);
            throw new SDKException(msg, e);
        }
    }

    /**
     * Every call fails, which leaves the port constructor as the only way to build an instance.
     */
    @SuppressWarnings("unused")
    private SocketFactory() throws SDKException
    {
        String msg = "Couldn't create server socket: Port not specified";
        logger.severe(msg);
        throw new SDKException(msg);
    }

    @Override
    public void run()
    {
        while (!exit)
        {
            try
            {
                // Each accepted connection is queued, and this thread never reads from it.
                socketQueue.add(serverSocket.accept());
            }
            catch (SocketTimeoutException e)
            {
                if(checkProcess && engineProcess != null)
                {
                    boolean failed  = true;

                    // exitValue returns only once the process has ended, so any exit before a
                    // connection arrives counts as failure. While the process is alive, the
                    // exception path counts one more try.
                    try
                    {
                        @SuppressWarnings("unused")
                        int exitValue   = engineProcess.exitValue();
                    }
                    catch(IllegalThreadStateException itse)
                    {
                        failed      = false;
                        tries++;
                    }
                    if(failed)
                    {
                        logger.log(Level.SEVERE,"Process has terminated abnormally");
                        checkProcess = false;
                        engineFailed = true;
                    }

                    if(tries > MAX_TRIES)
                    {
                        logger.log(Level.SEVERE,"Timed out waiting for remote process");
                        checkProcess = false;
                        engineFailed = true;
                    }
                }
            }
            catch (IOException e)
            {
                logger.log(Level.SEVERE, "Couldn't get socket from server socket: " + e.getMessage());
            }
        }
    }

    /**
     * Blocks until any connection is queued. On an interrupt it logs and returns null.
     */
    public Socket getSocket()
    {
        Socket socket = null;
        try
        {
            socket = socketQueue.take();
        }
        catch (InterruptedException e)
        {
            logger.log(Level.SEVERE, "Interrupted waiting for socket queue: " + e.getMessage());
        }

        return socket;
    }

    public void exit()
    {
        // The accept thread notices this flag only at its next accept timeout, which is why the
        // pause below lasts one second.
        exit = true;
        // Give the thread about 1 second to notice
        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
            //  Do nothing
        }

        thread.interrupt();

        try
        {
            // Closing the listener makes an accept that is still blocked throw an IOException,
            // which the loop logs.
            serverSocket.close();
        }
        catch (IOException e)
        {
            logger.log(Level.SEVERE, "IOException trying to close server socket: " + e.getMessage());
        }

        socketFactory =  null;
    }

    boolean getExitValue()
    {
        return exit;
    }

    Process getProcess()
    {
        return engineProcess;
    }

    /**
     * Resets the shared watch state for this process and starts a ProcessMonitor that keeps the
     * process's stderr. It then polls the queue once a second until a connection arrives or
     * engineFailed is set by the accept thread or by an interrupt. On failure it throws an
     * Exception whose message ends with the stderr collected so far.
     */
    public Socket getSocket(Process process) throws Exception
    {
        engineProcess   = process;
        checkProcess    = true;
        engineFailed    = false;
        tries           = 0;

        Socket socket   = null;
        ProcessMonitor monitor = new ProcessMonitor(ProcessMonitor.StreamType.STREAM_TYPE_STDERR);
        monitor.setProcess(process);
        monitor.setDispose(false);
        monitor.start();
        // The socket taken here may come from any local client, because the queue does not tell
        // connections apart.
        while ((socket == null) && (!engineFailed))
        {
            try
            {
                socket = socketQueue.poll(timeout, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException e)
            {
                logger.log(Level.SEVERE, "Interrupted waiting for socket queue: " + e.getMessage());
                engineFailed = true;
            }
        }

        // Stops the accept thread from checking this process after the wait has ended.
        checkProcess    = false;
        engineProcess   = null;

        if(socket != null && !engineFailed)
            return socket;

        // A connection that arrived in the same round as the failure is closed rather than handed
        // out.
        if(socket != null)
            socket.close();

        String msg  = "Process has terminated abnormally: ";
        msg += monitor.getErrorMessage();
        throw new Exception(msg);
    }
}
