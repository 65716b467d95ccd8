/*
 * Holds a message's typed properties in a HashMap keyed by name and its attachments in a list, and
 * leaves the body to subclasses through clearBody. Each setProperty overload stores a boxed value
 * of its own type. Each typed getter converts only from a fixed set of stored types or parses a
 * String, so the stored type decides which getters succeed. Attachments are keyed by their getName
 * value, and adding one under a name already present replaces it in place. Every attachment method
 * first runs checkAttachments, because setAttachments can set the list to null.
 */
package com.altevio.di.client.sdk.shared;

import com.altevio.cosmos.CosmosException;
import com.altevio.cosmos.messaging.Message;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Simple in-memory implementation of a message that keeps its properties in a map
 * and its attachments, identified by message name, in a list.
 */
public abstract class SimpleMessage implements Message {
    
    /**
     * Both containers start empty, so lookups work before any setter runs; setPmap or
     * setAttachments can later replace them.
     */
    public SimpleMessage() {
        super();
        pmap = new HashMap();
        attachments = new ArrayList();
    }
    
    public abstract void clearBody() throws CosmosException;
        
    
    public void clearProperties() throws CosmosException {
        pmap.clear();
    }
    
    
    /**
     * Accepts only a stored Boolean or String. A String goes through Boolean.valueOf, so "TRUE" in
     * any case gives true and anything else, such as "yes", gives false rather than an error.
     */
    public boolean getBooleanProperty(String prop) throws CosmosException {
        Object v = pmap.get(prop);
        if(v == null)
            throw new CosmosException(prop_not_exist);
        if(v instanceof Boolean)
            return ((Boolean)v).booleanValue();
        if(v instanceof String)
            return Boolean.valueOf((String)v).booleanValue();
        
        throw new CosmosException(type_conv_error);
    }
    
    
    /**
     * There is no widening here: a stored Integer, even 5, gives type_conv_error. A String is
     * parsed with Byte.parseByte, so "200" throws an unchecked NumberFormatException instead of a
     * CosmosException.
     */
    public byte getByteProperty(String prop) throws CosmosException {
        Object v = pmap.get(prop);
        if(v == null)
            throw new CosmosException(prop_not_exist);
        if(v instanceof Byte)
            return ((Byte)v).byteValue();
        if(v instanceof String)
            return Byte.parseByte((String)v);
        
        throw new CosmosException(type_conv_error);
    }
    
    
    /**
     * Unlike the other getters, a missing property gives null here instead of an exception. A
     * Double goes through new BigDecimal(double), so 0.1 keeps its exact binary value; a stored
     * BigDecimal is returned as is.
     */
    public BigDecimal getDecimalProperty(String prop) throws CosmosException {
        Object v = pmap.get(prop);
        if(v == null)
            return null;
        long l;
        
        
        // Whole-number types widen to long, and BigDecimal.valueOf(long) gives scale 0, so a
        // stored Integer 42 becomes 42.
        if(v instanceof Byte || v instanceof Integer || v instanceof Long) {
            l = ((Number)v).longValue();
            return BigDecimal.valueOf(l);
        }
        
        if(v instanceof BigDecimal)
            return (BigDecimal)v;
        
        if(v instanceof Double) {
            double d = ((Double)v).doubleValue();
            return new BigDecimal(d);
        }
        // A String that new BigDecimal cannot parse, such as "1,5", throws an unchecked
        // NumberFormatException; a stored Boolean falls through to type_conv_error.
        if(v instanceof String)
            return new BigDecimal((String)v);
        
        throw new CosmosException(type_conv_error);
    }
  
    
    /**
     * Only a stored Double or String converts; an Integer or Long stored through setProperty gives
     * type_conv_error rather than widening.
     */
    public double getDoubleProperty(String prop) throws CosmosException {
        Object v = pmap.get(prop);
        if(v == null)
            throw new CosmosException(prop_not_exist);
        if(v instanceof Double)
            return ((Double)v).doubleValue();
        if(v instanceof String)
            return Double.parseDouble((String)v);
        
        throw new CosmosException(type_conv_error);
    }
    
    
    /**
     * A stored Long is not narrowed and gives type_conv_error, even when its value fits in an int.
     */
    public int getIntProperty(String prop) throws CosmosException {
        Object v = pmap.get(prop);
        if(v == null)
            throw new CosmosException(prop_not_exist);
        if(v instanceof Byte || v instanceof Integer)
            return ((Number)v).intValue();
        if(v instanceof String)
            return Integer.parseInt((String)v);
        
        throw new CosmosException(type_conv_error);
    }
    
    
    /**
     * Byte, Integer and Long all widen, and a String such as "12" is parsed, while a stored Double
     * gives type_conv_error.
     */
    public long getLongProperty(String prop) throws CosmosException {
        Object v = pmap.get(prop);
        if(v == null)
            throw new CosmosException(prop_not_exist);
        if(v instanceof Byte || v instanceof Integer || v instanceof Long)
            return ((Number)v).longValue();
        if(v instanceof String)
            return Long.parseLong((String)v);
        
        throw new CosmosException(type_conv_error);
    }
    
    
    public String getName() throws CosmosException {
        return name;
    }
    
    
    /**
     * Copies the keys in HashMap iteration order, which is unspecified, and returns null rather
     * than an empty array when no property is set.
     */
    public String[] getPropertyNames() throws CosmosException {
        String rt[] = null;
        Set keys = pmap.keySet();
        if(keys == null)
            return null;
        
        String key;
        ArrayList al = new ArrayList();
        Iterator it = keys.iterator();
        while(it.hasNext()) {
            key = (String)it.next();
            al.add(key);
        }
        
        int cnt = al.size();
        if(cnt <= 0)
            return null;
        else {
            rt = new String[cnt];
            for(int i=0; i<cnt; ++i) {
                String ss = (String)al.get(i);
                rt[i] = ss;
            }
        }
        
        return rt;
    }
    
    
    /**
     * Maps the stored class to a code: String 1, Integer 2, Double 3, BigDecimal 4, Boolean 5,
     * Byte 6, Long 7, and 0 for any other class.
     */
    public int getPropertyType(String prop) throws CosmosException {
        Object p = pmap.get(prop);
        
        // A key can hold null, for instance after setProperty(name, (String) null). containsKey
        // tells that case apart from a missing key: it is reported as 1, like a String, while a
        // missing key throws.
        if(p == null) {
            boolean keyExist = pmap.containsKey(prop);
            if(keyExist)
                return 1;
            else
                throw new CosmosException(prop_not_exist);
        }
        
        if(p instanceof Integer)
            return 2;
        if(p instanceof Long)
            return 7;
        if(p instanceof Double)
            return 3;
        if(p instanceof String)
            return 1;
        if(p instanceof Boolean)
            return 5;
        if(p instanceof Byte)
            return 6;
        if(p instanceof BigDecimal)
            return 4;
        return 0;
    }
    
    
    /**
     * A missing key and a key holding null both give null; other values go through toString, so a
     * stored Double 0.5 gives "0.5".
     */
    public String getStringProperty(String prop) throws CosmosException {
        Object v = pmap.get(prop);

        if(v == null)
            return null;
        
        if(v instanceof String)
            return (String)v;
        
        return v.toString();
    }
    
    
    /**
     * Also true for a key whose stored value is null.
     */
    public boolean propertyExists(String prop) throws CosmosException {
        boolean keyExist = pmap.containsKey(prop);
        if(keyExist)
            return true;
        else
            return false;
    }
    
    
    public void setName(String name) throws CosmosException {
        this.name = name;
    }
    
    
    /**
     * This and the following overloads overwrite any earlier value under the same name, its type
     * included. After setProperty("n", 1) and then setProperty("n", "x"), getIntProperty("n")
     * parses "x" and throws NumberFormatException.
     */
    public void setProperty(String prop, boolean value) throws CosmosException {
        pmap.put(prop, value);
    }
    
    
    public void setProperty(String prop, int value) throws CosmosException {
        pmap.put(prop, new Integer(value));
    }
    
    
    public void setProperty(String prop, long value) throws CosmosException {
        pmap.put(prop, new Long(value));
    }
    
    
    public void setProperty(String prop, String value) throws CosmosException {
        pmap.put(prop, value);
    }
    
    
    public void setProperty(String prop, double value) throws CosmosException {
        pmap.put(prop, new Double(value));
    }
    
    
    public void setProperty(String prop, BigDecimal value) throws CosmosException {
        pmap.put(prop, value);
    }
    
    
    public void setProperty(String prop, byte value) throws CosmosException {
        pmap.put(prop, new Byte(value));
    }
    
    
    public int attachmentCount() throws CosmosException {
        checkAttachments();
        return attachments.size();
    }
    
    
    /**
     * Finds the index by name, then reuses getAttachment(int); a null, empty or unknown name gives
     * null.
     */
    public Message getAttachment(String name) throws CosmosException {
        int idx;
        checkAttachments();
        idx = getAttachmentIndex(name);
        if(idx >= 0) {
            Message msg = getAttachment(idx);
            return msg;
        } else
            return null;
    }
    
    
    /**
     * An index outside 0 to size-1 gives null rather than an exception.
     */
    public Message getAttachment(int index) throws CosmosException {
        checkAttachments();
        int cnt = attachments.size();
        if(index >= 0 && index < cnt) {
            Message msg = (Message)attachments.get(index);
            return msg;
        } else
            return null;
    }
    
    
    /**
     * A null attachment is ignored and false is returned. An attachment whose getName is null or
     * empty is refused with an exception, because names are the lookup key.
     */
    public boolean addAttachment(Message attachment) throws CosmosException {
        if(attachment == null)
            return false;
        
        checkAttachments();
        String msgname = attachment.getName();
        if(msgname == null || msgname.length() == 0)
            throw new CosmosException("Message name is null or empty");
        
        int idx = getAttachmentIndex(msgname);
        // When the name is already present, set keeps the list position and size, so adding
        // through here never creates a second entry with the same name.
        if(idx >= 0) {
            attachments.set(idx, attachment);
            return true;
        } else
            return attachments.add(attachment);
    }
    
    
    /**
     * A null or empty name returns at once, only the first attachment with that name is removed,
     * and an unknown name does nothing.
     */
    public void removeAttachment(String name) throws CosmosException {
        if(name == null || name.length() ==  0)
            return;
        checkAttachments();
       
        int idx = getAttachmentIndex(name);
        if(idx >= 0) {
            attachments.remove(idx);
        }
    }
    
    
    public void removeAllAttachments() throws CosmosException {
        checkAttachments();
        attachments.clear();
    }        
 
    
    /**
     * Searches linearly, comparing name with each attachment's getName through equals. A
     * CosmosException from any getName ends the search with -1, so later entries are not checked.
     */
    private int getAttachmentIndex(String name) {
        if(name == null || name.length() ==  0)
            return -1;
        checkAttachments();
        
        try {
            Message aMessage;
            String sn;
            int cnt = attachments.size();
            for(int i=0; i<cnt; ++i) {
                aMessage = (Message)attachments.get(i);
                sn = aMessage.getName();
                if(name.equals(sn))
                    return i;
            }
            return -1;
        } catch(CosmosException cex) {
            return -1;
        }
    }
    
