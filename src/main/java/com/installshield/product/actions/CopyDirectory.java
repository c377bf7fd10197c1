/*
 * Copies a directory, resolved relative to the parent component's install location, to a target
 * path during installation, and removes the copy on uninstall when removeOnUninstall is set. build
 * checks that source and target are set and declares the file service as required; every file
 * operation goes through that service, obtained by getService. getRequiredBytes and
 * getEstimatedTimeToInstall both size the source through calculateDirectorySize, which honours
 * copySubdirectories. install records the actual copy location in copiedDirectory, which uninstall
 * later deletes, and replace reruns install only when enableOnReinstall is true.
 */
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

public class CopyDirectory extends ProductAction {
    private String source = "";
    private String target = "";
    private boolean removeOnUninstall = true;
    private boolean copySubdirectories = true;
    private boolean enableOnReinstall = true;

    /**
     * Empty until install succeeds, then holds the real copy location, which differs from target
     * when the target was an existing directory; uninstall deletes this path.
     */
    private String copiedDirectory = "";

    public void build( ProductBuilderSupport support ) {
        // Missing properties are only logged as errors; build still goes on to register the
        // service.
        if ( source.equals( "" ) ) {
            support.logEvent( this, "err", "Source property must be specified" );
        }

        if ( target.equals( "" ) ) {
            support.logEvent( this, "err", "Target property must be specified" );
        }

        support.putRequiredService( "fileService" );

        return;
    }

    /**
     * Returns 0 when dir is not a directory. Without copySubdirectories, only the files directly
     * inside dir are summed; otherwise the service's recursive total is used. On a
     * ServiceException a warning is logged and whatever was summed so far is returned.
     */
    private long calculateDirectorySize( String dir ) {
        long bytes = 0;

        try {
            FileService fileService = (FileService) getService( "fileService" );

            if ( fileService.isDirectory( dir ) ) {
                if ( copySubdirectories == false ) {
                    String[] files = fileService.getDirectoryList( dir, FileService.FILES );

                    for ( int i = 0; i < files.length; i++ )
                        bytes += fileService.getFileSize( fileService.createFileName( dir, files[i] ) );
                }
                else {
                    bytes = fileService.calculateDirectorySize( dir );
                }
            }
        }
        catch ( ServiceException e ) {
            logEvent( this, "wrn", "Could not use FileService to add required bytes : " + e );
        }

        return ( bytes );
    }

    public String getCopiedDirectory() {
        return copiedDirectory;
    }

    public boolean getCopySubdirectories() {
        return copySubdirectories;
    }

    public boolean getEnableOnReinstall() {
        return enableOnReinstall;
    }

    public int getEstimatedTimeToInstall() {
        long bytes = calculateDirectorySize( CoreFileUtils.createFileName( getParentComponent().getAbsoluteInstallLocation(), resolveString( source ) ) );

        // Scales bytes to a time value and never returns less than 1: 10,000,000 bytes gives 2.5,
        // which rounds to 3, while an empty or missing source gives 0, which is raised to 1.
        return Math.max( 1, Math.round( bytes * 2.5e-07F ) );
    }

    public int getEstimatedTimeToReplace() {
        return getEstimatedTimeToInstall();
    }

    public boolean getRemoveOnUninstall() {
        return removeOnUninstall;
    }

    public RequiredBytesTable getRequiredBytes() {
        RequiredBytesTable table = new RequiredBytesTable();

        try {
            FileService fileService = (FileService) getService( "fileService" );

            String sourceFile = fileService.createFileName( getParentComponent().getAbsoluteInstallLocation(), resolveString( source ) );
            String targetDirectory = fileService.createFileName( getParentComponent().getAbsoluteInstallLocation(), resolveString( target ) );

            // An empty table is returned in the same cases where install would fail, so no space
            // is reserved for a copy that cannot happen.
            if ( fileService.isDirectory( sourceFile ) == false )
                return ( table );

            if ( fileService.isFile( targetDirectory ) == true )
                return ( table );

            long bytes = calculateDirectorySize( sourceFile );

            // When the target is an existing directory the copy lands inside it, so the bytes are
            // charged there; otherwise the target itself becomes the new directory, and its parent
            // must hold the bytes.
            if ( fileService.isDirectory( targetDirectory ) ) {
                table.addBytes( targetDirectory, bytes );
            }
            else {
                table.addBytes( fileService.getParent( targetDirectory ), bytes );
            }
        }
        catch ( ServiceException e ) {
            logEvent( this, "wrn", "Could not use FileService to add required bytes : " + e );
        }

        return ( table );
    }

