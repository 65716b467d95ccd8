/*
 * Adds a String body to SimpleMessage: setText replaces it, appendText concatenates onto it,
 * readText copies a window of it into a char array and clearBody sets it to null. setBody and
 * getBody mirror setText and getText so Jackson can map a "body" property.
 */
package com.altevio.di.client.sdk.shared;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.altevio.cosmos.CosmosException;
import com.altevio.cosmos.messaging.TextMessage;

/**
 * Simple in-memory text message whose body is held as a string.
 */
@JsonIgnoreProperties({"initialSize", "maxGrowth", "capacity"})
public class SimpleTextMessage extends SimpleMessage implements TextMessage {
   
 
    public SimpleTextMessage() {
        super();
    }
    
    // added for Jackson
    public void setBody(String text) throws CosmosException {
        setText(text);
    }
    
    
    // added for Jackson
    public String getBody() throws CosmosException {
        return getText();
    }
    
    
    public void setText(String text) throws CosmosException {
        body = text;
    }
    
    
    // Null or empty text leaves the body unchanged, and a null body is replaced rather than
    // concatenated, so appending "ab" to a null body gives "ab".
    public void appendText(String text) throws CosmosException {
        if(text == null || text.length() == 0)
            return;
       
        if(body == null || body.length() == 0) 
            body = text;
        else
            body = body + text;
    }
    
    
    public String getText() throws CosmosException {
        return body;
    }
    
    
    // The offset indexes the body, while copying always starts at buf[0]. With body "hello", a
    // buffer of 3, offset 1 and len 10, the buffer cuts toread to 3 and available is 4, so buf
    // gets "ell" and 3 is returned.
    public int readText(char buf[], int offset, int len) throws CosmosException {
        if(buf == null || buf.length == 0 || len <= 0)
            return 0;
        // A null or empty body returns 0, while an offset at or past the end of a non-empty body
        // returns -1.
        if(body == null || body.length() == 0)
            return 0;
        
      
        if(offset >= body.length())
            return -1;

        int start = offset;
        // A negative offset reads from the start of the body.
        if(offset < 0)
            start = 0;
        
        int toread = len;
        if(toread > buf.length)
            toread = buf.length;
        
        int available = body.length() - start;
        if(toread > available)
            toread = available;
        
        for(int i=0; i<toread; ++i) {
            buf[i] = body.charAt(start + i);
        }
            
        
        return toread;
    }
    
    
    public void clearBody() throws CosmosException {
        body = null;
    }
    
        
    public void setEncoding(com.altevio.cosmos.util.Encoding encoding) throws CosmosException {
        // The local Encoding wrapper is created on first use, so getEncoding gives null until
        // setEncoding has run.
        if(enc == null)
            enc = new Encoding();
        enc.setEncoding(encoding);
    }
  
    
    public com.altevio.cosmos.util.Encoding getEncoding() throws CosmosException {
        if(enc == null)
            return null;
        return enc.getEncoding();
    }
    
    protected String body = null;
    protected Encoding enc = null;

}
