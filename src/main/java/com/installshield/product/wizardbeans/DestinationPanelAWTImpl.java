package com.installshield.product.wizardbeans;

import com.installshield.util.MnemonicString;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;
import com.installshield.wizard.awt.FlowLabel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Panel;
import java.awt.TextField;

/**
 * The AWT form of the destination panel: the caption and a text field that shows the
 * destination; what the user typed is given to the panel as he leaves it.
 */
public class DestinationPanelAWTImpl extends DefaultAWTWizardPanelImpl {
	private FlowLabel caption;
	private TextField destination;

	private DestinationPanel getDP() {
		return (DestinationPanel)getPanel();
	}

	public void initialize(WizardBeanEvent event) {
		super.initialize(event);
		Container column = new Panel(new ColumnLayout(4));
		column.add(caption = new FlowLabel(), ColumnConstraints.createHorizontalFill());
		column.add(destination = new TextField(), ColumnConstraints.createHorizontalFill());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(column, BorderLayout.NORTH);
	}

	public void entering(WizardBeanEvent event) {
		super.entering(event);
		// The caption's mnemonic mark is removed before the text goes into the label.
		caption.setText(MnemonicString.stripMn(resolveString(getDP().getDestinationCaption())));
		// The destination is resolved for display, so a location filled in by queryEnter shows as
		// a path.
		destination.setText(resolveString(getDP().getDestination()));
		validate();
	}

	public void exiting(WizardBeanEvent event) {
		// The typed text is stored unresolved; queryExit resolves it when it checks it.
		getDP().setDestination(destination.getText());
	}
}
