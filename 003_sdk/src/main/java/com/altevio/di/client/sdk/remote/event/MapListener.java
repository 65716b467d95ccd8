/*
 * Turns conversion callbacks into TRANSFORM events by packing each callback's numbers into a
 * string map and passing it, with an event name, to the inherited send. Every callback returns
 * true, and the two validation callbacks send nothing.
 */
package com.altevio.di.client.sdk.remote.event;

import com.actian.di.designsdk.map.ConversionEventListener;
import com.altevio.di.artifacts.execution.JobEventName;
import com.altevio.di.artifacts.execution.JobEventType;

import java.util.HashMap;
import java.util.Map;

public class MapListener extends EventListener implements ConversionEventListener  {

	public MapListener() {
		super(JobEventType.TRANSFORM);
	}

	/**
	 * estCount is not sent, and each count becomes a decimal string, so 42 is sent as "42".
	 */
	public boolean progress(
			long recordNumber,
			long estCount,
			long readCount,
			long writeCount) {
	
		Map<String, String> data = new HashMap<String, String>();
		data.put("record_number", "" + recordNumber);
		data.put("read_count", "" + readCount);
		data.put("write_count", "" + writeCount);
		send(JobEventName.TRANSFORMATION_PROGRESS, data);
		return true;
	}

	/**
	 * A null message becomes the string "null" through the concatenation.
	 */
	public boolean onError(
			long recordNumber,
			int errorCode,
			String message) {

		Map<String, String> data = new HashMap<String, String>();
		data.put("record_number", "" + recordNumber);
		data.put("error_number", "" + errorCode);
		data.put("error_message", "" + message);
		send(JobEventName.ON_TRANSFORMATION_ERROR, data);
		return true;
	}

	/**
	 * maxRecordCount is sent under the key max_record_number.
	 */
	public boolean sortProgress(long recordNumber, long maxRecordCount) {

		Map<String, String> data = new HashMap<String, String>();
		data.put("record_number", "" + recordNumber);
		data.put("max_record_number", "" + maxRecordCount);
		send(JobEventName.SORT_PROGRESS, data);
		return true;
	}

	public boolean validationProgress(int recordNumber, int maxRecordNumber) {
		return true;
	}

	public boolean onValidationError(int recordNumber, int errorCode, String message) {
		return true;
	}

}
