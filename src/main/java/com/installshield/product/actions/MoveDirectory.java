package com.installshield.product.actions;

import com.installshield.boot.CoreFileUtils;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

/** 
 * This action moves a directory from a given source location to a given
 * target location. The source path is resolved against the component's 
 * installation location, and must exist at time of install. The target 
 * location may either be an absolute or a relative path. If it is a relative 
 * path, it is considered relative to the component's installation location.
 *
 * @see MoveFile
 */
public class MoveDirectory extends ProductAction
{
	private String 	source = "";
	private String	target = "";
	private boolean removeOnUninstall = true;
	private boolean enableOnReinstall = true;
	
	// remember where we moved it to
	private String movedDirectory = "";
	
	/**
	 * Builds the action, checks for obvious errors. A source and a target property
	 * must have been specified.
	 *
	 * @param support for logging errors/warnings.
	 */
	public void build( ProductBuilderSupport support )
	{
		// An empty source or target only logs an error; build still declares the file service
		// below.
		if ( source.equals( "" ) )
			support.logEvent( this, "err",	"Source property must be specified" );
		if ( target.equals( "" ) )
			support.logEvent( this, "err",	"Target property must be specified" );
			
		support.putRequiredService( "fileService" );
	}

	/**
	 * Gets whether this action will also get executed upon reinstall. Default is
	 * <code>true</code>.
	 *
	 * @return whether the action will be executed upon reinstall.
	 */
	public boolean getEnableOnReinstall()
	{
		return enableOnReinstall;
	}

	/**
	 * Gets the number of seconds it will take to execute the action.
	 *
	 * @return the number of seconds needed to execute the action
	 */
	public int getEstimatedTimeToInstall()
	{
		long totalBytes = 0;
		try
		{
			// try to caclulate the total number of bytes to copy
			FileService fileService = (FileService)getService( "fileService" );
			
			// The source is resolved against the component's install location, the same rule
			// install uses.
			String source = getParentComponent().getAbsoluteInstallLocation();
			source = CoreFileUtils.createFileName( source, resolveString( this.source ) );			
			
			if ( fileService.isDirectory( source ) )
				totalBytes = fileService.calculateDirectorySize( source );
		}
		catch( ServiceException e )
		{
			logEvent( this, "wrn", e );
		}
		
		// take bytes and divide by 4 million to get seconds
		int est = Math.round( ( (float)totalBytes * (float)0.000000250) );
		
		// you can not get a 0 estimate
		est = Math.max( 1, est );
		return est;
	}

	/**
	 * Gets the number of seconds it will take to re-execute the action if the
	 * component is selected for replace.
	 *
	 * @return the number of seconds needed to re-execute the action
	 */
	public int getEstimatedTimeToReplace()
	{
		return getEstimatedTimeToInstall();
	}

	/**
	 * Gets the location where this action moved the source directory to.
	 * The location is an absolute path.
	 *
	 * @return a String containing the target location
	 */
	public String getMovedDirectory()
	{
		return movedDirectory;
	}

	/**
	 * Gets whether this action will delete the moved directory on uninstall.
	 *
	 * @return <code>true</code> if this action will delete the moved directory
	 * during uninstall, <code>false</code> otherwise.
	 */
	public boolean getRemoveOnUninstall()
	{
		return removeOnUninstall;
	}

