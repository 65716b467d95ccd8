/*
 * Picks JSON or XML handling, for reading by looking at the content and for writing by a flag from
 * the caller, and delegates to a JsonUtil and an XmlUtil held in static fields. getInstance must
 * be called first, because it creates both delegates along with the single instance that the other
 * methods use. Reading from a file or a string checks whether the text begins with "<". If it
 * does, the text goes to the XML delegate; otherwise it goes to the JSON delegate together with
 * the target class.
 */
package com.altevio.di.client.sdk.embedded.support.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

public class JXUtil {
    private static final Logger logger = Logger.getLogger(JXUtil.class.getName());
    
    private static JsonUtil jio = null;
    private static XmlUtil xio = null;
    
    private static JXUtil instance = null;
    
    private JXUtil() {}
    
    /**
     * Synchronized so that concurrent first calls build the delegates and the instance only once.
     * If the XmlUtil constructor throws, instance stays null, so a later call tries again.
     */
    public synchronized static JXUtil getInstance() throws JAXBException {
        if (instance == null) {
            jio = new JsonUtil();
            xio = new XmlUtil();
            instance = new JXUtil();
        }
        return instance;
    }
    
    public Object readFromFile(String filePathname, Class clazz) throws Exception {
        if (isJson(filePathname, true)) {
            return jio.readFromFile(filePathname, clazz);
        }
        
        // The XML path ignores clazz, and the result type comes from the document's root element.
        return xio.readFromFile(filePathname);
    }
    
    public Object fromString(String content, Class clazz) throws Exception {
        try {
            if (isJson(content, false)) {
                return jio.fromString(content, clazz);
            }
            
            return xio.fromString(content);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Failed converting string to object {0}: {1}", new Object[]{clazz.getName(), content});
            logger.log(Level.WARNING, "", ex);
            throw ex;
        }
    }
    
    public void writeToFile(Object obj, String filePathname, boolean json) throws Exception {
        if (json) {
            jio.writeToFile(obj, filePathname);
        } else {
            xio.writeToFile(obj, filePathname);
        }
    }
    
    /**
     * Unlike fromString, a failure is logged and swallowed, and the method returns null.
     */
    public String toString(Object obj, boolean json) {
        try {
            if (json) {
                return jio.toString(obj);
            }
            return xio.toString(obj);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "", ex);
            return null;
        }
    }
    
    /**
     * Only the first line of a file, or the whole string, is examined. Text starting with "<"
     * counts as XML, including an "<?xml" declaration, and anything else counts as JSON, so
     * "{"job":{}}" is JSON and "<job/>" is XML.
     */
    public static boolean isJson(String str, boolean isFile) throws IOException {
        String content = null;
        if (isFile) {
            BufferedReader br = new BufferedReader(new FileReader(str));
            content = br.readLine();
            br.close();
        } else {
            content = str;
        }
        if (content.startsWith("<?xml") || content.startsWith("<")) {
            return false;
        }
        return true;
    }
}
