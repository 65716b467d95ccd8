package com.altevio.di.client.sdk.remote;

import com.actian.di.designsdk.DesignSdkException;
import com.actian.di.designsdk.SystemContext;
import com.altevio.cosmos.CosmosException;
import com.altevio.cosmos.messaging.BytesMessage;
import com.altevio.cosmos.messaging.Message;
import com.altevio.cosmos.messaging.TextMessage;
import com.altevio.cosmos.util.Encoding;
import com.altevio.di.artifacts.runtimeconfig.DiMessage;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.client.sdk.shared.ESException;
import com.altevio.di.client.sdk.shared.MessageUtil;
import com.altevio.di.client.sdk.shared.RTCUtil;
import com.altevio.di.client.sdk.shared.SimpleBytesMessage;
import com.altevio.di.client.sdk.shared.SimpleTextMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Contains the logic to transfer messages between the DesignSDK {@link SystemContext} 
 * in-memory objects and the runtime engine messages. 
 *
 */
class MessagesHelper {
	
	private final Logger logger;
	private final EngineContext engineContext;
	
	private boolean di9IsSdk; // in case of DI9, this is a mutually exclusive concept with the inMsgNames list
	private List<String> outMessageNames; // in case of DI10, this is a mutually exclusive concept with the inMsgNames set
	private Set<String> inMsgNames; // the messages that need to be feed by DI Client SDK for DI9. This is the whole set of DesignSDK messages
	private List<DiMessage> inMessages = null; // the messages that need to be feed by DI Client SDK for DI10.
	 
	MessagesHelper(EngineContext engineContext) {
		this.logger = engineContext.getLogger();
		this.engineContext = engineContext;
	}
	
	/**
	 * Reads the DI9/DI10 mode and records the incoming message names; outMessageNames may stay
	 * null when the runtime config defines none.
	 */
	void initMessages(String owner_id, RuntimeConfig runtimeConfig, SystemContext systemContext) throws ESException {
		
		this.di9IsSdk = RTCUtil.isDi9IsSdk(runtimeConfig.getPackageVersion());
		
		
		outMessageNames = runtimeConfig.getOutMessageNames();
		inMessages = runtimeConfig.getInMessages(); // may be null

		// Starts empty so isOutputMessage never sees null when the config carries no in messages.
		inMsgNames = new HashSet<>();
		if (this.inMessages != null) {
			inMsgNames = setMessages(owner_id, inMessages, systemContext);
		}		
	}
	
	/**
	 * A non-empty out list replaces the stored one, while a null or empty list keeps the previous
	 * names.
	 */
	void prepareMessages(String owner_id, RuntimeConfig rtc, SystemContext systemContext) throws ESException {
		
		final List<String> oms = rtc.getOutMessageNames();
		if (oms != null && !oms.isEmpty()) {
			this.outMessageNames = oms;
		}
		
		// The messages from initMessages are pushed into the context again first, and the names
		// of both lists count as in messages.
		if (this.inMessages != null) {
			inMsgNames = setMessages(owner_id, inMessages, systemContext);
		}

		List<DiMessage> dimsgs = rtc.getInMessages();
		if (dimsgs != null) {
			Set<String> dimsgNames = setMessages(owner_id, dimsgs, systemContext);
			if (this.inMessages != null) {
				dimsgNames.addAll(inMsgNames);
			}
			inMsgNames = dimsgNames;
		}
	}
	
	/**
	 * Returns the messages that were prepared since 'prepare()'.
	 * @return can be empty, but never null.
	 * @throws ESException
	 */
	List<Message> getMessages(SystemContext sc) throws ESException {
		
		// In DI10 mode a null out list means nothing is returned, and the check also keeps
		// isOutputMessage from calling contains on null.
		if (outMessageNames == null && !this.di9IsSdk) {
			// trivial case where no out messages are defined
			return new ArrayList<Message>();
		}
		
		final List<Message> messages = new ArrayList<Message>();
		
		for (String name : sc.getMessageNames()) {
			if (!isOutputMessage(name)) { 
				continue;
			}
			Message msg = msgEC2Cosmos(sc.findMessage(name));
			messages.add(msg);
		}
		
		return messages;
	}
	
	/**
	 * Tells whether the named message is to be returned as an output message.
	 * @param messageName
	 * @return
	 */
	private boolean isOutputMessage(String messageName) {
		// DI9 returns every context message that was not fed in, while DI10 returns only the
		// messages named in the out list.
		if (di9IsSdk) 
			return !inMsgNames.contains(messageName);
		else
			return outMessageNames.contains(messageName);
	}

