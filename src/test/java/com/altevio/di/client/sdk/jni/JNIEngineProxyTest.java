/*
 * Checks two pieces of the JNI proxy without an engine. findEngineInstallPath must raise
 * ProxyException both when the ini file is absent and when it has no active InstallPath key.
 * ProxyListener must still report the job as ended after a flood of progress events, once the
 * queue is drained.
 */
package com.altevio.di.client.sdk.jni;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.di.artifacts.execution.JobEvent;
import com.altevio.di.artifacts.execution.JobEventName;
import com.altevio.di.client.sdk.shared.JobProgressInstance;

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

        // The leading ';' makes the line a comment, so the file has no InstallPath entry.
        Path ini = Files.writeString(dir.resolve("cosmos.ini"), "[Engine]\n;InstallPath=/opt/engine\n");
        ProxyException noKey = assertThrows(ProxyException.class, () -> proxy.findEngineInstallPath(ini.toString()));
        assertEquals("Ini file does not contain an InstallPath entry", noKey.getMessage());
    }

    static JobProgressInstance progress(JobEventName name) {
        JobEvent event = new JobEvent();
        event.setEventName(name);
        return new JobProgressInstance(event);
    }

    @Test
    void jobEndedOutlastsAFullProgressQueue() {
        ProxyListener listener = new ProxyListener();
        // Sends 1001 progress events (0 to 1000 inclusive) before JOB_ENDED.
        for (int i = 0; i <= 1000; i++) {
            listener.jobProgress(progress(JobEventName.TRANSFORMATION_PROGRESS));
        }
        listener.jobProgress(progress(JobEventName.JOB_ENDED));

        // Drains queued progress until none is left; only then is jobEnded checked.
        while (listener.getProgress() != null) {
        }
        assertTrue(listener.jobEnded());
    }
}
