/*
 * Shows the resolved strings from the list box definition in a single-selection JList inside a
 * scroll pane and keeps a variable named SelectionType in step with the user's choice.
 * createControl builds the widgets; initControl and refreshExtendedProperties refill the model and
 * restore the selection from that variable, with this control detached as a listener meanwhile.
 * User changes reach valueChanged, which raises a selectionChanged event and then writes the
 * chosen text back to the variable.
 */
package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISListBoxDef;
import com.installshield.database.runtime.ISVariable;
import com.installshield.ui.controls.ISListBox;

import java.awt.Font;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
* Swing implementation of ISListBox
*
*/
public class SwingListBox extends DefaultSwingControl implements ListSelectionListener, ISListBox {

	private DefaultListModel listModel = null;
	private JList list = null;
	private JScrollPane listPane = null;

    private void createBaseControl() {
		listPane = new JScrollPane();
		list = new JList();
		listModel = new DefaultListModel();
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setModel(listModel);
		listPane.getViewport().setView(list);
	}

    protected void createControl() {
    	createBaseControl();
    }
    
	/**
	 * Returns the first focusable component in the ISListBox
	 */
	public JComponent getFirstFocusableComponent(){
		return list;
	}
    
	/**
	 * Returns the last focusable component in the ISListBox
	 */
	public JComponent getLastFocusableComponent(){
		return list;
	}

    public Object getNativeComponent() {
          return listPane;
    }
    
	public String getSelectedValue() {
		return list.getSelectedValue().toString();
	}

	public ISVariable getSelectedVariable() {	
		return getVariable("SelectionType");
	}

    protected void initControl() {
        super.initControl();
        refreshFromControlDefinitionVariables();
    }


	public void refreshExtendedProperties(){
    	refreshFromControlDefinitionVariables();
    }
    
    private void refreshFromControlDefinitionVariables(){
		// Detaching first keeps the clearing, refilling and programmatic selection below from
		// reaching valueChanged, which would otherwise raise selectionChanged events for changes
		// the user did not make.
		list.removeListSelectionListener(this);
		listModel.removeAllElements();
		String[] values = ((ISListBoxDef)getControlDefinition()).getValues();

		// A null values array leaves the list empty.
		for (int i = 0; values != null && i < values.length; i++){
			listModel.addElement(resolveString(values[i]));
		}

		ISVariable var = getSelectedVariable();

		if (var != null){
			// Matching uses equals on the resolved string, so a value not in the list leaves
			// nothing selected; true scrolls the match into view.
			list.setSelectedValue(resolveString(var.getValue()), true);
		}

		// re-add the listener		
		list.addListSelectionListener(this);
    }

	public void setFont(Font f) {
		super.setFont(f);	
		
		if (list != null) {
			list.setFont(f);
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		// Skips the intermediate events fired while a selection is still changing, such as during
		// a mouse drag, so each settled choice is reported once.
		if (!e.getValueIsAdjusting()) {
			throwEvent("selectionChanged", null);
			
			ISVariable var = getSelectedVariable();
			if (var != null) {
				if (list.getSelectedValue() != null) {
					var.setValue(list.getSelectedValue().toString());
				}
			}
		}
	}
}
