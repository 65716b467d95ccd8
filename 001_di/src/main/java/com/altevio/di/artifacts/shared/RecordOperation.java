package com.altevio.di.artifacts.shared;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Contains the operations that a move operation can perform on a record.
 */
@JsonSerialize(using = RecordOperationJsonSerializer.class)
@JsonDeserialize(using = RecordOperationJsonDeserializer.class)
public enum RecordOperation { 
	/** 
	 * INSERT indicates a new record is being appended into the destination database.
	 */
	INSERT,
	
	/** 
	 * UPDATE indicates a new record is updating an existing record in the destination database.
	 */
	UPDATE,
	
	/** 
	 * UPSERT indicates that if a record exists use the update method, otherwise insert a record in the
	 * destination database using an insert method.
	 */
	UPSERT,
	
	/** 
	 * DELETE indicates that an existing record will be deleted in the destination database.
	 */
	DELETE
};
