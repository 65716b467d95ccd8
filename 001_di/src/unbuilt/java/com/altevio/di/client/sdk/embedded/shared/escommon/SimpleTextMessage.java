/*
 * Holds a text message body as one string; setBody/getBody delegate to setText/getText, so both
 * pairs share the body field alongside append, chunked reads and a lazily created encoding holder.
 */
package com.altevio.di.client.sdk.embedded.shared.escommon;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.altevio.cosmos.CosmosException;
import com.altevio.cosmos.messaging.TextMessage;

/**
 * Jackson skips these three property names when mapping this message to or from JSON.
 */
@JsonIgnoreProperties({"initialSize", "maxGrowth", "capacity"})
public class SimpleTextMessage extends SimpleMessage implements TextMessage {

	public void setBody(String body) throws CosmosException {
		setText(body);
	}
	
	public String getBody() throws CosmosException {
		return getText();
	}

	public void setText(String text) throws CosmosException {
		body = text;
	}
	
	public void appendText(String text) throws CosmosException {
		if (text == null || text.length() == 0)
			return;
		// Appending to a null body stores the text alone, avoiding a "null" prefix from string
		// concatenation.
		if (body == null || body.length() == 0)
			body = text;
		else body = body + text;
	}

	public String getText() throws CosmosException {
		return body;
	}

	// The offset indexes the body and copying always starts at buffer[0]; for body "hello", offset
	// 3, length 10 and a 4-char buffer, toread becomes 2 and "lo" is copied.
	public int readText(char[] buffer, int offset, int length) throws CosmosException {
		if (buffer == null || buffer.length == 0 || length <= 0)
			return 0;
		if (body == null || body.length() == 0)
			return 0;
		if (offset >= body.length())
			return -1;
		if (offset < 0)
			offset = 0;
		int toread = length;
		if (toread > buffer.length)
			toread = buffer.length;
		if (toread > (body.length() - offset))
			toread = (body.length() - offset);
		for (int i = 0; i < toread; i++)
			buffer[i] = body.charAt(offset + i);
		return toread;
	}

	public void clearBody() throws CosmosException {
		body = null;
	}

	public void setEncoding(com.altevio.cosmos.util.Encoding encoding) throws CosmosException {
		// The Encoding holder is created on first set.
		if (enc == null)
			enc = new Encoding();
		enc.setEncoding(encoding);
	}

	public com.altevio.cosmos.util.Encoding getEncoding() throws CosmosException {
		return enc.getEncoding();
	}
	
	protected String body = null;
	protected Encoding enc = null;
	
}
