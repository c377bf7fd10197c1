package com.installshield.util;

import com.installshield.qjml.PropertyAccessible;

import java.util.Properties;

/**
* Representation of a platform.
* <p>
* This class represents a platform on which an
* application will install or be executed.  This class stores application 
* installation specific platform information, which includes information
* on the target operating system, that is, platform specific display
* and value information.
* <p>
*/

public class Platform implements PropertyAccessible {

    /**
     * Only held here for callers; no code in this class uses it.
     */
    private static PlatformFactory factory = null;
    /**
     * name, version and arch default to ".", and their setters store "." again for null.
     */
    private String displayName = "All Platforms";
    private String name = ".";
    private String version = ".";
    private String arch = ".";
    private String parentDisplayName = "";
    private Properties extendedInfo = new Properties();
    
    /**
     * Built from the running JVM's os.* properties; its display name stays "All Platforms". A
     * missing property is stored as ".".
     */
    public static final Platform currentPlatform = new Platform();
    static {
        currentPlatform.setName(System.getProperty("os.name"));
        currentPlatform.setVersion(System.getProperty("os.version"));
        currentPlatform.setArch(System.getProperty("os.arch"));
    }
    
    /**
    * Constructs a <code>Platform</code> with default values.
    */
    public Platform() {}
    
    /**
    * Constructs a <code>Platform</code> with values 
    * for name, version, arch, and display.
    *
    * @param name The name of the platform.
    * @param version The version of the platform.
    * @param arch The architecture of the platform.
    * @param display The display name of the <code>Platform</code>.
    */    
    public Platform(String name, String version, String arch, String display) {
        // setDisplayName stores null as given, unlike the other setters.
        setDisplayName(display);
        setName(name);
        setVersion(version);
        setArch(arch);
    }

    /**
    * Constructs a <code>Platform</code> with values for
    * name, version, arch, display, and parent.
    *
    * @param name The name of the platform, for example, "win32".
    * @param version The version of the platform, for example, "5.1".
    * @param arch Platform architecture, for example, "x86".
    * @param display The displayable string for this platform, for example,
    * "Windows 2000 Professional".
    * @param parent The displayable string for the parent of this platform,
    * for example "Windows 2000".
    */
    public Platform(String name, String version, String arch, String display, String parent) {
        this(name, version, arch, display);
        setParentDisplayName(parent);
    }

    /**
    * Compares this platform object to the specified object. The result
    * is true if an only if the argument is not null and is a platform object
    * that represents the same platform value as this object.
    *
    * @param obj The object to compare this platform against.
    * @return boolean <code>true</code> if the given object represents
    * the same platform value as this object, otherwise <code>false
    * </code>.
    */
    public boolean equals(Object obj) {
        // displayName is not compared, so platforms that differ only in display name are equal.
        // name, version, arch and parentDisplayName are never null after their setters.
        boolean retval = false;
        if (obj == null) return retval;
        if (this == obj) return true;
        if (obj instanceof Platform) {
           retval = name.equals(((Platform)obj).getName())
                    && version.equals(((Platform) obj).getVersion())
                    && arch.equals(((Platform) obj).getArch()) 
                    && parentDisplayName.equals(((Platform)obj).getParentDisplayName())
                    && extendedInfo.equals(((Platform)obj).getExtendedInfoAsProperties());
        }
         
        return retval;
    }

    /**
    * Returns the platform's arch property.
    *
    * @return String Architecture of the platform.
    */
    public String getArch() {return arch;}

    /**
    * Returns the displayable name for this platform.  For example, for win32,
    * this will return something like "Windows 2000 Professional".
    *
    * @return String Displayable name for this platform.
    */
    public String getDisplayName() {return displayName;}

    /**
    * Returns the extended information for this platform in serialized form.
    *
    * @return Serialized extended information for the platform.
    */
    public String getExtendedInfo() {
        String retval = null;
        // Output is name=value pairs joined by ";", for example {xxx=zzz} gives "xxx=zzz".
        retval = PlatformUtils.encodeExtendedPlatformInfo(this.extendedInfo);
        return retval;
    }

    /**
    * Returns the properties set that correspond to extended information for this
    * platform.
    *
    * @return Properties Extended information for the platform.
    */
    public Properties getExtendedInfoAsProperties() {
        // Returns the stored instance itself; changes to it change this platform and its equality.
        return this.extendedInfo;
    }

