package com.installshield.util;

import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISStringDef;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServicesDependentStringResolverMethod;
import com.installshield.wizard.service.WizardServices;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is the default <code>StringResolverMethod</code>
 * provided with the wizard framework. It looks strings up in the
 * string table of the installer database and falls back to Java
 * resource bundles.
 * <p>
 * When calling <code>invokeWithValidation()</code>, you must include at least
 * the bundle name and the key, or else you will get a
 * <code>StringResolverException</code>.
 * <p>
 * <b>Note:</b> If the property being resolved cannot be found in the
 * associated resource bundle, this method will return an empty string.
 * To have precise control over the substitution of property values at
 * run time, you could append the property with a delimiter that you
 * are unlikely to use in the actual value of the property. Properties
 * that cannot be resolved will then be set to a blank string and should
 * therefore be easy to spot.
 */
public class LocalizedStringResolver extends ServicesDependentStringResolverMethod {
    
    /**
     * Set by either initialize method. Without it (no design database) there is no string table,
     * and only the bundles are looked in.
     */
    private ISDatabaseDef db;

    /**
     * Never throws: any failure while formatting becomes a diagnostic string made of the exception
     * text, the message and the arguments. args must not be null, since the fallback reads its
     * length.
     */
    private static String formatString(String message, String[] args) {
        String result;
        
        try {
            result = LocalizedFormatter.format(message, args);
        }
        catch (Throwable t) {
            StringBuffer sb = new StringBuffer();
            
            if (args.length > 0) {
                sb.append("arguments=");
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) {
                        sb.append(", ");
                    }
                    sb.append("\"" + args[i] + "\"");
                }
            }
            else {
                sb.append("no arguments");
            }
            
