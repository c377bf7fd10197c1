/*
 * Keeps the clear password in memory and stores only a short hash of it in a variable linked to
 * the control under the "InitalValueType" role. A second variable, linked under the
 * "SelectionType" role, holds the typed password. initControlProperties creates both variables
 * from the control id, and setPassword updates the field and the hash variable together. build
 * registers the object as a build listener and sets a flag so that getPassword returns null until
 * buildFinished clears it. clone copies the variable links and the password onto a new control
 * that takes the id assigned by the superclass clone.
 */
package com.installshield.database.designtime;

import com.installshield.archive.BuildEvent;
import com.installshield.archive.BuildListener;
import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.ISDatabaseException;
import com.installshield.database.IllegalKeyNameException;
import com.installshield.exception.UnexpectedException;
import com.installshield.util.MD5;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

public class ISPasswordControlDef extends ISControlDef implements BuildListener {
    public static final String KEY_TYPED_EVENT = "keyTyped";
    public static final String INSERT_UPDATE_EVENT = "insertUpdate";
    public static final String CHANGED_UPDATE_EVENT = "changedUpdate";
    public static final String REMOVE_UPDATE_EVENT = "removeUpdate";
    /**
     * Clear-text password held only in this object; setPassword keeps it in step with the hash
     * variable.
     */
    private String password = "";
    /**
     * True from build until buildFinished; while it is set, getPassword hides the stored password.
     */
    private boolean building = false;

    public ISPasswordControlDef(ConnectionDef connectionDef, int id) {
        super(connectionDef, id);
    }

    public void build(WizardBuilderSupport builder) {
        super.build(builder);
        try {
            builder.putResourceBundles("com.installshield.wizardx.i18n.WizardXResources");
        } catch (IOException e) {
            // A failure to add the resource bundle is only logged; the build continues and the
            // listener is still registered below.
            builder.logEvent(this, "err", e);
        }
        // Registration is needed so that buildFinished runs and clears the building flag; without
        // it getPassword would keep returning null after the build.
        builder.addBuildListener(this);
        this.building = true;
    }

    public void buildFinished(BuildEvent event) {
        this.building = false;
    }

    public void buildStarted(BuildEvent event) {
    }

    public Object clone(ISContainerDef container) {
        ISControlDef control = (ISControlDef)super.clone(container);
        // The superclass clone supplies the new id; a fresh password control is then made on that
        // id so the copy carries this subclass's type and fields.
        ISPasswordControlDef password = new ISPasswordControlDef(this.getConnectionDef(), control.getId());
        password.setType(this.getClass().getName());
        password.setPasswordHashVariable(this.getPasswordHashVariable());
        password.setTypedPasswordVariable(this.getTypedPasswordVariable());
        // setPassword also rewrites the copy's hash variable, so it must come after
        // setPasswordHashVariable has linked one; setPasswordHash dereferences that variable
        // without a null check.
        password.setPassword(this.getPassword());
        return password;
    }

    /**
     * Hashes the string's bytes in the platform default charset with MD5, keeps four of the digest
     * bytes (positions 3, 5, 11 and 13, in that order), and returns those four bytes hex-encoded.
     */
    private String createHash(String s) {
        MD5 hash = new MD5();
        hash.write(s.getBytes());
        byte[] hashBytes = hash.toHash();
        byte[] bytes = new byte[4];
        bytes[0] = hashBytes[3];
        bytes[1] = hashBytes[5];
        bytes[2] = hashBytes[11];
        bytes[3] = hashBytes[13];
        return MD5.toHex(bytes);
    }

    public String getPassword() {
        // Returns null instead of the stored password while a build is running.
        return this.building ? null : this.password;
    }

    public String getPasswordHash() {
        ISVariableDef var = this.getVariableByType("InitalValueType");
        // Null when no variable is linked under the hash role.
        if (var != null) return var.getValue(); else return null;
    }

    public ISVariableDef getPasswordHashVariable() {
        return this.getVariableByType("InitalValueType");
    }

    public String getTypedPassword() {
        ISVariableDef var = this.getVariableByType("SelectionType");
        if (var != null) return var.getValue(); else return null;
    }

    public ISVariableDef getTypedPasswordVariable() {
        return this.getVariableByType("SelectionType");
    }

    protected void initControlProperties(ISDatabaseDef db) {
        String name;
        ISVariableDef var = null;

        // The name is the fixed prefix followed by the control id; for example, id 7 gives
        // "Variable_PasswordHash7".
        name =  new StringBuffer().append("Variable_PasswordHash").append(this.getId()).toString();
        try {
            // Any database error here, including a duplicate name, becomes an UnexpectedException,
            // unlike the typed-password variable below.
            var = db.createVariable(name);
        } catch (ISDatabaseException e) {
            throw new UnexpectedException(e);
        }

        this.setPasswordHashVariable(var);

        var = null;
        name = new StringBuffer().append("Variable_TypedPassword").append(this.getId()).toString();
        try {
            // An existing variable with the same name is reused rather than treated as an error.
            var = db.createVariable(name);
        } catch (DuplicateKeyException e) {
            // duplicate key?  the variable already exists.
            var = db.getVariable(name);
        } catch (IllegalKeyNameException e) {
            throw new UnexpectedException(e);
        }

        if (var != null) {
            this.setTypedPasswordVariable(var);
        }
    }

    public void setPassword(String password) {
        this.password = password;
        // The hash is taken from the new value, so the password must be non-null because
        // createHash calls getBytes on it.
        this.setPasswordHash(this.createHash(password));
    }

    public void setPasswordHash(String hash) {
        // Requires a hash variable to be linked already; a missing one makes getVariableByType
        // return null here.
        this.getVariableByType("InitalValueType").setValue(hash);
    }

    public void setPasswordHashVariable(ISVariableDef var) {
        // Null is ignored, which leaves any existing link in place.
        if (var != null) {
            this.setVariable(var, "InitalValueType");
        }
    }

    public void setTypedPassword(String s) {
        this.getVariableByType("SelectionType").setValue(s);
    }

    public void setTypedPasswordVariable(ISVariableDef var) {
        if (var != null) {
            this.setVariable(var, "SelectionType");
        }
    }

	public void writeFinished(com.installshield.archive.BuildEvent buildEvent) {
	}

	public void writeStarting(com.installshield.archive.BuildEvent buildEvent) {
	}
}
