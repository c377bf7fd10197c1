package com.installshield.product.actions;

import com.installshield.boot.CoreFileUtils;
import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.FileAttributes;

/**
 * A bean representing information about set of source files.
 * 
 */
public class SourceFile implements PropertyAccessible
{
	// legacy types
	private static final int OLD_UNKNOWN_TYPE = 0;
	/**
	 * The legacy codes are accepted only by setType, which maps each one to an entry type, a file
	 * type and a subdirectory flag.
	 */
	private static final int OLD_ASCII_TYPE = 1;
	private static final int OLD_BINARY_TYPE = 2;
	private static final int OLD_DIRECTORY_TYPE = 3;
	private static final int OLD_DIRECTORY_TREE_TYPE = 4;

	/**
	 * Unknown file type
	 */
	public static final int UNKNOWN_FILE_TYPE = 0;

	/**
	 * ASCII file type
	 */
	public static final int ASCII_FILE_TYPE = 1;

	/**
	 * Binary file type
	 */
	public static final int BINARY_FILE_TYPE = 2;

	/**
	 * Unknown entry type type
	 */
	public static final int UNKNOWN_ENTRY_TYPE = 0;

	/**
	 * File entry
	 */
	public static final int FILE_ENTRY_TYPE = 1;

	/**
	 * Directory entry
	 */
	public static final int DIRECTORY_ENTRY_TYPE = 2;

	/**
	 * Treat filename as just the filename for filtering purposes.
	 */
	public static final int FILENAME_ONLY = 0;

	/**
	 * Treat filename as entire path and filename.
	 */
	public static final int PATH_AND_FILENAME = 1;

	/** the filename for this object */
	private String fileName = "";

	/** should the filename be resolved at install time? */
	private boolean resolveRuntimeFileName = false;

	/** the path settings for filtering to use with this file */
	private int pathForFiltering = FILENAME_ONLY;

	/** holds the pattern(s) for independent sets of filter keys and key delimeters */
	private String includePattern = "";
	/**
	 * Both patterns default to the empty string, and their setters store null as the empty string,
	 * so readers never need a null check.
	 */
	private String excludePattern = "";

	/** if true, GNU wildcards are used for this object */
	private boolean usingGnuInclude = false;
	/**
	 * The include and exclude patterns each carry their own wildcard flag, so one can use
	 * GNU-style wildcards while the other does not.
	 */
	private boolean usingGnuExclude = false;

	/** the FileAttributes associated with this object */
	private FileAttributes attributes = null;

	/** the entry type of this object. Can be FILE_ENTRY_TYPE or DIRECTORY_ENTRY_TYPE */
	private int entryType = UNKNOWN_ENTRY_TYPE;

	/** the file type of this object. This will be a constant like ASCII_FILE_TYPE or BINARY_FILE_TYPE */
	private int fileType = UNKNOWN_FILE_TYPE;

	/** if true, this object at installation time will contain subdirs as well */
	private boolean includeSubdirs = false;

	/**
	 * Default constructor.
	 */
	public SourceFile()
	{
	}

	/**
	 * Copy constructor.
	 */
	public SourceFile( SourceFile source )
	{
		// Every field is copied except attributes; strings are immutable and can be shared, but
		// attributes is cloned so that edits to the copy leave the source unchanged.
		fileName = source.fileName;
		resolveRuntimeFileName = source.resolveRuntimeFileName;
		pathForFiltering = source.pathForFiltering;
		includePattern = source.includePattern;
		excludePattern = source.excludePattern;
		usingGnuInclude = source.usingGnuInclude;
		usingGnuExclude = source.usingGnuExclude;
		// A null attributes value stays null in the copy, because the field's initial value is
		// kept.
		if( source.attributes != null )
			attributes = (FileAttributes)source.attributes.clone();
		fileType = source.fileType;
		entryType = source.entryType;
		includeSubdirs = source.includeSubdirs;
	}

	/** Basic constructor that just takes a filename as a param
	*/
	public SourceFile(String fileName)
	{
		setFileName(fileName);
	}

	/**
	 * This constructor takes the filename, filespec pattern(s) and unique file type for 
	 * this object.
	 * 
	 */
	public SourceFile(String fileName, String filespec, int fileType)
	{
		// An empty exclude pattern is passed, so this form always builds a recursive directory
		// entry that excludes nothing.
		this(fileName, filespec, "", fileType);
	}

