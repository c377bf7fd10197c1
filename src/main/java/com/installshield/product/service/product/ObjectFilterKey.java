/*
 * Key that matches an object by its UUID string together with its install location; the location
 * is canonized and normalized once in the constructor, so equals and hashCode both work on that
 * stored form.
 */
package com.installshield.product.service.product;

import com.installshield.boot.CoreFileUtils;

class ObjectFilterKey {
    private String uuid;
    private String location;
  
    public ObjectFilterKey(String uuid, String location) {
        this.uuid = uuid;
        this.location = CoreFileUtils.normalizeFileName(CoreFileUtils.canonizePath(location));
    }
    
    public boolean equals(Object obj) {
        boolean result = false;
       
        if (obj instanceof ObjectFilterKey) {
            ObjectFilterKey key = (ObjectFilterKey) obj;
            if (this.uuid.equals(key.uuid) && CoreFileUtils.comparePaths(this.location, key.location)) {
                result = true;
            }
        }
        
        return result;
    }
    
    public int hashCode() {
        // Both fields must be non-null here and in equals; the int sum may wrap on overflow, which
        // only changes the hash value, and the Integer's hash is that same int.
        int result = uuid.hashCode() + location.hashCode();
        return new Integer(result).hashCode();
    }
}
