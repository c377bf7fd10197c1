/*
 * Supplies the SuSE KDE specifics for the open desktop manager: the .kdelnk extension, the text
 * lines for folder and program shortcut entries, and the root folder they are placed under. The
 * root is resolved on first use and then cached. For folder context 4 it is derived from where
 * startkde is installed; for context 8 it comes from the user's home directory.
 */
package com.installshield.wizard.platform.common.desktop.open;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.File;

public class SuseKDEDesktopManager extends AbstractOpenDesktopManager {
	public static final String desktopRootSuffix = "/share/applnk/SuSE";
	public static final String SUSEKDE = "SUSEKDE";
	private File suseKDEdesktopRoot;
	
	public SuseKDEDesktopManager(WizardServices services) {
		super(services);
	}

	/**
	 * Returns five lines; Name is the last path component of directory, e.g. "/opt/apps/Tools"
	 * gives "Name=Tools". The icon is used for both Icon and MiniIcon.
	 */
	final String[] createDotDirectoryFileProps(String directory, String icon){
		String[] properties = new String[5];
		int ctr = 0;

		properties[ctr++] = "# KDE Config File";
	    properties[ctr++] = "[KDE Desktop Entry]";
		properties[ctr++] = "Name=" + new File(directory).getName();
	    properties[ctr++] = "Icon=" + icon;
		properties[ctr] = "MiniIcon=" + icon;
		
		return properties;
	}

	/**
	 * Creates the shortcut(*.kdelnk) properties to be written to the file. 
     */
    final String[] createProgramShortCutProps(String program, String args, String icon, String name, String workingdir) {
    	// Fills twelve lines in order. The program path is wrapped in double quotes, and args
    	// follow after a space, unquoted.
    	String[] properties = new String[12];
    	int count=0;
		properties[count++] = "# KDE Config File";
    	properties[count++] = "[KDE Desktop Entry]"; 
    	properties[count++] = "Exec=\"" + program + "\" " + args;  
    	properties[count++] = "Icon=" + icon; 
    	properties[count++] = "MiniIcon=" + icon; 
    	properties[count++] = "Type=Application";  
    	properties[count++] = "DocPath=";
    	properties[count++] = "Comment[en_US.ISO8859-1]=";
    	properties[count++] = "Name=" + name; 
    	properties[count++] = "Init=";
    	properties[count++] = "Terminal="+ getShowTerminal(); 
    	properties[count] = "Path=" + workingdir; 		// work dir     	

    	return properties;
    }

	/**
	 * Once set, the cached root is returned regardless of directory. Context 4 throws when
	 * startkde cannot be located. A context other than 4 or 8 leaves the field null, so null is
	 * returned.
	 */
	final File getDesktopRoot(String directory) throws ServiceException  {
		if (suseKDEdesktopRoot == null) {
			int typeOfFolder = resolveFolderContext(directory);
			if (typeOfFolder == 4) {
				String desktoproot = getSUSEKDEDesktopRoot(4); 
				if (desktoproot == null)
					throw new ServiceException(1, "cannot resolve desktop root for SUSEKDE desktop manager");
				else
					suseKDEdesktopRoot = new File(desktoproot);
			} else if (typeOfFolder == 8) {
				suseKDEdesktopRoot = new File(getSUSEKDEDesktopRoot(8));
			}
		} 
		
		return suseKDEdesktopRoot;
	}

    String getFileExtension(){
    	return ".kdelnk";
    }
    
	public String getID() {
    	return SUSEKDE;
    }
    
	private String getSUSEKDEDesktopRoot(int typeOfFolder) {
		String desktopRoot = null; 
		
		if (typeOfFolder == 4) {
			String startKDEPath = OpenDesktopUtils.locateExecutable("startkde");
			// Only an absolute path is accepted, since the prefix is cut just before "/bin".
			if (startKDEPath != null && startKDEPath.length() > 0 && startKDEPath.startsWith(File.separator))  {
				String linPathprefix = "/etc";
				// E.g. "/opt/kde3/bin/startkde" is cut to "/opt/kde3", prefixed to
				// "/etc/opt/kde3", and joined with the suffix to give
				// "/etc/opt/kde3/share/applnk/SuSE".
				desktopRoot = new File(linPathprefix + startKDEPath.substring(0, startKDEPath.indexOf("/bin")), desktopRootSuffix).getAbsolutePath();
			}			
		} else if (typeOfFolder == 8) {
			// E.g. home "/home/u" gives "/home/u/.kde/share/applnk/SuSE"; File collapses the
			// doubled separator.
			desktopRoot = new File(System.getProperty("user.home"), 
									"." + "kde" + File.separator + desktopRootSuffix).getAbsolutePath();
		}
				
		return desktopRoot;
	}    
}
