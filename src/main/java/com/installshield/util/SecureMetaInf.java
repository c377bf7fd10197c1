/*
 * Makes a subclass's metadata tamper-evident with a keyed MD5 digest: writing puts an INF_ID line
 * with the digest before the subclass's output, and reading loads the subclass, then recomputes
 * the digest from the subclass's digest text plus the key and compares it with the stored one.
 */
package com.installshield.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Dictionary;

public abstract class SecureMetaInf extends MetaInf {
    private final static String DIGEST_KEY = "INF_ID";

    private byte key[];

    public SecureMetaInf(InputStream in, byte key[]) throws IOException {
        // Set before read, because read builds the digest from this key.
        this.key = key;
        read(getData(in));
    }

    public SecureMetaInf(URL url, byte key[]) throws IOException {
        this(url.openStream(), key);
    }

    public SecureMetaInf(byte key[]) {
        this.key = key;
    }

    private String createDigest() throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        PrintWriter out = new PrintWriter(bout, true);
        writeObjectDigest(out);
        out.flush();

        MD5 md5 = new MD5();
        md5.write(bout.toByteArray());
        // The key bytes follow the subclass text, so the same text hashed with another key gives
        // another digest.
        md5.write(key);

        out.close();
        bout.close();

        return MD5.toHex(md5.toHash());
    }

    public void read(Dictionary data) throws IOException {
        // The subclass is loaded before the check, so on failure its fields are already filled in.
        readObject(data);

        boolean passed = false;
        String validate = (String) data.get(DIGEST_KEY);
        try {
            if (validate != null)
                passed = createDigest().equals(validate);
        }
        catch (Exception e) {
            if (System.getProperty("is.debug") != null)
                e.printStackTrace();
        }

        // A missing INF_ID, a mismatch or any exception while hashing all end here.
        if (!passed)
            throw new IOException("file has changed since it was created");
    }
    protected abstract void readObject(Dictionary data) throws IOException;
    public void write(OutputStream out) throws IOException {
        PrintWriter writer = new PrintWriter(out, true);
        writeDigest(writer);
        writeObject(writer);
    }
    private void writeDigest(PrintWriter out) throws IOException {
        out.println(DIGEST_KEY + ": " + createDigest());
    }
    protected abstract void writeObject(PrintWriter out) throws IOException;
    protected abstract void writeObjectDigest(PrintWriter out)
        throws IOException;
}
