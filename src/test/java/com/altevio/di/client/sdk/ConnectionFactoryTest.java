/*
 * Checks the checks ConnectionFactory makes on its properties before a connection opens. The first
 * test points a local connection at an ini whose [Engine] LicenseFile names a license with no
 * signature, and expects the license error. The second test checks the messages for a missing or
 * unknown connection type, raised through both createLocalConnection and
 * createExecutionConnection.
 */
package com.altevio.di.client.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectionFactoryTest {

    @Test
    void localConnectionIsRefusedByTheLicence(@TempDir Path dir) throws Exception {
        // The licence is only an empty element with no signature in it, so reading it must fail
        // the signature check.
        Path licence = Files.writeString(dir.resolve("engine.lic"), "<license/>");
        // LicenseFile holds the absolute path of the licence file written just above.
        Path ini = Files.writeString(dir.resolve("cosmos.ini"), "[Engine]\nLicenseFile=" + licence + "\n");
        ConnectionFactory factory = new ConnectionFactory();
        factory.setProperty(ConnectionFactory.CONNECTIONTYPE, "local");
        factory.setProperty(ConnectionFactory.INI_FILE_PATH, ini.toString());

        SDKException e = assertThrows(SDKException.class, factory::createLocalConnection);
        // Only the start of the message is fixed; the text after it is not pinned.
        assertTrue(e.getMessage().startsWith("Error reading license file: License signature invalid"), e.getMessage());
    }

    @Test
    void missingOrUnknownConnectionTypeIsRejected() {
        ConnectionFactory factory = new ConnectionFactory();
        // No properties are set at all, so the connection type check fails first.
        SDKException missing = assertThrows(SDKException.class, factory::createLocalConnection);
        assertEquals("Must define property " + ConnectionFactory.CONNECTIONTYPE, missing.getMessage());

        factory.setProperty(ConnectionFactory.CONNECTIONTYPE, "ftp");
        SDKException unknown = assertThrows(SDKException.class, factory::createExecutionConnection);
        assertEquals("Unknown connection type ftp", unknown.getMessage());
    }
}
