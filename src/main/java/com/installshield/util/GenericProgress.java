package com.installshield.util;

/**
* This class implements the <code>Progress</code> interface. It is a base
* implementation class that can be extended to perform specific progress
* monitoring and reporting functionality.
*/
public class GenericProgress implements Progress {
    /**
     * Setters turn null into "" for the three text fields, so they are never null once set through
     * this class. Only lastMessage may hold null.
     */
    private String title = "";
    private String statusDescription = "";
    private String statusDetail = "";
    /**
     * Nothing here keeps percentComplete within 0 to 100; every setter and increment stores
     * whatever it is given.
     */
    private int percentComplete = 0;
    private boolean redisplayProgress = false;
    private String lastMessage = null;
    private boolean canCancelOperation = true;

    /**
    * Constructor.
    */
    public GenericProgress() {
    }        

    /**
    * Constructor.
    */
    public GenericProgress(Progress source) {
        // Copies through the setters, so null text from the source becomes "". A null source
        // throws NullPointerException.
        update(source);
    }
    
    /**
    * Clears the progress description and completion information.
    */
    public void clear() {
        // Only the text and the percentage are reset; lastMessage, redisplayProgress and the
        // cancelable flag keep their values.
        this.title = "";
        this.statusDescription = "";
        this.statusDetail  = "";
        this.percentComplete = 0;
    }

    /**
    * Returns the last message passed to the object that holds this
    * progress object, if any.
    *
    * @return String The last message passed to the object that holds this
    * progress object. Can be null.
    */
    public String getLastMessage() {
        return lastMessage;
    }

    /**
    * Returns the percent completed. This number should be between 0 and
    * 100, <em>inclusive</em>.
    *
    * @return The percent completed.
    */
    public int getPercentComplete() {
        return percentComplete;
    }

    /**
    * Returns whether the progress being reported has changed since the
    * last display of progress by the object that holds this progress
    * object.
    *
    * @return boolean Property that indicates whether this progress object is
    * different than the last progress object that was displayed.
    */
    public boolean getRedisplayProgress() {
        return redisplayProgress;
    }

    /**
    * Returns a brief description of the action or actions currently
    * being carried out.
    *
    * @return The status description.
    */
    public String getStatusDescription() {
        return statusDescription;
    }

    /**
    * Returns the detail that explains the current progress status in
    * more technical terms.
    *
    * @return The detail that explains the current progress status.
    */
    public String getStatusDetail() {
        return statusDetail;
    }

    /**
    * Returns the title.
    *
    * @return The title.
    */
    public String getTitle() {
        return title;
    }

    /**
    * Increases the percent complete by the given increment.
    * <p>
    * @param increment the amount to increment (can be negative)
    * @see #getPercentComplete
    * @see #setPercentComplete
    * @see #setPercentComplete(long,long)
    */
    public void incrementProgress(int increment) {
        // The sum is stored unchecked, so a negative increment can take the value below 0 and
        // repeated increments can take it past 100.
        setPercentComplete(getPercentComplete() + increment);
    }


    /**
    * Indicates whether it is possible to cancel the operation
    * currently in progress.
    *
    * @return boolean <code>true</code> if the operation can be canceled;
    * otherwise <code>false</code>.
    */
    public boolean isCancelableOperation() {
        return canCancelOperation;
    }        

    /**
    * Sets whether it is possible to cancel the operation
    * currently in progress.
    *
    * @param cancel <code>boolean</code> <code>true</code> if the operation
    * can be canceled; otherwise <code>false</code>.
    */
    public void setCancelableOperation(boolean cancel) {
        canCancelOperation = cancel;
    }        

    /**
    * Sets the last message passed to the object that holds this
    * progress object.
    *
    * @param msg The last message passed to the object that holds this
    * progress object.
    */
    public void setLastMessage(String msg) {
        lastMessage = msg;
    }

    /**
    * Sets the percent completed. This number should be between 0 and
    * 100, <em>inclusive</em>.
    *
    * @param percentComplete The percentage complete.
    */
    public void setPercentComplete(int percentComplete) {
        this.percentComplete = percentComplete;
    }
    
    /**
    * Sets the percent completed as a fraction. The actual "percentage" value is
    * computed as percent = (numerator * 100) / denominator.
    * Given numerator=10 and denominator=40, the percent would be 25.
    * <p>
    * @param numerator the numerator of the fraction.
    * @param denominator the denominator of the fraction.
    */
    public void setPercentComplete(long numerator, long denominator) {
        // avoid divide by zero error
        if (denominator != 0) {
            // Both operands are long, so the division truncates before Math.round sees it: 10 of
            // 40 gives 1000 / 40 = 25, and 2 of 3 gives 200 / 3 = 66. A zero denominator leaves
            // the stored percentage unchanged.
            int percent = Math.round( (numerator * 100) / denominator );
            setPercentComplete(percent);
        }
    }

    /**
    * Sets whether the progress being reported has changed since the
    * last display of progress by the object that holds this progress
    * object.
    *
    * @param redisplayProgress Value indicating whether the displayed
    * progress information needs to be refreshed.
    */
    public void setRedisplayProgress(boolean redisplayProgress) {
        this.redisplayProgress = redisplayProgress;
    }

    /**
    * Sets a brief description of the action or actions currently being
    * carried out.
    *
    * @param status The status description.
    */
    public void setStatusDescription(String status) {
        if (status == null) {
            status = "";
        }            
        statusDescription = status;
    }
    
    /**
    * Sets the detail that explains the current progress status in more
    * technical terms.
    *
    * @param s Detail that explains the current progress status. For
    * example, the current file being acted upon.
    */
    public void setStatusDetail(String s) {
        if (s == null) {
            s = "";
        }            
        statusDetail = s;
    }
    
    /**
    * Sets the title.
    *
    * @param s The title.
    */
    public void setTitle(String s) {
        if (s == null) {
            s = "";
        }            
        title = s;
    }

    /**
    * Returns a printable representation of this progress object. If the
    * progress has been initialized with any status description, status
    * detail, or percent complete values, this method will return a
    * string suitable for printing or displaying.
    *
    * @return String printable representation of this progress object.
    */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        // Empty parts are skipped so no stray separator appears. With description "Copying",
        // detail "a.txt" and 25 percent, the result is "Copying - a.txt (" + resolved text + ")".
        if (statusDescription != null && statusDescription.length() > 0) {
            buf.append(statusDescription);
        }
        
        if (statusDetail != null && statusDetail.length() > 0) {
            if (buf.length() > 0) {
                buf.append(" - ");
            }    
            buf.append(statusDetail);
        }            
        
        // A percentage of 0 or below is not shown at all.
        if (percentComplete > 0) {
            String percentStr =
                LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "percentCompleteAt", new String[]{String.valueOf(percentComplete)});
            // The percentage is put in parentheses only when text precedes it; on its own it is
            // the bare resolved string.
            if (buf.length() > 0) {
                percentStr = new StringBuffer(" (").append(percentStr).append(")").toString();
            }            
            buf.append(percentStr);
        }            

        return buf.toString();
    }        
    
    /**
    * Updates this <code>Progress</code> object with the values contained
    * in another <code>Progress</code> object.
    *
    * @param source The source from which to get the new values.
    */
    public void update(Progress source) {
        // redisplayProgress is not copied; this object keeps its own value.
        setTitle(source.getTitle());
        setStatusDescription(source.getStatusDescription());
        setStatusDetail(source.getStatusDetail());
        setPercentComplete(source.getPercentComplete());
        setLastMessage(source.getLastMessage());
        setCancelableOperation(source.isCancelableOperation());
    }        
}
