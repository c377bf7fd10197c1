package com.installshield.wizard.platform.common.environment;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;

import java.io.File;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class handles environment variables in sh scripts.
 */
public class BourneShellManager extends ScriptEnvironmentVariableManager {
    /**
     * BourneShellManager constructor.
     *
     * @param scriptFileName  the name of the file
     */
    public BourneShellManager(String scriptFileName) {
        super(scriptFileName);
    }

    /**
     * Generate a backup file name. For sh, the backup file name is
     * rcfilename~xx~ where xx is one more than the highest backup count parsed
     * from the files in the directory of the script file.
     *
     * @param scriptDirectory directory of the script file.
     * @param scriptShortName short name of the script file
     * @return the backup file name
     */
    protected String getBackupFileName(String scriptDirectory, String scriptShortName) {
        // Backup names take the form shortName~N~, where N is one more than the highest number
        // already found. For "profile" with "profile~3~" present, this gives "profile~4~".
        int level = getCurrentBackupLevel(scriptDirectory, scriptShortName) + 1;
        return CoreFileUtils.createFileName(scriptDirectory, scriptShortName + "~" + level + "~");
    }

    /**
     * String indicating that a line is a comment (when it is at the beginning of the line
     * apparently with XWhiteSpace between it and the beginning of the line).
     *
     * @return String value of comment
     */
    public String getCommentString() {
        return "#";
    }

    /**
     * This method returns the highest backup number found among the
     * backup files in the directory of the script file.
     *
     * @parm scriptDirectory directory of the script file.
     * @parm scriptShortName short name of the script file
     */
    private int getCurrentBackupLevel(String scriptDirectory, String scriptShortName) {
        // regular expression matching all backups for a particular file
        int level = 0;
        // Rex pattern: any name that begins with the short name is a candidate, including the
        // script file itself.
        String matchPattern = scriptShortName + ".*";

        // list of all files in the directory of the script file; only
        // names matching the pattern above are kept.
        String list[] = (new File(scriptDirectory)).list();
        Vector v = new Vector();
        try {
            for (int i = 0; i < list.length; i++) {
                // Only matching names are kept, so unrelated files never contribute a number.
                if (Rex.matches(list[i], matchPattern))
                    v.addElement(list[i]);
            }

            // parse out the numbers using the tilde (~) as the delimiter
            // between the file name and the version that follows.
            StringTokenizer tokens = null;
            Enumeration num = v.elements();
            String s = null;
            while (num.hasMoreElements()) {
                // Names are split on "~". "profile~3~" yields the tokens "profile" and "3", so the
                // second token is the backup number.
                tokens = new StringTokenizer((String) num.nextElement(), "~");
                try {
                    int tmp = 0;
                    // The first token is the base name and is skipped. A name with no "~", such as
                    // the script itself, has no second token and is ignored by the catch below.
                    tokens.nextToken();
                    tmp = Integer.parseInt(tokens.nextToken());

                    // Only the maximum survives. When no backups exist, the level stays 0 and the
                    // first backup is "profile~1~".
                    if (tmp > level)
                        level = tmp;
                } catch (NoSuchElementException ex) {
                    // ignore
                } catch (NumberFormatException ex) {
                    // ignore
                }

            }
        } catch (RegExprSyntaxException rese) {
        }
        return level;
    }

    /**
     * This method creates the shell specific way to echo the
     * environment variable.
     *
     * @param environmentVariableName String name of environment variable
     * @return String shell specific way to echo the environment variable
     */
    protected String getEchoCommandString(String environmentVariableName) {
        // Backquoted echo expands to the variable's current value when the script runs.
        // writeVariable and removeUnmodifiers search stored values for this exact text.
        return "`echo $" + environmentVariableName + "`";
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
    protected String writeVariable(String variableName, String variableValue, String unmodifiedValue) {
        StringBuffer buff = new StringBuffer();

        // When the value contains no reference to the variable's own prior value, a plain
        // assignment is enough.
        if (variableValue.equals(unmodifiedValue)) {
            buff.append(variableName + "=" + unmodifiedValue + lineSeparator);
        } else {
            // If the variable is empty when the script runs, the branch below assigns the value
            // stripped of its self-reference. With ":" as delimiter, "`echo $PATH`:/opt/bin"
            // becomes "/opt/bin", so there is no leading ":".
            buff.append("if [ -z " + "\"" + getEchoCommandString(variableName) + "\"" + " ]");
            buff.append(lineSeparator);
            buff.append("then" + lineSeparator);
            buff.append(variableName + "=" + unmodifiedValue + lineSeparator);
            buff.append("else" + lineSeparator);
            buff.append(variableName + "=" + variableValue);
            buff.append(lineSeparator);
            buff.append("fi" + lineSeparator);
        }
        // Bourne shell assignments are local until exported, so export is written after either
        // branch.
        buff.append("export" + spaceSeparator + variableName + lineSeparator);
        return buff.toString();
    }
}
