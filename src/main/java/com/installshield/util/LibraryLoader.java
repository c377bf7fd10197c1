package com.installshield.util;

import com.installshield.boot.CoreFileUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

/**
* Class that assists in loading native libraries that are
* both local-file resources and packaged as resources.
*/
public class LibraryLoader {
    /**
     * Keys are absolute path strings for local files and URL objects for resources, in one shared
     * table; the values are the loaded paths.
     */
    private static Hashtable loaded = new Hashtable();
    
    /**
    * Load a local library file.
    * <p>
    * @param libFile the fully qualified path of local .so or .dll file
    */
    public static void loadLibrary(String libFile) throws IOException {
        // A path already loaded is not loaded again. If System.load throws, nothing is recorded,
        // so a later call tries again.
        if (!loaded.containsKey(libFile)) {
            System.load(libFile);
            loaded.put(libFile, libFile);
        }            
    }
    
    /**
    * Load a library file that is packaged as a resource. A temporary local copy
    * is made and a reference to that temporary library is returned.
    * <p>
    * @param libUrl the URL of the .so or .dll resource
    * @return a reference to the local copy loaded by this VM
    */
    public static String loadLibrary(URL libUrl) throws IOException {
        return loadLibrary(libUrl, null);
    }
    
    /**
    * Load a library file that is packaged as a resource. An optional local name
    * for the copy of the resource may be provided. If the local name is not
    * provided a temporary name will be chosen.
    * <p>
    * @param libUrl the URL of the .so or .dll resource
    * @param localName the name for the local copy of the library
    * @return a reference to the local copy loaded by this VM
    */
    public static String loadLibrary(URL libUrl, String localName) throws IOException {
        // Once a URL is cached, later calls return the first copy's path and ignore localName.
        String file = (String)loaded.get(libUrl);
        if (file == null) {
            String tempFile = null;
            if (localName != null) {
                tempFile = CoreFileUtils.createTempFile(libUrl, localName);
            }
            else {
                tempFile = CoreFileUtils.createTempFile(libUrl);
            }
            Runtime.getRuntime().load(tempFile);
            file = tempFile;
            // The URL is recorded only after a successful load.
            loaded.put(libUrl, file);
        }
        
        return file;
    }

}
