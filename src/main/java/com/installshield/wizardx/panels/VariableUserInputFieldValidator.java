/*
 * Checks the value of one user input field against a rule named by the field's validator data. The
 * rule "int" needs a parseable integer, "file" an existing file and "dir" an existing directory,
 * as the file service reports. The panel creates a validator, passes it the field, the panel and
 * the wizard UI through initialize, and then calls validate. The database definition that holds
 * the field value and the file service both come from the panel. When a check fails and a UI is
 * present, the field is brought into view and a localized message is shown.
 */
package com.installshield.wizardx.panels;

import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBuilder;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanelImpl;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.lang.reflect.Method;

public class VariableUserInputFieldValidator implements WizardBuilder {

    private VariableUserInputPanel panel = null; // panel associated with the field
    private VariableUserInputField field = null; // field being validated
    /**
     * Null when the validator runs without a user interface, as at build time or in a silent run;
     * then no message is shown, no field is selected and strings are not resolved.
     */
    private WizardUI ui = null;

    /**
     * Declares the file service as required so that the "file" and "dir" checks can look it up at
     * run time; the panel calls this for each field validator class during its own build.
     */
    public void build(WizardBuilderSupport builder) {
        builder.putRequiredService("fileService");
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError instead of a
     * checked exception.
     */
    static Class class$(String x0) {
        try {
            return Class.forName( x0 );
         } catch ( ClassNotFoundException x1 ) {
            throw new NoClassDefFoundError( x1.getMessage() );
        }
    }

    /**
     * Returns null if the database service fails, and that null is passed on to field.getValue.
     * The services are the panel's, so that a silent run, which has no UI, validates too.
     */
    private ISDatabaseDef getDatabase() {
        try {
            return getPanel().getServices().getISDatabase().
                getDatabaseDef();
        }
        catch( ServiceException e ) {
            e.printStackTrace();
            return null;
        }
    }

    public VariableUserInputField getField() {
        return( field );
    }

    public VariableUserInputPanel getPanel() {
        return( panel );
    }

    public WizardUI getUserInterface() {
        return( ui );
    }

    /**
     * Must be called before validate or selectField, since both dereference the stored field and
     * panel without null checks.
     */
    public void initialize( VariableUserInputField field, VariableUserInputPanel panel,
            WizardUI ui ) {
        this.panel = panel;
        this.field = field;
        this.ui = ui;
    }

    protected void logEvent( Object source, String type, Object object ) {
        getPanel().logEvent( source, type, object );
    }

    /**
     * With no UI the string is returned exactly as given, so values in a silent run are checked
     * without being resolved by the wizard services.
     */
    protected String resolveString( String s ) {
        if( ui != null ) {
            return( ui.getWizard().getServices().resolveString( s ) );
        }
        else {
            return( s );
        }
    }
    
    /**
     * Called when a field fails validation, to ensure that the field is
     * visible.
     */
    public void selectField() {
        // The panel implementation is reached only through reflection. Implementations without a
        // matching selectField(VariableUserInputField) are skipped silently, and the stack trace
        // is printed only when the system property is.debug is set.
        WizardPanelImpl impl = panel.getWizardPanelImpl();
        if( impl != null ) {
            try {
                // A missing field class surfaces here as NoClassDefFoundError, which the Throwable
                // handler below also absorbs.
                Method m = impl.getClass().getMethod( "selectField", new Class[] { class$("com.installshield.wizardx.panels.VariableUserInputField" ) } );
                m.invoke( impl, new Object[] { field } );
            }
            catch( Throwable t ) {
                if( System.getProperties().get( "is.debug" ) != null ) {
                    t.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Returns false on the first failed check and true otherwise, including for any validator data
     * other than the three names below; the comparison is exact and case-sensitive. Each branch
     * reads the raw field value from the database definition, resolves it, then tests it.
     */
    public boolean validate() {
        // test default validators
        if( field.getValidatorData().equals( "int" ) ) {
            try {
                // For example "42" and "-7" pass, while "4.2", "" or a value beyond the int range
                // throw NumberFormatException and fail.
                Integer.parseInt( resolveString( field.getValue( getDatabase() ) ) );
            }
            catch( NumberFormatException e ) {
                if( ui != null ) {
                    selectField();
                    ui.displayUserMessage( resolveString( ui.getWizard().getTitle() ),
                        LocalizedStringResolver.resolve( "com.installshield.wizardx.i18n.WizardXResources",
                        "UserInputPanel.invalidInteger"), 3 );
                }
                return( false );
            }
        }
        else if( field.getValidatorData().equals( "file" ) ) {
            try {
                FileService svc = (FileService)getPanel().getServices().getService( "fileService" );
                if( svc.isFile( resolveString( field.getValue( getDatabase() ) ) ) == false ) {
                    if( ui != null ) {
                        selectField();
                        ui.displayUserMessage( resolveString( ui.getWizard().getTitle() ),
                            LocalizedStringResolver.resolve( "com.installshield.wizardx.i18n.WizardXResources",
                            "UserInputPanel.invalidFile"), 3 );
                    }
                    return( false );
                }
            }
            catch( ServiceException e ) {
                if( ui != null ) {
                    ui.displayUserMessage( resolveString( ui.getWizard().getTitle() ),
                        LocalizedStringResolver.resolve( "com.installshield.wizardx.i18n.WizardXResources",
                        "UserInputPanel.invalidFile"), 3 );
                }
                return( false );
            }
        }
        else if( field.getValidatorData().equals( "dir" ) ) {
            try {
                FileService svc = (FileService)getPanel().getServices().getService( "fileService" );
                if( svc.isDirectory( resolveString( field.getValue( getDatabase() ) ) ) == false ) {
                    if( ui != null ) {
                        selectField();
                        ui.displayUserMessage( resolveString( ui.getWizard().getTitle() ),
                            LocalizedStringResolver.resolve( "com.installshield.wizardx.i18n.WizardXResources",
                            "UserInputPanel.invalidDirectory"), 3 );
                    }
                    return( false );
                }
            }
            catch( ServiceException e ) {
                if( ui != null ) {
                    ui.displayUserMessage( resolveString( ui.getWizard().getTitle() ),
                        LocalizedStringResolver.resolve( "com.installshield.wizardx.i18n.WizardXResources",
                        "UserInputPanel.invalidDirectory"), 3 );
                }
                return( false );
            }
        }
        return( true );
    }
}
