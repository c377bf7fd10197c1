package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.ISDatabaseException;
import com.installshield.database.IllegalKeyNameException;
import com.installshield.database.ResultProcessor;
import com.installshield.database.SQLProcessor;
import com.installshield.exception.UnexpectedException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
  * Represents a localizable <code>String</code>.  Can represent any given
  * entry in the <code>String</code> table.
  */
public class ISStringDef extends SQLProcessor {

    /**
     * Together with category, this forms the key of a string. The same id may exist in several
     * categories.
     */
    private String stringId;
    /**
     * Part of the key. It is bound in every WHERE clause alongside stringId.
     */
    private String category;
    private ISDatabaseDef api;
    
    ISStringDef(ConnectionDef connection, String stringId, String category) {
        super(connection);
        this.stringId = stringId;
        this.category = category;
        this.api = new ISDatabaseDef(connection);
    }
    
    /**
      * Retrieves the category associated with this string.
      * @return category associated with this string.
      */
    public String getCategory() {
        return category;
    }
    
    /**
      * Retrieves the comment stored for the currently specified locale by
      * this <code>ISStringDef</code>.
      * @param locale locale of the comment.
      * @return comment for the given locale, or <code>null</code> if none.
      */
    public String getComment(java.util.Locale locale) {
        // An empty result yields null instead of an exception. If several rows match, the first is
        // used.
        String[] comments = queryStrings(SQL.GET_COMMENT,pack(locale.toString(),stringId,category));
        if (comments.length > 0)
            return comments[0];

        return null;
    }
    
    /**
      * Retrieves the <code>Date</code> of the last modification to a
      * particular locale entry by this <code>ISStringDef</code>.
      * @param locale locale to examine.
      * @return <code>Date</code> of the last modification.
      */
    public java.util.Date getModified(java.util.Locale locale) {
        Vector dates = query(SQL.GET_MODIFIED, pack(locale.toString(), stringId, category), new DateResult());
        
        // Returns null both when no row matches and when more than one does.
        if (dates.size() != 1)
            return null;
        else
            return (java.util.Date)dates.elementAt(0);
    }
    /**
      * Returns the unique identifier of this <code>ISStringDef</code>
      * in the <code>String</code> table.
      * @return unique identifier of this <code>ISStringDef</code>.
      */
    public String getName() {
        return stringId;
    }
    
    /**
      * Retrieves the <code>String</code> value stored for the given locale
      * by this <code>ISStringDef</code>.
      * @param locale locale of the value to retrieve.
      * @return locale-specific value of the string.
      */
    public String getValue(java.util.Locale locale) {
        return queryString(SQL.GET_VALUE,pack(locale.toString(),stringId,category));
    }
    
    /**
     * This overload is picked when the first argument is a Timestamp, as in setModified. It keeps
     * the four values in SET_MODIFIED's parameter order.
     */
    private Object[] pack(Timestamp modified, String comment, String value, String name) {
        return new Object[] { modified, comment, value, name };
    }
    
    /**
      * Sets the category for this <code>ISStringDef</code>.
      * @param category new category for this string.
      * @exception DuplicateKeyException if changing the category to this
      *            value would produce a duplicate key.
      * @exception IllegalKeyNameException if the category is not valid.
      */
    public void setCategory(String category) throws DuplicateKeyException, IllegalKeyNameException {
        // An unchanged category returns before validation and the duplicate check, which would
        // otherwise match this string's own rows.
        if (this.category.equals(category))
            return;
        
        validate(category);
        
        // The check is against the String table only. It fails if this id already exists in the
        // target category.
        if (queryInt(SQL.COUNT_STRINGS, pack(stringId, category)) > 0)
            throw new DuplicateKeyException(category, stringId);
        
        // Binds the new category, then the old key (stringId and the still-unchanged
        // this.category). The field must not be updated before the queries run.
        Object[] parms = pack(category, stringId, this.category);
        
        // String and String_Design are renamed together, so both tables keep the same key for this
        // string.
        beginTransaction();
        update(SQL.SET_CATEGORY, parms);
        update(SQL.SET_DESIGN_CATEGORY, parms);
        commitTransaction();
        
        this.category = category;
    }
    
    /**
      * Sets the comment for this <code>ISStringDef</code> per the specified
      * <code>Locale</code>. Creates the string entry if it does not exist yet.
      * @param locale the locale to which this comment applies.
      * @param comment new comment text.
      */
    public void setComment(Locale locale, String comment) {
        // The order is comment, id, language, category, which matches the placeholders of
        // SET_COMMENT.
        Object[] parms = pack(comment,stringId,locale.toString(),category);
        // If no design row matched, the string is created with an empty value for this locale. The
        // update is then retried so the comment is stored.
        if (update(SQL.SET_COMMENT,parms) == 0) {
            try {
                api.createString(stringId,"",category,locale);
            }
            catch (ISDatabaseException e) {
                throw new com.installshield.exception.UnexpectedException(e);
            }
            update(SQL.SET_COMMENT,parms);
        }
    }
    
