/*
 * Loads the engine proxy from a classpath given as one separator-joined string, using a URL class
 * loader whose parent is the system class loader. createClassloader turns the string into file
 * URLs. createProxy then loads the fixed proxy class name through the resulting loader and
 * instantiates it with the no-argument constructor.
 */
package com.altevio.di.client.sdk.embedded.wrapper;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class SDKWrapperClassLoader extends URLClassLoader {

    public SDKWrapperClassLoader(URL[] urls) {
        super(urls);
    }

    /**
     * Delegates unchanged, so the standard parent-first lookup applies.
     */
    @Override
    public Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        return super.loadClass(name, resolve);
    }

    Object createProxy() {
        Class proxyClass = null;
        final String className = "com.altevio.di.client.sdk.embedded.shared.engineserver.EngineExeProxy";

        try {
            proxyClass = this.loadClass(className);

            // Each failure is wrapped in a RuntimeException, so callers see a single unchecked
            // type.
            return proxyClass.newInstance();
        } catch (InstantiationException ex) {
            throw new RuntimeException("Error instantiating EngineExeProxy: " + ex.getLocalizedMessage(), ex);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException("Error instantiating EngineExeProxy: " + ex.getLocalizedMessage(), ex);
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException("Error instantiating EngineExeProxy: Unable to load EngineExeProxy class", ex);
        }
    }

    static SDKWrapperClassLoader createClassloader(final String classpath) {
        String[] cp;
        if (classpath != null)
            cp = classpath.split(System.getProperty("path.separator"));
        else
            cp = new String[0];
        List<URL> urls = new ArrayList<>();

        for (String cpath : cp) {
            try {
                urls.add(new URL("file:///" + cpath));
            } catch (MalformedURLException e) {
                throw new RuntimeException("Unable to create URL for " + cpath);
            }
        }
        return new SDKWrapperClassLoader(urls.toArray(new URL[urls.size()]));
    }
}
