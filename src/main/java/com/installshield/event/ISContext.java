/*
 * Carries the outcome of one event run, a result code and any thrown error, together with the
 * wizard services that actions use for lookups, resources, logging and string resolution. Actions
 * and the action sequence engine share one context. An action signals cancel or a custom result
 * through the setters, and a failure is recorded by setThrowable. The engine moves on to the next
 * action only while getEventResult is still CONTINUE.
 */
package com.installshield.event;

import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;
import java.net.URL;

/**
 * @exclude
 */
public
abstract class ISContext {

	/**
	 * Custom results start at 1, so they never clash with CONTINUE, CANCEL or ERROR. Like those
	 * two, any custom result also stops further actions.
	 */
	public static final int CUSTOM_RESULT_MIN = 1;

	public static final int CONTINUE		  =  0;
	public static final int CANCEL            = -1;
	public static final int ERROR             = -2;

	private WizardServices services;
	private int eventResult = CONTINUE;
	private Throwable exception = null;

	public ISContext( WizardServices services ) {
		this.services = services;
	}

	public void assertNotError() throws Throwable {
		if ( exception != null )
			throw exception;
	}

	public void copyState(ISContext context) {
		this.eventResult = context.eventResult;
		this.exception = context.exception;
	}

	public int getEventResult() {
		return eventResult;
	}

	/**
	 * Logs the lookup error and returns null instead of throwing, so callers must check the
	 * result.
	 */
	public FileService getFileService() {
	    FileService fileService = null;

        try {
            fileService = (FileService)getService( "fileService" );
        }
        catch ( ServiceException e ) {
			services.logEvent( this, "err", e );
			e.printStackTrace();
        }

		return fileService;
	}

	public URL getResource( String resourceName ) throws IOException {
		return services.getResource( resourceName );
	}

	public Service getService( String serviceName ) throws ServiceException {
		return services.getService( serviceName );
	}
 
	public WizardServices getServices() {
		return services;
	}

	public Throwable getThrowable() {
		return exception;
	}

	public boolean hasErrorOccurred() {
		return ( eventResult == ERROR );
	}

	public boolean isCanceled() {
		return ( eventResult == CANCEL );
	}

	public void logEvent(Object source, String key, Object content) {
		services.logEvent( source, key, content );
	}

	public String resolveString(String str) {
		return services.resolveString(str);
	}

	public void setCanceled() {
		eventResult = CANCEL;
	}

	public void setEventResult(int res) {
		eventResult = res;
	}

	/**
	 * Also forces the result to ERROR, so hasErrorOccurred becomes true and assertNotError will
	 * rethrow t.
	 */
	public void setThrowable(Throwable t) {
		exception = t;
		eventResult = ERROR;
	}

	public boolean shouldContinue() {
		return ( eventResult == CONTINUE );
	}
}
