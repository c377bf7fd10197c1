/*
 * Copies build-time properties from one software object into another, and refreshes a key from
 * another key. transferStaticProperties acts only when the destination is a GenericSoftwareObject.
 * It gives the destination fresh copies of the version and source arrays and then copies the plain
 * values, leaving the key, install location, required references and install status as they were.
 */
package com.installshield.product;

public class LegacySoftwareObjectUtils {

	public static void transferStaticProperties(LegacySoftwareObject dst, LegacySoftwareObject src) {
		if (dst instanceof GenericSoftwareObject) {

			//get the generic software object
			GenericSoftwareObject gso = (GenericSoftwareObject)dst;
			
			//set the static properties on it
			{
				//clone a new array
				SoftwareVersion[] currentVersions = src.getCompatibleVersions();
				// src must return a non-null array here. The new array is a shallow copy, so dst
				// gets its own array but shares the SoftwareVersion elements.
				SoftwareVersion[] newVersions = new SoftwareVersion[currentVersions.length];
				System.arraycopy(currentVersions, 0, newVersions, 0, currentVersions.length);
				
				//now set it
				gso.setCompatibleVersions(newVersions);
			}
			{
				//clone a new array
				String[] currentSources = src.getSources();
				// A null sources array throws NullPointerException here, after the compatible
				// versions have already been set on dst.
				String[] newSources = new String[currentSources.length];
				System.arraycopy(currentSources, 0, newSources, 0, currentSources.length);
				
				//now set it
				gso.setSources(newSources);
			}
            gso.setDateBuilt(src.getDateBuilt());
            gso.setDescription(src.getDescription());
            gso.setDisplayName(src.getDisplayName());
            gso.setInstallFailureOption(src.getInstallFailureOption());
            gso.setLocale(src.getLocale());
            gso.setName(src.getName());
            gso.setProductNumber(src.getProductNumber());
            gso.setPubliclyShareable(src.isPubliclyShareable());
            gso.setRemoveOption(src.getRemoveOption());
            gso.setReplaceFailureOption(src.getReplaceFailureOption());
            gso.setReplaceOption(src.getReplaceOption());
            gso.setUninstaller(src.getUninstaller());
            gso.setVendor(src.getVendor());
            gso.setVendorWebsite(src.getVendorWebsite());
            
            //set the localized display name, if applicable
            if (src instanceof GenericSoftwareObject) {
            	// The interface has no localized display name, so it is copied only when src is
            	// also a GenericSoftwareObject.
            	gso.setLocalizedDisplayName( ((GenericSoftwareObject)src).getLocalizedDisplayName() );
            }
		}
    }
    
    public static void updateKey(SoftwareObjectKey dst, SoftwareObjectKey src) {
    	dst.setUID(src.getUID());
    	// The version is cloned so later changes to src's version do not reach dst. src must have
    	// a non-null version.
    	dst.setVersion((SoftwareVersion)src.getVersion().clone());
    	dst.setInstance(src.getInstance());
    }
}
