/*
 * Builds a URLClassLoader from a classpath string split on the platform path separator, then uses
 * it to load and instantiate the EngineExeProxy class by name.
 */
package com.altevio.di.client.sdk.wrapper;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassLoader used to load the com.altevio.di.client.sdk.remote EngineExeProxy class
 * from the wrapper classpath, separate from the other Engine ClassLoaders.
 */
public class SDKWrapperClassLoader extends URLClassLoader {
    /**
     * The single-argument URLClassLoader constructor makes the system class loader the parent, so
     * any class that parent can find is loaded from it first.
     */
    public SDKWrapperClassLoader(URL[] urls) {
        super(urls);
    }

	@Override
	public Class<?> loadClass(String name, boolean resolve)
			throws ClassNotFoundException {
				return super.loadClass(name, resolve);
	}
  
    /**
     * The proxy needs an accessible no-argument constructor. Each failure is rethrown as a
     * RuntimeException, which main catches and logs as a startup failure.
     */
    Object createProxy() {
		Class proxyClass = null;
		String className = "com.altevio.di.client.sdk.remote.EngineExeProxy";
		try {
			proxyClass = this.loadClass(className);
			return proxyClass.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException("Error instantiating EngineExeProxy: "+e.getLocalizedMessage(),e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("Error instantiating EngineExeProxy: "+e.getLocalizedMessage(),e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Error instantiating EngineExeProxy: Unable to load EngineExeProxy class",e);
		}
	}

  static SDKWrapperClassLoader createClassloader(String classpath) {
  	String[] cp;
  	// A null classpath gives an empty URL list, which leaves all loading to the parent.
  	if (classpath != null)
  		cp = classpath.split(System.getProperty("path.separator"));
  	else
  		cp = new String[0];
  	List<URL> urls = new ArrayList<URL>();
  	for(String cpath : cp) {
  	    try {
		  urls.add(new URL("file:///" + cpath));
  	    }
  	    catch(MalformedURLException e) {
  		  throw new RuntimeException("Unable to create URL for " + cpath);
  	    }
  	}
  	return new SDKWrapperClassLoader(urls.toArray(new URL[urls.size()]));
  }
}
