package com.altevio.di.client.sdk.shared;

import com.altevio.di.artifacts.execution.JobResult;
import com.altevio.di.client.sdk.Job;
import com.altevio.di.client.sdk.JobEventName;
import com.altevio.di.client.sdk.JobListener;
import com.altevio.di.client.sdk.JobProgress;
import com.altevio.di.client.sdk.JobStatusCode;
import com.altevio.di.client.sdk.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JobInstance extends Job {
	
	/**
	 * Logger named after this class, taken from the stack frame of the static initializer.
	 */
	private static final Logger logger = Logger.getLogger(new Throwable().getStackTrace()[0].getClassName());

	private String packageLocation;

	// Used to keep the thread calling waitForFinish() on hold until
	// releaseFinishLock() is called.
	private Semaphore finishLock = new Semaphore(1);
	
	private static final int PROGRESS_QUEUE_CAPACITY = 1000;
	/**
	 * How long the JOB_ENDED event may wait for queue space before it bypasses the queue.
	 */
	private final long waitTimeInMillisForEndEventOffer;

	// These hold Job progress events (or notifications) and broadcast them to listeners (or subscribers) in the order in which they get there.
	private final BlockingQueue<JobProgress> jobProgressQueue;
	private final JobProgressBroadcaster jobProgressBroadcaster;
	private final Thread jobProgressBroadcastThread;

	public JobInstance() {
		// Takes the only permit right away; any later acquire waits for release.
		this.finishLock.acquireUninterruptibly(); // Hold the thread calling waitForFinish() until releaseFinishLock() is called.

		this.waitTimeInMillisForEndEventOffer = 60000L;
		this.jobProgressQueue = new LinkedBlockingQueue<JobProgress>(PROGRESS_QUEUE_CAPACITY);
		// The listener list is shared by reference, so listeners added later are still broadcast
		// to.
		this.jobProgressBroadcaster = new JobProgressBroadcaster(jobProgressQueue, listeners);
		this.jobProgressBroadcastThread = new Thread(jobProgressBroadcaster, "JobProgressBroadcastingThread");
		// Daemon, so a job that never closes its broadcaster does not keep the JVM alive.
		jobProgressBroadcastThread.setDaemon(true); // We make this thread a daemon because we don't want it to prevent the JVM from exiting.
		this.jobProgressBroadcastThread.start();
	}
	
	// Lets the caller supply the listeners, the broadcasting thread, broadcaster and queue, and the end event wait time.
	JobInstance(List<JobListener> listeners, Thread jobProgressBroadcastThread, JobProgressBroadcaster jobProgressBroadcaster, BlockingQueue<JobProgress> jobProgressQueue, long waitTimeInMillisForEndEventOffer) {
		this.finishLock.acquireUninterruptibly(); // Hold the thread calling waitForFinish() until releaseFinishLock() is called.

		this.listeners = listeners;
		this.waitTimeInMillisForEndEventOffer = waitTimeInMillisForEndEventOffer;
		this.jobProgressBroadcastThread = jobProgressBroadcastThread; 
		this.jobProgressBroadcaster = jobProgressBroadcaster;
		this.jobProgressQueue = jobProgressQueue;
		// This constructor starts whatever thread it is given.
		this.jobProgressBroadcastThread.start();
	}
	
	/**
	 * For internal use only.
	 * 
	 * @return The job itself.
	 */
	public com.altevio.di.artifacts.execution.Job getJob() {
		return this.job;
	}

	/**
	 * For internal use only.
	 * @param job The Job object to update
	 */
	public void update(com.altevio.di.artifacts.execution.Job job) {
		// A null update is ignored, keeping the previous job state.
		if (job != null) {
			this.job = job;
		}		
	}

	/**
	 * For internal use only.
	 * 
	 * @param jobStatusCode The JobStatusCode to set
	 */
	public void setStatus(JobStatusCode jobStatusCode) {
		// Get required job status code.
		// Please note that this code assumes that the JobStatusCode and its corresponding internal code have the exact same names.
		com.altevio.di.artifacts.execution.JobStatusCode jobStatusCode2 = com.altevio.di.artifacts.execution.JobStatusCode.valueOf(jobStatusCode.name());
		if (jobStatusCode2 == null) {
			jobStatusCode2 = com.altevio.di.artifacts.execution.JobStatusCode.QUEUED;
		}

		this.job.setStatus(jobStatusCode2);
	}

	/**
	 * For internal use only.
	 * 
	 * @param logLocation The location of the log file for this job.
	 */
	public void setLogLocation(String logLocation) {
		this.job.setLogLocation(logLocation);
	}

	/**
	 * For internal use only.
	 * 
	 * @param profileLocation The location of the profile file for this job.
	 */
	public void setProfileOutputLocation(String profileLocation) {
		this.job.setProfileOutputLocation(profileLocation);
	}
	
	/**
	 * Pass the progress event to each of the existing listeners.
	 * 
	 * @param progress The progress event.
	 */
	public void notifyListeners(JobProgress progress) {
		/* We have 2 situations here:
		 * 1. The progress broadcasting thread either has not been initiated or has been initiated but not yet started. In both
		 *    instances, the isAlive() method should return false and the progress events will be broadcast in this same thread.
		 *    
		 * 2. The progress broadcasting thread is indeed alive. In this case, progress events are put on a queue that the broadcaster
		 *    runner will fetch from and broadcast on this other thread.
		 */
		if (! this.jobProgressBroadcastThread.isAlive()) {
			// Without a live broadcaster thread, listeners run synchronously on the caller's
			// thread.
			broadcastProgress(this.listeners, progress);			
		} else if (JobEventName.JOB_ENDED.equals(progress.getEventName())) {
			/* If the queue is full, then this is most likely because the listeners weren't fast enough in processing the progress events.
			 * In this case specifically, we will submit the event directly to the listeners, so that we don't get too much delay in terminating the job.
			 * We will log this situation so that the SDK users can speed up their event handling.
			 */
			try {
				// The end event gets a blocking offer of up to 60 s by default so it is not
				// dropped when the queue is full.
				boolean success = jobProgressQueue.offer(progress, this.waitTimeInMillisForEndEventOffer, TimeUnit.MILLISECONDS);
				if (!success) {
					logger.log(Level.WARNING, "The ending event could not be submitted via the JobProgress event queue.  Submitting it directly to the JobListener.  Consider speeding up your JobProgress event handling.");
					// Direct delivery can put JOB_ENDED ahead of events still queued.
					broadcastProgress(this.listeners, progress);
				}
			} catch (InterruptedException ie) {
				broadcastProgress(this.listeners, progress);
			}
		} else {
			// Otherwise, we offer the event to the queue and log a warning if the queue is full.
			boolean success = jobProgressQueue.offer(progress);
			if (!success) {
				logger.log(Level.WARNING, "Job events aren't being processed fast enough.  We only queue " + PROGRESS_QUEUE_CAPACITY + " events.");
			}
		}
	}

	/**
	 * For internal use only. 
	 * 
	 * This API returns the job's profile output file as a byte array.
	 *  
	 * @return profile output as a byte array
	 * @throws IOException
	 */
	public byte[] getProfileOutput() throws IOException {
		String pol = this.job.getProfileOutputLocation();
		if (pol == null) {
			return null;
		}
		if(pol.startsWith("file:///")) {
	        pol = pol.substring(8);
		}
		File jobProfile = new File(pol);
        if(!jobProfile.exists()) {
	        throw new IOException("Job profile does not exist: "+jobProfile.getName()+" ["+pol+"]");
        }

        InputStream is = new FileInputStream(jobProfile);
        // Sized from the file length; a file over Integer.MAX_VALUE bytes is truncated by the
        // cast.
        byte[] profileOutput = new byte[(int)jobProfile.length()];

        try {
			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than asked, so loop until the buffer is full or the
			// stream ends (-1).
			while (offset < profileOutput.length
			  && (numRead = is.read(profileOutput, offset, profileOutput.length-offset)) >= 0) {
			    offset += numRead;
			}

			// Ensure all the bytes have been read in
			if (offset < profileOutput.length) {
			    throw new IOException("Could not completely read file "+jobProfile.getName());
			}
        } finally {
		  is.close();        	
        }
        return profileOutput;
	}

	/**
	 * For internal use only.
	 * 
	 * Waits for the job to finish with a certain timeout.
	 * @param millis the timeout amount, in milliseconds
	 * @return true if the job finished; false if timed out
	 */
	public boolean waitForFinish(int millis) {
		try {
			// Zero or a negative value waits with no timeout.
			if (millis <= 0) {
				// Takes the permit and keeps it, so a second wait on the same job blocks.
				this.finishLock.acquire();
				return true;
			} else if (this.finishLock.tryAcquire(millis, TimeUnit.MILLISECONDS)) {
				return true;
			} else {			
				// Timeout and interruption both return false; callers cannot tell them apart.
				logger.severe("Timeout ("+millis+"ms. waiting for job finished notification");
				return false;
			}
		} catch (InterruptedException ie) {
			logger.severe("Interrupted waiting for job finished notification");
			return false;
		}
	}

	/**
	 * For internal use only.
	 * 
	 * Releases the lock waiting for the job to finish
	 */
	public void releaseFinishLock() {
		// Ends the broadcaster loop within its poll interval; it then drains what is left.
		this.jobProgressBroadcaster.close();
		this.finishLock.release();
	}

	public void setId(String jobId) {
		this.job.setId(jobId);
	}

	/**
	 * For internal use only.
	 * 
	 * @param scheduleId
	 */
	public void setScheduleId(String scheduleId) {
		this.job.setScheduleId(scheduleId);
	}
	
	/**
	 * For internal use only.
	 * 
	 * @param task
	 */
	public void setTask(Task task) {
		this.task = task;
	}

	public void setPackageLocation(String packageLocation) {
		this.packageLocation = packageLocation;
	}

	public String getPackageLocation() {
		return packageLocation;
	}

	public void setSubmissionTime(Date date) {
		this.job.setSubmissionTime(date);
	}

	public void setExecStartTime(Date date) {
		this.job.setExecStartTime(date);
	}

	public void setExecEndTime(Date date) {
		this.job.setExecEndTime(date);
	}
	
	public void setResult(JobResult result) {
		this.job.setResult(result);
	}

	private static void broadcastProgress(List<JobListener> listeners, JobProgress progress) {
		if (listeners != null && !listeners.isEmpty()) {
			for (JobListener jl : listeners) {
				if (jl != null) {
					jl.jobProgress(progress);
				}
			}
		}		
	}

	
	/**
	 * Moves queued progress events to listeners on their own thread, in arrival order.
	 */
	static class JobProgressBroadcaster implements Runnable {
		private final int secondsWait;
		/**
		 * Not volatile; close() from another thread relies on the loop seeing the write
		 * eventually.
		 */
		private boolean finished;
		private final BlockingQueue<JobProgress> jobProgressQueue;
		private final List<JobListener> listeners;

		JobProgressBroadcaster(BlockingQueue<JobProgress> jobProgressQueue, List<JobListener> listeners, int secondsWait) {
			this.jobProgressQueue = jobProgressQueue;
			this.listeners = listeners;
			this.secondsWait = secondsWait;
		}

		JobProgressBroadcaster(BlockingQueue<JobProgress> jobProgressQueue, List<JobListener> listeners) {
			// Default poll interval of 5 s, which is also the worst-case delay before close()
			// takes effect.
			this(jobProgressQueue, listeners, 5);
		}
		
		@Override
		public void run() {
			try {
				while(! this.finished) {
					// A timed poll so the finished flag is rechecked at least every secondsWait
					// seconds.
					JobProgress progress = this.jobProgressQueue.poll(this.secondsWait, TimeUnit.SECONDS);
					if(progress != null) {
						broadcastProgress(this.listeners, progress);						
					}
				}
			} catch (InterruptedException ie) {
				logger.info("The JobProgress broadcasting thread was interrupted.");
				// Falls through to the draining below and ends the thread.
			} finally {
				/* Even though the close() method has been called signaling the end of processing, we want to at least drain the queue of
				 * any left overs to broadcast to listeners before finishing up.
				 */				
				List<JobProgress> lst = new ArrayList<JobProgress>();
				// Events queued after this drain are never broadcast.
				this.jobProgressQueue.drainTo(lst);
				
				for (JobProgress progress : lst) {
					broadcastProgress(this.listeners, progress);						
				}

				logger.log(Level.FINE,"Exiting the JobProgress broadcaster thread.");
			}
		}

		void close() {
			finished = true;
		}
	}
	
}
