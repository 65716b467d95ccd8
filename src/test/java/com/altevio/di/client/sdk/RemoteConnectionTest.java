/*
 * Runs the remote deployment, execution and scheduling connections end to end against a
 * ManagementServer started in-process on a loopback port chosen by the OS. The server and the
 * "daily" package are set up once for the whole class, so tests share the server's packages,
 * extensions, schedules and recorded selectors. Each test builds its own factory aimed at that
 * port with fixed credentials. Jars are built on the fly in the shared temp directory with a map
 * entry and a data file, and tasks name that map as their entry point.
 */
package com.altevio.di.client.sdk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.di.stub.server.ManagementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Remote connections through ConnectionFactory against the management-server stand-in, started
 * in-process on a free loopback port.
 */
@Timeout(60)
class RemoteConnectionTest {

    @TempDir
    static Path dir;

    /**
     * Shared by every test: started before the first one and stopped after the last.
     */
    static ManagementServer server;

    @BeforeAll
    static void startServerAndDeployThePackageJobsRun() throws Exception {
        // Port 0 lets the OS pick a free port, which factory() reads back through getPort.
        server = ManagementServer.start(0);
        // Deployed up front as version 1.0 because task() always asks for version 1.0, and most
        // execution and scheduling tests run "daily"; a jar without a title is enough for a
        // package.
        factory().createDeploymentConnection().deploy("daily", "Daily run", "1.0", jar("daily.djar", null));
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    /**
     * Split from factory(int) so the connection-failure test can aim a factory at a port where
     * nothing listens.
     */
    static ConnectionFactory factory() {
        return factory(server.getPort());
    }

    static ConnectionFactory factory(int port) {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setProperty(ConnectionFactory.CONNECTIONTYPE, "remote");
        factory.setProperty(ConnectionFactory.SERVER, "http://127.0.0.1:" + port);
        factory.setProperty(ConnectionFactory.USERNAME, "tester");
        factory.setProperty(ConnectionFactory.PASSWORD, "secret");
        return factory;
    }

    /** A package (or extension) jar with a map, a data file and, for an extension, its title and version. */
    static File jar(String name, String title) throws IOException {
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // Title and version go in only for an extension; the extension test expects the deployed
        // version "2.1" to come from this manifest.
        if (title != null) {
            mf.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_TITLE, title);
            mf.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "2.1");
        }
        File file = dir.resolve(name).toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), mf)) {
            // Entry order matters: the package test expects the artifact list to be exactly this
            // map then the data file, and the map path is the entry point every task uses.
            out.putNextEntry(new JarEntry("maps/orders.map"));
            out.write("record 1\nrecord 2\n".getBytes());
            out.putNextEntry(new JarEntry("data/orders.txt"));
            out.write("1;2\n".getBytes());
        }
        // The try-with-resources has closed the stream by now, so the jar is complete before it is
        // deployed or compared byte for byte.
        return file;
    }

    static Task task(String packageName) {
        // Only the package name varies; a name that was never deployed at version 1.0, such as
        // "ghost", gives a task that fails on the server.
        Task task = new Task(packageName, "1.0", "maps/orders.map");
        task.setPollFrequency(50);
        return task;
    }

    @Test
    void packageIsDeployedListedDownloadedAndDeleted() throws Exception {
        DeploymentConnection dc = factory().createDeploymentConnection();
        File djar = jar("orders.djar", null);

        // Version 3.0 keeps this package apart from "daily" 1.0, and it is deleted at the end so
        // later listings do not see it.
        DeploymentInfo deployed = dc.deploy("orders", "Order maps", "3.0", djar);
        assertEquals("orders", deployed.getName());
        assertEquals("3.0", deployed.getVersion());
        assertEquals("Order maps", dc.getPackageInfo("orders", "3.0").getDescription());
        assertTrue(dc.getPackagesInfo().stream().anyMatch(i -> i.getName().equals("orders")));

        // The artifact list holds every jar entry in order, while the entry point list holds only
        // the map.
        assertEquals(List.of("maps/orders.map", "data/orders.txt"), dc.getPackageArtifactList("orders", "3.0"));
        assertEquals(List.of("maps/orders.map"), dc.getPackageEntryPointList("orders", "3.0"));

        // The returned file is compared with the uploaded jar byte for byte, so the server must
        // store and hand back the upload unchanged.
        File copy = dc.getPackage("orders", "3.0", dir.resolve("copy.djar").toString());
        assertArrayEquals(Files.readAllBytes(djar.toPath()), Files.readAllBytes(copy.toPath()));

        assertTrue(dc.deletePackage("orders", "3.0"));
        assertFalse(dc.getPackagesInfo().stream().anyMatch(i -> i.getName().equals("orders")));
        // Once deleted, the package drops out of the listing, and downloading it raises
        // RetrievalException.
        assertThrows(RetrievalException.class, () -> dc.getPackage("orders", "3.0", dir.resolve("gone").toString()));
    }

    @Test
    void extensionIsDeployedListedDownloadedAndDeleted() throws Exception {
        DeploymentConnection dc = factory().createDeploymentConnection();
        // Passing a title writes Implementation-Title and an Implementation-Version of "2.1" into
        // the manifest.
        File ext = jar("store-ext.jar", "store-ext");

        DeploymentInfo deployed = dc.deployExtension("store-ext", ext);
        assertEquals("store-ext", deployed.getName());
        assertEquals("2.1", deployed.getVersion());

        // get(0) relies on this being the only extension, which holds because no other test
        // deploys one and this test deletes it at the end.
        DeploymentInfo listed = dc.getExtensionsInfo().get(0);
        assertEquals("store-ext", listed.getName());
        assertEquals("mc", listed.getType());
        // A cutoff one minute before now includes the extension just deployed and one minute after
        // excludes it, so the listing filters on deploy time against the given date.
        assertEquals(1, dc.getExtensionsInfo(new Date(System.currentTimeMillis() - 60000)).size());
        assertEquals(0, dc.getExtensionsInfo(new Date(System.currentTimeMillis() + 60000)).size());

        File copy = dc.getMCExtension("store-ext", "2.1", dir.resolve("copy.jar").toString());
        assertArrayEquals(Files.readAllBytes(ext.toPath()), Files.readAllBytes(copy.toPath()));

        assertTrue(dc.deleteMCExtension("store-ext", "2.1"));
        assertTrue(dc.getExtensionsInfo().isEmpty());
    }

    @Test
    void submitWaitsUntilTheJobFinishesAndReadsItsLogAndProfile() throws Exception {
        ExecutionConnection ec = factory().createExecutionConnection();
        Task task = task("daily");

        // With false, submit returns only once the job has finished, so the status read next is
        // final.
        Job job = ec.submit(task, false);

        // submit writes the job id onto the task, and the returned job carries the same id.
        assertEquals(task.getJobId(), job.getJobId());
        assertEquals(JobStatusCode.FINISHED_OK, job.getJobStatus());
        String log = ec.getLog(job);
        assertTrue(log.contains("entry point maps/orders.map") && log.contains("ended: FINISHED_OK"), log);
        // the stand-in streams the profile (no Content-Length)
        assertTrue(new String(ec.getProfile(job)).startsWith("job " + job.getJobId()));
        ec.disconnect();
    }

    @Test
    void jobOfAPackageNeverDeployedEndsWithError() throws Exception {
        ExecutionConnection ec = factory().createExecutionConnection();

        // "ghost" was never deployed, yet the job still reaches a final status: FINISHED_ERROR
        // with a message naming the package and its version.
        Job job = ec.submit(task("ghost"), false);

        assertEquals(JobStatusCode.FINISHED_ERROR, job.getJobStatus());
        assertEquals("Package ghost 1.0 is not deployed", job.getResult().getErrorMessage());
        ec.disconnect();
    }

    /** Collects the events of one job and opens when it ends. */
    static class Events implements JobListener {
        /**
         * Synchronized because callbacks may come on a thread other than the test's, and the test
         * reads the list after the latch opens.
         */
        final List<JobProgress> events = Collections.synchronizedList(new ArrayList<JobProgress>());
        /**
         * A count of one opens the latch at the first JOB_ENDED event.
         */
        final CountDownLatch ended = new CountDownLatch(1);

        @Override
        public void jobProgress(JobProgress progress) {
            events.add(progress);
            if (progress.getEventName() == JobEventName.JOB_ENDED) {
                ended.countDown();
            }
        }

        List<JobEventName> names() {
            List<JobEventName> names = new ArrayList<JobEventName>();
            for (JobProgress p : events) {
                names.add(p.getEventName());
            }
            return names;
        }
    }

    @Test
    void listenersOfTwoAsyncJobsEachGetTheirEvents() throws Exception {
        ExecutionConnection ec = factory().createExecutionConnection();
        Events first = new Events();
        Events second = new Events();

        // Two jobs are in flight on one connection at once, each with its own listener.
        Job one = ec.submit(task("daily"), first);
        Job two = ec.submit(task("daily"), second);

        // With && the second latch is awaited only if the first opened, each for up to 10 seconds.
        assertTrue(first.ended.await(10, TimeUnit.SECONDS) && second.ended.await(10, TimeUnit.SECONDS));
        // Each listener must see exactly these three events in this order, and none from the other
        // job.
        List<JobEventName> expected = List.of(JobEventName.JOB_QUEUED, JobEventName.JOB_ABOUT_TO_RUN, JobEventName.JOB_ENDED);
        assertEquals(expected, first.names());
        assertEquals(expected, second.names());
        // The second listener's first event must carry job two's id, not job one's.
        assertEquals(two.getJobId(), second.events.get(0).getJobId());
        assertEquals(JobStatusCode.FINISHED_OK, second.events.get(2).getJobStatusCode());
        assertEquals(JobStatusCode.FINISHED_OK, one.getJobStatus());
        // each job subscribed for its own events, not only the first
        assertTrue(server.getSelectors().stream().anyMatch(s -> s.endsWith("-job-id=" + two.getJobId())), server.getSelectors().toString());
        ec.disconnect();
    }

    @Test
    void cancelAndAbortStopAJobOnlyWhileItIsQueuedOrRunning() throws Exception {
        ExecutionConnection ec = factory().createExecutionConnection();

        // With true, submit returns while the job is still queued, so cancel can stop it.
        Job queued = ec.submit(task("daily"), true);
        assertTrue(ec.cancel(queued));
        assertEquals(JobStatusCode.ABORTED, queued.getJobStatus());
        // A second cancel returns false because the job is already ABORTED.
        assertFalse(ec.cancel(queued));

        Job running = ec.submit(task("daily"), true);
        assertTrue(ec.abort(running, true));
        assertEquals(JobStatusCode.ABORTED, running.getJobStatus());
        ec.disconnect();
    }

    @Test
    void scheduleIsCreatedFoundSuspendedActivatedRunAndDeleted() throws Exception {
        SchedulingConnection sc = factory().createSchedulingConnection();
        TaskSchedule ts = new TaskSchedule();
        ts.setName("every-other-day");
        ts.setTask(task("daily"));
        ts.createRecurrence("DAYS", "2030-01-01T02:00:00.000+05:30", "2030-01-08T02:00:00.000+05:30", Set.of(2));
        // Dates with no time or offset are rejected, so a recurrence needs full timestamps with an
        // offset.
        assertThrows(IllegalArgumentException.class, () -> ts.createRecurrence("DAYS", "2030-01-01", "2030-01-08", Set.of(2)));

        URL url = sc.createSchedule(ts);

        assertEquals(url, sc.findScheduleURL("every-other-day"));
        // A schedule found by name starts as INCOMPLETE; suspend then activate moves it to
        // SUSPENDED and then ACTIVE.
        assertEquals(ScheduleState.INCOMPLETE, sc.findSchedule("every-other-day").getState());
        assertEquals(1, sc.getSchedules().size());
        sc.suspendSchedule(url);
        assertEquals(ScheduleState.SUSPENDED, sc.getSchedule(url).getState());
        sc.activateSchedule(url);
        assertEquals(ScheduleState.ACTIVE, sc.getSchedule(url).getState());

        // The window from December 2029 to January 2031 covers the whole recurrence, and the limit
        // of 10 is above the four runs expected.
        ScheduledJobs runs = sc.getScheduledJobs(url, new Date(OffsetDateTime.parse("2029-12-01T00:00Z").toInstant().toEpochMilli()),
                new Date(OffsetDateTime.parse("2031-01-01T00:00Z").toInstant().toEpochMilli()), 10);
        // Starting 2030-01-01 02:00 +05:30 and stepping two days gives the 1st, 3rd, 5th and 7th;
        // the 9th falls after the end on the 8th.
        List<Date> expected = new ArrayList<Date>();
        for (String day : new String[] {"01", "03", "05", "07"}) {
            expected.add(Date.from(OffsetDateTime.parse("2030-01-" + day + "T02:00+05:30").toInstant()));
        }
        // Passing through a TreeSet sorts the start times and drops duplicates, so the order the
        // server returns them in does not matter.
        assertEquals(expected, new ArrayList<Date>(new java.util.TreeSet<Date>(runs.getJobStartTimes())));

        // Runs the scheduled task on demand by schedule name.
        assertEquals(JobStatusCode.FINISHED_OK, sc.submit("every-other-day", true).getJobStatus());

        sc.deleteSchedule(url, false, false);
        assertTrue(sc.getSchedules().isEmpty());
        // A deleted schedule's URL yields null instead of an exception.
        assertNull(sc.getSchedule(url));
        sc.disconnect();
    }

    @Test
    void deletingTheLastScheduleLeavesTheEventsOfARunningJobComing() throws Exception {
        SchedulingConnection sc = factory().createSchedulingConnection();
        Events events = new Events();
        // The job is submitted with a listener before the schedule exists, so its events are still
        // flowing when the schedule goes.
        sc.submit(task("daily"), events);
        TaskSchedule ts = new TaskSchedule();
        ts.setName("short-lived");
        ts.setTask(task("daily"));

        // Creates and at once deletes the only schedule; the job's events must keep coming
        // afterwards.
        sc.deleteSchedule(sc.createSchedule(ts), false, false);

        // The message lists the events received so far if JOB_ENDED never arrives.
        assertTrue(events.ended.await(10, TimeUnit.SECONDS), events.names().toString());
        sc.disconnect();
    }

    @Test
    void connectingWhereNoServerRunsFailsAndLeavesOtherConnectionsOnTheirServer() throws Exception {
        ExecutionConnection ec = factory().createExecutionConnection();
        int port;
        // Binding port 0 and closing the socket straight away yields a port with no listener.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        SDKException e = assertThrows(SDKException.class, () -> factory(port).createExecutionConnection());
        // The failure surfaces as an SDKException whose message starts with "Connect exception: ".
        assertTrue(e.getMessage().startsWith("Connect exception: "), e.getMessage());

        // abort looks the finished job up on the first connection's server
        assertFalse(ec.abort(ec.submit(task("daily"), false), false));
        ec.disconnect();
    }
}
