package com.installshield.wizard.platform.common.environment;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

/**
 * This is an abstract class that outlines the interface and methods for managing the
 * Environment Variables in shell scripts.
 */
public abstract class ScriptEnvironmentVariableManager extends GenericEnvironmentVariableManager {

    /**
     * End of line for file
     */
    public static final String lineSeparator = System.getProperty("line.separator");

    /**
     * Convenience String instance of spaceSeperator
     */
    public static final String spaceSeparator = (new String(new byte[] { ' ' }));

    /**
     * String constants to delimiting section in scripts
     */
    private static final String header = " Begin INSTALLSHIELD Environment Variable Section";

    /**
     * String constants to delimiting section in scripts
     */
    private static final String footer = " End INSTALLSHIELD Environment Variable Section";

    /**
     * String constants to delimiting section in scripts
     */
    private static final String doNotEdit = " Do not edit this section manually.";

    /* String name of script file */
    private String scriptFile = null;

    /* hashtable of variable names and values found in script file */
    private Hashtable sectionBuffer = new Hashtable();

    /* hashtable of variable name to delimiters used by each variable */
    private Hashtable delimiters = new Hashtable();

    /* byte array of file loaded at startup */
    private byte[] fileBuffer = new byte[0];

    /**
     * Constructor.
     *
     * @param scriptFileName  name of the script file to manage variables for
     */
    public ScriptEnvironmentVariableManager(String scriptFileName) {
        this.scriptFile = scriptFileName;
    }

    /**
     * Append variable (adds to end of variable).
     *
     * @param name name of variable
     * @param value value of variable
     * @param delimiter the delimiter
     */
    public void appendVariable(String name, String value, String delimiter) {
        // call super version first
        super.appendVariable(name, value, delimiter);

        // keep track of delimiter
        setDelimiterForVariable(name, delimiter);
    }

    /**
     * Delete this variable from the environment.
     *
     * @param name name of the environment variable to delete
     */
    public void deleteVariable(String name) {
        if (sectionBuffer.containsKey(name))
            sectionBuffer.remove(name);
    }

    /**
     * Generate the backup file name for the current script file.
     *
     * @param scriptDirectory directory of the script file.
     * @param scriptShortName short name of the script file
     * @return the backup file name
     */
    protected abstract String getBackupFileName(String scriptDirectory, String scriptShortName);

    /**
     * A dictionary representing the unique variables.
     * @return a Dictionary of variables contained in the environment
     */
    protected final Dictionary getSectionBuffer() {
        return sectionBuffer;
    }

    /**
     * Get version of value that does not have echo statement in front.
     *
     * @param variableName the name of the variable
     * @param variableValue the value of the variable
     * @return value with the echo statement element removed
     */
    private String getValueWithoutEcho(String variableName, String variableValue) {
        // get echo string
        String echoString = getEchoCommandString(variableName);
        if (echoString == null || echoString.length() == 0)
            return variableValue;

        // initialize return value to the passed in value
        String ret = variableValue;

        // find delimiter for variable
        String delim = (String) delimiters.get(variableName);

        // find index of component piece of echo string that is reflected in variable value
        int echoIndex = -1;
        int numCharsToSkip = 0;
        int len = echoString.length();
        if (delim != null && delim.length() != 0) {
            int delimLen = delim.length();
            String matchString = delim + echoString;
            echoIndex = variableValue.indexOf(matchString);
            if (echoIndex >= 0) {
                numCharsToSkip = len + delimLen;
            } else {
                matchString = echoString + delim;
                echoIndex = variableValue.indexOf(matchString);
                if (echoIndex >= 0)
                    numCharsToSkip = len + delimLen;
            }
        } else {
            echoIndex = variableValue.indexOf(echoString);
            if (echoIndex >= 0)
                numCharsToSkip = len;
        }

        // if we found the echo string, strip it out!
        if (echoIndex >= 0) {

            // grab first part and second part of variable value
            String firstPortion = variableValue.substring(0, echoIndex);
            String secondPortion = variableValue.substring(echoIndex + numCharsToSkip);

            // trim off the echo string
            ret = firstPortion + secondPortion;
        }

        // return value
        return ret;
    }

    /**
     * Returns value of variable.
     *
     * @param name name of variable to get value for
     * @return Value of variable
     */
    public String getVariable(String name) {
        return (String) sectionBuffer.get(name);
    }

    /**
     * The interface to initialize() for subclasses that provides the
     * root of the implementation of initialize(). Implementation is to
     * load the script file.
     *
     * @exception IOException if initialization implementation fails.
     */
    protected void initializeImpl() throws IOException {
        loadFile();
    }