    /**
     * Needed because setAttachments accepts null; recreating an empty list lets every attachment
     * method go on without its own null check.
     */
    private void checkAttachments() {
        if(attachments == null)
            attachments = new ArrayList();
    }
    
    /**
        Not supported.
        @throws CosmosException
     */ 
    public int getInitialSize() throws CosmosException {
        // These capacity methods throw the unchecked UnsupportedOperationException with
        // mtd_no_impl, not a CosmosException, so callers that catch only CosmosException will not
        // catch it.
        throw new UnsupportedOperationException(mtd_no_impl);
    } 
    
    /**
        Not supported.
        @throws CosmosException
     */ 
    public void setInitialSize(int size) throws CosmosException {
        throw new UnsupportedOperationException(mtd_no_impl);
    }        
        
    /**
        Not supported.
        @throws CosmosException
     */ 
    public int getMaxGrowth() throws CosmosException {
        throw new UnsupportedOperationException(mtd_no_impl);
    }        
    
    /**
        Not supported.
        @throws CosmosException
     */ 
    public void setMaxGrowth(int size) throws CosmosException {
        throw new UnsupportedOperationException(mtd_no_impl);
    }        

    /**
        Not supported.
        @throws CosmosException
     */ 
    public int getCapacity() throws CosmosException {
        throw new UnsupportedOperationException(mtd_no_impl);
    }        
    
