/*
 * Checks that when the engine side of a call socket throws while handling a call, the SDK-side
 * caller gets a RuntimeException carrying that message instead of blocking. The engine side
 * connects to a loopback listener, and the accepted socket becomes the caller, which sends one
 * InvokerObject naming a method, its arguments and their types.
 */
package com.altevio.di.client.sdk.remote.event;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.di.client.sdk.embedded.control.EngineServerSocket;
import com.altevio.di.client.sdk.shared.InvokerObject;

import java.net.ServerSocket;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The engine side of a call socket against the SDK side that the engine JVM connects back to.
 */
@Timeout(30)
class InvokerSocketTest {

    @Test
    void aCallThatFailsInTheEngineFailsTheCallerInsteadOfLeavingItWaiting() throws Exception {
        try (ServerSocket listener = new ServerSocket(0)) {
            // invokeMethod always throws, putting the first argument in the message so the test
            // can tell it crossed the socket.
            InvokerSocket engineSide = new InvokerSocket(listener.getLocalPort(), Logger.getAnonymousLogger()) {
                @Override
                public Object invokeMethod(String methodName, Object[] parameters, String[] types) {
                    throw new IllegalStateException("no engine " + parameters[0]);
                }
            };
            engineSide.start();
            // accept waits for the engine side's connection, so start must run first.
            EngineServerSocket caller = new EngineServerSocket(listener.accept());
            assertTrue(caller.start());

            RuntimeException e = assertThrows(RuntimeException.class, () -> caller.send(
                    new InvokerObject("getState", new Object[] { "e1" }, new String[] { "java.lang.String" })));
            // "e1" goes out in the call and must come back in the error text.
            assertTrue(e.getMessage().contains("no engine e1"), e.getMessage());
            caller.close();
        }
    }
}
