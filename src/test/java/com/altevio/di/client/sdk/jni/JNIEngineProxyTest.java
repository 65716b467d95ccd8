package com.altevio.di.client.sdk.jni;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JNIEngineProxyTest {

    @Test
    void missingIniFileOrInstallPathIsReported(@TempDir Path dir) throws Exception {
        JNIEngineProxy proxy = new JNIEngineProxy(null);
        ProxyException noFile = assertThrows(ProxyException.class,
                () -> proxy.findEngineInstallPath(dir.resolve("none.ini").toString()));
        assertTrue(noFile.getMessage().startsWith("Unable to locate ini file"), noFile.getMessage());

        Path ini = Files.writeString(dir.resolve("cosmos.ini"), "[Engine]\n;InstallPath=/opt/engine\n");
        ProxyException noKey = assertThrows(ProxyException.class, () -> proxy.findEngineInstallPath(ini.toString()));
        assertEquals("Ini file does not contain an InstallPath entry", noKey.getMessage());
    }
}
