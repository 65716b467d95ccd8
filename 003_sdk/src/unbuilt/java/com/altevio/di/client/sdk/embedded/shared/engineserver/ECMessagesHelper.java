/*
 * Moves messages between a job's runtime configuration and the engine's shared expression context.
 * initMessages records the first configuration's input messages and writes them into the context.
 * prepareMessages writes those inputs again, followed by the next configuration's own inputs.
 * getMessages reads every context message back and returns the ones that count as outputs. Writing
 * goes from DiMessage to Cosmos Message to engine IMessage, and reading goes from engine IMessage
 * to Cosmos Message. In di9IsSdk mode, set by initMessages, any message whose name is not an input
 * is an output; otherwise only names in outMessageNames are.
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

class ECMessagesHelper {

    private final Logger logger;
    private final EngineContext engineContext;

    /**
     * Set by initMessages from the package version and left unchanged by prepareMessages.
     */
    private boolean di9IsSdk;
    /**
     * Names of the input messages last written; in di9IsSdk mode every other context message is
     * treated as output.
     */
    private Set<String> inMsgNames;
    private List<String> outMessageNames;
    /**
     * Inputs of the configuration given to initMessages, kept so that prepareMessages can write
     * them again.
     */
    private List<DiMessage> inMessages = null;

    ECMessagesHelper(EngineContext engineContext) {
        this.logger = engineContext.getLogger();
        this.engineContext = engineContext;
    }

    /**
     * Must run before getMessages so the mode and name lists are set; inMsgNames is an empty set,
     * not null, when the config has no inputs.
     */
    void initMessages(String owner_id, RuntimeConfig runtimeConfig, ISharedExpressionContext exprContext) throws ESException {
        di9IsSdk = RTCUtil.isDi9IsSdk(runtimeConfig.getPackageVersion());
        outMessageNames = runtimeConfig.getOutMessageNames();
        
        inMessages = runtimeConfig.getInMessages();
        inMsgNames = new HashSet<>();
        if (inMessages != null) {
            inMsgNames = setMessages(owner_id, inMessages, exprContext);
        }
    }

    /**
     * Input messages from the first config are written again before this config's own inputs, so a
     * later message with the same name overwrites the earlier one; inMsgNames holds the names from
     * both lists.
     */
    void prepareMessages(String owner_id, RuntimeConfig rtc, ISharedExpressionContext exprContext) throws ESException {
        // An output list that is null or empty keeps the names already held, so a configuration
        // without its own outputs inherits the earlier list.
        List<String> oms = rtc.getOutMessageNames();
        if (oms != null  &&  !oms.isEmpty()) {
            outMessageNames = oms;
        }
        if (inMessages != null) {
            inMsgNames = setMessages(owner_id, inMessages, exprContext);
        }
        List<DiMessage> dimsgs = rtc.getInMessages();
        // Example: first inputs A and B, then this config's inputs B and C, gives inMsgNames {A,
        // B, C}. When this config has no inputs, inMsgNames holds the first config's names, or
        // stays as it was if that config had none.
        if (dimsgs != null) {
            Set<String> dimsgNames = setMessages(owner_id, dimsgs, exprContext);
            if (inMessages != null) {
                dimsgNames.addAll(inMsgNames);
            }
            inMsgNames = dimsgNames;
        }
    }

    List<Message> getMessages(ISharedExpressionContext exprContext) throws ESException {
        // Outside di9IsSdk mode, no output list means no outputs; this also covers a call made
        // before initMessages.
        if (outMessageNames == null  &&  !di9IsSdk) {
            return new ArrayList<>();
        }
        final List<Message> messages = new ArrayList<>();
        final int cnt = exprContext.getMessageCount();
        for (int i = 0; i < cnt; i++) {
            String name = null;
            IMessage ecmsg = null; 
            // A failure reading one message is logged and that index is skipped, so the rest are
            // still read; the logged name is null if the failure came before the name was read.
            try {
                ecmsg = exprContext.getMessage(i);
                if (ecmsg != null) {
                    name = ecmsg.getName();
                }
            }
            catch (Exception ex0) {
                logger.log(Level.WARNING, "Failed to get message: " + name, ex0);
            }
            if (ecmsg != null  &&  name != null) {
                if (isOutputMessage(name)) {
                    // Conversion errors are not caught here and end the whole call with
                    // ESException.
                    Message msg = msgEC2Cosmos(ecmsg);
                    messages.add(msg);
                }
            }
        }
        return messages;
    }

    private boolean isOutputMessage(String messageName) {
        if (di9IsSdk) {
            return !inMsgNames.contains(messageName);
        }
        return outMessageNames.contains(messageName);
    }



    /**
     * Every name is recorded, even when conversion yields null and nothing is written, so such
     * names still count as inputs.
     */
    private Set<String> setMessages(String owner_id, List<DiMessage> dimsgs, ISharedExpressionContext exprContext) throws ESException {
        final Set<String> messageNames = new HashSet<>(dimsgs.size());
        for (DiMessage dimsg : dimsgs) {
            String name = dimsg.getName();
            messageNames.add(name);
            Message cmsg = MessageUtil.diMsg2CosmosMsg(dimsg);
            if (cmsg == null) {
                continue;
            }
            // The ID and shutdown checks run before each write rather than once per list, so a
            // long list is checked between messages.
            engineContext.checkID(owner_id);
            engineContext.checkShutdown();
            setMessage(cmsg, exprContext);
            logger.fine("OK");
        }
        return messageNames;
    }

    private void setMessage(Message cmsg, ISharedExpressionContext exprContext) throws ESException {
        IMessage ecmsg = null;
        try {
            // An ECException is treated as no existing message under that name; any other failure
            // goes to throwESException.
            ecmsg = exprContext.getMessage(cmsg.getName());
        } catch (final ECException ece) {
        }
        catch (Exception ece) {
            engineContext.throwESException(ece);
        }
        try {
            // An existing message is reused and a new one is created only when none was found;
            // msgCosmos2EC then replaces its content.
            if (ecmsg == null) {
                ecmsg = exprContext.createMessage();
            }
        } catch (Exception ece) {
            engineContext.throwESException(ece);
        }
        msgCosmos2EC(cmsg, ecmsg, exprContext);
    }

    private static void msgCosmos2EC(Message from, IMessage to, ISharedExpressionContext exprContext) throws ESException {
        if (from == null || to == null) {
            return;
        }
        try {
            // Clearing first keeps the old properties and attachments of a reused message from
            // mixing with the new ones.
            to.clearProperties();
            to.removeAllAttachments();
            to.setName(from.getName());
            if (from instanceof TextMessage) {
                Encoding enc = null;
                // A failure reading the encoding is ignored, and the engine message keeps its
                // current encoding.
                try {
                    enc = ((TextMessage) from).getEncoding();
                } catch (Exception e) {
                    enc = null;
                }
                if (enc != null) {
                    to.setEncoding(enc.getCosmosValue());
                }
                String body = ((TextMessage) from).getText();
                to.setBody(body);
            } else if (from instanceof BytesMessage) {
                byte[] body = ((BytesMessage) from).getBytes();
                to.setByteArrayBody(body);
            } else {
                throw new ESException("Cosmos Message type not supported");
            }
            String[] names = from.getPropertyNames();
            for (int i = 0; names != null && i < names.length; i++) {
                final String name = names[i];
                // Codes are read from the Cosmos message: 2, 3 and 7 use the int, double and long
                // accessors; 1 and 4 to 6 are copied as strings, with null strings skipped; any
                // other code drops the property. msgEC2Cosmos reads its codes from the engine
                // message, where 4 is the long case.
                switch (from.getPropertyType(name)) {
                    case 1:
                        String s = from.getStringProperty(name);
                        if (s != null) {
                            to.setStringProperty(name, s);
                        }
                        break;
                    case 2:
                        to.setIntProperty(name, from.getIntProperty(name));
                        break;
                    case 3:
                        to.setDoubleProperty(name, from.getDoubleProperty(name));
                        break;
                    case 4:
                    case 5:
                    case 6:
                        s = from.getStringProperty(name);
                        if (s != null) {
                            to.setStringProperty(name, s);
                        }
                        break;
                    case 7:
                        to.setLongProperty(name, from.getLongProperty(name));
                        break;
                    default:
                        break;
                }
            }

            int cnt = from.attachmentCount();
            for (int j = 0; j < cnt; j++) {
                Message cma = from.getAttachment(j);
                if (cma != null) {
                    IMessage ecma = null;
                    try {
                        // Each attachment is matched by name to an existing engine message, or to
                        // a new one, then filled recursively and attached, so nesting is copied to
                        // any depth.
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
        } catch (final CosmosException ce) {
            // Cosmos and engine exceptions are wrapped in ESException, keeping the cause and a
            // prefix that names the source.
            throw new ESException("CosmosException: " + ce.getMessage(), ce);
        } catch (final ECException ece) {
            throw new ESException("ECException: " + ece.getMessage(), ece);
        }
    }

    
    private static Message msgEC2Cosmos(IMessage ecm) throws ESException {
        Message cosmos = null;
        try {
            // A byte body becomes a bytes message; anything else becomes a text message decoded
            // from the raw bytes with the Java charset for the engine's encoding code.
            if (ecm.isBodyBytes()) {
                cosmos = new SimpleBytesMessage();
                ((BytesMessage) cosmos).setBytes(ecm.getByteArrayBody());
            } else {
                cosmos = new SimpleTextMessage();
                int ienc = (int)ecm.getEncoding();
                Encoding enc = Encoding.getByCosmosValue(ienc);
                ((TextMessage) cosmos).setEncoding(enc);
                try {
                // With no byte body the text is left unset.
                if (ecm.getByteArrayBody() != null) {
                    ((TextMessage) cosmos).setText(new String(ecm.getByteArrayBody(), enc.getJavaName()));
                }
                } catch (UnsupportedEncodingException ex) {
                    // If Java does not support that charset, the error is logged and the engine's
                    // own string body is used instead.
                    Logger.getLogger(ECMessagesHelper.class.getName()).log(Level.SEVERE,
                            enc.getJavaName() + " is an invalid encoding", ex);
                    ((TextMessage) cosmos).setText(ecm.getBody());
                }
            }
            cosmos.setName(ecm.getName());
            String[] pnames = ecm.getPropertyNames();
            for (int i = 0; pnames != null && i < pnames.length; i++) {
                String pn = pnames[i];
                // Codes 2, 3 and 4 keep their int, double and long values; this table differs from
                // the one msgCosmos2EC reads.
                switch (ecm.getPropertyType(pn)) {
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
                        // any other type is copied as a string
                        cosmos.setProperty(pn, ecm.getStringProperty(pn));
                        break;
                }
            }
            int cnt = ecm.getAttachmentCount();
            for (int j = 0; j < cnt; j++) {
                IMessage eca = ecm.getAttachment(j);
                // Attachments are converted recursively, and a null result is skipped.
                Message ca = msgEC2Cosmos(eca);
                if (ca != null) {
                    cosmos.addAttachment(ca);
                }
            }
        } catch (final CosmosException ce) {
            throw new ESException("CosmosException: " + ce.getMessage(), ce);
        } catch (final ECException ece) {
            throw new ESException("ECException: " + ece.getMessage(), ece);
        }
        return cosmos;
    }

}
