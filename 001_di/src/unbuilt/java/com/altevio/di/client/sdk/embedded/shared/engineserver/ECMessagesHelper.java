/*
 * Moves messages between runtime-config definitions, Cosmos messages and the shared expression
 * context. initMessages records whether the package is a DI9 IS SDK package, stores the config's
 * in/out message lists and writes the in-messages into the context. prepareMessages later rewrites
 * those stored in-messages plus a new config's own in-messages, merging their names. getMessages
 * then reads every message in the context, keeps those judged output by isOutputMessage, and
 * converts them to Cosmos messages. The two converters recurse into attachments. di9IsSdk,
 * outMessageNames, inMessages and inMsgNames are shared across calls, so initMessages is expected
 * to run first.
 */
package com.altevio.di.client.sdk.embedded.shared.engineserver;

import DataJunction.ec.ECException;
import DataJunction.ec.IMessage;
import DataJunction.ec.ISharedExpressionContext;

import com.altevio.cosmos.CosmosException;
import com.altevio.cosmos.messaging.BytesMessage;
import com.altevio.cosmos.messaging.Message;
import com.altevio.cosmos.messaging.TextMessage;
import com.altevio.cosmos.util.Encoding;
import com.altevio.di.artifacts.runtimeconfig.DiMessage;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.client.sdk.embedded.shared.escommon.ESException;
import com.altevio.di.client.sdk.embedded.shared.escommon.MessageUtil;
import com.altevio.di.client.sdk.embedded.shared.escommon.SimpleBytesMessage;
import com.altevio.di.client.sdk.embedded.shared.escommon.SimpleTextMessage;
import com.altevio.di.client.sdk.embedded.support.util.RTCUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class that handles the execution context messages.
 */
class ECMessagesHelper {
	
	private final Logger logger;
	private final EngineContext engineContext;
	
	/**
	 * Set only in initMessages. When true, output is every context message not named in
	 * inMsgNames, instead of only those listed in outMessageNames.
	 */
	private boolean di9IsSdk; // true when running a DI9.sdk package.

    /**
     * Names of outgoing messages.
     */
    private List<String> outMessageNames;

    /**
     * Incoming message definitions. Null if not defined.
     */
    private List<DiMessage> inMessages;
    
    
	/**
	 * Names of incoming messages.
	 */
	private Set<String> inMsgNames;

    /**
     * Constructor.
     */
    ECMessagesHelper(EngineContext engineContext) {
    	this.logger = engineContext.getLogger();
    	this.engineContext = engineContext;
    }
    
    
    /**
     * Sets the incoming messages of the given Runtime Config into the Execution Context.
     * 
     * @param owner_id
     * @param rtc
     * @param exprContext
     * @throws ESException
     */
    void prepareMessages(String owner_id, RuntimeConfig rtc, ISharedExpressionContext exprContext) throws ESException {
    	
    	// Only a non-empty list replaces outMessageNames, so a config without out-message names
    	// keeps the names from initMessages or an earlier call.
    	List<String> oms = rtc.getOutMessageNames();
    	if(oms != null && !oms.isEmpty()) {
    		outMessageNames = oms;
    	}
    	
    	// The in-messages saved by initMessages are written into the context again before this
    	// config's own ones are.
    	if(inMessages != null) {
    		inMsgNames = setMessages(owner_id, inMessages, exprContext);
    	}
    	
    	List<DiMessage> dimsgs = rtc.getInMessages();
    	if(dimsgs != null) {
    		// The two name sets are merged, so inMsgNames covers both. If the config has no
    		// in-messages, the set from the previous step stands.
    		Set<String> names = setMessages(owner_id, dimsgs, exprContext);
    		if(inMessages != null) {
    			names.addAll(inMsgNames);
    		}
    		inMsgNames = names;
    	}
    }

    
    /**
     * Gets the output messages of the execution context as Cosmos messages.
     *
     * @param exprContext the evaluation context
     */
	List<Message> getMessages(ISharedExpressionContext exprContext) throws ESException {
		
		// Without out-message names and outside SDK mode, nothing counts as output. Returning here
		// also keeps isOutputMessage from reading a null outMessageNames.
		if(outMessageNames == null && !di9IsSdk) {
			// no output message names defined
			return new ArrayList<Message>();
		}
		
		List<Message> messages = new ArrayList<Message>();
		int cnt = exprContext.getMessageCount();
		for(int i = 0; i < cnt; i++) {
			String name = null;

			IMessage ecmsg = null;
			// A failure reading one index is logged and that index is skipped. name is still null
			// in the log text if getMessage itself threw.
			try {
				ecmsg = exprContext.getMessage(i);
				if(ecmsg != null) {
					name = ecmsg.getName();
				}
			} catch(Exception ex0) {
				logger.log(Level.WARNING, "Failed to get message: " + name, ex0);
			}

			// An ESException from the conversion is not caught and ends the whole call.
			if(ecmsg != null && name != null && isOutputMessage(name)) {
				Message msg = msgEC2Cosmos(ecmsg);
				messages.add(msg);

			}
		}
		
		return messages;
	}

