package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;

/**
 * This class represents a row in the Actions and Java_Method tables.
 */
public class ISJavaActionDef extends ISActionDef {
    ISJavaActionDef(ConnectionDef databaseConnection, int actionId) {
        super(databaseConnection, actionId);
    }
    /**
     * Returns the name of the class that is the type of this action.
     * 
     * @return java.lang.String
     */
    public String getClassName() {
        // Read through the Action, Java_Method and Java_Class join; the result is null when no row
        // joins.
        return getStringFromClass("Class");
    }
    /**
     * Returns the given Java_Method column of this action as an Integer, or null if there is no row.
     * @return java.lang.Integer
     * @param column java.lang.String
     */
    private Integer getIntegerFromMethod(String column) {
        // Returns only the first row when the join matches more than one.
        Integer[] rows =
            queryIntegers(
                SQL.getFieldFromMethod(column),
                pack(getActionId()));

        if (rows.length > 0)
            return rows[0];
        else
            return null;
    }
    /**
     * Returns the invocation type for this action.
     *
     * @return int
     */
    public int getInvocationType() {
        // -1 means the action has no Java_Method row.
        Integer type =
            getIntegerFromMethod("InvocationType");
        if (type != null)
            return type.intValue();
        else
            return -1;
    }
    /**
     * Returns the method name for this action.
     * 
     * @return java.lang.String
     */
    public String getMethodName() {
        return getStringFromMethod("Method");
    }

    /**
     * Returns the given Java_Class column of this action.
     * @return java.lang.String
     * @param column java.lang.String
     */
    private String getStringFromClass(String column) {
        String retval =
            queryString(
                SQL.getFieldFromClass(column),
                pack(getActionId()));
        return retval;
    }
    /**
     * Returns the given Java_Method column of this action.
     * @return java.lang.String
     * @param column java.lang.String
     */
    private String getStringFromMethod(String column) {
        String retval =
            queryString(
                SQL.getFieldFromMethod(column),
                pack(getActionId()));
        return retval;
    }

    private static class SQL extends ISTableConst
    {
        private static final String
            GET_FIELD_FROM_CLASS_HEAD = "SELECT Java_Class.",
            GET_FIELD_FROM_CLASS_TAIL =
                " FROM Action INNER JOIN Java_Method "
                    + "ON Action.ActionKey=Java_Method.ElementKey INNER JOIN Java_Class "
                    + "ON Java_Class.ClassID=Java_Method.ClassID_ WHERE Action.ActionId=? ",
            GET_FIELD_FROM_METHOD_HEAD = "SELECT Java_Method.",
            GET_FIELD_FROM_METHOD_TAIL =
                " FROM Action INNER JOIN Java_Method "
                    + "ON Action.ActionKey=Java_Method.ElementKey WHERE Action.ActionId=? ";

        /**
         * The column name is pasted into the SQL text, not bound as a parameter, so callers may
         * pass only fixed column names.
         */
        static String getFieldFromClass(String field)
        {
            return GET_FIELD_FROM_CLASS_HEAD + field + GET_FIELD_FROM_CLASS_TAIL;
        }

        static String getFieldFromMethod(String field)
        {
            return GET_FIELD_FROM_METHOD_HEAD + field + GET_FIELD_FROM_METHOD_TAIL;
        }

    }
}
