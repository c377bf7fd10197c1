/*
 * Builds a self-extracting launcher file in a fixed order. First come the launcher stub, any
 * appended platform script, and a text table of FILEINDEX lines ended by a FILEINDEXCOUNT line.
 * Then come the instructions (plus the launch script unless this is the outer writer), and finally
 * each data entry, padded with '#' to a 1024-byte boundary. Before anything is written,
 * createFileIndexTable predicts the byte size of everything ahead of the data, so that every
 * entry's offset can be recorded in the table. Instructions and LaunchScript entries count toward
 * that header rather than getting index lines.
 */
package com.installshield.wizard.platform.common.distribution;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.jvm.IndexEntry;
import com.installshield.util.jvm.Instructions;
import com.installshield.util.jvm.LaunchScript;
import com.installshield.util.jvm.LauncherEntry;
import com.installshield.util.jvm.LauncherWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class ShellScriptLauncherWriter extends LauncherWriter{
	/**
	 * IndexEntry objects for data entries in entry order; the position of each becomes its index
	 * number.
	 */
	private Vector indexEntrySupport = new Vector();
	/**
	 * Finished index text lines in write order, with the count line last.
	 */
	private Vector fileIndexTable = new Vector();
	private StringBuffer platformSpecificScript = new StringBuffer();

	static String FILEINDEX = "FILEINDEX";
	static String FILEINDEX_COUNT = "FILEINDEXCOUNT";
	static int MAX_FILE_ENTRY_SIZE = 256;
	/**
	 * Hex digits per index line: the field widths 2+8+8+8+2+8+8 used in createFileIndexEntry.
	 */
	static int FIXED_ENTRY_SIZE_TOTAL = 44;
	static int NO_OF_DELIMITERS = 7;			
	/**
	 * 256 - 44 - 7 leaves 205 characters for the name; the FILEINDEXn= prefix and the trailing
	 * newline are not counted in 256.
	 */
	static int MAX_FILE_NAME_SIZE = MAX_FILE_ENTRY_SIZE - FIXED_ENTRY_SIZE_TOTAL - NO_OF_DELIMITERS; // -7 for 7 delimiters.
	static int FILE_OFFSET_BOUNDARY = 1024;

	// Appends script text written right after the launcher stub
	public void addPlatformSpecificScript(String plaformSpecificScript) {
		this.platformSpecificScript.append(plaformSpecificScript);
	}
    
    /**
     * Calculates the padding needed to bring the given offset or size up to
     * the next FILE_OFFSET_BOUNDARY. A value already on a boundary gets a
     * full FILE_OFFSET_BOUNDARY of padding.
     */
    private int calculatePadding(int val) {
        // E.g. 1500 gives 548, reaching 2048; 2048 gives a full 1024.
        return FILE_OFFSET_BOUNDARY - (val % FILE_OFFSET_BOUNDARY);
    }

    /**
     * Left-pads the uppercase hex of value with zeros to exactly size characters, e.g. (26, 4)
     * gives "001A". A value needing more than size digits yields an empty string.
     */
    private String convertToHexString(int value, int size) {
    	String hexStr = Integer.toHexString(value).toUpperCase();
    	char[] finalStr = new char[size];
    	
    	if (hexStr.length() > 0 && hexStr.length() < size) {
    		int i=0;
    		for (i=0; i < size - hexStr.length(); i++)
    			finalStr[i] = '0';
       		for (int j=0; i < size; j++, i++)
    			finalStr[i] = hexStr.charAt(j);    	  	    			    			
    	} else if (hexStr.length() == size) {  
    		hexStr.getChars(0,hexStr.length(), finalStr, 0);
    	} else 
    		finalStr = new char[0];
    	return new String(finalStr);
    }
    
    /**
     * Builds FILEINDEXn=type:index:length:offset:name:compressed:count:size with fixed-width hex
     * fields. E.g. index 3, type 2, 1500 bytes at 4096, named a.jar, uncompressed, with zero count
     * and size, gives FILEINDEX3=02:00000003:000005DC:00001000:a.jar:00:00000000:00000000. The
     * name is truncated on the IndexEntry object itself.
     */
    String createFileIndexEntry(IndexEntry indexEntry, int indexNum) {
		
    	// truncate the filename
    	if (indexEntry.fileNameOnly.length() > MAX_FILE_NAME_SIZE)
    		indexEntry.fileNameOnly = indexEntry.fileNameOnly.substring(0, MAX_FILE_NAME_SIZE);
    	
    	StringBuffer fileIndexEntry = new StringBuffer();
    	fileIndexEntry = fileIndexEntry.append(FILEINDEX).append(indexNum).append('=');
    	fileIndexEntry = fileIndexEntry.append(convertToHexString(indexEntry.fileType, 2)).append(":"); 
    	fileIndexEntry = fileIndexEntry.append(convertToHexString(indexNum,8)).append(":");
    	fileIndexEntry = fileIndexEntry.append(convertToHexString(indexEntry.byteLength, 8)).append(":");
    	fileIndexEntry = fileIndexEntry.append(convertToHexString(indexEntry.offset, 8)).append(":");
    	fileIndexEntry = fileIndexEntry.append(indexEntry.fileNameOnly).append(":");
    	fileIndexEntry = fileIndexEntry.append(convertToHexString(indexEntry.isCompressed ? 1 : 0, 2)).append(":");
    	fileIndexEntry = fileIndexEntry.append(convertToHexString(indexEntry.decompressedFileCount, 8)).append(":");
    	fileIndexEntry = fileIndexEntry.append(convertToHexString(indexEntry.decompressedSize, 8)).append('\n'); 
		    	
    	return fileIndexEntry.toString();
    }
    
    private void createFileIndexTable() throws IOException {
    	int i=0;
    	
    	// The header size starts from the stub's byte count plus the platform script's length.
    	int stubSize = (int)getInputStreamSize(getLauncherStub().openStream()) + platformSpecificScript.toString().length();
  		
    	for (int k=0; k < getEntries().size(); k++) {
		   	LauncherEntry entry = (LauncherEntry)getEntries().elementAt(k);
		   	// Data entries get an IndexEntry with offset 0 until offsets are assigned below;
		   	// instructions and launch scripts instead add their size to the header.
		   	if (entry != null && (!(entry instanceof Instructions)) && (!(entry instanceof LaunchScript))) 
		   		indexEntrySupport.addElement(new IndexEntry(entry.getType(),
		   				(int)entry.calculateSize(),
		   				0,
		   				entry.getName(),
		   				entry.isCompressed(),
		   				(int)entry.getDecompressedFileCount(),
		   				(int)entry.calculateTotalDecompressedSize()));
		   	else if (entry instanceof LaunchScript  || entry instanceof Instructions) {
		   		stubSize += (int)entry.calculateSize();
		   	}    	
    	}
    	// Add the size of each FILEINDEX line
    	for (i=0; i < indexEntrySupport.size(); i++) {
    		IndexEntry indexEntry = (IndexEntry)indexEntrySupport.elementAt(i); 
    		// Predicts each index line: the "FILEINDEX" text, the digits of i, "=", 44 hex digits,
    		// 7 colons, the name and a newline. E.g. index 0 with a 5-character name gives
    		// 9+1+1+44+7+5+1 = 68.
    		stubSize += FILEINDEX.length() + Integer.toString(i).length() + 1 + 
			FIXED_ENTRY_SIZE_TOTAL + NO_OF_DELIMITERS + indexEntry.fileNameOnly.length() + 1;
    	}
    	
    	// Adds "FILEINDEXCOUNT=", the digits of the count, and a newline; after the loop, i equals
    	// the number of data entries.
    	stubSize += (FILEINDEX_COUNT.length() + 1) + Integer.toString(i).length() + 1;
    	    	
    	// Initial offset for the data after the FILEINDEX and the launch script
    	int offset = stubSize + calculatePadding(stubSize);   	
    	// Each entry starts on the boundary after the previous one. E.g. a 1500-byte header puts
    	// the first entry at 2048, and a 1500-byte entry moves the next one to 4096.
    	for (i=0; i < indexEntrySupport.size(); i++ ) {
    		IndexEntry indexEntry = (IndexEntry)indexEntrySupport.elementAt(i);
	    	indexEntry.offset = offset;
	    	offset += indexEntry.byteLength + calculatePadding(indexEntry.byteLength);
    		fileIndexTable.addElement(createFileIndexEntry(indexEntry, i));
    	}
		
   		StringBuffer s = new StringBuffer();
   		// The count line is appended after all entry lines, matching the size added for it above.
   		s = s.append(FILEINDEX_COUNT).append('=').append(Integer.toString(i)).append('\n');
   		fileIndexTable.addElement(s.toString());	   		
    }

     /**
      * Writes calculatePadding(index) '#' bytes, the same rule used when predicting offsets, and
      * returns the stream's running size.
      */
     private int pad(DataOutputStream dataStream, int index) throws IOException {
        int padding = calculatePadding(index);

        for(int i = 0; i < padding; i++) 
            dataStream.writeByte('#'); //Just pad it with some #'s
	 	
        return dataStream.size();
    }

	/**
	 * Validates first, then fixes every offset in the index before the output file is opened.
	 */
	public void write() throws IOException {
	 	validate();
	 	
	 	createFileIndexTable();
	 	
		//Now write it   
	 	DataOutputStream dataStream = new DataOutputStream(new FileOutputStream(getFileName()));

		try{       		            
			//Write the launcher stub first
            InputStream launcherStub = getLauncherStub().openStream();   
            CoreFileUtils.copy(launcherStub, dataStream);
            launcherStub.close();

        	ByteArrayOutputStream tmpOS = new ByteArrayOutputStream();
        	// Writes exactly length() bytes of the script, the count added to the header size.
        	tmpOS.write(platformSpecificScript.toString().getBytes(), 0, platformSpecificScript.toString().length());
        	tmpOS.writeTo(dataStream);
        	tmpOS.flush();  
        	tmpOS.reset();
        	
    		for (int i=0; i < fileIndexTable.size(); i++) {
    			String indexRec = (String)fileIndexTable.elementAt(i);
    			// Each line is written with length() bytes, the length counted for it in
    			// createFileIndexTable.
    			tmpOS.write(indexRec.getBytes(), 0, indexRec.length());
    		}
        	tmpOS.writeTo(dataStream);
        	tmpOS.flush();
        	tmpOS.close();
        	
        	//Write the launch script only when this is not the outer launcher writer
        	if(!isOuterLauncherWriter()) 
        		getLaunchScript().write(dataStream);      			 	
        	
		 	getInstructions().write(dataStream);
			
			// Pads the header to the boundary at which the first entry's offset was predicted.
			pad(dataStream, dataStream.size());             

		 	LauncherEntry entry = null;
		 	// Entries are written in the same order and with the same filter used to build the
		 	// index, so that the offsets line up.
		 	for(int i = 0; i < getEntries().size(); i++){
		 		entry = (LauncherEntry)getEntries().elementAt(i);		 	
		 		if (entry != null  && (!(entry instanceof Instructions)) &&
		 		    		(!(entry instanceof LaunchScript))) 
                    pad(dataStream, entry.write(dataStream));
            }
		}finally{
			// Flushes and closes even when writing failed; errors while closing are ignored.
			try{
    	    	dataStream.flush();
				dataStream.close();
			}
			catch(IOException  exc){
			}
		}		
	}
  }
