/*
 * Names the kinds of job events, from progress, error and status reports to the queued,
 * about-to-run and ended points; UNKNOWN is the fallback.
 */
package com.altevio.di.client.sdk;

public enum JobEventName {

        UNKNOWN,

        TRANSFORMATION_PROGRESS,
        ON_TRANSFORMATION_ERROR,
        SORT_PROGRESS,
        DOWNLOAD_PROGRESS,
        PROCESS_PROGRESS,
        ON_PROCESS_ERROR,
        PROCESS_STATUS,
        PROCESS_STEP_RESULT,
        TRANSFORMATION_STEP_PROGRESS,
        ON_TRANSFORMATION_STEP_ERROR,
        GRAPH_STATUS,
        OPERATION_STATUS,
        LINK_STATUS,
        JOB_QUEUED,
        JOB_ABOUT_TO_RUN,
        JOB_ENDED;
}