            result = t + " (message=\"" + message + "\", " + sb + ")";
        }

        return result;
    }

    /**
    * Returns the name of this string resolver method.
    *
    * @return The name of this string resolver method.
    */
    public String getName() {
        return "L";
    }

    /**
    * Initializes itself with the given <code>ISDatabaseDef</code>.
    * <p>
    * @param db the <code>ISDatabaseDef</code>
    */
    public void initialize(ISDatabaseDef db) {
        this.db = db;
    }
    
    /**
    * Initializes itself with the given <code>WizardServices</code>.
    *
    * @param svc <code>WizardServices</code> used to initialize the object.
    */
    public void initialize(WizardServices svc) {
        try {
            // A database given through the other initialize method is kept; the services are
            // consulted only when none was given. If the lookup fails, the trace is printed and db
            // stays null.
            if (db == null) {
                db = svc.getISDatabase().getDatabaseDef();
            }
        } catch (ServiceException se) {se.printStackTrace();}
    }
    
    private String internalResolveFromStringTable(String stringTable, String key, Locale locale, String[] args) {
        // A null locale means the JVM default.
        if ( locale == null ) {
            locale = Locale.getDefault();
        }

        ISStringDef str = (db != null ? db.getString(key, stringTable) : null);
        // Null here tells invokeWithValidation the key is not in the string table, so it falls
        // back to resource bundles.
        if ( str == null ) {
            return null;
        }
        
        String value = str.getValue(locale);
        
        // Falls back from a full locale to its language alone, for example from fr_CA to fr.
        if ( value == null ) {
            //
            // try for a match to the language w/o country
            //
            Locale langLocale = new Locale(locale.getLanguage(), "");
            value = str.getValue(langLocale);
        }
        
        // Arguments are applied to string-table values just as they are to bundle values.
        if ( value != null ) {
            value = formatString(value, args);
        }

        return value;
    }

    /**
     * Returns the value associated with a particular key in a <code>ResourceBundle</code>.
     * <p>
     * Expects two arguments: name of the <code>ResourceBundle</code> and the key to locate.
     * If more arguments, each is substituted for an occurrence of <code>{#}</code> in the 
     * value for the key located. Arguments are labeled according to their respective
     * index in the array passed to the <code>resolve</code> method.
     * <p>
     * @param params array of arguments that control the resolution, as above.
     * @return the value associated with the named key, an empty string if it does not exist.
     */
    public String invoke(String[] params) {
        // invokeWithValidation throws StringResolverException only for fewer than two params, so
        // that case returns "".
        String result = "";
        try {
            result = invokeWithValidation(params);
        } catch (StringResolverException sre) {
            // don't care, just return ""
        }
        
        return result;
    }
    
    /**
     * Returns the value associated with a particular key in a <code>ResourceBundle</code>.
     * <p>
     * Expects two arguments: name of the <code>ResourceBundle</code> and the key to locate.
     * If more arguments, each is substituted for an occurrence of <code>{#}</code> in the 
     * value for the key located. Arguments are labeled according to their respective
     * index in the array passed to the <code>resolve</code> method.
     * <p>
     * @param params array of arguments that control the resolution, as above.
     * @param locale locale to use to find property value.
     * @return the value associated with the named key, an empty string if it does not exist.
     */
    public String invoke(String[] params, Locale locale) {
        String result = "";
        try {
            result = invokeWithValidation(params, locale);
        } catch (StringResolverException sre) {
            // don't care, just return ""
        }
        
        return result;
    }
    
    /**
     * Returns the value associated with a particular key in a <code>ResourceBundle</code>.
     * <p>
     * Expects two arguments: name of the <code>ResourceBundle</code> and the key to locate.
     * If more arguments, each is substituted for an occurrence of <code>{#}</code> in the 
     * value for the key located. Arguments are labeled according to their respective
     * index in the array passed to the <code>resolve</code> method.
     * <p>
     * @param params array of arguments that control the resolution, as above.
     * @return the value associated with the named key, an empty string if it does not exist.
     */
    public String invokeWithValidation(String[] params) throws StringResolverException {
        return invokeWithValidation(params, null);
    }

    /**
     * Returns the value associated with a particular key in a <code>ResourceBundle</code>.
     * <p>
     * Expects two arguments: name of the <code>ResourceBundle</code> and the key to locate.
     * If more arguments, each is substituted for an occurrence of <code>{#}</code> in the 
     * value for the key located. Arguments are labeled according to their respective
     * index in the array passed to the <code>resolve</code> method.
     * <p>
     * @param params array of arguments that control the resolution, as above.
     * @param locale locale to use to find property value.
     * @return the value associated with the named key, an empty string if it does not exist.
     */
    public String invokeWithValidation(String[] params, Locale locale) throws StringResolverException {
        // params[0] serves both as the string-table name and as the bundle base name; params[1] is
        // the key.
        String result = "";
        String[] args = new String[0];
        
        if (params.length > 1) {
            // Everything after the key becomes a substitution argument: {"T", "k", "a", "b"} gives
            // args {"a", "b"}.
            if (params.length > 2) {
                args = new String[params.length - 2];
                for (int i = 2; i < params.length; i++) {
                    args[i - 2] = params[i];
                }
            }

            String stringTable = params[0];
            String key = params[1];

            // The string table wins; resource bundles are consulted only when the key is absent
            // from it.
            String value = internalResolveFromStringTable(stringTable, key, locale, args);
            if (value != null) {
                result = value;
            }
            else {
                // Without a locale, the bundle is looked up for the JVM default locale.
                if (locale == null) {
                    result = resolve(params[0], params[1], args);
                }
                else {
                    result = resolve(params[0], locale, params[1], args);
                }
            }
        }
        else {
            // Fewer than two params is the one error case; its message is itself resolved from
            // WizardResources.
            String[] twoParamErr = new String[0];
            
            throw new StringResolverException(resolve("com.installshield.wizard.i18n.WizardResources", "LocalizedResolverMethod.twoArgError", twoParamErr));
        }
        
        return result;
    }

    /**
    * Resolves a string property identified by a key and that exists in the resource
    * bundle with the given basename. This method resolves strings based on the
    * default locale.
    *
    * @param basename Base name of the resource bundle that should be searched.
    * @param key The key for the requested string.
    * @return The string that matches the key, or an empty string if no match is found.
    */
    public static String resolve(String basename, String key) {
        String[] args = new String[0];

        return resolve(basename, key, args);
    }
    
    /**
    * Resolves a string property identified by a key and that exists in the resource
    * bundle with the given basename. This method will substitute any string arguments
    * in the string with the actual values that belong in those positions. This method
    * resolves strings based on the default locale.
    *
    * @param basename Base name of the resource bundle that should be searched.
    * @param key The key for the requested string.
    * @param args Arguments to substitute into the indicated positions in the string.
    * @return The string that matches the key, optionally with argument substitutions
    * made as indicated, or an empty string if no match is found.
    */
    public static String resolve(String basename, String key, String[] args) {
        // A null or empty base name, a missing bundle or a missing key all give "", never null.
        if (basename != null && basename.length() > 0) {
            try {
                // getBundle throws MissingResourceException for an unknown bundle, and getString
                // throws the same in the private resolve for an unknown key; both are caught here.
                ResourceBundle rb = ResourceBundle.getBundle(basename);
                return resolve(basename, rb, key, args);
            }
            catch (MissingResourceException mre) {
            }
        }            
        
        return "";
    }

    /**
    * Resolves a string property identified by a key and that exists in the resource
    * bundle with the given basename. This method will substitute any string arguments
    * in the string with the actual values that belong in those positions. This method
    * will resolve strings for the given locale.
    *
    * @param basename Base name of the resource bundle that should be searched.
    * @param locale The locale that should be used to resolve the string.
    * @param key The key for the requested string.
    * @param args Arguments to substitute into the indicated positions in the string.
    * @return The string that matches the key, optionally with argument substitutions
    * made as indicated, or an empty string if no match is found.
    */
    public static String resolve(String basename, Locale locale, String key, String[] args) {
        if (basename != null && basename.length() > 0) {
            try {
                ResourceBundle rb = ResourceBundle.getBundle(basename, locale);
                return resolve(basename, rb, key, args);
            }
            catch (MissingResourceException mre) {
            }
        }            
        
        return "";
    }
    
    /*
    * Resolves the actual string using the given ResourceBundle.
    */
    private static String resolve(String basename, ResourceBundle rb, String key, String[] args) {
        String value = null;

        if (key != null && key.length() > 0) {
            if (rb != null) {
                value = rb.getString(key);

                // Empty values are returned without formatting.
                if (value != null && value.length() > 0) {
                    // formatString needs a non-null array.
                    if ( args == null ) {
                        args = new String[0];
                    }
                    value = formatString(value, args);
                }
            }
            else {
                value = "\"" + rb + ", " + key + "\"";
            }
        }
        
        return value != null ? value : "";
    }

    /**
     * Return a string from a localized string table on the local machine.
     * <p>
     * @param stringTable the name of the string table.
     * @param key the key to find the string.
     * @return the string value (localized using default locale), null if not found.
     */     
    public String resolveFromStringTable(String stringTable, String key) {
        // Returns null when the key is not in the table, unlike the bundle-based resolve methods,
        // which return "".
        String[] args = new String[0];

        return internalResolveFromStringTable(stringTable, key, null, args);
    }

    /**
     * Return a string from a localized string table on the local machine.
     * <p>
     * @param stringTable the name of the string table.
     * @param key the key to find the string.
     * @param locale an optional locale that specifies the language for the value.
     * @return the string value (localized using default locale), null if not found.
     */     
    public String resolveFromStringTable(String stringTable, String key, Locale locale) {
        String[] args = new String[0];

        return internalResolveFromStringTable(stringTable, key, locale, args);
    }

    /**
     * Return a string from a localized string table on the local machine.
     * <p>
     * @param stringTable the name of the string table.
     * @param key the key to find the string.
     * @param locale an optional locale that specifies the language for the value.
     * @param args an array of arguments to substitute into the named string.
     * @return the string value (localized using default locale), null if not found.
     */     
    public String resolveFromStringTable(String stringTable, String key, Locale locale, String[] args) {
        return internalResolveFromStringTable(stringTable, key, locale, args);
    }
    
    /**
    * Resolves the mnemonic for a property identified by a key and that exists in 
    * the resource bundle with the given basename.
    *
    * @param basename Base name of the resource bundle that should be searched.
    * @param key Key for the requested string.
    * @return The mnemonic for the property, or Character.MAX_VALUE if no string 
    * can be found for the bundle.
    */
    public static char resolveMnemonic(String basename, String key) {
        // resolve never returns null, so the length check covers both a missing and an empty
        // string. "Next" gives 'N'; no string gives Character.MAX_VALUE as the no-mnemonic marker.
        String brStr = resolve(basename, key);
        
        char result = brStr.length() > 0 ? brStr.charAt(0) : Character.MAX_VALUE;
        
        return result;
    }
}
