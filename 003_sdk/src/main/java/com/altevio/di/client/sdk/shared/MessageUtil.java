/*
 * Converts messages between the Cosmos messaging types and DiMessage in both directions, and from
 * a plain Map into DiMessage, copying name, body, typed properties and attachments. Attachments go
 * through recursive calls to the same method, so nesting at any depth is carried over. The Cosmos
 * converters wrap CosmosException in ESException, while their own ESExceptions pass out unchanged.
 */
package com.altevio.di.client.sdk.shared;

import com.altevio.cosmos.CosmosException;
import com.altevio.cosmos.messaging.BytesMessage;
import com.altevio.cosmos.messaging.Message;
import com.altevio.cosmos.messaging.TextMessage;
import com.altevio.di.artifacts.runtimeconfig.DiMessage;
import com.altevio.di.artifacts.runtimeconfig.PropertyValue;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageUtil {

	/**
	 * Property key whose value names the text encoding in diMsg2CosmosMsg; as a Map key in
	 * Map2DiMsg, its mere presence marks the body as text.
	 */
	public static final String ENCODING = "encoding";
	
	public static DiMessage cosmosMsg2DiMsg(Message cosmosMessage) throws ESException 
	{
		if (cosmosMessage == null) {
			return null;
		}

		DiMessage diMessage = new DiMessage();
		try {
			diMessage.setName(cosmosMessage.getName());
			// Text messages fill body and bytes messages fill bytes; any other Message subtype is
			// rejected.
			if (cosmosMessage instanceof TextMessage) {
				TextMessage tm = (TextMessage)cosmosMessage;
				diMessage.setBody(tm.getText());
			}
			else if (cosmosMessage instanceof BytesMessage) {
				diMessage.setBytes(((BytesMessage)cosmosMessage).getBytes());
			}
			else {
				throw new ESException("Cosmos Message type not supported");
			}

			HashMap<String, PropertyValue> ps = new HashMap<String, PropertyValue>();
			String[] pns = cosmosMessage.getPropertyNames();
			for (int i=0; pns!=null && i<pns.length; i++) {
				String pn = pns[i];
				PropertyValue pv = new PropertyValue();
				int dt = cosmosMessage.getPropertyType(pn);
				// Property type codes: 1 string, 2 int, 3 double, 4 decimal, 5 boolean, 6 byte, 7 long.
				switch (dt) {
				case 5: {
					boolean val = cosmosMessage.getBooleanProperty(pn);
					pv.setValue(val);
				} break;
				case 6: {
					byte val = cosmosMessage.getByteProperty(pn);
					pv.setValue(new Byte(val));
				} break;
				case 3: {
					double val = cosmosMessage.getDoubleProperty(pn);
					pv.setValue(new Double(val));
				} break;
				case 2: {
					int val = cosmosMessage.getIntProperty(pn);
					pv.setValue(new Integer(val));
				} break;
				case 7: {
					long val = cosmosMessage.getLongProperty(pn);
					pv.setValue(new Long(val));
				} break;
				case 1: {
					String val = cosmosMessage.getStringProperty(pn);
					pv.setValue(val);
				} break;
				case 4: {
					BigDecimal val = cosmosMessage.getDecimalProperty(pn);
					pv.setValue(val);
				} break;
				default:
					// Unknown property types are skipped.
					continue;
				}
				ps.put(pn, pv);
			}
			// Each attachment goes through the same conversion, so an unsupported type anywhere in
			// the tree fails the whole call.
			for (int i=0; i<cosmosMessage.attachmentCount(); i++) {
				diMessage.addAttachment(cosmosMsg2DiMsg(cosmosMessage.getAttachment(i)));
			}

			// Properties are set only when at least one was copied, so a message without any keeps
			// DiMessage's default.
			if (ps.isEmpty() == false) {
				diMessage.setProperties(ps);
			}
			return diMessage;
		}
		catch (CosmosException ce) {
			ESException ese = new ESException();
			ese.initCause(ce);
			throw ese;
		}
	}
	
	/**
	 * Expects the keys name, body, encoding, propertyNames, pmap and attachments. pmap maps each
	 * property name to its value, and attachments is a list of maps in the same shape.
	 */
	public static DiMessage Map2DiMsg(Map lhm) throws ESException 
	{
		if (lhm == null) {
			return null;
		}

		DiMessage diMessage = new DiMessage();
		try {
			String name = (String) lhm.get("name");
			diMessage.setName(name);

			// Only the presence of the key matters, not its value: with it the body is cast to
			// String, without it to byte[].
			if (lhm.containsKey(ENCODING)) {
				diMessage.setBody((String)lhm.get("body"));
			} else {
				diMessage.setBody((byte[]) lhm.get("body"));
			}

			Map<String, PropertyValue> ps = new HashMap<String, PropertyValue>();
			List pns = (List<String>) lhm.get("propertyNames");
			for (int i=0; pns!=null && i<pns.size(); i++) {
				// A null entry in propertyNames becomes the empty-string key.
				String pn = (pns.get(i) != null ? pns.get(i).toString() : "");
				PropertyValue pv = new PropertyValue();
				// Fetched for every name, so pmap must be present whenever propertyNames lists any
				// name.
				Map pmap = (Map) lhm.get("pmap");
				pv.setValue(pmap.get(pn));
				ps.put(pn, pv);
			}

			if (ps.isEmpty() == false) {
				diMessage.setProperties(ps);
			}
			
			if (lhm.containsKey("attachments")) {
				List<Map> attachments = (List<Map>)lhm.get("attachments");
				if (attachments != null) {
					for (Map attachment : attachments) {
						diMessage.addAttachment(Map2DiMsg(attachment));
					}
				}
			}

			return diMessage;
		}
		catch (Exception ce) {
			// Every failure, bad casts and an ESException from a nested attachment included, is
			// wrapped again, so a nested failure arrives with one wrapper per level.
			ESException ese = new ESException();
			ese.initCause(ce);
			throw ese;
		}
	}

	public static Message diMsg2CosmosMsg(DiMessage diMessage) throws ESException 
	{
		if (diMessage == null) {
			return null;
		}

		Message cosmosMessage = null;

		try {
			Object body = diMessage.getBody();
			byte[] bytes = diMessage.getBytes();
			// Chooses the message type. No body and no bytes gives an empty text message. A byte[]
			// body takes precedence over getBytes, and bytes give a bytes message. A String body
			// gives a text message; anything else is rejected.
			if (body == null && bytes == null) {
				cosmosMessage = new SimpleTextMessage();
			}
			else {
				if (body instanceof byte[]) {
					bytes = (byte[]) body;
				}
				if (bytes != null) {
					// setBytes copies the array, so later changes to the DiMessage's bytes do not
					// reach the new message.
					cosmosMessage = new SimpleBytesMessage();
					((SimpleBytesMessage)cosmosMessage).setBytes(bytes);
				}
				else if (body instanceof String) {
					SimpleTextMessage tm = new SimpleTextMessage();
					// The encoding is applied only when the encoding property is present, is
					// non-null and names an encoding the library knows; otherwise the text message
					// keeps its own default.
					if (diMessage.getProperties() != null 
							&& diMessage.getProperties().containsKey(ENCODING) == true 
							&& diMessage.getProperties().get(ENCODING).getValue() != null 
							&& com.altevio.cosmos.util.Encoding.getByName(diMessage.getProperties().get(ENCODING).getValue().toString()) != null ) {
						tm.setEncoding(com.altevio.cosmos.util.Encoding.getByName(diMessage.getProperties().get(ENCODING).getValue().toString()));
					}
					tm.setText((String)body);
					cosmosMessage = tm;
				}
				else {
					throw new ESException("Message body type not supported: " + body.getClass().getName()); 
				}
			}

			String name = diMessage.getName();
			if (name == null || name.length() == 0) {
				throw new ESException("Message name is null or empty");
			}
			else {
				cosmosMessage.setName(name);
			}

			Map<String, PropertyValue> ps = diMessage.getProperties();
			Set<String> keys = null;
			if (ps != null) {
				keys = ps.keySet();
			}
			Iterator<String> it = null;
			if (keys != null) {
				it = keys.iterator();
			}
			// Each value is passed with its own primitive or object type; values of any other
			// type, and null values, are dropped without error, while the encoding property is
			// copied like any other string.
			while (it != null && it.hasNext()) {
				String pn = it.next();
				PropertyValue pv = ps.get(pn);
				Object val = null;
				if (pv != null) {
					val = pv.getValue();
				}
				if (val instanceof Byte) {
					cosmosMessage.setProperty(pn, ((Byte) val).byteValue());
				}
				else if (val instanceof Boolean) {
					cosmosMessage.setProperty(pn, ((Boolean) val).booleanValue());
				}
				else if (val instanceof Integer) {
					cosmosMessage.setProperty(pn, ((Integer) val).intValue());
				}
				else if (val instanceof Long) {
					cosmosMessage.setProperty(pn, ((Long) val).longValue());
				}
				else if (val instanceof Double) {
					cosmosMessage.setProperty(pn, ((Double) val).doubleValue());
				}
				else if (val instanceof BigDecimal) {
					cosmosMessage.setProperty(pn, (BigDecimal) val);
				}
				else if (val instanceof String) {
					cosmosMessage.setProperty(pn, (String) val);
				}
			}
			for (int i=0; i<diMessage.getAttachments().size(); i++) {
				cosmosMessage.addAttachment(diMsg2CosmosMsg(diMessage.getAttachment(i)));
			}

			return cosmosMessage;
		}
		catch (CosmosException ce) {
			ESException ese = new ESException();
			ese.initCause(ce);
			throw ese;
		}
	}
}
