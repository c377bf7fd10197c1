/*
 * Supplies JavaBeans property descriptors for InstallCheckPanel, building the array on the first
 * call and returning that same cached array afterwards. Thirteen properties are described. Eight
 * are marked hidden, so only checkNames, operation, onFailure, stopMessage and overrideMessage
 * stay visible to a bean editor.
 */
package com.installshield.product.wizardbeans;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class InstallCheckPanelBeanInfo extends SimpleBeanInfo {
    private PropertyDescriptor[] pds = null;

    public PropertyDescriptor[] getPropertyDescriptors() {
        if ( pds == null ) {
	    try {
	        // The size must equal the highest index assigned plus one; adding a property means
	        // enlarging this array.
	        pds = new PropertyDescriptor[13];
	        pds[0] = new PropertyDescriptor("navigationOptions", InstallCheckPanel.class);
	        pds[0].setHidden(true);
	        pds[1] = new PropertyDescriptor("text", InstallCheckPanel.class);
	        pds[1].setHidden(true);
	        pds[2] = new PropertyDescriptor("textSource", InstallCheckPanel.class);
	        pds[2].setHidden(true);
	        pds[3] = new PropertyDescriptor("fileName", InstallCheckPanel.class);
	        pds[3].setHidden(true);
	        pds[4] = new PropertyDescriptor("contentType", InstallCheckPanel.class);
	        pds[4].setHidden(true);
	        pds[5] = new PropertyDescriptor("checkNames", InstallCheckPanel.class);
	        pds[6] = new PropertyDescriptor("operation", InstallCheckPanel.class);
	        pds[7] = new PropertyDescriptor("onFailure", InstallCheckPanel.class);
	        pds[8] = new PropertyDescriptor("stopMessage", InstallCheckPanel.class);
	        pds[9] = new PropertyDescriptor("overrideMessage", InstallCheckPanel.class);
	        pds[10] = new PropertyDescriptor("resolveFileContents", InstallCheckPanel.class);
	        pds[10].setHidden(true);
	        pds[11] = new PropertyDescriptor("includeLocalizedFiles", InstallCheckPanel.class);
	        pds[11].setHidden(true);
	        pds[12] = new PropertyDescriptor("fileEncoding", InstallCheckPanel.class);
	        pds[12].setHidden(true);
	    } catch (Exception e) {
	        // PropertyDescriptor throws when InstallCheckPanel lacks matching accessors for a
	        // name. That failure becomes a message-less Error, so a renamed property breaks here
	        // at first use.
	        throw new Error();
	    }
        }
        return pds;
    }
}
