package com.installshield.util;

import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;
import com.installshield.wizard.service.WizardServices;

import java.util.Enumeration;
import java.util.Properties;

/**
 *  This class defines a set of utilities for working with
 *  platform objects: encoding and decoding platform lists and
 *  extended platform information, and matching platforms.
 */
public class PlatformUtils {

    /**
     * "@@" separates platform entries and "!!" separates a platform's basic fields from its
     * extended info. Values containing any of these delimiters do not decode back the same.
     */
    private static final String PLATFORM_ENTRY_DELIM = "@@";
    private static final String EXTENDED_INFO_DELIM = "!!";
    private static final String NAME_VALUE_PAIR_DELIM = ";";
    private static final String NAME_VALUE_DELIM = "=";

    private static void decodeBasicPlatformInfo(String platformInfo, Platform target) {
        String[] platformTokens = StringUtils.parseDelimitedString(platformInfo, NAME_VALUE_PAIR_DELIM);
        // Only a five-field entry is decoded; any other count leaves target at its defaults.
        // Fields are taken by position, not by name, in Platform.toString order.
        for (int i = 0; platformTokens.length == 5 && i < platformTokens.length; i++) {
            int valueIndex = platformTokens[i].indexOf(NAME_VALUE_DELIM);
            // The value starts after the first "=". A token with no "=" gives indexOf -1, so the
            // whole token becomes the value.
            String value = platformTokens[i].substring(++valueIndex);
            switch (i) {
                case 0 : {
                    target.setDisplayName(value);
                    break;
                }
                case 1 : {
                    target.setName(value);
                    break;
                }
                case 2 : {
                    target.setVersion(value);
                    break;
                }
                case 3 : {
                    target.setArch(value);
                    break;
                }
                case 4 : {
                    target.setParentDisplayName(value);
                    break;
                }
                default : { }
            }
        }
    }

    /**
    * Decodes the serialized platform extended information.
    * @param extendedPlatformInfo The serialized form of the extended platform
    * information.
    * @return Properties Extended platform info as Properties, or an empty Properties
    * instance if the string is null.
    */
    public static Properties decodeExtendedPlatformInfo(String extendedPlatformInfo) {
        Properties extendedInfo = new Properties();
        if (extendedPlatformInfo != null) {
            String[] extendedInfoTokens = StringUtils.parseDelimitedString(extendedPlatformInfo,
                                                                           NAME_VALUE_PAIR_DELIM);
            for (int i = 0; i < extendedInfoTokens.length; i++) {
               String currentToken = extendedInfoTokens[i];
               // Tokens without "=" are skipped. The value starts after the first "=", so "a=b=c"
               // gives name "a" and value "b=c". A repeated name keeps its last value.
               int delimIndex = currentToken.indexOf(NAME_VALUE_DELIM);
                if (delimIndex != -1) {
                    String name = currentToken.substring(0,delimIndex);
                    String value = currentToken.substring(++delimIndex);
                    extendedInfo.setProperty(name,value);
                }
            }
        }
        return extendedInfo;
    }

    /**
    * Decodes a serialized list of platforms into an array of Platform.
    *
    * @param platformDefs The serialized list of platforms.
    * @return The decoded platforms, or an empty list if the string is null.
    */
    public static Platform[] decodePlatforms(String platformDefs) {
        Platform[] platformArray = null;
        if (platformDefs != null) {
            String[] platformTokens = StringUtils.parseDelimitedString(platformDefs, PLATFORM_ENTRY_DELIM);
            platformArray = new Platform[platformTokens.length];
            for (int i = 0; i < platformTokens.length; i++) {
                String currentPlatformInfo = platformTokens[i];
                Platform currentPlatform = new Platform();
                // Split at the first "!!"; an entry without one has no extended info.
                int delimIndex = currentPlatformInfo.indexOf(EXTENDED_INFO_DELIM);
                if (delimIndex != -1) {
                    String basicPlatformInfo = currentPlatformInfo.substring(0,delimIndex);
                    String extendedPlatformInfo = currentPlatformInfo.substring(delimIndex + EXTENDED_INFO_DELIM.length());
                    decodeBasicPlatformInfo(basicPlatformInfo,currentPlatform);
                    currentPlatform.setExtendedInfo(extendedPlatformInfo);
                }
                else {
                    decodeBasicPlatformInfo(currentPlatformInfo,currentPlatform);
                }
                platformArray[i] = currentPlatform;
            }
        }
        else {
            platformArray = new Platform[0];
        }
        return platformArray;
    }

