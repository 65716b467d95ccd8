package com.altevio.di.client.sdk.embedded;

import com.altevio.di.artifacts.execution.JobResult;
import com.altevio.di.client.sdk.Job;
import com.altevio.di.client.sdk.JobEventName;
import com.altevio.di.client.sdk.JobListener;
import com.altevio.di.client.sdk.JobProgress;
import com.altevio.di.client.sdk.JobStatusCode;
import com.altevio.di.client.sdk.Task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Job handle for embedded execution; progress events are handed to listeners on a separate daemon
 * thread through a bounded queue, and waitForFinish blocks until releaseFinishLock is called.
 */
public class JobInstance extends Job {    
    private static final Logger logger
        = Logger.getLogger(new Throwable().getStackTrace()[0].getClassName()); 

    private String packageLocation;
    
 /**
  * Semaphore used to signal when system execution has finished so the caller
  * can carry on about its business.
  */
    private Semaphore finishLock = new Semaphore(1);
    
    /**
     * The capacity of the queue used to hold job progress.  If the
     * capacity is reached, further messages will be discarded and a warning
     * written to the log.
     */
    private static final int PROGRESS_QUEUE_CAPACITY = 1000;
    
    /**
     * The maximum time to wait when offering the final JobProgress event
     * indicating that the job has ended to the queue.
     */
    private final long waitTimeInMillisForEndEventOffer;
    
    /**
     * A synchronized structure to marshall threading issues.
     */
    private final BlockingQueue<JobProgress> jobProgressQueue;
    
    private final JobProgressBroadcaster jobProgressBroadcaster;
    
    private final Thread jobProgressBroadcastThread;
    
    public JobInstance(){
        // The single permit is taken at construction so waitForFinish blocks until
        // releaseFinishLock gives it back.
        finishLock.acquireUninterruptibly();
        this.waitTimeInMillisForEndEventOffer = 60000L;
        this.jobProgressQueue = new LinkedBlockingQueue<JobProgress>(PROGRESS_QUEUE_CAPACITY);
        // The broadcaster holds the listeners list by reference, so listeners added later are
        // still seen by the broadcasting thread.
        this.jobProgressBroadcaster = new JobProgressBroadcaster(jobProgressQueue, listeners);
        this.jobProgressBroadcastThread = new Thread(jobProgressBroadcaster, 
                "JobProgressBroadcastingThread");
        // Daemon so a broadcaster still polling does not keep the JVM alive after the job's caller
        // exits.
        this.jobProgressBroadcastThread.setDaemon(true);
        this.jobProgressBroadcastThread.start();
    }
    
    /**
     * Package-private so tests can supply their own thread, broadcaster, queue and end-event
     * timeout; the thread is started here, so it must not already be running.
     */
    JobInstance(List<JobListener> listeners, Thread jobProgressBroadcastThread,
            JobProgressBroadcaster jobProgressBroadcaster, 
            BlockingQueue<JobProgress> jobProgressQueue,
                long waitTimeInMillisForEndEventOffer) {        
        
        this.finishLock.acquireUninterruptibly();
        this.listeners = listeners;
        this.waitTimeInMillisForEndEventOffer = waitTimeInMillisForEndEventOffer;
        this.jobProgressBroadcastThread = jobProgressBroadcastThread;
        this.jobProgressBroadcaster = jobProgressBroadcaster;
        this.jobProgressQueue = jobProgressQueue;
        this.jobProgressBroadcastThread.start();
    }
    
