/*
 * Marshals and unmarshals five artifact types as XML, to and from files or strings. The
 * constructor builds one JAXB context for those classes, along with a formatted-output marshaller,
 * an unmarshaller and a StAX input factory, and every method reuses these fields. Reading goes
 * through an XMLStreamReader from that factory rather than straight into the unmarshaller, so the
 * factory's parsing settings apply to both file and string input. Unmarshalling returns the root
 * object of whichever registered type the XML holds, so callers cast the result.
 */
package com.altevio.di.client.sdk.embedded.support.util;

import com.altevio.di.artifacts.execution.Job;
import com.altevio.di.artifacts.execution.JobEvent;
import com.altevio.di.artifacts.execution.JobResult;
import com.altevio.di.artifacts.execution.Schedule;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

public class XmlUtil {
    XmlUtil() throws JAXBException {
        // Only these classes, and the types JAXB reaches from them, can be marshalled or
        // unmarshalled; a new root type must be added here.
        myClasses = new Class[5];
        myClasses[0] = RuntimeConfig.class;
        myClasses[1] = JobResult.class;
        myClasses[2] = Job.class;
        myClasses[3] = JobEvent.class;
        myClasses[4] = Schedule.class;

        // Creating the context can throw JAXBException, which the constructor passes on to its
        // caller.
        jaxbc = JAXBContext.newInstance(myClasses);
        marshaller = jaxbc.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        unmarshaller = jaxbc.createUnmarshaller();

        // Input parsing without DTDs or external entities.
        xmlInputFactory = XMLInputFactory.newInstance();
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    }

    public Object readFromFile(String filePathname) throws Exception {
        InputStream is = new FileInputStream(filePathname);
        try {
            // The finally block closes the stream whether or not unmarshalling fails.
            return unmarshaller.unmarshal(xmlInputFactory.createXMLStreamReader(is));
        } finally {
            is.close();
        }
    }

    public void writeToFile(Object obj, String filePathname) throws Exception {
        OutputStream os = new FileOutputStream(filePathname);
        marshaller.marshal(obj, os);
        os.close();
    }

    public Object fromString(String content) throws Exception {
        // Null or empty content returns null rather than causing a parse error.
        if (content == null || content.length() == 0) {
            return null;
        }
        return unmarshaller.unmarshal(xmlInputFactory.createXMLStreamReader(new StringReader(content)));
    }

    public String toString(Object obj) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        marshaller.marshal(obj, baos);
        // The marshaller writes UTF-8 by default.
        return baos.toString("UTF-8");
    }

    private JAXBContext jaxbc = null;
    /**
     * JAXB does not guarantee that marshallers and unmarshallers are thread-safe, and concurrent
     * calls on one instance share these two objects.
     */
    private Marshaller marshaller = null;
    private Unmarshaller unmarshaller = null;
    private XMLInputFactory xmlInputFactory = null;
    private Class[] myClasses = null;
}
