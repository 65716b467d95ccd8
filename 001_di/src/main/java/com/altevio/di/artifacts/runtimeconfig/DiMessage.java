package com.altevio.di.artifacts.runtimeconfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Representation of a DI Message, conceptually similar to a JMS message.
 *
 */
public class DiMessage {
	
	private String name;
	private Object body;
	private byte[] bytes;
	private Map<String, PropertyValue> props = new HashMap<String, PropertyValue>();
	private List<DiMessage> attachments = new ArrayList<DiMessage>();

	public DiMessage() {
	}

	/**
	 * The copy gets a fresh map and fresh PropertyValue wrappers, but the body and each wrapped
	 * value are shared with the source, not copied. Attachments are not carried over, so the copy
	 * starts with an empty list. A null source map throws here.
	 */
	public DiMessage(DiMessage message) {
		this.name = message.getName();
		this.body = message.getBody();
		this.props = new HashMap<String, PropertyValue>();
		for (Map.Entry<String, PropertyValue> e: message.getProperties().entrySet()) {
			this.props.put(e.getKey(), new PropertyValue(e.getValue().getValue()));
		}
	}

	public DiMessage(String name, Object body, Map<String, PropertyValue> properties) {
		this.name = name;
		this.body = body;
		// The given map is kept as is, so later changes by the caller show up in this message. A
		// null map is allowed; both addProperty methods recreate it on first use.
		this.props = properties;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getBody() {
		return body;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public Map<String, PropertyValue> getProperties() {
		return this.props;
	}

	public void setProperties(Map<String, PropertyValue> props) {
		this.props = props;
	}

	/**
	 * Wraps the raw value so that the map holds only PropertyValue entries. An existing entry with
	 * the same name is replaced.
	 */
	public void addProperty(String name, Object value) {
		if (this.props == null) {
			this.props = new HashMap<String, PropertyValue>();
		}
		this.props.put(name, new PropertyValue(value));;
	}

	/**
	 * @param name the name of the property
	 * @param value the PropertyValue of the property
	 */
	public void addProperty(String name, PropertyValue value) {
		if (this.props == null) {
			this.props = new HashMap<String, PropertyValue>();
		}
		this.props.put(name, value);;
	}

	/**
	 * Adds an attachment to the message.
	 *
	 * @param message
	 */
	public void addAttachment(DiMessage message) {
		this.attachments.add(message);
	}

	/**
	 * @return List&lt;DiMessage&gt; attachments
	 */
	public List<DiMessage> getAttachments() {
		// Returns the live list, so callers can add or remove attachments through it.
		return this.attachments;
	}

	/**
	 * Gets a specified attachment by list index.
	 *
	 * @param loc
	 * @return the DiMessage attachment retrieved from the indicated position
	 * in the list
	 */
	public DiMessage getAttachment(int loc) {
		return this.attachments.get(loc);
	}

	/**
	 * @param loc the position to remove
	 */
	public void removeAttachment(int loc) {
		this.attachments.remove(loc);
	}
}