	private boolean isOutputMessage(String messageName) {
		// For example, with inMsgNames {"A"} and a context holding A and B, only B is returned.
		// This relies on initMessages having set inMsgNames.
		if(di9IsSdk) {
			return !inMsgNames.contains(messageName);
		}
		
		return outMessageNames.contains(messageName);
	}
	

	/**
	 * 
	 * @param dimsgs
	 * @param exprContext
	 * @throws ESException
	 */
	private Set<String> setMessages(String owner_id, List<DiMessage> dimsgs, ISharedExpressionContext exprContext) throws ESException {
		
		// Each name is collected before conversion, so a definition that converts to null still
		// counts as an input message.
		Set<String> messageNames = new HashSet<String>(dimsgs.size());
		for(DiMessage dimsg : dimsgs) {
			String name = dimsg.getName();
			messageNames.add(name);

			Message cmsg = MessageUtil.diMsg2CosmosMsg(dimsg);
			if (cmsg == null) continue; // nothing to do.
			
			// These checks run before each message is written. If either throws, the loop stops
			// and the messages already written stay in the context.
			this.engineContext.checkID(owner_id);
			engineContext.checkShutdown();
			
			setMessage(cmsg, exprContext);

			logger.fine("OK");
			
		}
		
		return messageNames;
	}
	
	private void setMessage(Message cmsg, ISharedExpressionContext exprContext) throws ESException {
		// first see if any exist.
		IMessage ecmsg = null;
		// Looking up by name reuses an existing context message, so preparing again overwrites it
		// instead of adding a second one. An ECException here is taken to mean no such message
		// exists.
		try {
			ecmsg = exprContext.getMessage(cmsg.getName());
		} catch(ECException ece) {
			// just continue to allocate one, assuming no message exist
		} catch(Exception ece) {
			this.engineContext.throwESException(ece);
		}

		try {
			if(ecmsg == null) {
				ecmsg = exprContext.createMessage();
			}
			
			
		} catch(Exception ece) {
			this.engineContext.throwESException(ece);
		}

		// convert the Cosmos msg into the EC Message
		msgCosmos2EC(cmsg, ecmsg, exprContext);
		
	}
	
	/**
	 *
	 * @param from
	 * @param to
	 * @param exprContext
	 * @throws ESException
	 */
	private static void msgCosmos2EC(Message from, IMessage to, ISharedExpressionContext exprContext) throws ESException 
	{
		if (from == null || to == null) return;
		
		try {
			// Properties and attachments are cleared first so that a reused message keeps nothing
			// from its earlier contents.
			to.clearProperties();
			to.removeAllAttachments();

			to.setName(from.getName());
			if (from instanceof TextMessage) {
				
				//converting encoding from cosmos representation to ec representation.
				Encoding enc = null;
				// If the encoding cannot be read, it is treated as absent and the target's
				// encoding is left as it was.
				try
				{
					enc =  ((TextMessage)from).getEncoding();
				}
				catch(Exception e)
				{
					enc = null;//just to make sure of this default.
				}
				if(enc!=null)
				{
					to.setEncoding(enc.getCosmosValue());// setting cosmos encoding value
				}					
														
				String body = ((TextMessage)from).getText();
				to.setBody(body);
			} else if (from instanceof BytesMessage) {
				byte[] body = ((BytesMessage)from).getBytes();
				to.setByteArrayBody(body);
			} else
				throw new ESException("Cosmos Message type not supported");

			// Type codes 1, 4, 6 and 7 are copied as strings, 2 as int, 3 as double and 5 as long.
			// Any other code is dropped, and null string values are skipped.
			String[] names = from.getPropertyNames();
			for (int i = 0; names != null && i < names.length; ++i) {
				String name = names[i];
				switch (from.getPropertyType(name)) {
				case 1: {
					String s = from.getStringProperty(name);
					if (s != null)
						to.setStringProperty(name, s);
					break;
				}
				case 2:
					to.setIntProperty(name, from.getIntProperty(name));
					break;
				case 3:
					to.setDoubleProperty(name, from.getDoubleProperty(name));
					break;
				case 4:
				case 6:
				case 7: {
					String s = from.getStringProperty(name);
					if (s != null)
						to.setStringProperty(name, s);
					break;
				}
				case 5:
					to.setLongProperty(name, from.getLongProperty(name));
					break;
				default:
					break;
				}
			}

			// Each attachment is converted recursively into a context message with the same name,
			// reused if one exists. Here only ECException is swallowed on lookup.
			int cnt = from.attachmentCount();
			for (int j = 0; j < cnt; ++j) {
				Message cma = from.getAttachment(j);
				if (cma != null) {
					IMessage ecma = null;
					try {
						ecma = exprContext.getMessage(cma.getName());
					} catch (ECException ece) {
					}

					if (ecma == null) {
						ecma = exprContext.createMessage();
					}
					msgCosmos2EC(cma, ecma, exprContext);

					to.addAttachment(ecma);
				}
			}
		} 
		catch (CosmosException ce)
		{
			// Both library exception types are wrapped in ESException with a prefix naming the
			// source type.
			throw new ESException("CosmosException: " + ce.getMessage(), ce);
		} 
		catch (ECException ece) 
		{
			throw new ESException("ECException: " + ece.getMessage(), ece);
		}
	}


