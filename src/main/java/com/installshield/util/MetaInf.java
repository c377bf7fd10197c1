package com.installshield.util;

import com.installshield.boot.CoreMetaInf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
* Application info for the wizard, built on <code>CoreMetaInf</code>.
*/
public abstract class MetaInf extends CoreMetaInf {

    /**
    * Constructs a <code>MetaInf</code>.
    */
    public MetaInf() {
    }

    /**
    * Constructs a <code>MetaInf</code> object with an app info stream.
    *
    * @param appInfoStream Stream that provides this <code>MetaInf</code>
    * object access to the application information.
    * @exception IOException if the app info properties cannot be read.
    */
    public MetaInf(InputStream appInfoStream) throws IOException {
        // Reading the stream, and any IOException, are left to CoreMetaInf; this class adds no
        // state.
        super(appInfoStream);
    }

    /**
    * Constructs a <code>MetaInf</code> object with an app info URL.
    *
    * @param appInfoUrl URL that provides this <code>MetaInf</code>
    * object access to the application information.
    * @exception IOException if the app info properties cannot be read.
    */
    public MetaInf(URL appInfoUrl) throws IOException {
        // Same as the stream constructor, but the properties are read from the URL.
        super(appInfoUrl);
    }
}
