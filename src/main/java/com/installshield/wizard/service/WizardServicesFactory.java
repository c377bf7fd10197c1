/*
 * Builds WizardServicesImpl instances. Local ones come straight from LocalWizardServices
 * constructors, while remote and server ones are created by reflection from class names, so those
 * classes are needed only at run time. The local builders attach the pre-wizard log only when it
 * is non-null, but the reflective builders always pass it to setWizardLog. Any exception during
 * reflective creation becomes a ServiceException with code 401 and a localized message. The Class
 * objects for constructor parameter types are looked up on first use and cached in static fields.
 */
package com.installshield.wizard.service;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.LocalizedStringResolver;

public class WizardServicesFactory {
	
	/**
	 * These are filled on first use by the conditional expressions in the reflective builders, and
	 * they have no synchronization, so concurrent first calls may each perform the lookup.
	 */
	static Class stringClass;
	static Class servicesDefinitionClass;
	static Class wizardServicesUIClass;
	
	/**
	 * Rethrows as NoClassDefFoundError so that the lookup can sit inside an expression. Being an
	 * Error, it is not caught by the catch (Exception) blocks below.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
			
	}
    
    public static WizardServicesImpl createLocalWizardServices( String id, 
    		String home,
    		ServicesDefinition def,
    		WizardServicesUI wizUI, 
    		WizardLog preWizardLog ) {
    
    	// Leaves LocalWizardServices' own log in place when preWizardLog is null.
    	WizardServicesImpl retval = new LocalWizardServices(id, home, def, wizUI);
    	if (preWizardLog != null) {
    		retval.setWizardLog( preWizardLog );
    	}
		return( retval );
    }
   
    public static WizardServicesImpl createLocalWizardServices( String id, 
    		String home, 
    		String externalResourcesHome,
    		ServicesDefinition def, 
    		WizardServicesUI wizUI, 
    		WizardLog preWizardLog ) { 

        // This overload also passes an external resources home, but applies no defaulting to it.
        WizardServicesImpl retval = new LocalWizardServices( id, home, externalResourcesHome, def, wizUI );
        if ( preWizardLog != null ) {
        	retval.setWizardLog( preWizardLog );
        }
        return retval;
    }
    
    
    /**
     * Create a LocalWizardServices object. An empty externalResourcesHome
     * defaults to home, an empty mediaArchiveHome to the parent of home.
     */
    public static WizardServicesImpl createLocalWizardServices(
    		String id, 
    		String home, 
    		String externalResourcesHome,                                                           
    		String mediaArchiveHome,
    		String mediaHome,
    		ServicesDefinition def, 
    		WizardServicesUI wizUI,
    		WizardLog preWizardLog ) {

    	// Null and empty are treated alike. For example, "" becomes the value of home.
    	if( externalResourcesHome == null || externalResourcesHome.length() == 0 ) 
    		externalResourcesHome = home;
    	
    	if( mediaArchiveHome == null || mediaArchiveHome.length() == 0 ) 
    		mediaArchiveHome = CoreFileUtils.getParent(home);
    	
    	// The argument order differs from this method's parameter order, with mediaHome before
    	// home. mediaHome is passed as given, even when null.
    	WizardServicesImpl retval = new LocalWizardServices( id, 
                mediaHome, 
                home, 
                mediaArchiveHome,
                externalResourcesHome,
                def, 
                wizUI );
    	
    	if ( preWizardLog != null ) {
    		retval.setWizardLog( preWizardLog );
    	}
    	
    	return( retval );
    }

    
    public static WizardServicesImpl createRemoteWizardServices( 
            String id, 
            String home, 
            ServicesDefinition def, 
            WizardServicesUI wizUI, 
            WizardLog preWizardLog,
            String contextId, 
            int threadId ) throws ServiceException {
    	try {
    		// getConstructor finds only a public constructor taking (String, String,
    		// ServicesDefinition, WizardServicesUI, String, int); the int parameter is given as
    		// Integer.TYPE and filled from the boxed threadId.
    		WizardServicesImpl retval = (WizardServicesImpl) 
                Class.forName("com.installshield.wizard.remote.client.RemoteWizardServices").getConstructor(
                    	new Class[] { 
                    			(stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) , 
                    				(stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) , 
                					(servicesDefinitionClass != null) ? servicesDefinitionClass : (servicesDefinitionClass = classForName("com.installshield.wizard.service.ServicesDefinition")) ,
                					(wizardServicesUIClass != null) ? wizardServicesUIClass : (wizardServicesUIClass = classForName("com.installshield.wizard.service.WizardServicesUI")) ,
                					(stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) ,
                					Integer.TYPE
                    	}                 
                    ).newInstance( 
                            		new Object[] {
                            				id, home, def, wizUI, contextId, new Integer(threadId) 
                            		} 
                );
        
    		// Called even when preWizardLog is null, unlike in the local builders.
    		retval.setWizardLog( preWizardLog );
    		return retval;    
    		
    	} catch (Exception e) {
    		// A missing class, a missing constructor, a constructor that throws, and a failed cast
    		// all end here with the same code and message, and the caught exception is not
    		// attached.
    		throw new ServiceException( 401,  
    				LocalizedStringResolver.resolve( 
    						"com.installshield.wizard.i18n.WizardResources",
    						"WizardServicesFactory.noRemotePackage"
						) 
    		);
    	}
    }
    
    
    public static WizardServicesImpl createServerWizardServices( String id, 
            String home, 
            ServicesDefinition def, 
            WizardLog preWizardLog ) throws ServiceException {
        
    	try {
    		// Needs a public constructor taking (String, String, ServicesDefinition), with no UI,
    		// context id or thread id.
    		WizardServicesImpl retval = (WizardServicesImpl) 
                Class.forName("com.installshield.wizard.remote.server.ServerWizardServices").getConstructor(
                	new Class[] { 
                			(stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) , 
                			(stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) , 
            				(servicesDefinitionClass != null) ? servicesDefinitionClass : (servicesDefinitionClass = classForName("com.installshield.wizard.service.ServicesDefinition"))
                	}                 
                ).newInstance( 
                		new Object[] {
                		    	id, home, def
                		} 
            );
         
    		retval.setWizardLog( preWizardLog );
    		return retval;      
        } catch ( Exception e ) {
           // Gives the same code and message as the remote builder.
           throw new ServiceException( 401,  
                                   LocalizedStringResolver.resolve( 
                                        "com.installshield.wizard.i18n.WizardResources",
                                        "WizardServicesFactory.noRemotePackage"
                                ) 
                            );
        }
    }
}