    /**
     * Loads the script file.
     *
     * @exception IOException if the script file cannot be read
     */
    protected void loadFile() throws IOException {

        RandomAccessFile raf = null;
        try {
            if (System.getProperty("is.debug") != null)
                System.out.println("loading " + scriptFile + " for environmental variable update");

            // load the rc/csh file
            raf = new RandomAccessFile(scriptFile, "r");
            int len = (int) raf.length();
            if (len == 0)
                return;

            fileBuffer = new byte[len];
            int idx = 0;
            int numBytesRead = 0;
            while (idx <= len && (numBytesRead = raf.read(fileBuffer)) != -1) {
                idx += numBytesRead;
            }

            // now, parse out the variables; one character a byte, so an index is a file offset
            String fileContents = new String(fileBuffer, "ISO-8859-1");
            idx = fileContents.indexOf(header);
            if (idx >= 0) {
                raf.seek(idx);
                raf.readLine();
                String linebuff = raf.readLine();
                linebuff = (linebuff == null) ? null : linebuff.trim();
                while (linebuff != null && !linebuff.equals(getCommentString() + footer)) {
                    try {
                        loadVariable(linebuff);
                    } catch (NoSuchElementException nsee) {
                    }
                    linebuff = raf.readLine();
                    linebuff = (linebuff == null) ? null : linebuff.trim();
                }
            }
        } finally {
            if (raf != null)
                raf.close();
        }
    }

    /**
     * Gather the contents of the environment variables from the input
     * line passed in (which is from the script file).  Add that
     * variable to the array.
     *
     * @param s string containing script code to load variable data from
     */
    private void loadVariable(String s) {
        if (s.startsWith(getCommentString() + spaceSeparator + "var")) {
            StringTokenizer tok = new StringTokenizer(s);
            tok.nextToken(); // comment string
            tok.nextToken(); // var token

            String delimFlag = tok.nextToken();
            String value = null;
            String delim = null;
            String varName = null;
            if (delimFlag.equals("1")) {
                delim = tok.nextToken();
            }

            varName = tok.nextToken("=").trim();

            setDelimiterForVariable(varName, delim);

            if (tok.hasMoreTokens()) {
                value = tok.nextToken("").substring(1).trim();
                getSectionBuffer().put(varName, value);
            } else {
                getSectionBuffer().put(varName, new String(""));
            }
        }
    }

    /**
     * This method prepares the environment variable data and
     * makes the update to the script file depending on if
     * the section that was already there still needs updating.
     *
     * @exception IOException if an I/O error occurs
     */
    public void makeUpdatePersistent() throws IOException {
        String fileContents = new String(fileBuffer, "ISO-8859-1");
        int idx = fileContents.indexOf(getCommentString() + header);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        if (idx >= 0) {
            bout.write(fileBuffer, 0, idx);
        } else {
            // if the fileBuffer does not end with a newline,
            // then put one there.
            String tmp = new String(fileBuffer, 0, fileBuffer.length);
            if (!tmp.endsWith(lineSeparator)) {
                tmp = tmp + lineSeparator;
            }
            bout.write(tmp.getBytes());
        }

        // eliminate environment variables that *should* not be
        // written to the file at this point
        removeUnmodifiers();

        if (sectionBuffer.size() > 0) {

            // write header
            StringBuffer hbuff = new StringBuffer();
            hbuff.append(getCommentString() + header);
            hbuff.append(lineSeparator);
            bout.write(hbuff.toString().getBytes());

            //write don't edit statement
            StringBuffer dbuff = new StringBuffer();
            dbuff.append(getCommentString() + doNotEdit);
            dbuff.append(lineSeparator);
            bout.write(dbuff.toString().getBytes());

            // write all the environment variables
            bout.write(writeAllVariables().getBytes());

            // write footer statement
            StringBuffer fbuff = new StringBuffer();
            fbuff.append(getCommentString() + footer);
            fbuff.append(lineSeparator);
            bout.write(fbuff.toString().getBytes());
        }

        // if our environmental variable section was in the middle,
        // we need to pick up the remaining stuff in the original
        // file and put it after our footer.
        idx = fileContents.indexOf(getCommentString() + footer);
        if (idx > 0) {
            idx += getCommentString().length() + footer.length() + lineSeparator.length();
            bout.write(fileBuffer, idx, fileBuffer.length - idx);
        }

        // compute checksum and only write to file if
        // there's a difference
        CRC32 checkSum = new CRC32();
        checkSum.update(fileBuffer);
        long fileSum = checkSum.getValue();
        checkSum.reset();
        checkSum.update(bout.toByteArray());

        if (fileSum != checkSum.getValue()) {
            // backup first
            FileOutputStream fbout = new FileOutputStream(getBackupFileName(
                    CoreFileUtils.getParent(scriptFile), FileUtils.getName(scriptFile)));
            ByteArrayOutputStream tmpOut = new ByteArrayOutputStream();
            tmpOut.write(this.fileBuffer);
            tmpOut.flush();
            tmpOut.close();
            tmpOut.writeTo(fbout);
            fbout.flush();
            fbout.close();

            if (System.getProperty("is.debug") != null)
                System.out.println("commiting environmental variable update to script file = " + scriptFile);

            // commit changes
            FileOutputStream fout = new FileOutputStream(scriptFile);
            bout.flush();
            bout.close();
            bout.writeTo(fout);
            fout.flush();
            fout.close();
        }
    }

