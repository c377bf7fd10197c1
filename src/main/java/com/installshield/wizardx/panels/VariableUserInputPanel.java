/*
 * A wizard panel that holds an ordered array of user input fields and exposes their values as
 * wizard variables. Its extended properties are wrapped so that a key equal to a field's name
 * reads and writes that field's value in the installer database definition. At build time it
 * registers the field, validator and choice classes and lets each field's validator declare its
 * own needs. On exit it validates the fields in order with a fresh validator for each, and it
 * emits one options-file entry per editable, named field.
 */
package com.installshield.wizardx.panels;

import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringUtils;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

public class VariableUserInputPanel extends WizardPanel {

    public static final int DEFAULT_FIELD_SPACING = 8;

    private int fieldSpacing = DEFAULT_FIELD_SPACING;

    /**
     * Never null, because setFields replaces null with an empty array. The array is held as given,
     * so a caller's later changes to it are seen here.
     */
    private VariableUserInputField fields[] = new VariableUserInputField[0];

    private Dictionary extendedProperties;

    /**
     * Overlays field values on the inherited extended properties. Only get and put consult the
     * fields; keys, elements, size, isEmpty and remove see the inherited dictionary alone, so a
     * field never put through this view is readable by name but absent from enumeration.
     */
    private static class FieldProperties extends Dictionary {
        private final VariableUserInputPanel owner;

        private Dictionary properties;

        private boolean settingValue;

        private FieldProperties( VariableUserInputPanel owner,
                Dictionary properties ) {
            this.owner = owner;
            settingValue = false;

            this.properties = properties;
        }

        public Enumeration elements() {
            return( properties.elements() );
        }

        /**
         * Returns the value of the first field whose name equals key.toString(). For a field named
         * "port", a get of "port" returns that field's value even if the inherited dictionary
         * holds another.
         */
        public Object get( Object key ) {
            for( int i = 0; i < owner.fields.length; i++ ) {
                if( owner.fields[i].getName().equals( key.toString() ) ) {
                    return( owner.fields[i].getValue( owner.getDatabase() ) );
                }
            }
            return( properties.get( key ) );
        }

        public boolean isEmpty() {
            return( properties.isEmpty() );
        }

        public Enumeration keys() {
            return( properties.keys() );
        }

        /**
         * Sets every field with a matching name, since the loop does not stop at the first. It
         * also stores the pair in the inherited dictionary so that it appears in keys, and returns
         * the previous inherited value.
         */
        public Object put( Object key, Object value ) {
            for( int i = 0; i < owner.fields.length; i++ ) {
                if( owner.fields[i].getName().equals( key.toString() ) ) {
                    owner.fields[i].setValue( owner.getDatabase(), value.toString() );
                }
            }
            return( properties.put( key, value ) );
        }

        public Object remove( Object key ) {
            return( properties.remove( key ) );
        }

        public int size() {
            return( properties.size() );
        }
    }

    private boolean validateFieldsOnExit = true;

    /**
     * Wraps the superclass dictionary; lookups read owner.fields at call time, so fields set later
     * are still seen.
     */
    public VariableUserInputPanel() {
        extendedProperties = new FieldProperties( this, super
                .getExtendedProperties() );
    }

    public void build( WizardBuilderSupport builder ) {
        super.build( builder );
        try {
            builder
                    .putClass( class$( "com.installshield.wizardx.panels.VariableUserInputField" )
                            .getName() );
            builder
                    .putClass( class$( "com.installshield.wizardx.panels.VariableUserInputFieldValidator" )
                            .getName() );
            builder
                    .putClass( class$( "com.installshield.wizardx.panels.VariableUserInputFieldChoice" )
                            .getName() );
            builder
                    .putClass( class$( "com.installshield.wizardx.panels.VariableUserInputPanel$FieldProperties" )
                            .getName() );
            builder.putRequiredService( "fileService" );

            // Each validator is created with no UI only so that it can add its own build
            // requirements. Any failure, such as a missing class or a wrong type, is logged as a
            // warning and the remaining fields are still processed.
            for( int i = 0; i < fields.length; i++ ) {
                if( fields[i].getValidatorClass().length() > 0 ) {
                    builder.putClass( fields[i].getValidatorClass() );
                    try {
                        VariableUserInputFieldValidator v = (VariableUserInputFieldValidator)Class.forName( fields[i].getValidatorClass() ).newInstance();
                        v.initialize( fields[i], this, null );
                        v.build( builder );
                    }
                    catch( Throwable t ) {
                        builder.logEvent( this, "wrn", "Error building field validator: " + t );
                    }
                }
            }

        }
        catch( IOException e ) {
            builder.logEvent( this, "err", e );
        }
    }

