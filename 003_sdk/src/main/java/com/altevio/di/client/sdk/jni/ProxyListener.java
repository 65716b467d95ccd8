package com.altevio.di.client.sdk.jni;

import com.altevio.di.client.sdk.JobEventName;
import com.altevio.di.client.sdk.JobListener;
import com.altevio.di.client.sdk.JobProgress;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The ProxyListener listens for JobProgress objects and stores them for later retrieval. It is not
 * synchronized as it makes the assumption that each instance will only every be used in a single thread. 
 * 
 */
public class ProxyListener implements JobListener {
	/**
	 * At most 1000 progress events are buffered; later ones are dropped, except JOB_ENDED.
	 */
	private static final int PROGRESS_QUEUE_CAPACITY = 1000;
	
	private final BlockingQueue<JobProgress> proxyProgressQueue;
	private boolean jobEnded = false;
	
	/**
	 * Create and initialize a ProxyListener object. 
	 */
	public ProxyListener() {
		proxyProgressQueue = new LinkedBlockingQueue<JobProgress>(PROGRESS_QUEUE_CAPACITY);
	}
	
	@Override
	public void jobProgress(JobProgress progress) {
		// offer drops the event without blocking when the queue is full; JOB_ENDED instead displaces
		// the oldest buffered events so the proxy's poll loop always ends.
		if (!this.proxyProgressQueue.offer(progress) && progress.getEventName() == JobEventName.JOB_ENDED) {
			do {
				this.proxyProgressQueue.poll();
			} while (!this.proxyProgressQueue.offer(progress));
		}
	}
	
	/**
	 * Get the next progress object or null if no more 
	 */
	public JobProgress getProgress() {
		// Non-blocking; returns null while nothing has arrived, so callers must loop.
		JobProgress jobProgress = this.proxyProgressQueue.poll();
		// The end flag is set only when JOB_ENDED is handed out, so every earlier event has been
		// returned first.
		if (jobProgress != null && jobProgress.getEventName() == JobEventName.JOB_ENDED) {
			this.jobEnded = true;
		}
		return jobProgress;
	}
	
	/**
	 * Have we ended, no more events should be posted. 
	 * @return false if more progress objects, true if no more progress objects
	 */
	public boolean jobEnded() {
		return this.jobEnded;
	}
}