	/**
	 * Gets the number of bytes required. Bytes are only required when the
	 * source and target are on different partitions.
	 *
	 * @return a table reflecting the number of bytes that will be required
	 * during execution.
	 */	
	public RequiredBytesTable getRequiredBytes()
	{
		RequiredBytesTable requiredBytes = new RequiredBytesTable();
	
		try
		{
			// if source does not exist, dont return any required bytes asuming the
			// move will be skipped anyway -- if it doesn't yet exist, it might be
			// created before install
			FileService fileService = (FileService)getService( "fileService" );
			
			// A relative target is resolved against the install location; an absolute one is
			// expected to stay as given.
			String source = fileService.createFileName( getParentComponent().getAbsoluteInstallLocation(), resolveString( this.source ) );
			String target = fileService.createFileName( getParentComponent().getAbsoluteInstallLocation(), resolveString( this.target ) );
			
			// A missing source or a file at the target requires no bytes, matching the cases where
			// install refuses the move.
			if ( !fileService.isDirectory( source ) )
			{
				// directory does not exist
				return requiredBytes;
			}
			else if ( fileService.isFile( target ) )
			{
				// file exists at that location
				return requiredBytes;
			}
			else if ( fileService.getPartitionName( source, fileService.getPartitionNames() ).equals( 
			          fileService.getPartitionName( target, fileService.getPartitionNames() ) ) )
			{
				// you can assume that if the two files are on the same 
				// partition, that no bytes are required
				return requiredBytes;
			}

			// otherwise, require space on the partition
			long bytes = fileService.calculateDirectorySize( source );
			
			// if the target directory exists, require the space there,
			// otherwise require it in the target's parent directory
			if ( fileService.isDirectory( target ) )
			{
				// When the target directory exists, the source is copied inside it, so the space
				// is charged to that directory.
				requiredBytes.addBytes( target, bytes );
			}
			else
			{
				// Otherwise the target is created, so the space is charged to its parent.
				target =  fileService.getParent( target );			
				requiredBytes.addBytes( target, bytes );
			}
		}
		catch( ServiceException e )
		{
			logEvent( this, "wrn", "Could not use FileService to add required bytes : "+e );
		}	
		
		return requiredBytes;
	}

	/**
	 * Gets the number of bytes required if the action gets re-executed. 
	 *
	 * @return a table reflecting the number of bytes that will be required
	 * during re-execution.
	 */	
	public RequiredBytesTable getRequiredBytesForReplace()
	{
		return getRequiredBytes();
	}

	/**
	 * Gets the source location relative to the parent component install
	 * location.
	 *
	 * @return a string containing the source location.
	 */
	public String getSource()
	{
		return source;
	}

	/**
	 * Gets the target location.
	 *
	 * @return a string containing the target location.
	 */
	public String getTarget()
	{
		return target;
	}

	/**
	 * Executes the action.
	 *
	 * @param support necessary interfaces for executing an action.
	 */
	public void install( ProductActionSupport support ) throws ProductException
	{
		support.getOperationState().setStatusDetail( 
			resolveString( 
				"$L(com.installshield.product.i18n.ProductResources, copyingFiles)" ) );
			
		try
		{
			FileService fileService = (FileService)getService( "fileService" );
			
			String absoluteInstallLocation = getParentComponent().getAbsoluteInstallLocation();
			String source = fileService.createFileName( absoluteInstallLocation, resolveString( this.source ) );
			String target = fileService.createFileName( 
				absoluteInstallLocation, resolveString( this.target ) );
			
			// Unlike getRequiredBytes, a missing source or a file at the target fails the install.
			if ( !fileService.isDirectory( source ) )
			{
				// directory does not exist
				throw new ProductException( ProductException.PRODUCT_ACTION_INSTALL_FAILED, "err", source + " is not an existing directory" );
			}
			else if ( fileService.isFile( target ) )
			{
				throw new ProductException( ProductException.PRODUCT_ACTION_INSTALL_FAILED, "err",	"Can not move " + source + " since " + target + " is an existing file." );
			}

			// Progress is reported as half done before the copy and again after it, two steps out
			// of the estimate.
			support.getOperationState().updatePercentComplete( 
				getEstimatedTimeToInstall(), 1, 2 );

			if ( fileService.isDirectory( target ) )
			{				
				// An existing target directory receives the source inside it under the source's
				// own name, like a shell move.
				target = fileService.createFileName( target, FileUtils.getName( source ) );
				
				// recursively copy files to target dir
				fileService.copyDirectory( source, target, true, true );
				
				// now remove files from old location
				fileService.deleteDirectory( source, false, true );
			}
			else
			{
				// the parent of the target directory must exist
				String targetParent = fileService.getParent( target );
				
				// Only the immediate parent has to exist; missing ancestors above it are not
				// created.
				if ( !fileService.isDirectory( targetParent ) )
				{
					// copy to a directory that does not even exist
					throw new ProductException( ProductException.PRODUCT_ACTION_INSTALL_FAILED, "err", 
						"Could not move " + source + " since " + targetParent + " does not exist" );
				}
				
				// copy to the target directory
				fileService.copyDirectory( source, target, true , true);

				// now remove files from old location
				fileService.deleteDirectory( source, false, true );
			}

			support.getOperationState().updatePercentComplete( 
				getEstimatedTimeToInstall(), 1, 2 );
			support.getOperationState().setStatusDetail( "" );				

			// Holds the final path, including the appended name, so uninstall deletes what was
			// actually created.
			movedDirectory = target;
		}
		catch( ServiceException e )
		{
			throw new ProductException( ProductException.PRODUCT_ACTION_INSTALL_FAILED, "err", "Could not move directory with FileService : " + e );
		}	
	}

