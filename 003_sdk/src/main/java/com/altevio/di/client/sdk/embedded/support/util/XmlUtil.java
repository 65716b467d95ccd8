/*
 * Marshals and unmarshals the runtime configuration and job types to and from XML through one JAXB
 * context. The constructor builds the context together with a marshaller and an unmarshaller, and
 * every method of the instance reuses them. Only objects of the five registered classes, and the
 * types those classes reach, can be handled.
 */
package com.altevio.di.client.sdk.embedded.support.util;

import com.altevio.di.artifacts.execution.Job;
import com.altevio.di.artifacts.execution.JobEvent;
import com.altevio.di.artifacts.execution.JobResult;
import com.altevio.di.artifacts.execution.Schedule;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

public class XmlUtil {
    private JAXBContext jaxbc = null;
    private Marshaller marshaller = null;
    private Unmarshaller unmarshaller = null;
    private Class[] myClasses = null;
    
    XmlUtil() throws JAXBException {
        myClasses = new Class[5];
        myClasses[0] = RuntimeConfig.class;
        myClasses[1] = JobResult.class;
        myClasses[2] = Job.class;
        myClasses[3] = JobEvent.class;
        myClasses[4] = Schedule.class;
        
        // Create the JAXB context with this class's loader as the thread context class loader,
        // restoring the original one afterwards.
        Thread currentThread = Thread.currentThread();
        ClassLoader originalClassLoader = currentThread.getContextClassLoader();
        // The JAXB implementation can be looked up through the thread context class loader, so
        // this class's own loader is set while the context is created. The finally block restores
        // the previous loader even if creation throws.
        currentThread.setContextClassLoader(this.getClass().getClassLoader());
        try {
           this.jaxbc = JAXBContext.newInstance(myClasses);
           this.marshaller = this.jaxbc.createMarshaller();
           // Output is indented, both for files and for strings.
           this.marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
           this.unmarshaller = this.jaxbc.createUnmarshaller();
        } finally {
           currentThread.setContextClassLoader(originalClassLoader);
      }
    }

    public Object readFromFile(String filePathname) throws Exception {
        return unmarshaller.unmarshal(new File(filePathname));
    }
    
    public void writeToFile(Object obj, String filePathname) throws Exception {    
        OutputStream os = null;
        os = new FileOutputStream(filePathname);
        marshaller.marshal(obj, os);
        os.close();
    }
    
    public Object fromString(String content) throws Exception {
        // Null or empty content returns null instead of an unmarshalling error.
        if (content == null || content.length() == 0) {
            return null;
        }
        
        // Wrapping the text in a StreamSource lets the unmarshaller read from an in-memory reader.
        return unmarshaller.unmarshal(new StreamSource(new StringReader(content)));
    }
    
    public String toString(Object obj) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        marshaller.marshal(obj, baos);
        // ByteArrayOutputStream.toString() decodes the bytes with the platform default charset.
        return baos.toString();
    }
}
