/*
 * Converts an InvokerObject to and from JSON with a Jackson ObjectMapper. In the plain form only
 * the InvokerObject is written; in the wrapped form this object itself is written as a bean, so
 * both the invokerObject and wrapped properties appear. unmarshallJson reads the plain form and
 * unmarshallWrappedJson reads the wrapped one, and EngineServerSocket uses the plain String form
 * for its requests.
 */
package com.altevio.di.client.sdk.embedded.control;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonInvokerObject
{
  /**
   * Starts as an empty InvokerObject, so only an explicit null from the constructor or setter
   * leads to the empty results below.
   */
  private InvokerObject invokerObject = new InvokerObject();
  private boolean wrapped = false;

  
  public JsonInvokerObject()
  {
    
  }
  
  public JsonInvokerObject(InvokerObject invokerObject)
  {
    this.invokerObject = invokerObject;
  }

  public InvokerObject getInvokerObject()
  {
    return invokerObject;
  }

  public void setInvokerObject(InvokerObject invokerObject)
  {
    this.invokerObject = invokerObject;
  }

  public boolean isWrapped()
  {
    return wrapped;
  }

  public void setWrapped(boolean wrapped)
  {
    this.wrapped = wrapped;
  }
  
  /**
   * The wrapped flag wins over everything else; with wrapped false and a null invokerObject the
   * result is an empty String.
   */
  public String marshallJson() throws JsonParseException, JsonMappingException, IOException 
  {
    ObjectMapper mapper = new ObjectMapper();
    if (wrapped)
      {
        String result = mapper.writeValueAsString(this);
        return result;
      }
    if (invokerObject != null)
      {
        String result = mapper.writeValueAsString(invokerObject);
        return result;
      }
    return "";
  }

  /**
   * Makes the same choice as the String form, but the null, unwrapped case writes nothing at all.
   */
  public void marshallJson(Writer w) throws JsonParseException, JsonMappingException, IOException 
  {
    ObjectMapper mapper = new ObjectMapper();
    if (wrapped)
      {
        mapper.writeValue(w, this);
      }
    else if (invokerObject != null)
      {
        mapper.writeValue(w, invokerObject);
      }
  } 

  public void marshallJson(File file) throws JsonParseException, JsonMappingException, IOException 
  {
    ObjectMapper mapper = new ObjectMapper();
    if (wrapped)
      {
        mapper.writeValue(file, this);
      }
    else if (invokerObject != null)
      {
        mapper.writeValue(file, invokerObject);
      }
  } 
  
  /**
   * The result always has wrapped false, whatever the input looked like.
   */
  public static JsonInvokerObject unmarshallJson(Reader r) throws JsonParseException, JsonMappingException, IOException 
  {
    ObjectMapper mapper = new ObjectMapper();
    InvokerObject invokerObject = mapper.readValue( r, InvokerObject.class);
    JsonInvokerObject jsonInvokerObject = new JsonInvokerObject();
    jsonInvokerObject.setInvokerObject(invokerObject);
    return jsonInvokerObject;
  }
  
  public static JsonInvokerObject unmarshallJson(File file) throws JsonParseException, JsonMappingException, IOException 
  {
    ObjectMapper mapper = new ObjectMapper();
    InvokerObject invokerObject = mapper.readValue( file, InvokerObject.class);
    JsonInvokerObject jsonInvokerObject = new JsonInvokerObject();
    jsonInvokerObject.setInvokerObject(invokerObject);
    return jsonInvokerObject;
  }
  
  public static JsonInvokerObject unmarshallWrappedJson(Reader r) throws JsonParseException, JsonMappingException, IOException 
  {
    ObjectMapper mapper = new ObjectMapper();
    // The JSON must match this class's bean properties, invokerObject and wrapped.
    JsonInvokerObject jsonInvokerObject = mapper.readValue( r, JsonInvokerObject.class);
    return jsonInvokerObject;
  }
  
  public static JsonInvokerObject unmarshallWrappedJson(File file) throws JsonParseException, JsonMappingException, IOException 
  {
    ObjectMapper mapper = new ObjectMapper();
    JsonInvokerObject jsonInvokerObject = mapper.readValue( file, JsonInvokerObject.class);
    return jsonInvokerObject;
  }

}
