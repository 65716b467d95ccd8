/*
 * Turns engine transformation callbacks into TRANSFORM job events. Each progress or error callback
 * copies its arguments into a new string map under fixed keys and passes it to the inherited send
 * with its own event name; the loading callbacks do nothing. The reporting callbacks are
 * synchronized, so calls from several threads reach send one at a time per listener.
 */
package com.altevio.di.client.sdk.embedded.shared.engineserver;

import DataJunction.ec.IConversionListener;

import com.altevio.di.artifacts.execution.JobEventName;
import com.altevio.di.artifacts.execution.JobEventType;

import java.util.HashMap;
import java.util.Map;

class ECMapListener extends EventListener implements IConversionListener {

    ECMapListener() {
        super(JobEventType.TRANSFORM);
    }

    /* (non-Javadoc)
     * @see DataJunction.ec.IConversionListener#ConversionProgress(int, int, int)
     */
    @Override
    public synchronized void ConversionProgress(int record_number, int read_count, int write_count) {
        // Numbers become decimal strings through concatenation, and a fresh map is built on every
        // call so no two events share data.
        Map<String, String> data = new HashMap<>();
        data.put("record_number", "" + record_number);
        data.put("read_count", "" + read_count);
        data.put("write_count", "" + write_count);
        send(JobEventName.TRANSFORMATION_PROGRESS, data);
    }

    /**
     * Loading notifications produce no event.
     */
    @Override
    public void OnConversionLoading(String path) {
    }

    @Override
    public void OnConversionLoaded(boolean loaded) {
    }

    /* (non-Javadoc)
     * @see DataJunction.ec.IConversionListener#DownloadProgress(int, int)
     */
    @Override
    public synchronized void DownloadProgress(int bytes_read, int total_bytes) {
        Map<String, String> data = new HashMap<>();
        data.put("bytes_read", "" + bytes_read);
        data.put("total_bytes", "" + total_bytes);
        send(JobEventName.DOWNLOAD_PROGRESS, data);
    }

    /* (non-Javadoc)
     * @see DataJunction.ec.IConversionListener#OnConversionError(int, int, java.lang.String)
     */
    @Override
    public synchronized void OnConversionError(int record_number, int error_number, String error_message) {
        Map<String, String> data = new HashMap<>();
        data.put("record_number", "" + record_number);
        data.put("error_number", "" + error_number);
        // Concatenating with "" turns a null error_message into the text "null" rather than
        // storing null.
        data.put("error_message", "" + error_message);
        send(JobEventName.ON_TRANSFORMATION_ERROR, data);
    }

    /* (non-Javadoc)
     * @see DataJunction.ec.IConversionListener#SortProgress(int, int)
     */
    @Override
    public synchronized void SortProgress(int record_number, int max_record_number) {        
        Map<String, String> data = new HashMap<>();
        data.put("record_number", "" + record_number);
        data.put("max_record_number", "" + max_record_number);
        send(JobEventName.SORT_PROGRESS, data);
    }

}
