/*
 * Holds a version as four string parts, major, minor, maintenance and update, plus a separate
 * formatted text that only clone and its own getter and setter touch. parse splits dotted text
 * into the parts, and the setters normalize single parts. compareTo orders versions part by part,
 * numerically where both parts are integers and as text otherwise, stopping at a chosen depth.
 * equals and hashCode use the four parts as exact strings.
 */
package com.installshield.product;

import com.installshield.qjml.PropertyAccessible;

import java.util.StringTokenizer;

public class SoftwareVersion implements PropertyAccessible, Cloneable {
    /**
     * A depth is the index of the last part compareTo examines: 0 stops after major, 3 compares
     * all four parts.
     */
    public static int COMPARISON_DEPTH_MAINTENANCE = 2;
    public static int COMPARISON_DEPTH_MAJOR = 0;
    public static int COMPARISON_DEPTH_MINOR = 1;
    public static int COMPARISON_DEPTH_UPDATE = 3;
    private String formatted = "";
    private String maintenance = "";
    private String major = "";
    private String minor = "";
    private String update = "";

    public SoftwareVersion() {
    }

    public SoftwareVersion(String version) {
        parse(version);
    }

    public Object clone() {
        SoftwareVersion copy = new SoftwareVersion();
        copy.setMajor(this.major);
        copy.setMinor(this.minor);
        copy.setMaintenance(this.maintenance);
        copy.setUpdate(this.update);
        copy.setFormatted(this.formatted);
        return copy;
    }

    /**
     * Subtracts the parts as integers when both parse, else falls back to String.compareTo.
     * Example: 10 against 9 gives 1, but 10a against 9 compares as text and gives -8; two empty
     * parts give 0.
     */
    private int compareLevel(String first, String second) {
        try {
            return Integer.parseInt(first) - Integer.parseInt(second);
        } catch (NumberFormatException e) {
            return first.compareTo(second);
        }
    }

    public int compareTo(SoftwareVersion version) {
        return compareTo(version, COMPARISON_DEPTH_UPDATE);
    }

    /**
     * A null version ranks below this one. Example: 1.2.3 against 1.2.5 returns -2 at full depth,
     * but 0 at COMPARISON_DEPTH_MINOR because the maintenance part is never reached.
     */
    public int compareTo(SoftwareVersion version, int depth) {
        if (version == null) {
            return 1;
        }
        int result = compareLevel(this.major, version.major);
        if (result != 0 || depth <= COMPARISON_DEPTH_MAJOR) {
            return result;
        }
        int minorResult = compareLevel(this.minor, version.minor);
        if (minorResult != 0 || depth <= COMPARISON_DEPTH_MINOR) {
            return minorResult;
        }
        int maintenanceResult = compareLevel(this.maintenance, version.maintenance);
        if (maintenanceResult != 0 || depth <= COMPARISON_DEPTH_MAINTENANCE) {
            return maintenanceResult;
        }
        return compareLevel(this.update, version.update);
    }

    /**
     * Null becomes empty. With checkInteger an integer text is rewritten in canonical form, so 007
     * becomes 7; anything else is trimmed. parse and the one-argument setters pass false, so only
     * the two-argument setters with true normalize.
     */
    private String component(String input, boolean checkInteger) {
        if (input == null) {
            return "";
        }
        if (checkInteger) {
            try {
                return Integer.toString(Integer.parseInt(input));
            } catch (NumberFormatException e) {
            }
        }
        return input.trim();
    }

    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SoftwareVersion version = (SoftwareVersion) obj;
        // Parts are compared as exact strings, so 07 and 7 differ here even though compareTo ranks
        // them as equal.
        if (this.major.equals(version.major) && this.minor.equals(version.minor) && this.maintenance.equals(version.maintenance) && this.update.equals(version.update)) {
            return true;
        }
        return false;
    }

    public String getFormatted() {
        return this.formatted;
    }

    public String getMaintenance() {
        return this.maintenance;
    }

    public String getMajor() {
        return this.major;
    }

    public String getMinor() {
        return this.minor;
    }

    public String getUpdate() {
        return this.update;
    }

    public int hashCode() {
        return new StringBuffer().append(this.major).append(this.minor).append(this.maintenance).append(this.update).toString().hashCode();
    }

    /**
     * A null argument leaves all parts unchanged; otherwise any part not found is cleared to
     * empty. StringTokenizer skips empty tokens, so 1..2 gives major 1 and minor 2.
     */
    public void parse(String version) {
        if (version != null) {
            StringTokenizer st = new StringTokenizer(version, ".");
            if (st.hasMoreTokens()) {
                setMajor(st.nextToken(), false);
            } else {
                this.major = "";
            }
            if (st.hasMoreTokens()) {
                setMinor(st.nextToken(), false);
            } else {
                this.minor = "";
            }
            if (st.hasMoreTokens()) {
                setMaintenance(st.nextToken(), false);
            } else {
                this.maintenance = "";
            }
            // Switching the delimiter to a space returns text only up to the next space, so
            // 1.2.3.4.5 beta gives update 4.5.
            if (st.hasMoreTokens()) {
                // the update part is the rest of the string after the leading '.'
                setUpdate(st.nextToken(" ").substring(1), false);
            } else {
                this.update = "";
            }
        }
    }

    /**
     * Null is stored as empty, so getFormatted never returns null.
     */
    public void setFormatted(String formatted) {
        if (formatted == null) {
            this.formatted = "";
        } else {
            this.formatted = formatted;
        }
    }

    public void setMaintenance(String value) {
        setMaintenance(value, false);
    }

    public void setMaintenance(String value, boolean checkNumeric) {
        this.maintenance = component(value, checkNumeric);
    }

    public void setMajor(String value) {
        setMajor(value, false);
    }

    public void setMajor(String value, boolean checkNumeric) {
        this.major = component(value, checkNumeric);
    }

    public void setMinor(String value) {
        setMinor(value, false);
    }

    public void setMinor(String value, boolean checkNumeric) {
        this.minor = component(value, checkNumeric);
    }

    public void setUpdate(String value) {
        setUpdate(value, false);
    }

    public void setUpdate(String value, boolean checkNumeric) {
        this.update = component(value, checkNumeric);
    }

    /**
     * A part is appended only while every earlier part is non-empty, so major 1 with an empty
     * minor and maintenance 3 prints just 1.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.major);
        if (this.minor.length() > 0) {
            sb.append(".").append(this.minor);
            if (this.maintenance.length() > 0) {
                sb.append(".").append(this.maintenance);
                if (this.update.length() > 0) {
                    sb.append(".").append(this.update);
                }
            }
        }
        return sb.toString();
    }
}
