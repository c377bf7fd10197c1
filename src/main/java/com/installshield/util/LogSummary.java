package com.installshield.util;

import java.util.Enumeration;
import java.util.Vector;

/**
* This object is an implementation of <code>LogListener</code>
* that maintains an in-memory listing of the events logged to it.
* Events are sorted by level into errors, warnings and messages when
* they are received, for later use. Listeners can in turn ask the LogSummary
* object for a list of errors that was received, for example.
*/
public class LogSummary implements LogListener {
    private String description;
	/**
	 * Each list keeps entries in arrival order, duplicates included; nothing is ever removed.
	 */
	private Vector errors = new Vector();
    private Vector warnings = new Vector();
    private Vector messages = new Vector();

    /**
     * Create a LogSummary object that maintains a summary of log messages
     * for a particular kind of action, such as a pre-install action, or an 
     * install action.
     * <p>
     * @param description a description for the action for which a summary is 
     * maintained.
     */
    public LogSummary(String description) {
        // The description is stored as given, null included.
        this.description = description;
    }
    
    /**
     * Determine how many errors have been logged.
     * <p>
     * @return the number of errors logged since the LogSummary was initialized.
     */
    public int errorCount() {
        return errors.size();
    }
    
    /**
     * Get a list of error messages.
     * <p>
     * @return an Enumeration of the logged errors.
     */
    public Enumeration errors() {
        return errors.elements();
    }
    
    /** 
     * Implementation of the LogListener interface eventLogged() method.
	 * The logged object is stored according to its level; other levels
	 * are ignored.
	 */
	public void eventLogged(Object source, String level, Object msg) {
            
            // Levels are compared exactly and case-sensitively. A null level throws
            // NullPointerException, and any level not listed here is dropped without a record.
            if (level.equals("err")) {
                errors.addElement(msg);
            }
            else if (level.equals("wrn")) {
                warnings.addElement(msg);
            }
            else if ( level.equals("msg1") || level.equals("msg2") ) {
                // "msg1" and "msg2" go into the same list, so the two cannot be told apart
                // afterwards.
                messages.addElement(msg);
            }
	}            
    
    /**
     * Return the <code>description</code> for this <code>LogSummary</code>.
     *
     * @return the summary's description.
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * Determine whether any error messages have been logged.
     * <p>
     * @return <B>true</B> if errors have been logged, otherwise <B>false</B>.
     */
    public boolean hasErrors() {
        // Counts only "err" entries; warnings never make this true.
        return errors.size() > 0;
    }

    /**
     * Determine whether any messages have been logged.
     * <p>
     * @return <B>true</B> if messages have been logged, otherwise <B>false</B>.
     */
    public boolean hasMessages() {
        return messages.size() > 0;
    }
    
    /**
     * Determine whether any warnings have been logged.
     * <p>
     * @return <B>true</B> if warnings have been logged, otherwise <B>false</B>.
     */
    public boolean hasWarnings() {
        return warnings.size() > 0;
    }
    
    /**
     * Determine how many messages (with level "msg1" or "msg2") have been logged.
     * <p>
     * @return the number of messages logged since the LogSummary was initialized.
     */
    public int messageCount() {
        return messages.size();
    }
    
    /**
     * Get a list of messages (with level "msg1" or "msg2").
     * <p>
     * @return an Enumeration of the logged messages.
     */
    public Enumeration messages() {
        return messages.elements();
    }
    
    /**
     * Determine how many warning messages have been logged.
     * <p>
     * @return the number of warnings logged since the LogSummary was initialized.
     */
    public int warningCount() {
        return warnings.size();
    }
    
    /**
     * Get a list of warning messages.
     * <p>
     * @return an Enumeration of the logged warnings.
     */
    public Enumeration warnings() {
        return warnings.elements();
    }     
}