	/**
	 *
	 * @param ecm
	 * @return
	 * @throws ESException
	 */
	private static Message msgEC2Cosmos(IMessage ecm) throws ESException 
	{
		Message cosmos = null;
		
		try
		{
			//then take a look at the message.
			if(ecm.isBodyBytes())
			{
				cosmos = new SimpleBytesMessage();
				((BytesMessage)cosmos).setBytes(ecm.getByteArrayBody());
			}
			else
			{
				cosmos = new SimpleTextMessage();
				int ienc = (int)ecm.getEncoding();
				Encoding enc = Encoding.getByCosmosValue(ienc);
				// using enum for verification

				((TextMessage)cosmos).setEncoding(enc);
				try
				{
					if(ecm.getByteArrayBody()!=null)
					{
						((TextMessage)cosmos).setText(new String(ecm.getByteArrayBody(),enc.getJavaName()));
					}
				}
				catch(UnsupportedEncodingException ex)
				{
					Logger.getLogger(ECMessagesHelper.class.getName()).log(Level.SEVERE, enc.getJavaName()+" is an invalid encoding", ex);
					((TextMessage)cosmos).setText(ecm.getBody());
				}
			}
			
			cosmos.setName(ecm.getName());
		
			String[] pnames = ecm.getPropertyNames();
			for(int i = 0; pnames != null && i < pnames.length; ++i)
			{
				String pn = pnames[i];
				// These codes differ from msgCosmos2EC: 4 is read as long, and 5, 1 and unknown
				// codes all fall through to a string property.
				switch(ecm.getPropertyType(pn))
				{
					case 2:
						cosmos.setProperty(pn, ecm.getIntProperty(pn));
						break;
					case 3:
						cosmos.setProperty(pn, ecm.getDoubleProperty(pn));
						break;
					case 4:
						cosmos.setProperty(pn, ecm.getLongProperty(pn));
						break;
					default:
						cosmos.setProperty(pn, ecm.getStringProperty(pn));
						break;
				}
			}		
		
			// Attachments are converted recursively, and null results are not added.
			int cnt = ecm.getAttachmentCount();
			for(int j = 0; j < cnt; ++j)
			{
				IMessage eca = ecm.getAttachment(j);
				Message ca = msgEC2Cosmos(eca);
				if(ca != null)
				{
					cosmos.addAttachment(ca);
				}
			}

			return cosmos;
		}
		catch(CosmosException ce)
		{
			throw new ESException("CosmosException: " + ce.getMessage(), ce);
		}
		catch(ECException ece)
		{
			throw new ESException("ECException: "  + ece.getMessage(), ece);
		}
	}

	/**
     * Initializes the messages for the given Runtime Config and Execution Context.
     * 
     * @param owner_id
     * @param rtc
     * @param exprContext
     * @throws ESException
     */
    void initMessages(String owner_id, RuntimeConfig rtc, ISharedExpressionContext exprContext) throws ESException {
    	
    	// first determine if this is a DI9 IS SDK package.
    	di9IsSdk = RTCUtil.isDi9IsSdk(rtc.getPackageVersion());
    	
    	// Unlike prepareMessages, this assignment overwrites outMessageNames even when the config
    	// returns null or an empty list.
    	outMessageNames = rtc.getOutMessageNames();
    	
    	inMessages = rtc.getInMessages();
    	
    	// Starts from an empty set so that SDK-mode lookups in isOutputMessage have a set even
    	// when the config defines no in-messages.
    	inMsgNames = new HashSet<String>();
    	if(inMessages != null) {
    		inMsgNames = setMessages(owner_id, inMessages, exprContext);
    	}
    }
    
}
