/*
 * A path variable is a row in the PathVariable table keyed by its name. This object holds only
 * that key and reads or writes the Path column through SQL on each call. Renaming validates the
 * new key and checks it for uniqueness before updating both the row and the cached key. Setting a
 * value updates the row, and creates it through ISDatabaseDef when no row matched.
 */
package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.ISDatabaseException;
import com.installshield.database.IllegalKeyNameException;
import com.installshield.database.SQLProcessor;
import com.installshield.exception.UnexpectedException;

public class ISPathVariableDef extends SQLProcessor {

    private static class SQL extends ISTableConst {
        private static final String COUNT_PATH_VARIABLES = "SELECT COUNT(*) FROM PathVariable WHERE PathVariableId=? ";
        private static final String SET_NAME =             "UPDATE PathVariable SET PathVariableId=?  WHERE PathVariableId=? ";
        private static final String GET_VALUE =            "SELECT Path FROM PathVariable WHERE PathVariableId=? ";
        private static final String SET_VALUE =            "UPDATE PathVariable SET Path=?  WHERE PathVariableId=? ";
    }


    /**
     * Indicates that a path variable is predefined or system specific path.
     */
    public static final int PREDEFINED_TYPE = 0;

    /**
     * Indicates a standard path variable.
     */
    public static final int STANDARD_TYPE = 1;


    /**
     * Current key of the row; setName keeps it in step with the database.
     */
    private String pathVarId;
    private ISDatabaseDef api;

    /**
     * @param connectionDef A ConnectionDef representing the database connection
     */
    ISPathVariableDef(ConnectionDef connectionDef, String pathVarId) {
        super(connectionDef);
        this.pathVarId = pathVarId;
        // Used only by setValue, to insert the row when it does not exist yet.
        api = new ISDatabaseDef(connectionDef);
    }

    /**
     *  Returns the name of this variable.
     */
    public String getName() {
        return this.pathVarId;
    }

    /**
     *  Returns the value of this variable.
     *
	 * @return string representing the value
     */
    public String getValue() {
        return this.queryString(SQL.GET_VALUE, this.pack(this.pathVarId));
    }

    public void setName(String name)
               throws IllegalKeyNameException,
                      DuplicateKeyException {

        // Renaming to the current name does nothing and skips validation.
        if(this.pathVarId.equals(name))
            return;

        validate(name);

        // Any existing row with the new key rejects the rename before anything is written.
        if(this.queryInt(SQL.COUNT_PATH_VARIABLES, this.pack(name)) > 0) {
            throw new DuplicateKeyException(name);
        }
        update(SQL.SET_NAME, this.pack(name, this.pathVarId));
        // The cached key changes only after the row has been rewritten, so later queries use the
        // new key.
        this.pathVarId = name;
    }

    /**
     * @param value String representing a new value
     */
    public void setValue(String value) {

        // Zero updated rows means no row exists for this key, so one is created with the value; a
        // database error there becomes an UnexpectedException.
        if(update(SQL.SET_VALUE, this.pack(value, this.pathVarId)) == 0) {
            try {
                api.createPathVariable(this.pathVarId, value);
            }
            catch(ISDatabaseException e) {
                throw new UnexpectedException(e);
            }
        }
    }
}