    /**
    * Returns the platform's name property.
    *
    * @return String Name of the platform.
    */
    public String getName() {return name;}

    /**
    * Returns the display name for the parent platform.
    *
    * @return String Display name for the parent platform.
    */
    public String getParentDisplayName() {return parentDisplayName;}

    /**
    * @return PlatformFactory
    */
    public static PlatformFactory getPlatformFactory() {
        return factory;
    }
    
    /**
    * Returns the platform's version property.
    *
    * @return String Version of the platform.
    */
    public String getVersion() { return version;}

    /**
    * Prints the os.name, os.version and os.arch system properties.
    *
    * @param argv String Array of command line arguments.
    */
    public static void main(String[] argv) {
        // Prints the same three properties that currentPlatform is built from.
        String param = "os.name";
        System.out.println(param + ": " + System.getProperty(param));
        param = "os.version";
        System.out.println(param + ": " + System.getProperty(param));
        param = "os.arch";
        System.out.println(param + ": " + System.getProperty(param));
    }
    /**
    * Sets the architecture of the platform; null is stored as ".".
    *
    * @param name Architecture of the platform.
    */
    public void setArch(String name) {
        this.arch = (name != null)? name : ".";
    }

    /**
    * Sets the displayable name for this platform.  For example, for win32,
    * this would be something like "Windows 2000 Professional".
    *
    * @param name String Displayable name for this platform.
    */
    public void setDisplayName(String name) {displayName = name;}

    /**
    * Sets the extended information for this platform in serialized form.
    * This allows the extended information to be in the form:
    * <code>xxx=zzz;aaa=bbb</code> which is then translated to a
    * Properties file.
    * For example, the string <code>xxx=zzz;aaa=bbb</code> when set with this
    * method results in a Properties file containing the
    * following key value pairs:
    * <pre>
    * xxx : zzz
    * aaa : bbb
    * </pre>
    * @param extendedInfoStr Serialized extended information.
    */
    public void setExtendedInfo(String extendedInfoStr) {
        // A null string yields an empty Properties, never null.
        this.extendedInfo = PlatformUtils.decodeExtendedPlatformInfo(extendedInfoStr);
    }

    /**
    * Sets the extended information for this platform as an instance of 
    * java.util.Properties.  This allows the extended information to be in
    * the platform in the form:
    * <pre>
    * xxx : zzz
    * aaa : bbb
    * </pre>
    * For example, the Properties instance created from 
    * <code>xxx=zzz;aaa=bbb</code> in 
    * <code>public void setExtendedInfo(String extendedInfoStr)</code>
    * results in a Properties file containing the key values as shown above.
    * @param properties Extended information for the platform.
    */
    public void setExtendedInfoAsProperties(Properties properties) {
        // Stores the given instance without copying it.
        this.extendedInfo = properties;
    }

    /**
    * Sets the name of the platform; null is stored as ".".
    *
    * @param name String Name of the platform.
    */
    public void setName(String name) {
        this.name = (name != null)? name : ".";
    }

    /**
    * Sets the display name for the parent platform; null is stored as "".
    *
    * @param name The Parent platform of this platform, or null if not needed.
    */
    public void setParentDisplayName(String name) {
        this.parentDisplayName = (name != null)? name : "";
    }

    /**
    * @param fac PlatformFactory
    */
    public static void setPlatformFactory(PlatformFactory fac) {
        factory = fac;
    }
    
    /**
    * Sets the version of the platform; null is stored as ".".
    *
    * @param v Version of the platform.
    */
    public void setVersion(String v) {
        this.version = (v != null)? v : ".";
    }
    
    /**
    * Returns string representation of this object.
    *
    * @return String String representation of this object.
    */
    public String toString() {
        // This format is the basic part written by PlatformUtils.encodePlatforms and read back by
        // position: displayName, name, version, arch, parent. Changing the order or number of
        // fields breaks decoding. A ";" inside any value changes the field count, so the entry
        // decodes to defaults.
        StringBuffer retval = new StringBuffer();
        retval.append("displayName=" + displayName + ";");
        retval.append("name=" + name + ";");
        retval.append("version=" + version + ";");
        retval.append("arch=" + arch + ";");
        retval.append("parent=" + parentDisplayName);
        return retval.toString();
    }
}
