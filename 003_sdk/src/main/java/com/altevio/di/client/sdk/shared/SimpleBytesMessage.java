package com.altevio.di.client.sdk.shared;

import com.altevio.cosmos.CosmosException;
import com.altevio.cosmos.messaging.BytesMessage;

/**
 * SimpleBytesMessage is a default implementation of BytesMessage interface.
 */
public class SimpleBytesMessage extends SimpleMessage implements BytesMessage {

	/**
	 * The message always holds its own copy of the bytes; null and empty are kept distinct.
	 */
	protected byte[] body = null;

	/**
	 * Sets the bytes of the message.
	 */
	public void setBody(byte[] bytes) throws CosmosException {
		setBytes(bytes);
	}

	/**
	 * Returns a copy of the bytes of the message.
	 */
	public byte[] getBody() throws CosmosException {
		return getBytes();
	}

    /**
     * The setBytes method is used to initialize the bytes of the message.
     * The given array is copied.
     *
     * @param bytes the byte array to set for the message.
     *
     * @exception com.altevio.cosmos.CosmosException if an error occurs.
     */
	@Override
	public void setBytes(byte[] bytes) throws CosmosException {
		// Copying means later changes to the caller's array do not reach the message.
		if (bytes == null) {
			this.body = null;
		} else if (bytes.length == 0) {
			this.body = new byte[0];
		} else {
			this.body = new byte[bytes.length];
			System.arraycopy(bytes, 0, this.body, 0, bytes.length);
		}
	}

    /**
     * This method is used to append byte[] to the bytes of the message.
     * 
     * @param bytes
     *            the byte array to append to the message.
     * @param offset
     *            the initial offset within the byte array.
     * @param length
     *            the number of bytes to use.  
	 *
     * @exception com.altevio.cosmos.CosmosException if the offset is
     * beyond the end of the supplied byte array.
     */
	public void appendBytes(byte[] bytes, int offset, int length) throws CosmosException {
		// A null or empty source array, or a length of zero or less, appends nothing.
		if (bytes == null || bytes.length == 0) {
			return;
		}

		if (length > 0) {
			int start = offset;
			// A negative offset is treated as 0 instead of failing.
			if (offset < 0) {
				start = 0;
			} else if (offset >= bytes.length) {
				throw new com.altevio.cosmos.CosmosException("Offset beyond the end of supplied byte array.");
			}
			int toappend = length;
			// The length is clamped to what remains, for example 10 bytes from offset 7 with
			// length 8 appends 3.
			if (toappend > bytes.length - start) {
				toappend = bytes.length - start;
			}
			// An empty body is replaced instead of extended, so no zero-length copy is made.
			if (this.body == null || this.body.length == 0) {
				this.body = new byte[toappend];
				System.arraycopy(bytes, start, this.body, 0, toappend);
			} else {
				int len1 = this.body.length;
				byte[] nb = new byte[len1 + toappend];
				System.arraycopy(this.body, 0, nb, 0, len1);
				System.arraycopy(bytes, start, nb, len1, toappend);
				this.body = nb;
			}
		}
	}

    /**
     * This method returns a copy of the bytes of the message.
     *
     * @exception com.altevio.cosmos.CosmosException if an error occurs.
     */
	@Override
	public byte[] getBytes() throws CosmosException {
		if (this.body == null) {
			return null;
		} else if (this.body.length == 0) {
			return new byte[0];
		} else {
			byte[] rt = new byte[this.body.length];
			System.arraycopy(this.body, 0, rt, 0, this.body.length);
			return rt;
		}
	}

    /**
     * This method is used to read byte[] from the message.
     * <P>This method can be used to read the bytes from the message
     * into a byte array.  The byte array should be large enough to
     * hold the entire message body. If it is not big enough, 
     * call it repeatedly with increasing offsets.
     *
     * @param buf the byte array into which the data is read.
     * @param offset the initial offset within the message body.
     * @param len the length of byte[] to read into the byte array.
     * @return the total number of bytes read into the buffer, or -1 
     *         if the offset is at or beyond the end of the message body.
     *
     * @exception com.altevio.cosmos.CosmosException if an error occurs.
	 */
	public int readBytes(byte[] buf, int offset, int len) throws CosmosException {
		// Returns 0 instead of -1 for an empty buffer, a non-positive length, or an empty body; -1
		// is returned only when the offset is at or past the end.
		if (buf == null || buf.length == 0 || len <= 0) {
			return 0;
		}

		if (this.body == null || this.body.length == 0) {
			return 0;
		}

		if (offset >= this.body.length) {
			return -1;
		}

		int start = offset;
		// A negative offset reads from the start.
		if (offset < 0) {
			start = 0;
		}
		int toread = len;
		if (toread > buf.length) {
			toread = buf.length;
		}
		int available = this.body.length - start;
		if (toread > available) {
			toread = available;
		}
		// Data is always written at buf[0], not at offset; the offset only selects where in the
		// body reading starts.
		System.arraycopy(this.body, start, buf, 0, toread);

		return toread;
	}

	@Override
	public void clearBody() throws CosmosException {
		this.body = null;
	}

	@Override
	public boolean getMsgBodyBytes() throws CosmosException {
		return true;
	}
}
