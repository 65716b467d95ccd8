/*
 * Runs local jobs end to end through LocalConnectionImpl and checks their status, results, events,
 * logs, profiles and extracted files. A one-time setup finds the install directory and claims a
 * free listener port as a system property. Before each test a fresh temporary packages directory
 * is made, and djar/mapTask write package jars into it. connect() builds connection properties
 * pointing at the install, a work directory, a generated ini file and that package directory.
 * Tests submit tasks either synchronously or with an Events listener whose latches let them wait.
 * The connection kept in conn is disconnected after every test.
 */
package com.altevio.di.client.sdk.embedded;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.di.artifacts.runtimeconfig.DiMessage;
import com.altevio.di.artifacts.runtimeconfig.NamedDataset;
import com.altevio.di.artifacts.runtimeconfig.NamedSession;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.artifacts.shared.SchemaMismatchOption;
import com.altevio.di.client.sdk.Job;
import com.altevio.di.client.sdk.JobEventName;
import com.altevio.di.client.sdk.JobProgress;
import com.altevio.di.client.sdk.JobServiceReturnCode;
import com.altevio.di.client.sdk.JobStatusCode;
import com.altevio.di.client.sdk.Task;
import com.altevio.di.client.sdk.jni.JNIEngineProxy;
import com.altevio.di.client.sdk.shared.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Local jobs end to end: each test launches the engine JVM from the install layout that
 * "mvn package" leaves in target/install, so these run as integration tests after packaging.
 */
@Timeout(120)
class LocalExecutionIT {

    /**
     * Prefix shared by the listener-port system property and by every connection property key
     * built in connect().
     */
    static final String P = "com.altevio.di.client.sdk.";
    static Path install;

    @TempDir
    Path tmp;
    /**
     * Recreated under the per-test temp directory, so each test starts with no packages; also
     * passed as packagelocation.
     */
    Path packages;
    LocalConnectionImpl conn;

    @BeforeAll
    static void installAndPort() throws Exception {
        // target/test-classes -> target/install
        install = Paths.get(LocalExecutionIT.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .getParent().resolve("install");
        // Fails early with the expected path when packaging has not produced the jars folder.
        assertTrue(Files.isDirectory(install.resolve("jars")), "run after mvn package: " + install);
        // Binding port 0 lets the OS pick a free port; the socket is closed before the engine
        // listener later binds that number.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty(P + "localenginelistenerport", Integer.toString(s.getLocalPort()));
        }
    }

    @BeforeEach
    void packages() throws IOException {
        packages = Files.createDirectories(tmp.resolve("packages"));
    }

