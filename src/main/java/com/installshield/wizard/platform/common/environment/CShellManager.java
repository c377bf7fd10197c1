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
 * This class handles environment variables in csh scripts.
 */
public class CShellManager extends ScriptEnvironmentVariableManager {
    /**
     * CShellManager constructor.
     *
     * @param scriptFileName  the name of the file
     */
    public CShellManager(String scriptFileName) {
        super(scriptFileName);
    }

    /**
     * Generate a backup file name. For csh, the backup file name is
     * rcfilename~xx~ where xx is one more than the highest backup count parsed
     * from the files in the directory of the script file.
     *
     * @param scriptDirectory directory of the script file.
     * @param scriptShortName short name of the script file
     * @return the backup file name
     */
    protected String getBackupFileName(String scriptDirectory, String scriptShortName) {
        // Same form as the sh manager: shortName~N~, where N is one more than the highest existing
        // number, e.g. "cshrc~3~" when "cshrc~2~" exists.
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
        // Rex pattern: every directory entry that starts with the short name, including the script
        // itself, is a candidate.
        String matchPattern = scriptShortName + ".*";

        // list of all files in the directory of the script file; only
        // names matching the pattern above are kept.
        String list[] = (new File(scriptDirectory)).list();
        Vector v = new Vector();
        try {
            for (int i = 0; i < list.length; i++) {
                // Non-matching entries are dropped before any number is parsed.
                if (Rex.matches(list[i], matchPattern))
                    v.addElement(list[i]);
            }

            // parse out the numbers using the tilde (~) as the delimiter
            // between the file name and the version that follows.
            StringTokenizer tokens = null;
            Enumeration num = v.elements();
            String s = null;
            while (num.hasMoreElements()) {
                // Splitting on "~" turns "cshrc~2~" into "cshrc" and "2". The second token holds
                // the backup number.
                tokens = new StringTokenizer((String) num.nextElement(), "~");
                try {
                    int tmp = 0;
                    // The base name is skipped. Names without "~" have no second token and are
                    // ignored by the catch below.
                    tokens.nextToken();
                    tmp = Integer.parseInt(tokens.nextToken());

                    // Keeps the largest number. It stays 0 when no backups are found.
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
        // The backquoted echo substitutes the current value at run time. Callers match stored
        // values against this exact string.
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

        // A value that does not depend on the variable's earlier value needs only one setenv.
        if (variableValue.equals(unmodifiedValue)) {
            buff.append("setenv" + spaceSeparator + variableName + spaceSeparator + unmodifiedValue + lineSeparator);
        } else {
            // In csh, $?NAME is 0 when NAME is unset. In that case the stripped value is used, so
            // a prepend like "/opt/bin:`echo $PATH`" is written as "/opt/bin".
            buff.append("if ( $?" + variableName + " == 0 ) " + "then" + lineSeparator);
            buff.append("setenv" + spaceSeparator + variableName + spaceSeparator + unmodifiedValue + lineSeparator);
            buff.append("else" + lineSeparator);
            // When the variable is set, the full value, including the echo of its old contents, is
            // used. setenv exports it, so no separate export line is needed.
            buff.append("setenv" + spaceSeparator + variableName + spaceSeparator + variableValue + lineSeparator);
            buff.append("endif" + lineSeparator);
        }
        return buff.toString();
    }
}