    /**
    * Encodes a properties object representing extended information about a platform
    * into a serialized form.
    *
    * @param theExtendedPlatformInfo The properties to be encoded.
    * @return String Serialized representation of the passed properties object.
    */
    public static String encodeExtendedPlatformInfo(Properties theExtendedPlatformInfo) {

        StringBuffer retval = new StringBuffer(); 
        // i counts pairs written, so ";" goes only between pairs: {a=1, b=2} gives "a=1;b=2" or
        // "b=2;a=1", since Hashtable key order is not fixed.
        int i =0;
        if (theExtendedPlatformInfo != null) {
            Enumeration e = theExtendedPlatformInfo.keys();
            while (e.hasMoreElements()) {
                i++;
                String name = (String)e.nextElement();
                String value = theExtendedPlatformInfo.getProperty(name);
                retval.append(name);
                retval.append(NAME_VALUE_DELIM);
                retval.append(value);
                if (i != theExtendedPlatformInfo.size()) {
                    retval.append(NAME_VALUE_PAIR_DELIM);
                }
            }
        }
        return retval.toString();
    }

    /**
    * Encodes into a serialized form an array of Platform objects.
    *
    * @param platforms The Platform object list to be encoded.
    * @return The serialized form of the Platform object list.
    */
    public static String encodePlatforms(Platform[] platforms) {
        StringBuffer retval = new StringBuffer();
        for (int i = 0; i < platforms.length; i++) {
            // Every entry, the first included, starts with "@@" and carries "!!" even when its
            // extended info is empty.
            retval.append(PLATFORM_ENTRY_DELIM);
            retval.append(platforms[i]);
            retval.append(EXTENDED_INFO_DELIM);
            retval.append(platforms[i].getExtendedInfo());
        }
        return retval.toString();
    }

    /**
    * Returns whether the given pattern matches the given platform.
    *
    * @param patternPlatform Platform used to compare against the other platform.
    * @param targetPlatform Platform being compared for a match.
    * @param wizardServices Services used to look up the values matched against the
    * target's extended information; if null, extended information is not checked.
    * @return boolean <code>true</code> if the given pattern matches the given platform,
    * otherwise <code>false</code>, also when a regular expression is invalid.
    */
    public static boolean matches(Platform patternPlatform, Platform targetPlatform, 
                                  WizardServices wizardServices) {
        boolean retval = false;
        int count = 0;
        try {
            // The pattern platform's values go in the first argument position. Display names and
            // parent display names are not compared.
            retval = Rex.matches(patternPlatform.getName(), targetPlatform.getName()) && 
                     Rex.matches(patternPlatform.getVersion(), targetPlatform.getVersion()) &&
                     Rex.matches(patternPlatform.getArch(), targetPlatform.getArch());
            // Extended info comes from the target, not the pattern, and is rebuilt from its
            // encoded form.
            Properties extendedInfo = PlatformUtils.decodeExtendedPlatformInfo(targetPlatform.getExtendedInfo());
            if (retval && wizardServices != null) {
                for (Enumeration e = extendedInfo.keys(); retval && e.hasMoreElements();) {
                    String currentName = (String) e.nextElement();
                    String value = extendedInfo.getProperty(currentName);
                    // Each extended entry of the target is checked against the value the services
                    // hold under the same name.
                    String currentVal = (String)wizardServices.getValue(currentName);
                    
                    if (!Rex.matches(currentVal, value)) {
                        // stop at the first mismatch
                        retval = false;
                    }
                }
            }
        }
        catch (RegExprSyntaxException e) {
            // An invalid regular expression counts as no match, not as an error.
            retval = false; 
        }
        return retval;
    }
}