	/**
	 * Add the provided messages in the caller's {@link SystemContext} and return 
	 * the set of messages names thus added
	 * @param owner_id
	 * @param dimsgs
	 * @param sc
	 * @return
	 * @throws ESException
	 */
	private Set<String> setMessages(String owner_id, List<DiMessage> dimsgs, SystemContext sc) throws ESException {
		
		// A name is recorded even when its conversion yields null and nothing is written to the
		// context for it.
		Set<String> messageNames = new HashSet<String>(dimsgs.size());
		
		for (DiMessage dimsg : dimsgs) {
			
			final String name = dimsg.getName();
			messageNames.add(name);

			Message cmsg = MessageUtil.diMsg2CosmosMsg(dimsg);
			if (cmsg == null) continue;
			// The owner and shutdown checks run before each write, so a stale owner or a shutdown
			// stops the feed partway through the list.
			engineContext.checkID(owner_id);
			engineContext.checkShutdown();
			setMessage(cmsg, sc);
			logger.fine("OK");
		}
		
		return messageNames;
	}	
	
	
	/**
	 * Copy the cosmos message into the provided <code>com.actian.di.designsdk.Message</code> instance. 
	 * If it doesn't exist, it is created in the provided SystemContext and then
	 * filled with the msg content.
	 */
	private void setMessage(Message cmsg, SystemContext sc) throws ESException {
		
		com.actian.di.designsdk.Message ecmsg = null;
		
		try {
			ecmsg = sc.findOrCreateMessage(cmsg.getName());
		} catch (Exception ece) {
			// Control is expected to leave here by an exception, because otherwise ecmsg would
			// reach msgCosmos2EC as null and be skipped without notice.
			engineContext.throwESException(ece);
			// returns never.
		}
		msgCosmos2EC(cmsg, ecmsg, sc);
	}	
	
	/**
	 * Copies the Cosmos message into the EC one. 
	 * @param from the source Cosmos message - which parameters come from
	 * @param to the destination EC message - which parameters are copied to
	 * @param sc the current system context - used to build the message if needed
	 * @throws ESException
	 */
	private static void msgCosmos2EC(Message from, com.actian.di.designsdk.Message to, SystemContext sc) throws ESException {
		if(from == null || to == null) return;
		
		try {
			// Clearing first keeps properties and attachments from an earlier run out of a message
			// that is reused by name.
			to.clear();
			
			to.setName(from.getName());
			
			if (from instanceof TextMessage) 
				to.setBody(((TextMessage)from).getText());
			else if (from instanceof BytesMessage)
				to.setBodyBytes(((BytesMessage)from).getBytes());
			else throw new ESException("Cosmos Message type not supported");
			
			String[] names = from.getPropertyNames();
			for (int i=0; names != null && i < names.length; i++) {
				String name = names[i];
				
				// The numeric type codes come from the Cosmos property API, and any unknown code
				// drops that property.
				switch (from.getPropertyType(name)) {
				case 1: {
					String s = from.getStringProperty(name);
					if (s != null) to.setProperty(name, s);
					break;
				}
				case 2: {
					to.setProperty(name, from.getIntProperty(name));
					break;
				}
				case 3: {
					to.setProperty(name, from.getDoubleProperty(name));
					break;
				}
				case 4: 
				case 5: 
				case 6: {
					String s = from.getStringProperty(name);
					if (s != null) to.setProperty(name, s);
					break;
				}
				case 7: {
					to.setProperty(name, from.getLongProperty(name));
					break;
				}
				default: break;
				}
			}
			
			// Copying attachments
			int cnt = from.attachmentCount();
			
			for (int j=0; j < cnt; j++) {
				Message cma = from.getAttachment(j);
				if (cma != null) {
					com.actian.di.designsdk.Message ecma = null;
					// Attachments are looked up by name in the same context, so an attachment that
					// shares a name with another message overwrites it.
					ecma = sc.findOrCreateMessage(cma.getName());
					msgCosmos2EC(cma, ecma, sc);
					to.addAttachment(ecma);
				}
			}
			
		} catch (CosmosException ce) {
			throw new ESException("CosmosException: " + ce.getMessage(), ce);
		}			
	}
	
	/**
	 * Creates a Cosmos message instance from the given Engine Context message object
	 * @param ecm
	 * @return
	 * @throws ESException
	 */
	private static Message msgEC2Cosmos(com.actian.di.designsdk.Message ecm) throws ESException {
		
		Message cosmos = null;
		
		// Creating the Cosmos message instance:
		try {
			// Binary bodies stay as bytes, and text bodies are always tagged as UTF-8.
			if (ecm.isBinary()) {
				cosmos = new SimpleBytesMessage();
				((BytesMessage)cosmos).setBytes(ecm.getBodyBytes());
			} else {
				cosmos = new SimpleTextMessage();
				Encoding enc = Encoding.UTF8;
				((TextMessage)cosmos).setEncoding(enc);
				((TextMessage)cosmos).setText(ecm.getBody());
			}
	
			cosmos.setName(ecm.getName());
			for(String pn : ecm.getPropertyNames()) {
				// This uses the DesignSDK type codes, which differ from the Cosmos codes above;
				// for example 5 here is a long, while 7 is the long code on the Cosmos side.
				switch (ecm.getPropertyType(pn)) {
				case 2: {
					cosmos.setProperty(pn, ecm.getIntProperty(pn));
					break;
				}
				case 3: {
					cosmos.setProperty(pn, ecm.getDoubleProperty(pn));
					break;
				}
				case 5: {
					cosmos.setProperty(pn, ecm.getLongProperty(pn));
					break;
				}
				default: {
					cosmos.setProperty(pn, ecm.getStringProperty(pn));
					break;
				}
				}
			}
			
			int cnt = ecm.attachmentCount();
			for (int j=0; j < cnt; j++) {
				com.actian.di.designsdk.Message eca = ecm.getAttachment(j);
				// Attachments are converted recursively, and a null result is skipped.
				Message ca = msgEC2Cosmos(eca);
				if (ca != null)
					cosmos.addAttachment(ca);
			}
			
			return cosmos;
			
		} catch (CosmosException ce) {
			throw new ESException("CosmosException: " + ce.getMessage(), ce);
		} catch (DesignSdkException e) {
			throw new ESException("ECException: " + e.getMessage(), e);
		}
	}


}