    @AfterEach
    void disconnect() {
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * extra holds name/value pairs that are prefixed with P, e.g. ("dontunloadexecution", "true")
     * sets P + "dontunloadexecution" = "true". An odd count throws at extra[i + 1].
     */
    LocalConnectionImpl connect(String... extra) throws Exception {
        Properties props = new Properties();
        props.setProperty(P + "localengineinstallpath", install.toString());
        props.setProperty(P + "localworkdirectory", tmp.resolve("work").toString());
        props.setProperty(P + "inifilepath", ini().toString());
        props.setProperty(P + "packagelocation", packages.toString());
        for (int i = 0; i < extra.length; i += 2) {
            props.setProperty(P + extra[i], extra[i + 1]);
        }
        // Kept in the field so @AfterEach disconnects it even when an assertion fails.
        conn = new LocalConnectionImpl(props);
        return conn;
    }

    Path ini() throws IOException {
        // Rewritten on each call; its [Engine] InstallPath points at the packaged install, and
        // writeString returns the path.
        return Files.writeString(tmp.resolve("cosmos.ini"), "[Engine]\nInstallPath=" + install + "\n");
    }

    /** A package: a jar with a manifest, a map whose lines are its records, and attachments. */
    static Path djar(Path file, int records, String... attachments) throws IOException {
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // Each attachment gets its own manifest section, named after its entry path and marked
        // Artifact-Type: Attachment.
        for (String a : attachments) {
            Attributes type = new Attributes();
            type.putValue("Artifact-Type", "Attachment");
            mf.getEntries().put(a, type);
        }
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(file), mf)) {
            // The map entry comes first and holds one line per record; records = 3 gives "record
            // 1" to "record 3". Zero records leaves it empty.
            jar.putNextEntry(new JarEntry("m.map"));
            for (int i = 1; i <= records; i++) {
                jar.write(("record " + i + "\n").getBytes(StandardCharsets.UTF_8));
            }
            for (String a : attachments) {
                jar.putNextEntry(new JarEntry(a));
                // attachmentIsExtractedForTheRun compares the extracted file against this text.
                jar.write(("attached " + a).getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    Task mapTask(int records, String... attachments) throws IOException {
        // The file name follows name-version.djar, matching Task("pkg", "1.0"). A second call in
        // the same test overwrites the same file.
        djar(packages.resolve("pkg-1.0.djar"), records, attachments);
        return new Task("pkg", "1.0", "m.map");
    }

    /** Collects every event and opens when JOB_ENDED arrives. */
    static class Events implements com.altevio.di.client.sdk.JobListener {
        /**
         * Synchronized because events arrive on engine threads while the test thread reads them.
         */
        final List<JobProgress> all = Collections.synchronizedList(new ArrayList<>());
        /**
         * Both latches start at 1, so progress opens on the first TRANSFORMATION_PROGRESS and
         * stays open afterwards.
         */
        final CountDownLatch ended = new CountDownLatch(1);
        final CountDownLatch progress = new CountDownLatch(1);

        @Override
        public void jobProgress(JobProgress p) {
            all.add(p);
            if (p.getEventName() == JobEventName.JOB_ENDED) {
                ended.countDown();
            } else if (p.getEventName() == JobEventName.TRANSFORMATION_PROGRESS) {
                progress.countDown();
            }
        }

        List<JobEventName> names() {
            List<JobEventName> names = new ArrayList<>();
            // Iterating a synchronized list needs its lock held; names() returns a copy taken
            // under that lock.
            synchronized (all) {
                all.forEach(p -> names.add(p.getEventName()));
            }
            return names;
        }
    }

    static void print(String what, Job job) {
        System.out.println(what + ": " + job.getJobId() + " " + job.getJobStatus() + " rc="
                + job.getResult().getServiceReturnCode() + " engine=" + job.getResult().getEngineErrorCode()
                + " msg=" + job.getResult().getErrorMessage() + " detail=" + job.getResult().getErrorDetail() + " start=" + job.getStartTime()
                + " end=" + job.getEndTime());
    }

    @Test
    void submitSynchronously() throws Exception {
        // With false, the assertions right after expect the job to have ended by the time submit
        // returns.
        Job job = connect().submit(mapTask(3), false);
        print("sync", job);
        assertEquals(JobStatusCode.FINISHED_OK, job.getJobStatus());
        assertEquals(JobServiceReturnCode.SUCCEEDED, job.getResult().getServiceReturnCode());
        assertNotNull(job.getStartTime());
        // Equal start and end times pass; only an end before the start fails.
        assertFalse(job.getEndTime().before(job.getStartTime()));
    }

    @Test
    void submitAsynchronouslyWithListener() throws Exception {
        Events events = new Events();
        // Submitting with a listener returns at once; the job must already be registered with the
        // connection under its id as the same instance.
        Job job = connect().submit(mapTask(3), events);
        assertSame(job, conn.getJob(job.getJobId()));
        // Bounded at 60 seconds, inside the class-wide 120-second timeout.
        assertTrue(events.ended.await(60, TimeUnit.SECONDS));
        System.out.println("async events: " + events.names());
        List<JobEventName> names = events.names();
        // Only the first and last positions are fixed; the other events are checked for presence,
        // not order.
        assertEquals(JobEventName.JOB_QUEUED, names.get(0));
        assertTrue(names.contains(JobEventName.JOB_ABOUT_TO_RUN));
        assertTrue(names.contains(JobEventName.TRANSFORMATION_PROGRESS));
        assertEquals(JobEventName.JOB_ENDED, names.get(names.size() - 1));
        // Each event must carry this job's id; the event name is the failure message.
        events.all.forEach(p -> assertEquals(job.getJobId(), p.getJobId(), p.getEventName().toString()));
        assertEquals(JobStatusCode.FINISHED_OK, job.getJobStatus());
    }

    @Test
    void taskFromRuntimeConfigFileReturnsItsOutMessage() throws Exception {
        connect();
        djar(packages.resolve("pkg-1.0.djar"), 2);
        // Runtime config with one macro, one variable and an in message "order" whose name is also
        // listed as an out message, so the job is expected to return it with body "hello".
        String rtc = "{\"packageName\":\"pkg\",\"packageVersion\":\"1.0\",\"entryPoint\":\"m.map\","
                + "\"macroDefinitions\":[{\"name\":\"DIR\",\"value\":\"/data\"}],"
                + "\"variableInitialValues\":[{\"name\":\"count\",\"value\":\"7\"}],"
                + "\"inMessages\":[{\"name\":\"order\",\"body\":\"hello\"}],"
                + "\"outMessageNames\":[\"order\"]}";
        Path plain = Files.writeString(tmp.resolve("plain.json"), rtc);
        // The same config nested under a runtimeConfig key; populate must accept both shapes.
        Path wrapped = Files.writeString(tmp.resolve("wrapped.json"), "{\"runtimeConfig\":" + rtc + "}");
        for (Path file : new Path[] { plain, wrapped }) {
            Task task = new Task();
            // The plain file goes through the File overload and the wrapped one through the Reader
            // overload, so both overloads are covered.
            if (file == plain) {
                task.populate(file.toFile());
            } else {
                task.populate(Files.newBufferedReader(file));
            }
            assertEquals("/data", task.getMacro("DIR").getValue());
            assertEquals("7", task.getVariable("count").getValue());
            Job job = conn.submit(task, false);
            print("rtc file", job);
            assertEquals(JobStatusCode.FINISHED_OK, job.getJobStatus());
            // Only the first out message is checked; the config names exactly one.
            DiMessage out = job.getResult().getOutMessages().iterator().next();
            System.out.println("out message: " + out.getName() + " = " + out.getBody());
            assertEquals("order", out.getName());
            assertEquals("hello", out.getBody());
        }
    }

    @Test
    void namedDatasetAndSessionReachTheEngineAndGoWhenRemoved() throws Exception {
        Task task = mapTask(1);
        task.addNamedDataset("customers", "{\"dataset\":{\"session_info\":{\"connector\":\"ODBC\"}}}",
                SchemaMismatchOption.error);
        task.addNamedSession("db", "{\"session_info\":{\"connector\":\"ODBC\"}}");
        // the text the engine host receives and the parser it uses
        String sent = JsonUtil.getInstance().toString(task.generateRuntimeConfig());
        System.out.println("rtc sent: " + sent);
        // Parsing the generated text back checks that the dataset, its schema-mismatch option and
        // the session survive serialization.
        RuntimeConfig parsed = (RuntimeConfig) JsonUtil.getInstance().fromString(sent, RuntimeConfig.class);
        NamedDataset dataset = parsed.getDatasetConfigs().getNamedDatasets().get(0);
        assertEquals("customers", dataset.getName());
        assertEquals(SchemaMismatchOption.error, dataset.getSchemaMismatch());
        assertEquals("ODBC", dataset.getDataset().getSessionInfo().getConnector());
        NamedSession session = parsed.getDatasetConfigs().getNamedSessions().get(0);
        assertEquals("db", session.getName());
        assertEquals("ODBC", session.getSessionInfo().getConnector());
        // The connection is made only after the config is checked, and the same task is then run.
        assertEquals(JobStatusCode.FINISHED_OK, connect().submit(task, false).getJobStatus());

        task.removeNamedDataset("customers");
        task.removeNamedSession("db");
        parsed = (RuntimeConfig) JsonUtil.getInstance().fromString(
                JsonUtil.getInstance().toString(task.generateRuntimeConfig()), RuntimeConfig.class);
        // After removal the lists are expected to be empty rather than null.
        assertTrue(parsed.getDatasetConfigs().getNamedDatasets().isEmpty());
        assertTrue(parsed.getDatasetConfigs().getNamedSessions().isEmpty());
    }

    @Test
    void logAndProfileAreReadBackAndWritten() throws Exception {
        Task task = mapTask(2);
        task.setProfiling(true);
        Job job = connect().submit(task, false);
        print("log+profile", job);
        String log = conn.getLog(job);
        String profile = new String(conn.getProfile(job), StandardCharsets.UTF_8);
        System.out.println("log:\n" + log + "profile:\n" + profile);
        // The log must name the entry point, and the profile text must start with "map" followed
        // by a tab.
        assertTrue(log.contains("m.map"), log);
        assertTrue(profile.startsWith("map\t"), profile);
        File logFile = tmp.resolve("job.log").toFile();
        File profileFile = tmp.resolve("job.profile").toFile();
        conn.writeLogFile(job, logFile.getPath());
        conn.writeProfileFile(job, profileFile.getPath());
        // The written files must match, byte for byte as text, what getLog and getProfile
        // returned.
        assertEquals(log, Files.readString(logFile.toPath()));
        assertEquals(profile, Files.readString(profileFile.toPath()));
    }

    @Test
    void cancelQueuedAndAbortRunningThenNextJobRunsClean() throws Exception {
        Events running = new Events();
        // A million records keep the first job running long enough to queue a second job behind it
        // and to abort it mid-run.
        Task task = mapTask(1_000_000);
        Job first = connect().submit(task, running);
        // The same task is submitted with true; with the first job still running it stays queued,
        // so cancel succeeds and marks it ABORTED.
        Job queued = conn.submit(task, true);
        assertTrue(conn.cancel(queued));
        assertEquals(JobStatusCode.ABORTED, queued.getJobStatus());

        // Waiting for the first progress event ensures the abort hits a job that is already
        // running.
        assertTrue(running.progress.await(60, TimeUnit.SECONDS));
        assertTrue(conn.abort(first, true));
        assertTrue(running.ended.await(60, TimeUnit.SECONDS));
        print("aborted", first);
        assertEquals(JobStatusCode.ABORTED, first.getJobStatus());
        assertEquals(JobServiceReturnCode.ERROR_ABORTED, first.getResult().getServiceReturnCode());

        // the next job gets its own reply, not the one the aborted job left behind
        Task after = mapTask(2);
        // The in message is echoed back as the out message of the same name, so the body "after"
        // shows this job's own result was read.
        after.addInMessage(new DiMessage("m", "after", null));
        after.addOutMessageName("m");
        Job next = conn.submit(after, false);
        print("next", next);
        assertEquals(JobStatusCode.FINISHED_OK, next.getJobStatus());
        assertEquals(JobServiceReturnCode.SUCCEEDED, next.getResult().getServiceReturnCode());
        assertEquals("after", next.getResult().getOutMessages().iterator().next().getBody());
    }

    @Test
    void preloadThenSubmitWithoutUnloading() throws Exception {
        Task task = mapTask(2);
        // With dontunloadexecution set, load() prepares the task before submit runs it.
        connect("dontunloadexecution", "true").load(task);
        Job job = conn.submit(task, false);
        print("preloaded", job);
        assertEquals(JobStatusCode.FINISHED_OK, job.getJobStatus());
    }

    @Test
    void attachmentIsExtractedForTheRun() throws Exception {
        Job job = connect().submit(mapTask(1, "att/readme.txt"), false);
        print("attachment", job);
        assertEquals(JobStatusCode.FINISHED_OK, job.getJobStatus());
        // Attachments land in a di-attachments-* directory under the work directory; only the
        // first match is checked, and readme.txt sits at its root without the att/ prefix.
        try (var dirs = Files.newDirectoryStream(tmp.resolve("work"), "di-attachments-*")) {
            Path dir = dirs.iterator().next();
            System.out.println("attachment dir: " + dir);
            assertEquals("attached att/readme.txt", Files.readString(dir.resolve("readme.txt")));
        }
    }

    @Test
    void jobAfterAPackageWithAJarAttachmentEnds() throws Exception {
        // The first package carries a jar attachment; a second package on the same connection must
        // still finish normally.
        assertEquals(JobStatusCode.FINISHED_OK, connect().submit(mapTask(1, "lib/extra.jar"), false).getJobStatus());
        djar(packages.resolve("plain-1.0.djar"), 1);
        Job job = conn.submit(new Task("plain", "1.0", "m.map"), false);
        print("after attachment", job);
        assertEquals(JobStatusCode.FINISHED_OK, job.getJobStatus());
    }

    @Test
    void jniProxySubmitsAndForwardsProgress() throws Exception {
        // This package sits outside the package directory; the entry point is given as the jar
        // path plus /m.map instead of a name and version.
        Path pkg = djar(tmp.resolve("jni.djar"), 2);
        Path ini = ini();
        String rtc = "{\"entryPoint\":\"" + pkg + "/m.map\"}";
        List<JobEventName> seen = Collections.synchronizedList(new ArrayList<>());
        // the proxy picks its own listener port; the next engine listener is made on it
        LocalConnectionImpl.reset();
        JNIEngineProxy proxy = new JNIEngineProxy(p -> seen.add(p.getEventName()));
        // The assertions right after expect submit to return only once JOB_ENDED has been
        // forwarded.
        proxy.submit(rtc, ini.toString());
        System.out.println("jni events: " + seen + " log: " + proxy.getLogLocation());
        assertTrue(seen.contains(JobEventName.TRANSFORMATION_PROGRESS));
        assertEquals(JobEventName.JOB_ENDED, seen.get(seen.size() - 1));
    }

    @Test
    void missingPackageEndsWithTheEnginesMessage() throws Exception {
        // No missing-1.0.djar exists, so the error detail must name the full path that was looked
        // up.
        Job job = connect().submit(new Task("missing", "1.0", "m.tf.xml"), false);
        print("missing", job);
        assertEquals(JobStatusCode.FINISHED_ERROR, job.getJobStatus());
        assertTrue(job.getResult().getErrorDetail().contains("Cannot load spec " + packages.resolve("missing-1.0.djar")),
                job.getResult().getErrorDetail());
    }
}
