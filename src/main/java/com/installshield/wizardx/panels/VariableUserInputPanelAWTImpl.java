/*
 * Builds a scrollable form from the panel's field definitions each time the panel is entered,
 * creating one AWT component per field according to its type code and placing an optional caption
 * above or to the left of it. Two hashtables link components to fields in both directions. The
 * text, item and action listeners use them to write user edits back into the field values and
 * choice selections held in the design-time database. A browse button opens a directory browser
 * and copies the chosen path into the field and its text box. initialize must run before entering,
 * because it creates the scroll pane and the view that entering fills.
 */
package com.installshield.wizardx.panels;

import com.installshield.database.designtime.ISBrowseControlDef;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.util.MnemonicString;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTText;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;
import com.installshield.wizard.awt.FlowLabel;
import com.installshield.wizard.awt.InsetsPanel;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.ui.DirectoryBrowser;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class provides the implementation of the
 * <code>VariableUserInputPanel</code> bean.
 */
public class VariableUserInputPanelAWTImpl extends DefaultAWTWizardPanelImpl
    implements TextListener, ActionListener, ItemListener {
    /**
     * The default spacing between a caption and its field.
     */
    public static final int DEFAULT_CAPTION_SPACING = 0;

    /**
     * The default spacing for the browse button of a directory or
     * file field.
     */
    public static final int DEFAULT_BROWSE_BUTTON_SPACING = 6;

    /**
     * The default spacing between the items in the list fields.
     */
    public static final int DEFAULT_LIST_ITEM_SPACING = 0;

    /**
     * Created once in initialize; entering resets its scroll position, and selectField moves it to
     * a chosen field.
     */
    private ScrollPane scroll = null;
    /**
     * Container that entering clears and refills with captions and field components on every
     * entry; it sits at the top of the scrolled panel.
     */
    private Container view = null;

    /**
     * Maps each input component (text box, browse button, list, choice or checkbox panel) to its
     * field; listeners use it to find which field an event belongs to.
     */
    private Hashtable fieldsPerComponent = new Hashtable();
    /**
     * Maps each field to the single component used to show or focus its value; for file and
     * directory fields that is the text box, not the enclosing panel.
     */
    private Hashtable componentsPerField = new Hashtable();
    
    /**
     * Called when the <i>Browse</i> button of a directory or a
     * file field is pressed.
     *
     * @param event the <code>ActionEvent</code>.
     */
    public void actionPerformed( ActionEvent event ) {
        // Only browse buttons are registered with this listener, and each is mapped to its field;
        // a null field means the source is not a known button.
        VariableUserInputField field = getFieldForComponent( (Component)event.getSource() );
        if ( field != null ) {
            // The dialog is parented to the nearest enclosing Frame, which may be null when none
            // is found.
            DirectoryBrowser browser = new DirectoryBrowser( getParentFrame(), "", null, getUIP().getFileService(), "" );
            try {
                // Starts browsing at the field's current value after variable resolution; a
                // ServiceException is only logged, and the dialog still opens.
                browser.setInitialDirectory( resolveString( field.getValue( getDatabase() ) ) );
            }
            catch ( ServiceException e ) {
                logEvent( this, "err", e );
            }
            
            // The action command set in createFile or createDirectory decides whether files or
            // only directories can be picked.
            int browserType;
            if ( event.getActionCommand().equals( "file" ) )
                browserType = ISBrowseControlDef.FILE_TYPE;
            else
                browserType = ISBrowseControlDef.DIRECTORY_TYPE;
            browser.setSelectionType( browserType );
            
            browser.run();
            // A null name means nothing was chosen, so the field keeps its old value.
            if ( browser.dirName() != null ) {
                // The field value is stored first, and then the mapped text box is updated so it
                // shows the same path, with focus and selection on it.
                field.setValue( getDatabase(), browser.dirName() );
                if ( getComponentForField( field ) instanceof TextComponent ) {
                    TextComponent textComp = (TextComponent)getComponentForField( field );
                    textComp.setText( browser.dirName() );
			        textComp.requestFocus();
			        textComp.selectAll();
                }
            }
        }
    }

    /**
     * Invoked when the panel is being built. Registers the classes
     * the panel needs at run time.
     */
    public void build( WizardBuilderSupport support ) {
        super.build( support );
     
        try {
            // Each class is loaded once and cached in its static field, and then its name is
            // registered with the builder; the same pattern repeats below.
            support.putClass( (userInputPanelLayoutClass != null ? userInputPanelLayoutClass : (userInputPanelLayoutClass = loadClass("com.installshield.wizardx.panels.UserInputPanelLayout"))).getName() );
            support.putClass( (userInputPanelConstraintsClass != null ? userInputPanelConstraintsClass : (userInputPanelConstraintsClass = loadClass("com.installshield.wizardx.panels.UserInputPanelConstraints"))).getName() );
            support.putClass( (directoryBrowserClass != null ? directoryBrowserClass : (directoryBrowserClass = loadClass("com.installshield.wizardx.ui.DirectoryBrowser"))).getName() );

            //
            // The inner classes of DirectoryBrowser are listed explicitly.
            // 
            support.putClass( "com.installshield.wizardx.ui.DirectoryBrowser$1");
            
            // The nested classes of the browser are registered one by one, since registering the
            // outer class alone does not name them.
            support.putClass( (directoryBrowserIconBase11Class != null ? directoryBrowserIconBase11Class : (directoryBrowserIconBase11Class = loadClass("com.installshield.wizardx.ui.DirectoryBrowser$IconBase11"))).getName() );
            support.putClass( (directoryBrowserIconListBox11Class != null ? directoryBrowserIconListBox11Class : (directoryBrowserIconListBox11Class = loadClass("com.installshield.wizardx.ui.DirectoryBrowser$IconListBox11"))).getName() );
            support.putClass( (directoryBrowserDirTextDisplayClass != null ? directoryBrowserDirTextDisplayClass : (directoryBrowserDirTextDisplayClass = loadClass("com.installshield.wizardx.ui.DirectoryBrowser$DirTextDisplay"))).getName() );
            support.putClass( (directoryBrowserFileStructureClass != null ? directoryBrowserFileStructureClass : (directoryBrowserFileStructureClass = loadClass("com.installshield.wizardx.ui.DirectoryBrowser$FileStructure"))).getName() );
            support.putClass( (directoryBrowserComparatorClass != null ? directoryBrowserComparatorClass : (directoryBrowserComparatorClass = loadClass("com.installshield.wizardx.ui.DirectoryBrowser$Comparator"))).getName() );
        }
        catch ( IOException ioe ) {
            // All registrations share one try block, so an IOException on any name skips every
            // name after it.
            support.logEvent( this, "err", ioe );
        }
    }
    
    /*
     * Wrapper for Class.forName(...) that throws a NoClassDefFoundError
     * if the class cannot be found.
     */
    static Class loadClass( String className ) {
        // Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
        // callers in static-field initializer expressions need no try block.
        Class clazz = null;
        try {
            clazz = Class.forName( className );
        }
        catch ( ClassNotFoundException cnfe ) {
            throw new NoClassDefFoundError( cnfe.getMessage() );
        }
        
        return clazz;
    }

    /*
     * Create the caption of a field.
     */
    protected FlowLabel createCaption( String caption, Component comp ) {
        // Only the mnemonic markup is removed from the caption; the component argument is not used
        // in building the label.
        return new FlowLabel( MnemonicString.stripMn( caption ) );
    }

    /*
     * Create the checklist.
     */
    protected Component createCheckList( VariableUserInputField field ) {
        // The checkboxes are the only children of this panel and are added in choice order, so
        // child index i matches choice index i; itemStateChanged relies on this.
        Container panel = new Panel( new ColumnLayout( getListItemSpacing() ) );
        VariableUserInputFieldChoice[] choices = field.getChoices();
        for ( int i = 0; i < choices.length; i++ ) {
            Checkbox checkbox = new Checkbox( MnemonicString.stripMn( resolveString(choices[i].getDisplayName()) ) );
            panel.add( checkbox, ColumnConstraints.createLeftAlign() );
            checkbox.setState( field.isChoiceSelected( getDatabase(), i ) );
            checkbox.addItemListener( this );
        }
        // The panel, not each checkbox, is mapped to the field; itemStateChanged looks up a
        // checkbox's parent to find the field.
        setFieldPerComponent( field, panel );
		setComponentPerField( panel, field );
        return panel;
    }

    /*
     * Create a panel with text field and browse button for a directory entry.
     */
    protected Component createDirectory( VariableUserInputField field ) {
        // Text box and browse button share a column layout, with the browse spacing as the gap;
        // the text box fills the horizontal space.
        Container filePanel = new Panel( new ColumnLayout( getBrowseButtonSpacing() ) );
        TextComponent fileField = new TextField( resolveString( field.getValue( getDatabase() ) ) );
        filePanel.add( fileField, ColumnConstraints.createHorizontalFill() );
        fileField.addTextListener( this );
		// The label is padded with two spaces on each side to widen the button.
		Button browseButton = new Button( "  " + MnemonicString.stripMn( resolveString( field.getBrowseLabel() ) ) + "  " );
        filePanel.add( browseButton, ColumnConstraints.createRightAlign() );
        browseButton.addActionListener( this );
        // actionPerformed reads this command to choose directory-only selection.
        browseButton.setActionCommand( "directory" );

        // Both the button and the text box map to the field, so a click or an edit resolves to it;
        // the reverse map points at the text box so browse results can be written into it.
        setFieldPerComponent( field, browseButton );
        setFieldPerComponent( field, fileField );
		setComponentPerField( fileField, field );
        return filePanel;
    }

    /*
     * Create the dropdown list.
     */
    protected Component createDropDown( VariableUserInputField field ) {
        // A Choice holds one selection, so if several choices are marked selected, the last of
        // them stays selected.
        Choice list = new Choice();
        list.addItemListener( this );
        VariableUserInputFieldChoice[] choices = field.getChoices();
        for ( int i = 0; i < choices.length; i++ ) {
            list.add( MnemonicString.stripMn(resolveString( choices[i].getDisplayName() )) );
            if ( field.isChoiceSelected( getDatabase(), i ) ) {
                list.select( i );
            }
        }
        setFieldPerComponent( field, list );
		setComponentPerField( list, field );
        return list;
    }

    /*
               * Create the component that corresponds to the field. If the field type is unknown,
               * null is returned.
               */
    protected Component createFieldUI( VariableUserInputField field ) {
        // Type codes 1 through 10 map to the creators below; any other code yields null, and
        // entering skips that field.
        switch ( field.getType() ) {
        case 1:
            return createLabel( field );
        case 2:
            return createText( field );
        case 3:
            return createPassword( field );
        case 4:
            return createFile( field );
        case 5:
            return createDirectory( field );
        case 6:
            return createRadioList( field );
        case 7:
            return createCheckList( field );
        case 8:
            return createScrollableCheckList( field );
        case 9:
            return createList( field );
        case 10:
            return createDropDown( field );
        default:
            return null;
        }
    }

    /*
   * Create the panel with text field and browse button for a file
   * entry.
   */
    protected Component createFile( VariableUserInputField field ) {
        // Same layout as createDirectory, but the action command "file" lets the browser return
        // files.
        Container filePanel = new Panel( new ColumnLayout( getBrowseButtonSpacing() ) );
        TextComponent fileField = new TextField( resolveString( field.getValue( getDatabase() ) ) );
        filePanel.add( fileField, ColumnConstraints.createHorizontalFill() );
        fileField.addTextListener( this );
		Button browseButton = new Button( "  " + MnemonicString.stripMn( resolveString( field.getBrowseLabel() ) ) + "  " );
        filePanel.add( browseButton, ColumnConstraints.createRightAlign() );
        browseButton.addActionListener( this );
        browseButton.setActionCommand( "file" );
        setFieldPerComponent( field, browseButton );
        setFieldPerComponent( field, fileField );
		setComponentPerField( fileField, field );
        return filePanel;
    }

    /*
     * Create the component that displays a label.
     */
    protected Component createLabel( VariableUserInputField field ) {
        // Read-only text with 3-pixel top and bottom insets; no mapping is registered, since a
        // label takes no input.
        Container labelPanel = new InsetsPanel( 3, 0, 3, 0 );
        labelPanel.setLayout( new BorderLayout() );
        labelPanel.add( new AWTText( resolveString( field.getValue( getDatabase() ) ) ), BorderLayout.CENTER );
        return labelPanel;
    }

    /*
     * Create the list.
     */
    protected Component createList( VariableUserInputField field ) {
        List list = new List();
        // Single-selection mode, so a click replaces the previous selection and itemStateChanged
        // records at most one selected choice.
        list.setMultipleMode( false );
        list.addItemListener( this );
        VariableUserInputFieldChoice[] choices = field.getChoices();
        for ( int i = 0; i < choices.length; i++ ) {
            list.add( MnemonicString.stripMn(resolveString( choices[i].getDisplayName() )) );
            if ( field.isChoiceSelected( getDatabase(), i ) ) {
                list.select( i );
            }
        }
        setFieldPerComponent( field, list );
		setComponentPerField( list, field );
        return list;
    }

    /*
     * Create a password text field.
     */
    protected Component createPassword( VariableUserInputField field ) {
        TextField textField = new TextField( resolveString( field.getValue( getDatabase() ) ) );
        textField.addTextListener( this );
        // Masks typed characters; the value is still stored as plain text by textValueChanged.
        textField.setEchoChar( '*' );
        setFieldPerComponent( field, textField );
		setComponentPerField( textField, field );
        return textField;
    }

    /*
               * Create the radio button list.
               */
    protected Component createRadioList( VariableUserInputField field ) {
        Container panel = new Panel( new ColumnLayout( getListItemSpacing() ) );
        VariableUserInputFieldChoice[] choices = field.getChoices();
        // The shared group makes the radio buttons mutually exclusive, so selecting one clears the
        // others.
        CheckboxGroup group = new CheckboxGroup();
        for ( int i = 0; i < choices.length; i++ ) {
            Checkbox checkbox = new Checkbox( MnemonicString.stripMn( resolveString(choices[i].getDisplayName()) ) );
            panel.add( checkbox, ColumnConstraints.createLeftAlign() );
            checkbox.setCheckboxGroup( group );
            // Initial states come from the stored selections; within a group, the last selected
            // choice wins.
            checkbox.setState( field.isChoiceSelected( getDatabase(), i ) );
            checkbox.addItemListener( this );
        }
        setFieldPerComponent( field, panel );
		setComponentPerField( panel, field );
        return panel;
    }

    /*
     * Create the scrollable checklist.
     */
    protected Component createScrollableCheckList( VariableUserInputField field ) {
        // Wraps the checklist in a scroll pane so that long choice lists take limited space.
        Container compOuter = new ScrollPane();

        InsetsPanel compInner = new InsetsPanel( 6, 6, 6, 6 );
        compOuter.add( compInner );
        compInner.setLayout( new BorderLayout() );
        // Copies the default background of a fresh AWT List so the area looks like a list box.
        compInner.setBackground( new List().getBackground() );

        Component content = createCheckList( field );
        compInner.add( content, BorderLayout.CENTER );
        content.setBackground( compInner.getBackground() );

        // The checklist panel is already mapped by createCheckList; re-mapping it leaves the same
        // entries, while the returned scroll pane itself stays unmapped.
        setFieldPerComponent( field, content );
		setComponentPerField( content, field );
        return compOuter;
    }

    /*
               * Create a text field.
               */
    protected Component createText( VariableUserInputField field ) {
        TextField textField = new TextField( resolveString( field.getValue( getDatabase() ) ) );
        textField.addTextListener( this );
        setFieldPerComponent( field, textField );
		setComponentPerField( textField, field );
        return textField;
    }

    /**
     * This method is called by the core when the panel is being
     * entered. Panel creation/layout should be done here.
     *
     * @param e the <code>WizardBeanEvent</code> object
     */
    public void entering( WizardBeanEvent e ) {
        super.entering( e );
        // Drops the components from any previous entry before rebuilding, so the form always
        // reflects the current field definitions.
        view.removeAll();
        unregisterFocusListener( this, view );

        view.setLayout( new UserInputPanelLayout() );

        // Clearing both maps stops components from the previous entry from resolving to fields.
        fieldsPerComponent.clear();
        componentsPerField.clear();

        // Scrolls back to the top-left corner so the rebuilt form starts at its beginning.
        scroll.getHAdjustable().setValue( 0 );
        scroll.getVAdjustable().setValue( 0 );

        VariableUserInputField[] fields = getUIP().getFields();
        // Extra top space for every field after the first; it is 0 for the first field and then
        // the panel's field spacing. With spacing 8 and a field top inset of 2, the second field's
        // top becomes 10.
        int topInsetAdd = 0;

        for ( int i = 0; i < fields.length; ++i ) {
            Component component = createFieldUI( fields[i] );
            // Unknown field types produce no component and do not change the spacing state.
            if ( component == null )
                continue;
            Insets insets = parseInsets( fields[i].getInsets() );

            String caption = resolveString( fields[i].getCaption() );
            // An empty resolved caption means the field is placed alone, using its own insets.
            if ( caption.length() > 0 ) {

                FlowLabel captionLabel = createCaption( caption, component );

                // caption location 1 places the caption above the field
                if ( fields[i].getCaptionLocation() == 1 ) {
                    // The caption takes the top, left and right insets with no bottom gap, and the
                    // field below it starts after the caption spacing and keeps the bottom inset.
                    view.add( captionLabel, new UserInputPanelConstraints( new Insets( insets.top + topInsetAdd, insets.left, 0, insets.right ), 1 ) );
                    view.add( component, new UserInputPanelConstraints( new Insets( getCaptionSpacing(), insets.left, insets.bottom, insets.right ), 2 ) );
                }
                else {
                    // Side-by-side placement: the caption carries the left inset and the caption
                    // spacing on its right, and the field carries the right and bottom insets;
                    // both share the same top.
                    view.add( captionLabel, new UserInputPanelConstraints( new Insets( insets.top + topInsetAdd, insets.left, 0, getCaptionSpacing() ), 4 ) );
                    view.add( component, new UserInputPanelConstraints( new Insets( insets.top + topInsetAdd, 0, insets.bottom, insets.right ), 3 ) );
                }
            }
            else {
                view.add( component, new UserInputPanelConstraints( new Insets( insets.top + topInsetAdd, insets.left,insets.bottom, insets.right ), 2 ) );
            }
            // Set only after a field has been placed, so the first placed field gets no added top
            // space.
            topInsetAdd = getUIP().getFieldSpacing();
        }

        // Focus listening is registered again only after all the new components exist.
        registerFocusListener( this, view );
        validate();
    }

    /*
               * Get the spacing between the text field and the browse button.
               */
    protected int getBrowseButtonSpacing() {
        return DEFAULT_BROWSE_BUTTON_SPACING;
    }

    /*
               * Get the horizontal space between the caption and the field.
               */
    protected int getCaptionSpacing() {
        return DEFAULT_CAPTION_SPACING;
    }

    /*
               * Get the UI component associated with a field.
               */
    protected Component getComponentForField( VariableUserInputField field ) {
        return (Component)componentsPerField.get( field );
    }

    /**
     * Fetches the database definition through the panel's services on every call; on
     * ServiceException it prints the trace and returns null, which callers pass on unchanged.
     */
    private ISDatabaseDef getDatabase() {
        try {
            return getPanel().getServices().getISDatabase().getDatabaseDef();
        }
        catch ( ServiceException e ) {
            e.printStackTrace();
        }
        return null;
    }

    /*
               * Get the field associated with a component.
               */
    protected VariableUserInputField getFieldForComponent( Component c ) {
        return (VariableUserInputField)fieldsPerComponent.get( c );
    }

    /*
               * Get the spacing between the items in the list fields.
               */
    protected int getListItemSpacing() {
        return DEFAULT_LIST_ITEM_SPACING;
    }

    /*
               * Get the frame that the component is parented by.
               */
    protected Frame getParentFrame() {
        // Walks the parent chain upward and returns the first Frame, or null if none is found.
        for ( Component p = getParent(); p != null; p = p.getParent() )
            if ( p instanceof Frame )
                return (Frame)p;
        return null;
    }

    /*
               * Short-hand for <code>getPanel()</code> that casts the returned value to
               * a more specific type.
               */
    private VariableUserInputPanel getUIP() {
        // Valid only while the panel bean is a VariableUserInputPanel; any other type makes the
        // cast throw ClassCastException.
        return (VariableUserInputPanel)getPanel();
    }

    /**
     * This method is called by the core when this instance
     * is created.
     */
    public void initialize( WizardBeanEvent e ) {
        super.initialize( e );

        // The scroll pane fills the content pane, and the inner panel holds the view at NORTH so
        // the view keeps its preferred height instead of stretching.
        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( (scroll = new ScrollPane()), BorderLayout.CENTER );

        Container panel = new Panel( new BorderLayout() );
        scroll.add( panel );

        // Each scroll-arrow step moves the view 15 pixels vertically.
        scroll.getVAdjustable().setUnitIncrement( 15 );

        panel.add( view = new InsetsPanel( 6, 6, 6, 6 ), BorderLayout.NORTH );
    }

    /*
     * <code>ItemListener</code> implementation that handles selection of choices
     * in the lists, dropdown lists and checkbox lists.
     *
     * @param e the event
     */
    public void itemStateChanged( ItemEvent e ) {
        // Lists record every item's current selected state, and the i < choices.length guard
        // ignores items beyond the field's choices.
        if ( e.getSource() instanceof List ) {
            List list = (List)e.getSource();
            VariableUserInputField field = getFieldForComponent( list );
            if ( field != null ) {
                VariableUserInputFieldChoice[] choices = field.getChoices();
                for ( int i = 0; i < list.getItemCount(); i++ ) {
                    if ( i < choices.length )
                        field.setChoiceSelected( getDatabase(), i, list.isIndexSelected( i ) );
                }
            }
        }
        else if ( e.getSource() instanceof Choice ) {
            // A Choice marks only its selected index as true; with three choices and index 1
            // selected, the stored states are false, true, false.
            Choice choice = (Choice)e.getSource();
            VariableUserInputField field = getFieldForComponent( choice );
            if ( field != null ) {
                VariableUserInputFieldChoice[] choices = field.getChoices();
                for ( int i = 0; i < choice.getItemCount(); i++ ) {
                    if ( i < choices.length )
                        field.setChoiceSelected( getDatabase(), i, choice.getSelectedIndex() == i );
                }
            }
        }
        else if ( e.getSource() instanceof Component ) {
            // Checkboxes are found through their parent panel; re-reading every checkbox also
            // records the radio buttons that a group change cleared.
            Container panel = ((Component)e.getSource()).getParent();
            VariableUserInputField field = getFieldForComponent( panel );
            if ( field != null ) {
                VariableUserInputFieldChoice[] choices = field.getChoices();
                for ( int i = 0; i < panel.getComponentCount(); i++ ) {
                    if ( panel.getComponent( i ) instanceof Checkbox &&
                        i < choices.length ) {
                        field.setChoiceSelected( getDatabase(), i, ((Checkbox)panel.getComponent( i ) ).getState() );
                    }
                }
            }        
        }
    }

    /*
     * Parse the comma-separated insets string (top, left, bottom, right)
     * and return the values in an Insets object.
     */
    private Insets parseInsets( String insetsString ) {
        // Tokens are read in the order top, left, bottom, right; missing or non-numeric tokens
        // leave 0, and extra tokens are ignored. "5, 10" gives 5, 10, 0, 0, and "x,4" gives 0, 4,
        // 0, 0, since a bad token is still consumed.
        StringTokenizer st = new StringTokenizer( insetsString, "," );
        Insets insets = new Insets( 0, 0, 0, 0 );
        if ( st.hasMoreTokens() ) {
            try {
                insets.top = Integer.parseInt( st.nextToken().trim() );
            }
            catch ( NumberFormatException nfe ) {}
        }
        if ( st.hasMoreTokens() ) {
            try {
                insets.left = Integer.parseInt( st.nextToken().trim() );
            }
            catch ( NumberFormatException nfe ) {}
        }
        if ( st.hasMoreTokens() ) {
            try {
                insets.bottom = Integer.parseInt( st.nextToken().trim() );
            }
            catch ( NumberFormatException nfe ) {}
        }
        if ( st.hasMoreTokens() ) {
            try {
                insets.right = Integer.parseInt( st.nextToken().trim() );
            }
            catch ( NumberFormatException nfe ) {}
        }
        return insets;
    }

    /*
     * Give the focus to the component of a field and scroll it into view.
     *
     * @param field the field to select
     */
    public void selectField( VariableUserInputField field ) {
		Component comp = getComponentForField( field );
		// Focuses the mapped component, which for file and directory fields is the text box, and
		// selects the whole text of text fields.
		comp.requestFocus();
		if ( comp instanceof TextField )
			((TextField)comp).selectAll();

		// Climbs to the ancestor that is a direct child of view, because entering added those
		// children to view, and their location is used as the scroll position.
		while ( comp != null && comp.getParent() != view )
			comp = comp.getParent();

		if ( comp != null )
	        scroll.setScrollPosition( comp.getLocation() );
    }

    /*
     * Associate a component with a field.
     *
     * @param comp component that represents a field
     * @param field the field
     */
    protected void setComponentPerField( Component comp,
        VariableUserInputField field ) {
        // A later call for the same field replaces the earlier component.
        componentsPerField.put( field, comp );
    }

    /*
     * Associate a field with a component.
     *
     * @param field the field
     * @param comp component that represents a field
     */
    protected void setFieldPerComponent( VariableUserInputField field,
        Component comp ) {
        // Several components may map to one field, as the browse button and text box of file
        // fields do.
        fieldsPerComponent.put( comp, field );
    }

    /*
     * <code>TextListener</code> implementation that handles text changes of
     * <code>TextComponent</code>'s created for this panel that are
     * used to enter text data.
     */
    public void textValueChanged( TextEvent e ) {
        // Stores the full current text on every change event, so the field value follows each edit
        // as it is made.
        if ( e.getSource() instanceof TextComponent ) {
            VariableUserInputField field = getFieldForComponent( (Component)e.getSource() );
            if ( field != null ) {
            	field.setValue( getDatabase(), ((TextComponent)e.getSource()).getText() );
            }
        }
    }

    /**
     * Cache for the classes loaded by build; each one stays null until its first use.
     */
    static Class userInputPanelLayoutClass;
    static Class userInputPanelConstraintsClass;
    static Class directoryBrowserClass;
    static Class directoryBrowserIconBase11Class;
    static Class directoryBrowserIconListBox11Class;
    static Class directoryBrowserDirTextDisplayClass;
    static Class directoryBrowserFileStructureClass;
    static Class directoryBrowserComparatorClass;
}
