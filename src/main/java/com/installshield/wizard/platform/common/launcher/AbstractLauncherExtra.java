/*
 * Supplies the shell-script pieces for building a launcher: the instruction list, launch script
 * and launcher writer are all shell-script implementations. build registers those classes with the
 * product builder so they are packed into the product archive. configureInstructions lays out the
 * launch logic as a nested if/else over the instructions: try the resolved JVM first, and search
 * for one only when that check fails. The launcher writer gets its pre-launch condition and
 * partition expansion scripts from two overridable methods.
 */
package com.installshield.wizard.platform.common.launcher;

import com.installshield.product.ProductBuilder;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.actions.LauncherExtra;
import com.installshield.util.jvm.Instructions;
import com.installshield.util.jvm.LaunchScript;
import com.installshield.util.jvm.LauncherWriter;
import com.installshield.wizard.platform.common.distribution.ShellScriptExtensions;
import com.installshield.wizard.platform.common.distribution.ShellScriptInstructions;
import com.installshield.wizard.platform.common.distribution.ShellScriptLaunchScript;
import com.installshield.wizard.platform.common.distribution.ShellScriptLauncherWriter;

import java.io.IOException;

public abstract class AbstractLauncherExtra extends LauncherExtra implements ProductBuilder {
	/**
	 * Each Class field caches the result of classForName on first use in build, so later builds
	 * reuse it instead of looking the class up again.
	 */
	static Class shellScriptInstructionsClass;
	static Class shellScriptLauncherWriterClass;
	static Class shellScriptLaunchScriptClass;
	static Class shellScriptExtensionsClass;
	static Class abstractLauncherExtraClass;

/**
 * Only the property name is used, so prop "JAVA_HOME" yields "$IS_JAVA_HOME"; defValue does not
 * appear in the result.
 */
protected String addISMPSystemPropertyMacro( String prop, String defValue ) {
	return "$IS_" + prop;
}
	/**
	 * All five putClass calls share one try, so an IOException logs an "err" event and skips every
	 * class after the one that failed.
	 */
	public void build(ProductBuilderSupport support) {
		// ensure necessary classes in product archive
		try {
			support.putClass((shellScriptInstructionsClass != null ? shellScriptInstructionsClass
						: (shellScriptInstructionsClass = classForName("com.installshield.wizard.platform.common.distribution.ShellScriptInstructions"))).getName());
			support.putClass((shellScriptLauncherWriterClass != null ? shellScriptLauncherWriterClass
						: (shellScriptLauncherWriterClass = classForName("com.installshield.wizard.platform.common.distribution.ShellScriptLauncherWriter"))).getName());
			support.putClass((shellScriptLaunchScriptClass != null ? shellScriptLaunchScriptClass
						: (shellScriptLaunchScriptClass = classForName("com.installshield.wizard.platform.common.distribution.ShellScriptLaunchScript"))).getName());
			support.putClass((shellScriptExtensionsClass != null ? shellScriptExtensionsClass
						: (shellScriptExtensionsClass = classForName("com.installshield.wizard.platform.common.distribution.ShellScriptExtensions"))).getName());
			support.putClass((abstractLauncherExtraClass != null ? abstractLauncherExtraClass
						: (abstractLauncherExtraClass = classForName("com.installshield.wizard.platform.common.launcher.AbstractLauncherExtra"))).getName());
		} catch (IOException e) {
			support.logEvent(this, "err", e);
		}
}
/**
 * @param className java.lang.String
 *
 * @return java.lang.Class
 */
static Class classForName( String className ) {
	// The checked exception becomes NoClassDefFoundError, an Error, so the IOException handler in
	// build does not catch it.
	try {
		return Class.forName(className);
	} catch ( ClassNotFoundException e ) {
		// convert the exception to a NoClassDefFoundError
		throw new NoClassDefFoundError(e.getMessage());
	}
}
	protected void configureInstructions(Instructions instr, int cacheMode, int numVMs) {
		// set pre-find JVM busy message
		instr.add(instr.createSetCommand("pbmesg", "Initializing Universal Application Launcher"));

		// if UAL can be launched immediately, then do so, otherwise fall
		// back to regular JVM search/launch
		instr.add(instr.createVerifyCommand("", "", String.valueOf(numVMs - 1)));
		// Branches on resolvedJVMVerified after the verify step above, which receives numVMs - 1
		// as text (3 VMs give "2").
		instr.add(instr.createIfExpression("resolvedJVMVerified", ""));
		instr.add(instr.createLaunchCommand("", ""));
		instr.add(instr.createElseExpression(""));

		instr.add(instr.createFindJVMCommand("", ""));
		instr.add(instr.createIfExpression("sv", ""));
		instr.add(instr.createLaunchCommand("", ""));
		// This end-if closes the search branch's test of sv; the one after it closes the outer
		// else, so the two must stay paired.
		instr.add(instr.createEndIfExpression(""));
		
		instr.add(instr.createEndIfExpression(""));
	}
	public Instructions createInstructions() {
		return new ShellScriptInstructions();
	}
	public LaunchScript createLaunchScript() {
		return new ShellScriptLaunchScript();
	}
	public LauncherWriter createLauncherWriter() {
		ShellScriptLauncherWriter launcherWriter = new ShellScriptLauncherWriter();

		// Scripts are added in this order: the pre-launch condition first, then the partition
		// expansion script.
		launcherWriter.addPlatformSpecificScript(getPreLaunchCondition());
		launcherWriter.addPlatformSpecificScript(getPartitionExpansionScript());

		return launcherWriter;
	}
/**
 * @return java.lang.String
 */
protected String getPartitionExpansionScript() {
	return ShellScriptExtensions.getPartitionExpansionScript();
}
/**
 * @return java.lang.String
 */
protected String getPreLaunchCondition() {
	return ShellScriptExtensions.getPreLaunchCondition();
}
}