	/**
	 * This constructor takes a root path, filespec pattern(s) to include, 
	 * filespec pattern(s) to exclude and unique file type for this object
	 */
	public SourceFile(String rootPath, String filespecInclude, String filespecExclude, int fileType)
	{
		// The root path is normalized through setFileName, and the entry is always a recursive
		// directory, so isDirectoryTree returns true for the result.
		setFileName(rootPath);
		setIncludeSubdirs(true);
		setFileType(fileType);
		setEntryType(SourceFile.DIRECTORY_ENTRY_TYPE);
		setPattern(filespecInclude);
		setExcludePattern(filespecExclude);
	}

	/**
	 * Returns the FileAttributes associated with this object.
	 */
	public FileAttributes getAttributes()
	{
		return attributes;
	}

	/**
	 * Returns the entry type of this object. Can be FILE_ENTRY_TYPE or 
	 * DIRECTORY_ENTRY_TYPE.
	 */
	public int getEntryType()
	{
		return entryType;
	}

	/**
	 * Returns the pattern(s) to exclude for this object.
	 */
	public String getExcludePattern()
	{
		return excludePattern;
	}

	/**
	 * Returns the filename of this object.
	 */
	public String getFileName()
	{
		return fileName;
	}

	/**
	 * If this object was created using the type property then this property 
	 * returns that information as an integer.
	 */
	public int getFileType()
	{
		return fileType;
	}

	/**
	 * Returns true if this object at installation time will include subdirs.
	 */
	public boolean getIncludeSubdirs()
	{
		return includeSubdirs;
	}

	/**
	 * Get the setting defining how to use the path information in the filename
	 * for filtering.
	 */
	public int getPathForFiltering()
	{
		return pathForFiltering;
	}

	/**
	 * Returns the pattern of this object. This property is a set of file 
	 * pattern to include when searching for files.
	 */
	public String getPattern()
	{
		return includePattern;
	}

	/**
	 * Should the filename be resolved at install time?
	 */
	public boolean getResolveRuntimeFileName()
	{
		return resolveRuntimeFileName;
	}

	/**
	 * Returns if this sourcefile is actually representing a directory tree. This
	 * is determined by if this object's entry type is DIRECTORY_ENTRY_TYPE and
	 * the include sub directories is true.
	 */
	public boolean isDirectoryTree()
	{
		// A directory entry with includeSubdirs false is a single directory, not a tree; both
		// conditions must hold.
		return (getEntryType() == SourceFile.DIRECTORY_ENTRY_TYPE) &&
				getIncludeSubdirs();
	}
	
	/**
	 * Should sources use GNU-style wildcards for their exclude pattern?
	 * 
	 * @return True if GNU-style wildcards should be used, false otherwise.
	 */
	public boolean isUsingGNUExcludePattern()
	{
		return usingGnuExclude;
	}
	
	/**
	 * Should sources use GNU-style wildcards for their include pattern?
	 * 
	 * @return True if GNU-style wildcards should be used, false otherwise.
	 */
	public boolean isUsingGNUPattern()
	{
		return usingGnuInclude;
	}

	/**
	 * Sets the FileAttributes associated with this object.
	 * 
	 * @param fileAttributes the new FileAttributes for this object.
	 */
	public void setAttributes(FileAttributes fileAttributes)
	{
		attributes = fileAttributes;
	}

	/**
	 * Sets the entry type of this object. This should be one of the following
	 * values: FILE_ENTRY_TYPE or DIRECTORY_ENTRY_TYPE.
	 * 
	 * @param entryType the new entry type of this object.
	 */
	public void setEntryType(int entryType)
	{
		// Only values 0 through 2 are accepted, and UNKNOWN_ENTRY_TYPE remains a legal value to
		// set.
		if( entryType < UNKNOWN_ENTRY_TYPE || entryType > DIRECTORY_ENTRY_TYPE )
		{
			throw new IllegalArgumentException("entryType: " + entryType);
		}

		this.entryType = entryType;
	}

	/**
	 * Sets the pattern(s) to exclude for this object. This property is a set of 
	 * file pattern to exclude when searching for files.
	 * 
	 * @param pattern the new excluded files pattern.
	 */
	public void setExcludePattern(String pattern)
	{
		// The pattern is trimmed, so a value of only spaces is stored as the empty string.
		excludePattern = (pattern == null) ? "" : pattern.trim();
	}

