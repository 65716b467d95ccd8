/*
 * Round-trips the batch execution objects Job, JobEvent, JobProgress, Schedule and ScheduledJobs
 * through their Json wrapper classes. Each wrapper writes either a bare object or one wrapped
 * under a key named after the type, such as {"job":...}, and has matching unmarshallJson and
 * unmarshallWrappedJson readers. The tests check the key prefix on the text and the field values
 * after reading back. ScheduleWrapper is built from an id plus wrapped schedule JSON, and
 * Recurrence.validate is checked message by message.
 */
package com.altevio.di.artifacts.execution;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.altevio.di.artifacts.runtimeconfig.ExecutionOptions;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;

class ExecutionJsonTest {

    /**
     * One hour in milliseconds, as Date takes.
     */
    private static final long HOUR = 3600_000L;

    /**
     * Shared by the job and schedule tests; profile mask -1 and engine class E show up in the JSON
     * as profile_mask and engine_class.
     */
    private static RuntimeConfig config() {
        RuntimeConfig rtc = new RuntimeConfig();
        rtc.setEntryPoint("orders.process");
        rtc.setProfileMask(-1);
        ExecutionOptions eo = new ExecutionOptions();
        eo.setEngineClass("E");
        rtc.setExecutionOptions(eo);
        return rtc;
    }

    @Test
    void jobWritesAndReadsWrappedWithItsRuntimeConfig() throws Exception {
        Job job = new Job();
        job.setId("j1");
        job.setStatus(JobStatusCode.FINISHED_OK);
        job.setSubmissionTime(new Date(1000L));
        job.setRuntimeConfig(config());
        job.setResult(new JobResult(JobServiceReturnCode.SUCCEEDED, 0, null));
        // JsonJob writes the wrapped form without any setWrapped call.
        String out = new JsonJob(job).marshallJson();
        assertTrue(out.startsWith("{\"job\":{"), out);
        assertTrue(out.contains("\"profile_mask\":-1") && out.contains("\"engine_class\":\"E\""), out);

        Job back = JsonJob.unmarshallWrappedJson(new StringReader(out)).getJob();
        assertEquals("j1", back.getId());
        assertEquals(JobStatusCode.FINISHED_OK, back.getStatus());
        // The submission time comes back as the same millisecond count, 1000.
        assertEquals(1000L, back.getSubmissionTime().getTime());
        assertEquals("E", back.getRuntimeConfig().getExecutionOptions().getEngineClass());
        assertEquals(JobServiceReturnCode.SUCCEEDED, back.getResult().getServiceReturnCode());
        // The event type is derived from the read-back runtime config, and this config yields
        // PROCESS.
        assertEquals(JobEventType.PROCESS, JobEventType.findJobEventType(back.getRuntimeConfig()));
    }

    private static JobEvent event() {
        JobEvent ev = new JobEvent();
        ev.setJobId("j1");
        ev.setEventType(JobEventType.DATAFLOW);
        ev.setEventName(JobEventName.JOB_ENDED);
        // The data map carries rows=10, which is checked after reading the bare form back.
        ev.setData(new HashMap<String, String>(java.util.Map.of("rows", "10")));
        return ev;
    }

    @Test
    void jobEventAndProgressReadWhatTheyWrite() throws Exception {
        JsonJobEvent je = new JsonJobEvent();
        je.setJobEvent(event());
        String bare = je.marshallJson();
        assertEquals("10", JsonJobEvent.unmarshallJson(new StringReader(bare)).getJobEvent().getData().get("rows"));
        // The same wrapper switches to the wrapped form, and the text must then be read with
        // unmarshallWrappedJson.
        je.setWrapped(true);
        String wrapped = je.marshallJson();
        assertTrue(wrapped.startsWith("{\"jobEvent\":{"), wrapped);
        assertEquals(JobEventName.JOB_ENDED,
                     JsonJobEvent.unmarshallWrappedJson(new StringReader(wrapped)).getJobEvent().getEventName());

        // The progress is built from the event, so its job id and event type come from it.
        JobProgress jp = new JobProgress(event());
        jp.setScheduleId(null);
        jp.setJobStatusCode(JobStatusCode.RUNNING);
        String progress = new JsonJobProgress(jp).marshallJson();
        assertTrue(progress.startsWith("{\"jobProgress\":{"), progress);
        JobProgress back = JsonJobProgress.unmarshallWrappedJson(new StringReader(progress)).getJobProgress();
        assertEquals("j1", back.getJobId());
        // A schedule id set to null reads back as an empty string.
        assertEquals("", back.getScheduleId());
        assertEquals(JobStatusCode.RUNNING, back.getJobStatusCode());
        assertEquals(JobEventType.DATAFLOW, back.getEvent().getEventType());
        // The bare form still reads through unmarshallJson.
        String inner = progress.substring("{\"jobProgress\":".length(), progress.length() - 1);
        assertEquals("j1", JsonJobProgress.unmarshallJson(new StringReader(inner)).getJobProgress().getJobId());
    }