    /**
      * Sets the modification <code>Date</code> for this <code>ISStringDef</code>.
      * @param locale locale instance to set the date on.
      * @param date the date of the modification.
      */
    public void setModified(Locale locale, Date date) {
        // java.util.Date is converted to a SQL Timestamp for the Modified column. This call never
        // creates a missing row.
        Object[] parms = pack(new Timestamp(date.getTime()),stringId,locale.toString(),category);
        update(SQL.SET_MODIFIED,parms);
    }
    
    /**
      * Sets the unique identifier for this <code>ISStringDef</code>.  This
      * value must be unique within the category.
      * @param name unique identifier to give to this <code>ISStringDef</code>.
      * @exception DuplicateKeyException if this key matches any other string
      *            in the same category.
      * @exception IllegalKeyNameException if the name is not valid.
      */
    public void setName(String name) throws DuplicateKeyException, IllegalKeyNameException {
        if (stringId.equals(name))
            return;
            
        validate(name);
        
        // Names are unique only within the current category.
        if (queryInt(SQL.COUNT_STRINGS,pack(name,category)) > 0)
            throw new DuplicateKeyException(category,name);
        
        // Binds the new id, then the old id and category. stringId is replaced only after the
        // commit.
        Object[] parms = pack(name,stringId,category);
        
        // Both tables are renamed in one transaction so their keys stay matched.
        beginTransaction();
        update(SQL.SET_NAME,parms);
        update(SQL.SET_DESIGN_NAME,parms);
        commitTransaction();
        
        stringId = name;
    }
    
    /**
      * Sets the <code>String</code> value for this <code>ISStringDef</code>
      * and updates its modification date. Creates the string entry if it
      * does not exist yet.
      * @param locale locale instance to which this text applies.
      * @param value new <code>String</code> value.
      */
    public void setValue(Locale locale, String value) {
        // The order is value, id, category, language, which matches SET_VALUE. This differs from
        // the order SET_COMMENT uses.
        Object[] parms = pack(value,stringId,category,locale.toString());
        // A count of 0 means the string does not exist for this locale yet, so it is created with
        // the value directly and no second update is needed.
        if (update(SQL.SET_VALUE,parms) == 0) {
            try {
                api.createString(stringId,value,category,locale);
            }
            catch (ISDatabaseException e) {
                throw new com.installshield.exception.UnexpectedException(e);
            }
        }
        // The modified date is always stamped with the current time, whether the row was updated
        // or just created.
        setModified(locale,new Date());
    }
    
    /**
     * Converts the single Modified column of each row into a java.util.Date.
     */
    private class DateResult implements ResultProcessor {
        public Object process(ResultSet rs) throws SQLException {
            Timestamp ts = rs.getTimestamp(1);
            return new Date(ts.getTime());
        }
    }
    
    /**
     * Values live in the String table, while comments and modification dates live in
     * String_Design. Both tables are keyed by StringID, Category and Language.
     */
    private static class SQL extends ISTableConst {
        private static final String GET_COMMENT = "SELECT Comment FROM String_Design WHERE Language=?  AND StringID=?  AND Category=? ";
        private static final String GET_MODIFIED = "SELECT Modified FROM String_Design WHERE Language=?  AND StringID=?  AND Category=? ";
        private static final String GET_VALUE = "SELECT Value FROM String WHERE Language=?  AND StringID=?  AND Category=? ";
            
        private static final String COUNT_STRINGS = "SELECT COUNT(*) FROM String WHERE StringID=?  AND Category=? ";
        
        private static final String SET_CATEGORY = "UPDATE String SET Category=?  WHERE StringID=?  AND Category=? ";
        private static final String SET_DESIGN_CATEGORY = "UPDATE String_Design SET Category=?  WHERE StringID=?  AND Category=? ";
        private static final String SET_COMMENT = "UPDATE String_Design SET Comment=?  WHERE StringID=?  AND Language=?  AND Category=? ";
        private static final String SET_MODIFIED = "UPDATE String_Design SET Modified=?  WHERE StringID=?  AND Language=?  AND Category=? ";
        private static final String SET_NAME = "UPDATE String SET StringID=?  WHERE StringID=?  AND Category=? ";
        private static final String SET_DESIGN_NAME = "UPDATE String_Design SET StringID=?  WHERE StringID=?  AND Category=? ";
        private static final String SET_VALUE = "UPDATE String SET Value=?  WHERE StringID=?  AND Category=?  AND Language=? ";
    }
}
