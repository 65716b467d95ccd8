package com.altevio.di.client.sdk.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.altevio.di.artifacts.runtimeconfig.LogLevel;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.client.sdk.remote.event.EventSender;
import com.altevio.di.client.sdk.remote.event.Notification;
import com.altevio.di.client.sdk.shared.Configuration;
import com.altevio.di.client.sdk.shared.ConstDefs;
import com.altevio.di.client.sdk.shared.EngineState;
import com.altevio.di.client.sdk.shared.JsonUtil;

class EngineExeImplTest {

    /** Keeps the event lines the engine host sends. */
    private static class RecordingSender implements EventSender {
        final List<String> lines = new ArrayList<>();
        public void run() { }
        public void start() { }
        public void stop() { }
        public void send(Notification notification) { lines.add((String) notification.getMessage()); }
        public void send(String line, Properties props) { lines.add(line); }
    }

    @Test
    void loadsAndRunsAMapSpecWithEventsLogAndProfile(@TempDir Path dir) throws Exception {
        Path spec = Files.writeString(dir.resolve("orders.map.xml"), "a,1\nb,2\nc,3\n");
        Path conf = Files.writeString(dir.resolve("es-conf.xml"), "<es-configuration>"
                + "<property name=\"log.directory\" value=\"" + dir + "\"/>"
                + "<property name=\"server.log.level\" value=\"WARNING\"/>"
                + "<property name=\"temp.directory\" value=\"" + dir + "\"/>"
                + "<property name=\"local.engine.ini.file.path\" value=\"" + dir.resolve("cosmos.ini") + "\"/>"
                + "<property name=\"local.engine.install.path\" value=\"" + dir + "\"/>"
                + "</es-configuration>");
        Configuration config = new Configuration();
        config.setConfigFile(conf.toString());

        EngineExeImpl impl = new EngineExeImpl("exe:t1", conf.toString());
        impl.prepare("owner1", config);
        Properties ps = new Properties();
        ps.setProperty(new ConstDefs() { }.PROPERTY_NAME_JOB_ID, "job_1");
        RecordingSender sender = new RecordingSender();
        impl.initListeners(sender, ps);

        RuntimeConfig rtc = new RuntimeConfig();
        rtc.setEntryPoint(spec.toString());
        rtc.setLogLevel(LogLevel.DEBUG);
        rtc.setProfiling(true);
        impl.loadAndExecute("owner1", JsonUtil.getInstance().toString(rtc), ps);

        assertEquals(EngineState.EXEC_SUCCEEDED, impl.getState("owner1").getState());
        assertEquals(3, sender.lines.stream().filter(l -> l.contains("TRANSFORMATION_PROGRESS")).count(), sender.lines.toString());
        assertTrue(sender.lines.get(2).contains("job_1"), sender.lines.get(2));
        String log = Files.readString(dir.resolve("ec/job_1.log"));
        assertTrue(log.contains(spec.toString()) && log.contains("Record 3: c,3"), log);
        assertTrue(Files.readString(dir.resolve("ec/job_1.profile")).contains("records\t3/3"));
    }
}