	/**
	 * Re-executes the action.
	 *
	 * @param oldAction a reference to the action executed at a previous install.
	 * @param support necessary interfaces for executing an action.
	 */
	public void replace( ProductAction oldAction, ProductActionSupport support ) throws ProductException
	{
		// With reinstall disabled, replace does nothing and the earlier moved directory is left
		// untouched.
		if ( enableOnReinstall )
			install( support );
	}

	/**
	 * Sets whether this action will also get executed on reinstall. Default is
	 * <code>true</code>.
	 *
	 * @param enableOnReinstall if set to <code>true</code>, the action will be executed during replace.
	 */
	public void setEnableOnReinstall( boolean enableOnReinstall )
	{
		this.enableOnReinstall = enableOnReinstall;
	}

	/**
	 * Sets the location where this action moved the source directory to.
	 * The given location should be an absolute path.
	 *
	 * @param targetLocation a String containing the target location
	 */
	public void setMovedDirectory( String targetLocation )
	{
		this.movedDirectory = targetLocation;
	}

	/**
	 * Sets whether this action will delete the moved directory on uninstall.
	 * Default is <code>true</code>.
	 *
	 * @param removeOnUninstall if set to <code>true</code>, the moved 
	 * directory will be deleted during uninstall.
	 */
	public void setRemoveOnUninstall( boolean removeOnUninstall )
	{
		this.removeOnUninstall = removeOnUninstall;
	}

	/**
	 * Sets the source location relative to the component install location.
	 *
	 * @param source a string containing the source location.
	 */
	public void setSource( String source )
	{
		this.source = source;
	}

	/**
	 * Sets the target location. The target location must be either absolute
	 * or relative to the component install location.
	 *
	 * @param target a string containing the target location.
	 */
	public void setTarget( String target )
	{
		this.target = target;
	}

	/**
	 * Deletes the moved directory if removal on uninstall is enabled.
	 *
	 * @param support necessary interfaces for executing an action.
	 */
	public void uninstall( ProductActionSupport support ) throws ProductException
	{
		// With removal disabled, the moved directory is kept after uninstall.
		if ( !removeOnUninstall )
			return;

		try
		{
			FileService fileService = (FileService)getService( "fileService" );
			
			// An empty or missing path is skipped, as happens when install never finished.
			if ( fileService.fileExists( movedDirectory ) )
				fileService.deleteDirectory( movedDirectory, false, true );
		}
		catch( ServiceException e )
		{
			throw new ProductException( ProductException.PRODUCT_ACTION_INSTALL_FAILED, "err", "Could not delete " + movedDirectory + " : " + e );
		}	
	}
}
