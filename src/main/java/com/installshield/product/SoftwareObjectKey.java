/*
 * Identifies a software object by a uid string, a SoftwareVersion and a non-negative instance
 * number; a new key gets a fresh uid from UID, an empty version and instance 0. equals and
 * hashCode use only uid and version, so keys that differ only in instance are equal.
 * equalsWithInstance and compareTo also take instance into account, and compareTo accepts only
 * keys with the same uid.
 */
package com.installshield.product;

import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.OperationRejectedException;
import com.installshield.util.UID;

public class SoftwareObjectKey implements PropertyAccessible, Cloneable {
    private int instance = 0;
    private String uid = UID.createUIDAsString();
    private SoftwareVersion version = new SoftwareVersion();

    public Object clone() {
        // The uid generated for the new key is overwritten. The version is cloned so the copies do
        // not share it, while the immutable uid string is shared.
        SoftwareObjectKey key = new SoftwareObjectKey();
        key.setUID(this.uid);
        key.setVersion((SoftwareVersion) this.version.clone());
        key.setInstance(this.instance);
        return key;
    }

    public int compareTo(SoftwareObjectKey key) throws OperationRejectedException {
        return compareTo(key, SoftwareVersion.COMPARISON_DEPTH_UPDATE);
    }

    /**
     * Compares versions down to depth and uses the instance difference only on a tie. Example:
     * same uid, versions 1.2 and 1.2, instances 3 and 1 give 2. At COMPARISON_DEPTH_MINOR, 1.2.5
     * against 1.2.9 ties, so the instances decide.
     */
    public int compareTo(SoftwareObjectKey key, int depth) throws OperationRejectedException {
        if (!key.uid.equals(this.uid)) {
            throw new OperationRejectedException("Invalid comparison: key UID values are not the same");
        }
        int versionResult = this.version.compareTo(key.version, depth);
        return versionResult == 0 ? this.instance - key.instance : versionResult;
    }

    public void copyFrom(SoftwareObjectKey key) {
        setUID(key.getUID());
        setVersion((SoftwareVersion) key.getVersion().clone());
        setInstance(key.getInstance());
    }

    public boolean equals(Object obj) {
        if ((obj instanceof SoftwareObjectKey) && this.uid.equals(((SoftwareObjectKey) obj).uid) && this.version.equals(((SoftwareObjectKey) obj).version)) {
            return true;
        }
        return false;
    }

    public boolean equalsWithInstance(Object obj) {
        if ((obj instanceof SoftwareObjectKey) && equals(obj) && this.instance == ((SoftwareObjectKey) obj).instance) {
            return true;
        }
        return false;
    }

    public int getInstance() {
        return this.instance;
    }

    public String getUID() {
        return this.uid;
    }

    public SoftwareVersion getVersion() {
        return this.version;
    }

    public int hashCode() {
        return new Integer(this.uid.hashCode() + this.version.hashCode()).hashCode();
    }

    /**
     * Keeps the invariant that instance is at least 0.
     */
    public void setInstance(int instance) {
        if (instance >= 0) {
            this.instance = instance;
            return;
        }
        throw new IllegalArgumentException("instance cannot be negative");
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public void setVersion(SoftwareVersion version) {
        this.version = version;
    }

    public String toString() {
        return new StringBuffer().append("uid = ").append(this.uid).append(" : version = ").append(this.version.toString()).append(" : instance = ").append(this.instance).toString();
    }
}
