package com.installshield.product.actions;

import com.installshield.boot.CoreFileUtils;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

/**
 * This class is used to create and remove a symbolic link on Unix platforms.
 */
public class UnixSymbolicLink extends ProductAction 
{
	
	/** Where the symbolic link will point to  **/
	private String target = "";
    /** Where the symbolic link will be placed **/
	private String linkName = "";
	/** Whether or not to use the force flag (-f) **/
	private boolean forceLink = false;


	public void build(ProductBuilderSupport builder)
	{
		// Both fields are checked before the build is cancelled, so each empty field is reported.
		if (linkName.equals("")) {
			builder.logEvent(this, "err", "Link Name field can not be null");
			builder.setBuildCanceled(true);
		}
		if (target.equals("")) {
			builder.logEvent(this, "err", "Target field can not be null");
			builder.setBuildCanceled(true);
		}
		builder.putRequiredService("fileService");
	}
	
    /**
     * Returns the file name of the symbolic link file that will be created.
     * @see #setLinkName
     */
    public String getLinkName() {
	return linkName;
    }
	
    /**
     * Returns the file name that the symbolic link will point to.
     * @see #setTarget
     */
    public String getTarget()
	{
	return target;
    }
	
    /**
     * This method installs the symbolic link when the product is installed.  
     */
    public void install( ProductActionSupport support ) throws ProductException
    {
	// The resolved values overwrite the fields, so later getters and uninstall see the resolved
	// paths.
	target = resolveString( target );
	linkName = resolveString( linkName );
	// A relative link name is placed under the parent component's install location.
	if( ! CoreFileUtils.isAbsolute( linkName) ) {
	    linkName = CoreFileUtils.appendSeparator(this.getParentComponent().getAbsoluteInstallLocation()) + linkName;
	}
	try
	    {
		FileService fileservice = (FileService)getService("fileService");
		fileservice.createSymbolicLink(target, linkName, forceLink);
	    }
	catch (ServiceException e)
	    {
		throw new ProductException(ProductException.PRODUCT_ACTION_INSTALL_FAILED, "err", "UnixSymbolicLink product action error: " + e.getMessage());
	    }
    }

    /**
     * Returns the flag to be used with the -f symbolic link argument of the 
     * 'ln' command.
     * @see #setForceLink
     */
    public boolean isForceLink() {
	return forceLink;
    }
	
    /**
     * Replaces the given action by uninstalling it and installing this one.
     */
    public void replace( ProductAction action, ProductActionSupport support )
			throws ProductException
    {
	// uninstall component and install new component
	action.uninstall( support );
	// The old action is uninstalled first, so its link is removed before this one is created.
	install( support );
    }
	
    /**
     * Sets the flag to be used with the -f symbolic link argument of the 'ln' 
     * command.
     * @see #isForceLink
     */
    public void setForceLink( boolean forceLink ) {
	this.forceLink = forceLink;
    }
	
    /**
     * The name of the symbolic link file to create. For example: /usr/mmsource. 
     *@see #getLinkName
     */
    public void setLinkName(String linkName)
	{
	    this.linkName = linkName;
    }
	
    /**
     * Sets the name of the file that the symbolic link will point to. For example: /usr/jrockit1.5.
     * @see #getTarget
     */
    public void setTarget(String target)
	{
	this.target = target;
    }
	
    /**
     * This method uninstalls the symbolic link when the product is uninstalled.  
     */
    public void uninstall( ProductActionSupport ctxt ) throws ProductException
    {
	// A relative link name is resolved against the install location in the same way as in install,
	// so the same link is removed.
	linkName = resolveString( linkName );
	try
	    {
		FileService fileservice = (FileService)getService("fileService");
		if( ! CoreFileUtils.isAbsolute( linkName) ) {
		    linkName = CoreFileUtils.appendSeparator(this.getParentComponent().getAbsoluteInstallLocation()) + linkName;
		}
		fileservice.removeSymbolicLink( linkName );
	    }
	catch(ServiceException e)
	    {
		throw new ProductException(ProductException.PRODUCT_ACTION_INSTALL_FAILED, "err", "Could not delete " + this.getLinkName() + e);
	    }
    }
}
