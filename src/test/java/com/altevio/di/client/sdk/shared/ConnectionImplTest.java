/*
 * Unit checks on ConnectionImpl: how authentication scheme text maps to AuthenticationScheme, and
 * how connect and setCredentials replace or clear the credentials of a connected instance. Each
 * test takes its own instance from createInstance.
 */
package com.altevio.di.client.sdk.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.di.common.secureHttp.AuthenticationScheme;

import org.junit.jupiter.api.Test;

class ConnectionImplTest {

    @Test
    void authenticationSchemeTextIsReadTolerantly() {
        Connection conn = ConnectionImpl.createInstance();
        // Surrounding spaces and letter case are ignored, so " Basic " gives BASIC, while an
        // unknown name or null gives UNKNOWN instead of throwing.
        String[][] cases = { { " Basic ", "BASIC" }, { "kerberos", "UNKNOWN" }, { null, "UNKNOWN" } };
        for (String[] c : cases) {
            conn.setAuthenticationScheme(c[0]);
            assertEquals(AuthenticationScheme.valueOf(c[1]), conn.getAuthenticationScheme(), "for " + c[0]);
        }
    }

    @Test
    void connectingAgainWithOtherCredentialsConnectsWithThem() throws Exception {
        Connection conn = ConnectionImpl.createInstance();
        conn.connect("first", "one");
        // Connecting again with other credentials returns true and replaces the stored username.
        assertTrue(conn.connect("second", "two"));
        assertEquals("second", conn.getCredentials().getUsername());
        conn.disconnect();
    }

    @Test
    void nullCredentialsClearAConnectedConnection() throws Exception {
        Connection conn = ConnectionImpl.createInstance();
        conn.connect("first", "one");
        // Clearing the credentials of a connected instance returns false and leaves none stored.
        assertFalse(conn.setCredentials(null));
        assertNull(conn.getCredentials());
    }
}