    public com.altevio.di.artifacts.execution.Job getJob() {
        return job;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setStatus(JobStatusCode jobStatusCode) {
        // Converts between the two enums by name, so each SDK status needs a constant of the same
        // name in the artifact enum; a missing name makes valueOf throw rather than return null.
        com.altevio.di.artifacts.execution.JobStatusCode code
                = com.altevio.di.artifacts.execution.JobStatusCode
                      .valueOf(jobStatusCode.name());
        if (code == null) {
            code = com.altevio.di.artifacts.execution.JobStatusCode.QUEUED;
        }
        
        job.setStatus(code);
    }
    
    public void setLogLocation(String logLocation) {
        job.setLogLocation(logLocation);
    }
    
    public void setProfileOutputLocation(String profileLocation) {
        job.setProfileOutputLocation(profileLocation);
    }
    
    /**
     * Once the broadcasting thread has exited, events go straight to the listeners on the caller's
     * thread, so they are not left in a queue nobody drains.
     */
    public void notifyListeners(JobProgress progress) {
        if (!this.jobProgressBroadcastThread.isAlive()) {
            broadcastProgress(listeners, progress);
        } else {
            // Only the ending event is worth blocking for; ordinary events are dropped when the
            // queue is full.
            if (JobEventName.JOB_ENDED.equals(progress.getEventName())) {
                // Block, up to a maximum period, until the ending event can be
                // queued.  If that times out or the thread is interrupted, the
                // event is sent directly to the listeners instead.
                try {
                    boolean success = jobProgressQueue.offer(progress, 
                            waitTimeInMillisForEndEventOffer, 
                            TimeUnit.MILLISECONDS);
                    
                    if (!success) {
                        logger.log(Level.WARNING,
                            "The ending event could not be submitted via the JobProgress event queue.  Submitting it directly to the JobListener.  Consider speeding up your JobProgress event handling.");
                            // Sent on the caller's thread, so it can arrive before earlier events
                            // still waiting in the queue.
                            broadcastProgress(listeners, progress);
                    }
                } catch (InterruptedException ex) {
                    // As we have been interrupted, we might as well send out
                    // an event directly rather than go back to the queue.                
                    broadcastProgress(listeners, progress);
                }
            } else {
                // Non-blocking offer: with 1000 events already queued this one is lost, and only a
                // warning is logged.
                boolean success = jobProgressQueue.offer(progress);
                if (!success) {
                    logger.log(Level.WARNING,
                        "Job events aren't being processed fast enough.  We only queue " + PROGRESS_QUEUE_CAPACITY + " events.");
                } // Else, submitted successfully.
            }
        }
    }

    
    /**
     * This method waits on a semaphore until the task is done executing or the
     * specified time has passed.
     * @param millis the number of milliseconds to wait for job completion.  A
     * value less than or equal to zero indicates an indefinite amount of time.
     * @return boolean true if the job has finished (always true if millis&lt;=0)
     */
    public boolean waitForFinish(int millis) {
        // Each call consumes the permit, so a second waiter blocks again until another
        // releaseFinishLock.
        try {
            // Zero or negative waits with no limit; only an interrupt ends it early, returning
            // false.
            if (millis <= 0) {
                finishLock.acquire();
                return true;
            } else if (finishLock.tryAcquire(millis, TimeUnit.MILLISECONDS)) {
                return true;
            } else {
                logger.severe("Timeout (" + millis + "ms. waiting for job finished notification");
                return false;
            }
        } catch (InterruptedException ex) {
            logger.severe("Interrupted waiting for job finished notification");
            return false;
        }
    }
    
    /**
     * Stops the progress broadcaster and signals that system execution has
     * ended.
     */
    public void releaseFinishLock() {
        // Closing first lets the broadcaster leave its loop within one poll interval and drain
        // what remains.
        jobProgressBroadcaster.close();
        // Each call adds a permit, so calling it twice lets two waits succeed.
        finishLock.release();
    }
    
    public void setId(String jobId) {
        job.setId(jobId);
    }
    
    public void setScheduleId(String scheduleId) {
        job.setScheduleId(scheduleId);
    }
    
    public void setTask(Task task) {
        this.task = task;
    }
    
    public void setPackageLocation(String packageLocation){
        this.packageLocation = packageLocation;
    }
    
    public String getPackageLocation(){
        return this.packageLocation;
    }
    
    public void setSubmissionTime(Date date) {
        job.setSubmissionTime(date);
    }
    
    public void setExecStartTime(Date date) {
        job.setExecStartTime(date);
    }
    
    public void setExecEndTime(Date date) {
        job.setExecEndTime(date);
    }
    
    public void setResult(JobResult result){
        this.job.setResult(result);
    }
    
    private static void broadcastProgress(List<JobListener> listeners, 
            JobProgress progress) {
        // A null or empty list delivers nothing and is not an error.
        if (listeners != null && !listeners.isEmpty()) {
            for (JobListener jl: listeners) {
                // java.util.List.add() allows null entries, so skip them.
                if (jl != null) {
                    // Listeners run on whichever thread calls this, so a slow listener holds up
                    // the queue or the caller.
                    jl.jobProgress(progress);
                }
            }
        }
    }
    
    /**
     * Moves events from the queue to the listeners until close is called or the thread is
     * interrupted.
     */
    static class JobProgressBroadcaster implements Runnable {
        private final BlockingQueue<JobProgress> jobProgressQueue;
        private final List<JobListener> listeners;
        /**
         * Poll timeout, which also bounds how long the loop takes to notice close: 5 seconds by
         * default.
         */
        private final int secondsWait;
        /**
         * Not volatile, so the write from close may not be seen promptly by the polling thread.
         */
        private boolean finished;

        JobProgressBroadcaster(BlockingQueue<JobProgress> jobProgressQueue,
                List<JobListener> listeners, int secondsWait) {
            this.jobProgressQueue = jobProgressQueue;
            this.listeners = listeners;
            this.secondsWait = secondsWait;
        }

        JobProgressBroadcaster(BlockingQueue<JobProgress> jobProgressQueue,
                List<JobListener> listeners) {
            this(jobProgressQueue, listeners, 5);
        }

        public void run() {
            try {
                while (!finished) {
                    JobProgress progress = jobProgressQueue.poll(
                            secondsWait, TimeUnit.SECONDS);
                    if (progress != null) {
                        broadcastProgress(listeners, progress);
                    }
                }
            } catch (InterruptedException ex) {
                logger.info("The JobProgress broadcasting thread was interrupted.");
            } finally {
                // Deliver whatever is still queued before exiting.
                List<JobProgress> lst = new ArrayList<JobProgress>();

                // The drain also runs after an interrupt, so queued events are still delivered
                // once before exit.
                jobProgressQueue.drainTo(lst);

                for (JobProgress progress : lst) {
                    JobInstance.broadcastProgress(listeners, progress);
                }

                logger.log(Level.FINE,
                        "Exiting the JobProgress broadcaster thread.");
            }
        }
        
        void close() {
            this.finished = true;
        }
    }
}