	/**
	 * Sets the filename of this object. The filename is normalized to use '/'
	 * as the separator.
	 * 
	 * @param fileName the new filename.
	 */
	public void setFileName(String fileName)
	{
		// A null file name skips normalization and is stored as null, unlike the patterns, which
		// turn null into the empty string.
		if (fileName != null)
		{
			fileName = CoreFileUtils.normalizeFileName(fileName, '/');
		}

		this.fileName = fileName;
	}

	/**
	 * Set the type of this file object using the unique int value associated with
	 * the type of file representing the source.
	 * 
	 * @param fileType the new file type for this object.
	 */
	public void setFileType(int fileType)
	{
		// Only values 0 through 2 are accepted; any other value throws and leaves the current type
		// unchanged.
		if( fileType < UNKNOWN_FILE_TYPE || fileType > BINARY_FILE_TYPE )
		{
			throw new IllegalArgumentException("fileType: " + fileType);
		}

		this.fileType =  fileType;
	}

	/**
	 * Specifies whether or not subdirectories (recursively) should be included at
	 * installation time.
	 * 
	 * @param value true if at install time recursive subdirectories should be included.
	 */
	public void setIncludeSubdirs(boolean value)
	{
		includeSubdirs = value;
	}

	/**
	 * Set the setting defining how to use the path information in the filename
	 * for filtering.
	 * 
	 * @param setting the setting to be set as the path setting.
	 */
	public void setPathForFiltering( int setting )
	{
		// The setting is not range checked, so values other than FILENAME_ONLY and
		// PATH_AND_FILENAME are stored as given.
		pathForFiltering = setting;
	}

	/**
	 * Sets the pattern of this object. This property is a set of file patterns 
	 * to include when searching for files.
	 * 
	 * @param pattern the new include files.
	 */
	public void setPattern(String pattern)
	{
		includePattern = (pattern == null) ? "" : pattern.trim();
	}

	/**
	 * Sets the resolution of the for filename. If true, then the filename will
	 * be resolved dynamically using textsubs at install time.
	 * 
	 * @param value If true, then the filename will be resolved at install time.
	 */
	public void setResolveRuntimeFileName(boolean value)
	{
		resolveRuntimeFileName = value;
	}

	/**
	 * Sets the type of this object from one of the legacy type values, which
	 * map to an entry type, file type and subdirectory setting.
	 * 
	 * @param type the new type of this object.
	 */
	public void setType(int type)
	{
		// Each legacy case sets all three fields, so the result does not depend on earlier
		// settings; an unknown code throws before any field changes.
		switch(type)
		{
		// The legacy unknown code still maps to a file entry; only the file type is left unknown.
		case OLD_UNKNOWN_TYPE:
			setEntryType(FILE_ENTRY_TYPE);
			setFileType(UNKNOWN_FILE_TYPE);
			setIncludeSubdirs(false);
			break;

		case OLD_ASCII_TYPE:
			setEntryType(FILE_ENTRY_TYPE);
			setFileType(ASCII_FILE_TYPE);
			setIncludeSubdirs(false);
			break;

		case OLD_BINARY_TYPE:
			setEntryType(FILE_ENTRY_TYPE);
			setFileType(BINARY_FILE_TYPE);
			setIncludeSubdirs(false);
			break;

		// The directory codes differ only in includeSubdirs; both are stored with the binary file
		// type.
		case OLD_DIRECTORY_TYPE:
			setEntryType(DIRECTORY_ENTRY_TYPE);
			setFileType(BINARY_FILE_TYPE);
			setIncludeSubdirs(false);
			break;

		case OLD_DIRECTORY_TREE_TYPE:
			setEntryType(DIRECTORY_ENTRY_TYPE);
			setFileType(BINARY_FILE_TYPE);
			setIncludeSubdirs(true);
			break;

		default:
			throw new IllegalArgumentException("type: " + type);
		}
	}

	/**
	 * Should sources use GNU-style wildcards for their exclude pattern?
	 * 
	 * @param setting True if GNU-style wildcards should be used, false otherwise.
	 */
	public void setUsingGNUExcludePattern(boolean setting)
	{
		usingGnuExclude = setting;
	}

	/**
	 * Should sources use GNU-style wildcards for their include pattern?
	 * 
	 * @param setting True if GNU-style wildcards should be used, false otherwise.
	 */
	public void setUsingGNUPattern(boolean setting)
	{
		usingGnuInclude = setting;
	}
}