    static Class class$( String x0 ) {
        try {
            return Class.forName( x0 );
         } catch ( ClassNotFoundException x1 ) {
            throw new NoClassDefFoundError( x1.getMessage() );
        }
    }

    /**
     * Returns null if the database service fails; that null is passed on to the fields' getValue
     * and setValue.
     */
    private ISDatabaseDef getDatabase() {
        try {
            return getServices().getISDatabase().getDatabaseDef();
        }
        catch( ServiceException e ) {
            e.printStackTrace();
            return null;
        }
    }

    public Dictionary getExtendedProperties() {
        return( extendedProperties );
    }

    public int getFieldSpacing() {
        return( fieldSpacing );
    }

    public VariableUserInputField[] getFields() {
        return( fields );
    }

    protected FileService getFileService() {
        try {
            return (FileService) getService( "fileService" );
        } 
        catch( ServiceException e ) {
            logEvent( this, "err", e );
            return null;
        }
    }

    public OptionsTemplateEntry[] getOptionsTemplateEntries( int mode ) {
        Vector v = new Vector();
        for( int i = 0; i < fields.length; i++ ) {
            String name = fields[i].getName();
            if( fields[i].isEditable() && !StringUtils.isWhitespace( name ) ) {
                String title = LocalizedStringResolver.resolve(
                        "com.installshield.wizardx.i18n.WizardXResources",
                        "UserInputPanel.oteTitle", new String[] { name } );

                String documentation = resolveString( fields[i]
                        .getOptionsFileDocumentation() );

                // For a field named installDir with value /opt/app, a mode other than 1 gives -V
                // installDir="/opt/app"; mode 1 puts getOptionsFileTemplateValueStr() between the
                // quotes instead.
                String rule = "-V " + name + "=";
                if( mode == 1 ) {
                    rule += "\"" + getOptionsFileTemplateValueStr() + "\"";
                }
                else {
                    rule += "\"" + fields[i].getValue( getDatabase() ) + "\"";
                }

                OptionsTemplateEntry ote = new OptionsTemplateEntry( title, documentation,
                        rule );
                v.addElement( ote );
            }
        }
        OptionsTemplateEntry entries[] = new OptionsTemplateEntry[v.size()];
        v.copyInto( entries );
        return ( entries );
    }

    protected boolean getValidateFieldsOnExit() {
        return ( validateFieldsOnExit );
    }

    /**
     * Stops at the first field that fails, so later fields are not checked. With validation on
     * exit turned off, leaving the panel is always allowed.
     */
    public boolean queryExit( WizardBeanEvent evt ) {
        if( validateFieldsOnExit ) {
            for( int i = 0; i < fields.length; i++ ) {
                if( !validateField( fields[i] ) ) {
                    return ( false );
                }
            }
            return ( true );
        }
        else {
            return ( true );
        }
    }

    public void setFieldSpacing( int i ) {
        if( i < 0 ) {
            throw new java.lang.IllegalArgumentException(
                    "field spacing cannot be negative" );
        }
        fieldSpacing = i;
    }

    public void setFields( VariableUserInputField fields[] ) {
        if( fields == null ) {
            fields = new VariableUserInputField[0];
        }
        this.fields = fields;
    }

    protected void setValidateFieldsOnExit( boolean validateFieldsOnExit ) {
        this.validateFieldsOnExit = validateFieldsOnExit;
    }

    /**
     * A blank validator class name means the field is accepted. Otherwise a new validator is
     * created by class name and initialized with this panel and the wizard's UI before validate
     * runs.
     */
    protected boolean validateField( VariableUserInputField field ) {
        if( field.getValidatorClass().trim().length() > 0 ) {
            try {
                VariableUserInputFieldValidator validator = (VariableUserInputFieldValidator) Class
                        .forName( field.getValidatorClass() ).newInstance();
                validator.initialize( field, this, getWizard().getUI() );
                if( !validator.validate() ) {
                    return ( false );
                }
            }
            catch( Throwable t ) {
                // Any error while loading, creating or running the validator is logged, and the
                // field counts as valid, so such an error does not by itself block leaving the
                // panel.
                logEvent( this, "wrn", "could not validate field '"
                        + field.getName() + "'" );
                logEvent( this, "dbg", t );
            }
        }
        return ( true );
    }
}
