package com.altevio.di.client.sdk.embedded;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the engine launch rests on: the ini copied into the work directory and the JVM options
 * the engine JVM is started with.
 */
class EngineSetupTest {

    @Test
    void iniIsCopiedIntoTheWorkDirectoryAndKeptWhenAlreadyThere(@TempDir Path dir) throws Exception {
        EngineService service = new EngineService();
        Path work = Files.createDirectories(dir.resolve("work"));
        Path ini = Files.writeString(dir.resolve("engine.ini"), "InstallPath=/opt\n");
        // The copy is always named cosmos.ini in the work directory, whatever the source file is
        // called.
        assertTrue(service.copyIniFileToWorkingDirectory(ini.toString(), work.toString()));
        assertEquals("InstallPath=/opt\n", Files.readString(work.resolve("cosmos.ini")));

        // the ini is already <workdir>/cosmos.ini, reached through "."
        Path inWork = work.resolve("cosmos.ini");
        // Here source and target are the same file, so the copy must still report success and
        // leave the content as it was.
        assertTrue(service.copyIniFileToWorkingDirectory(inWork.toString(), work.resolve(".").toString()));
        assertEquals("InstallPath=/opt\n", Files.readString(inWork));
    }

    @Test
    void tooSmallYoungGenerationIsRaisedToAnOptionTheJvmAccepts() {
        // -Xmn128m is raised to -Xmn256M, and the other options pass through unchanged.
        JVMOptionsValidator options = new JVMOptionsValidator("-Xmn128m -Xmx1g");
        // The options are compared as sets because toString() does not promise an order.
        assertEquals(new HashSet<>(Arrays.asList("-Xmn256M", "-Xmx1g")),
                new HashSet<>(Arrays.asList(options.toString().trim().split("\\s+"))));
    }
}
