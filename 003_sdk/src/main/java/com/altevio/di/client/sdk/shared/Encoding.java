/*
 * Bean view of a character encoding. Each setter looks up the matching entry in
 * com.altevio.cosmos.util.Encoding and stores that entry's own value for its one field, so the
 * stored name is the library's spelling, not the caller's. Setting one field leaves the others
 * unchanged. Only setEncoding fills all eight at once, and getEncoding rebuilds the library object
 * from cosmosValue alone.
 */
package com.altevio.di.client.sdk.shared;

public class Encoding {
    
    private String javaName;
    private String nioName;
    private String cosmosName;
    private int cosmosValue;
    private String riFLName;
    private int ibmCCSID;
    private String textName;
    private String description;   
    
    public void setJavaName(String javaName) {
        this.javaName = com.altevio.cosmos.util.Encoding.getByJavaName(javaName).getJavaName();
    }
    
    public String getJavaName() {
        return javaName;
    }
    
    public void setNioName(String nioName) {
        this.nioName = com.altevio.cosmos.util.Encoding.getByNioName(nioName).getNioName();
    }
    
    public String getNioName() {
    	return nioName;
    }
    
    public void setCosmosName(String cosmosName) {
        this.cosmosName = com.altevio.cosmos.util.Encoding.getByCosmosName(cosmosName).getCosmosName();
    }       
    
    public String getCosmosName() {
        return cosmosName;
    }
    
    public void setCosmosValue(int cosmosValue) {
        this.cosmosValue = com.altevio.cosmos.util.Encoding.getByCosmosValue(cosmosValue).getCosmosValue();
    }     

    public int getCosmosValue() {
        return cosmosValue;
    }

    public void setRiFLName(String riFLName) {
        this.riFLName = com.altevio.cosmos.util.Encoding.getByRiFLName(riFLName).getRiFLName();
    }  
    
    public String getRiFLName() {
        return riFLName;
    }   
    
    public void setIbmCCSID(int ibmCCSID) {
        this.ibmCCSID = com.altevio.cosmos.util.Encoding.getByIbmCCSID(ibmCCSID).getIbmCCSID();
    }        
    
    public int getIbmCCSID() {
        return ibmCCSID;
    }  
    
    public void setTextName(String textName) {
        // Looks the entry up through getByName, not a text-name lookup, and then keeps that
        // entry's text name.
        this.textName = com.altevio.cosmos.util.Encoding.getByName(textName).getTextName();
    }  
    
    public String getTextName() {
        return textName;
    }  
    
    public void setDescription(String description) {
        // Stored as given, with no lookup, unlike the other setters.
        this.description = description;
    }

    public String getDescription() {
        return description;
    }  
    
    /**
     * Copies every field, description included, from one library entry; use this instead of the
     * single setters to keep all fields consistent with one encoding.
     */
    public void setEncoding(com.altevio.cosmos.util.Encoding encoding) {
        this.javaName = encoding.getJavaName();
        this.nioName = encoding.getNioName();
        this.cosmosName = encoding.getCosmosName();
        this.cosmosValue = encoding.getCosmosValue();
        this.riFLName = encoding.getRiFLName();
        this.ibmCCSID = encoding.getIbmCCSID();
        this.textName = encoding.getTextName();
        this.description = encoding.getDescription();
    }
    
    public com.altevio.cosmos.util.Encoding getEncoding() {
        // Only cosmosValue is used, so an object filled through other setters but never through
        // setCosmosValue or setEncoding passes the field's default of 0 to the lookup.
        return com.altevio.cosmos.util.Encoding.getByCosmosValue(cosmosValue);
    }
}