    /**
     * Prepend variable (adds to beginning of variable).
     *
     * @param name name of variable
     * @param value value of variable
     * @param delimiter the delimiter
     */
    public void prependVariable(String name, String value, String delimiter) {
        // call super version first
        super.prependVariable(name, value, delimiter);

        // keep track of delimiter
        setDelimiterForVariable(name, delimiter);
    }

    /**
     * Driver to get rid of environment variables from the section buffer
     * if they have not really been modified.
     */
    private void removeUnmodifiers() {
        // Scan section buffer for variables and their
        // values and if their value equals the
        // echo statement for the variable, then toss it.
        Enumeration keys = sectionBuffer.keys();
        String key = null;
        String value = null;
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            value = (String) sectionBuffer.get(key);
            String echoStmt = getEchoCommandString(key);
            if (echoStmt.equals(value)) {
                sectionBuffer.remove(key);
            }
        }
    }

    /**
     * Set delimiter for variable.
     *
     * @param name name of variable
     * @param delim the delimiter
     */
    private void setDelimiterForVariable(String name, String delim) {
        // make sure we have a delimiter string to add to table
        if (delim != null && delim.length() > 0) {
            delimiters.put(name, delim);
        } else {
            delimiters.remove(name); // must not need delimiter for this variable
        }
    }

    /**
     * Sets the value of a variable to the environment.
     *
     * @param name name of environment variable
     * @param value value of environmente variable
     */
    public void setVariable(String name, String value) {
        sectionBuffer.put(name, value);
    }

    /**
     * Remove an appended value from the variable.
     *
     * @param name name of variable
     * @param value value to remove
     * @param delimiter the delimiter
     */
    public void unAppendVariable(String name, String value, String delimiter) {
        // call super version first
        super.unAppendVariable(name, value, delimiter);

        // keep track of delimiter
        setDelimiterForVariable(name, delimiter);
    }

    /**
     * Remove a prepended value from the variable.
     *
     * @param name name of variable
     * @param value value to remove
     * @param delimiter the delimiter
     */
    public void unPrependVariable(String name, String value, String delimiter) {
        // call super version first
        super.unPrependVariable(name, value, delimiter);

        // keep track of delimiter
        setDelimiterForVariable(name, delimiter);
    }

    /**
     * Touch the existence of the variable for setting the environment.
     *
     * @param name name of environment variable
     * @return true if variable exists
     */
    public boolean variableExists(String name) {
        return sectionBuffer.containsKey(name);
    }

    /**
     * Write all the variables as a String.
     *
     * @return String text containing the contents of all the variables
     */
    protected String writeAllVariables() {
        StringBuffer buff = new StringBuffer();

        // mangle each variable
        Enumeration keys = sectionBuffer.keys();
        String key = null;
        String value = null;
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            value = (String) sectionBuffer.get(key);

            if (key != null && value != null) {
                // write variable information as a comment line that is
                // parsed back when the file is loaded.
                buff.append(getCommentString());
                buff.append(" var ");

                // write whether variable uses delimiter
                String delim = (String) delimiters.get(key);
                if (delim != null && delim.length() != 0) {
                    buff.append("1 ");
                } else {
                    buff.append("0 ");
                }

                // write delimiter for variable (if it exists)
                if (delim != null && delim.length() > 0)
                    buff.append(delim + " ");

                // write variable and its value
                buff.append(key);
                buff.append("=");
                buff.append(value);
                buff.append(lineSeparator);

                // write the shell specific code for the variable
                buff.append(writeVariable(key, value, getValueWithoutEcho(key, value)));
                buff.append(lineSeparator);
            }
        }

        // return text
        return (buff.toString());
    }

    /**
     * Write the variable information in the format required by the
     * shell script file it is writing to.
     *
     * @param variableName the name of the variable
     * @param variableValue the value of the variable
     * @param unmodifiedValue the unmodified value of the variable
     * @return String text containing the correct shell script code for the variable
     */
    protected abstract String writeVariable(String variableName, String variableValue, String unmodifiedValue);

}
