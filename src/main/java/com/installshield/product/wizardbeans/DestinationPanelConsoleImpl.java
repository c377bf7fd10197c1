/*
 * Runs the text-console form of the destination panel. It reads the panel's current destination
 * and prints a localized title built from the product display name. Then it prints either a short
 * default prompt or the panel's own description, asks for a destination with the current value
 * offered as the default, and stores the answer back on the panel.
 */
package com.installshield.product.wizardbeans;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

public class DestinationPanelConsoleImpl extends DefaultConsoleWizardPanelImpl
{
	protected void consoleInteraction( TTYDisplay display )
	{
		final DestinationPanel panel = (DestinationPanel)getPanel();
		String destination = panel.getDestination();

		// A blank or whitespace-only destination becomes "/", so the prompt always offers a
		// non-empty default.
		if ( destination.trim().length() == 0 )
			destination = "/";

		String displayName = resolveString("$P(displayName)" );

		String title = LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "DestinationPanel.ote1Title", new String[] { displayName } );
		display.printLine(title);
		display.printLine();

		// check to see if the description is the default
		// if so, then use a shorter form, else, use the
		// custom description.
        boolean isDefault = resolveString( panel.getDescription() ).equals( resolveString( "$L(com.installshield.product.i18n.ProductResources,DestinationPanel.description,$P(displayName))" ) );
		// Both descriptions are resolved before comparing, so an unchanged default description,
		// even when written unresolved, gets the shorter console prompt with a period appended.
		if ( isDefault )
		{
			String prompt = LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "DestinationPanel.consolePrompt" );
		
	        display.printLine(prompt+".");	
		}
		else
		{
			display.printLine( resolveString( panel.getDescription() ) );
		}
		display.printLine();
		
		String textCaption = resolveString( ((DestinationPanel)getPanel()).getDestinationCaption() );
		// stripMn removes the mnemonic marker from the caption, and the typed answer or the
		// offered default replaces the panel's destination.
		destination = display.prompt( MnemonicString.stripMn( textCaption ),destination );
		panel.setDestination( destination );
	}
}