    /**
        Not supported.
        @throws CosmosException
     */ 
    public void setCapacity(int size) throws CosmosException {
        throw new UnsupportedOperationException(mtd_no_impl);
    }        
    
    
    
    // added for Jackson
    public void setPmap(HashMap map) {
        // Replaces the map reference itself, so this message and the caller share later changes.
        // The map must not be null, because unlike the attachment list nothing recreates it.
        pmap = map;
    }
    
    
    // added for Jackson
    public HashMap getPmap() {
        // Returns the live field, so changes made through the result change this message's
        // properties.
        return pmap;
    }
  
    
    // added for Jackson
    public void setAttachments(ArrayList attachments) {
        // Null is accepted here, and checkAttachments replaces it with an empty list on the next
        // attachment call.
        this.attachments = attachments;
    }
    
    
    // added for Jackson
    public ArrayList getAttachments() {
        // Returns the live list, which can still be null if setAttachments(null) ran and no
        // attachment method has run since.
        return attachments;
    }
  
    
    public void setMsgBodyBytes(boolean isBinary) throws CosmosException {
        throw new UnsupportedOperationException(mtd_no_impl);
    }        
    
    
    /**
     * A body is never reported as binary here, and the matching setter throws.
     */
    public boolean getMsgBodyBytes() throws CosmosException {
        return false;
    }        
    
    /**
     * Null until setName runs; addAttachment uses it to file this message when it is attached to
     * another.
     */
    protected String name = null;
    /**
     * Protected so subclasses can read and write properties directly.
     */
    protected HashMap pmap = null;                      // property map
    private ArrayList attachments = null;
    
    // some common message strings
    protected static final String prop_not_exist = "Property does not exist";
    protected static final String type_conv_error = "Message property type conversion not supported";
    protected static final String mtd_no_impl = "Method not implemented";

    
}