    public RequiredBytesTable getRequiredBytesForReplace() {
        return getRequiredBytes();
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public void install( ProductActionSupport support ) throws ProductException {
        support.getOperationState().setStatusDetail( resolveString( "$L(com.installshield.product.i18n.ProductResources, copyingFiles)" ) );

        try {
            FileService fileService = (FileService) getService( "fileService" );

            String sourcePath = fileService.createFileName( getParentComponent().getAbsoluteInstallLocation(), resolveString( source ) );
            String targetPath = fileService.createFileName( getParentComponent().getAbsoluteInstallLocation(), resolveString( target ) );

            // Both checks run before any copying, so a missing source, or a target that is a plain
            // file, fails without changing the disk.
            if ( ( fileService.isDirectory( sourcePath ) == false ) )
                throw new ProductException( ProductException.PRODUCT_ACTION_INSTALL_FAILED, "err", sourcePath + " is not an existing directory" );

            if ( fileService.isFile( targetPath ) == true )
                throw new ProductException( ProductException.PRODUCT_ACTION_INSTALL_FAILED, "err", "Can not copy " + sourcePath + " since " + targetPath + " is an existing file." );

            // This progress update and the one after the copy each recompute the estimate, which
            // rescans the source directory.
            support.getOperationState().updatePercentComplete( getEstimatedTimeToInstall(), 1, 2 );

            if ( fileService.isDirectory( targetPath ) ) {
                // An existing target directory receives the source as a child of the same name:
                // source /a/data with target /b gives /b/data.
                targetPath = fileService.createFileName( targetPath, FileUtils.getName( sourcePath ) );
                fileService.copyDirectory( sourcePath, targetPath, copySubdirectories, true );
            }
            else {
                String targetDirectory = fileService.getParent( targetPath );

                // A missing parent directory is reported as an error before any copy is attempted.
                if ( fileService.isDirectory( targetDirectory ) == false ) {
                    throw new ProductException( ProductException.PRODUCT_ACTION_INSTALL_FAILED, "err", "Can not copy " + sourcePath + " since " + targetDirectory + " does not exist" );
                }

                fileService.copyDirectory( sourcePath, targetPath, copySubdirectories, true );
            }

            support.getOperationState().updatePercentComplete( getEstimatedTimeToInstall(), 1, 2 );
            support.getOperationState().setStatusDetail( "" );

            // Stored only after the copy returns, so a failed install leaves the previous value in
            // place for uninstall.
            copiedDirectory = targetPath;
        }
        catch ( ServiceException e ) {
            throw new ProductException( ProductException.PRODUCT_ACTION_INSTALL_FAILED, "err", "Can not copy directory with FileService: " + e );
        }
    }

    public void replace( ProductAction oldAction, ProductActionSupport support ) throws ProductException {

        // oldAction is not consulted; with enableOnReinstall false, replace does nothing.
        if ( enableOnReinstall )
            install( support );
    }

    public void setCopiedDirectory( String s ) {
        copiedDirectory = s;
    }

    public void setCopySubdirectories( boolean set ) {
        copySubdirectories = set;
    }

    public void setEnableOnReinstall( boolean v ) {
        enableOnReinstall = v;
    }

    public void setRemoveOnUninstall( boolean flag ) {
        removeOnUninstall = flag;
    }

    public void setSource( String v ) {
        source = v;
    }

    public void setTarget( String v ) {
        target = v;
    }

    public void uninstall( ProductActionSupport support ) throws ProductException {
        // With removeOnUninstall false, the copy is left in place.
        if ( removeOnUninstall == false )
            return;

        try {
            FileService fileService = (FileService) getService( "fileService" );

            // Deletion is skipped when the recorded path no longer exists, so uninstalling twice,
            // or after the directory was removed by hand, raises no error.
            if ( fileService.fileExists( copiedDirectory ) == true ) {
                fileService.deleteDirectory( copiedDirectory, false, true );
            }
        }
        catch ( ServiceException e ) {
            // Service failures are wrapped in a ProductException carrying the path that could not
            // be removed.
            throw new ProductException( ProductException.PRODUCT_ACTION_INSTALL_FAILED, "err", "Could not delete " + copiedDirectory + " : " + e );
        }
    }
}