    private static Schedule schedule() {
        Recurrence r = new Recurrence();
        // The recurrence runs from day 10 to day 40, counted in milliseconds since the epoch.
        r.setStartTime(new Date(10 * 24 * HOUR));
        r.setEndTime(new Date(40 * 24 * HOUR));
        r.setRecurrenceType(RecurrenceType.DAYS);
        r.setPeriods(Set.of(2));
        Schedule s = new Schedule();
        s.setName("nightly");
        s.setState(ScheduleState.ACTIVE);
        s.setRuntimeConfig(config());
        s.setRecurrences(Set.of(r));
        return s;
    }

    @Test
    void scheduleScheduledJobsAndWrapperRoundTrip() throws Exception {
        JsonSchedule js = new JsonSchedule(schedule());
        String bare = js.marshallJson();
        Schedule back = JsonSchedule.unmarshallJson(new StringReader(bare)).getSchedule();
        Recurrence r = back.getRecurrences().iterator().next();
        assertEquals(40 * 24 * HOUR, r.getEndTime().getTime());
        assertEquals(RecurrenceType.DAYS, r.getRecurrenceType());
        assertEquals("orders.process", back.getRuntimeConfig().getEntryPoint());
        // allowOverlap is never set here, so this checks the value that is read back without it.
        assertTrue(back.allowOverlap());
        js.setWrapped(true);
        String wrapped = js.marshallJson();
        assertTrue(wrapped.startsWith("{\"schedule\":{"), wrapped);
        assertEquals("nightly", JsonSchedule.unmarshallWrappedJson(new StringReader(wrapped)).getSchedule().getName());

        // The wrapper parses the wrapped schedule JSON and takes 42 as its id, which also ends its
        // URL.
        ScheduleWrapper sw = new ScheduleWrapper("42", wrapped);
        assertEquals("nightly", sw.getName());
        assertEquals(-1, sw.getRuntimeConfig().getProfileMask());
        assertTrue(sw.getUrl().endsWith("/di/services/batch/schedules/42"), sw.getUrl());
        // toString writes the wrapped form with the id added, and a second wrapper can parse it
        // again.
        String text = sw.toString();
        assertTrue(text.startsWith("{\"schedule\":{") && text.contains("\"id\":\"42\""), text);
        assertEquals(ScheduleState.ACTIVE, new ScheduleWrapper("43", text).getState());

        ScheduledJobs sj = new ScheduledJobs();
        sj.setScheduleId("42");
        sj.setIntervalBegin(new Date(0L));
        sj.setIntervalEnd(new Date(HOUR));
        // A single start time at half an hour, inside the interval from 0 to HOUR.
        sj.setJobStartTimes(Set.of(new Date(HOUR / 2)));
        sj.setHasMoreJobs(true);
        JsonScheduledJobs jsj = new JsonScheduledJobs(sj);
        jsj.setWrapped(true);
        String jobs = jsj.marshallJson();
        assertTrue(jobs.startsWith("{\"scheduledJobs\":{"), jobs);
        ScheduledJobs sjBack = JsonScheduledJobs.unmarshallWrappedJson(new StringReader(jobs)).getScheduledJobs();
        // Date equality compares milliseconds, so a fresh Date with the same time matches the
        // read-back set.
        assertEquals(Set.of(new Date(HOUR / 2)), sjBack.getJobStartTimes());
        assertTrue(sjBack.getHasMoreJobs());
    }

    @Test
    void recurrenceValidateRejectsBadRanges() {
        Recurrence r = new Recurrence();
        // validate returns the first problem it finds, as a message, and null once the recurrence
        // is valid.
        assertEquals("StartTime not set", r.validate());
        r.setStartTime(new Date(2 * 24 * HOUR));
        assertEquals("EndTime not set", r.validate());
        r.setEndTime(new Date(24 * HOUR));
        // StartTime must be strictly before EndTime: day 2 against day 1 fails, and so do equal
        // times.
        assertEquals("StartTime is equal to or after EndTime", r.validate());
        r.setEndTime(r.getStartTime());
        assertEquals("StartTime is equal to or after EndTime", r.validate());
        r.setEndTime(new Date(5 * 24 * HOUR));
        assertNull(r.validate());
        // The exclude is one minute after EndTime on day 5, yet validate reports it as EndTime
        // being excluded.
        r.setExcludes(Set.of(new Date(5 * 24 * HOUR + 60_000L)));
        assertEquals("EndTime is in the Exclude list", r.validate());
    }
}
