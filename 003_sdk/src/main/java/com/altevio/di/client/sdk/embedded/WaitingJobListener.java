package com.altevio.di.client.sdk.embedded;

import com.altevio.di.client.sdk.JobListener;
import com.altevio.di.client.sdk.JobProgress;
import com.altevio.di.client.sdk.JobStatusCode;

import java.util.concurrent.Semaphore;

public class WaitingJobListener implements JobListener {

    /**
     * One permit, taken in the constructor, so waiters block until a terminal status releases it.
     */
    private Semaphore semaphore = new Semaphore(1);

    public WaitingJobListener() {
        // Acquire the semaphore so that the first call to acquire will 
        // suspend the thread (if called from waitForCompletion())
        semaphore.acquireUninterruptibly();
    }

    @Override
    public void jobProgress(JobProgress jobProgress) {
        JobStatusCode status = jobProgress.getJobStatusCode();
        // Every terminal status releases a permit. Repeated terminal events add extra permits,
        // which only means later waits return at once.
        if ( status == JobStatusCode.ABORTED || 
    	     status == JobStatusCode.FINISHED_ERROR ||
             status == JobStatusCode.FINISHED_OK ) {
           // Release the semaphore to allow any call to acquire() 
           // to proceed.
           semaphore.release();

        }
    }

    public void waitForCompletion() throws InterruptedException {
        // See if we can acquire the semaphore without blocking
        // If we can, that means the job completed...
        // but either way immediately release so other waiters can
        // proceed
        semaphore.acquire();
        // The permit is released straight away so that later or concurrent waiters also pass and
        // never block after completion.
        semaphore.release();
    }
}
