package com.installshield.util.jvm;

import com.installshield.wizard.service.WizardServices;

/**
 * The launch script of a launcher: the code that carries out its instructions, with the
 * settings of the program it launches (title, main class, class path, system properties and
 * arguments). A subclass writes it in the language of its launcher.
 */
public abstract class LaunchScript extends LauncherEntry {

	public static final int TYPE = 3;

	/**
	 * None of these fields is ever null, because the setters turn null into an empty string or
	 * array; a subclass can therefore write them without checks.
	 */
	private String title = "";
	private String mainClass = "";
	private String mainClassArgs = "";
	private String[] classPath = new String[0];
	private String[] systemProperties = new String[0];
	private String otherArgs = "";
	private boolean consoleVisible = false;
	private boolean autoSetWorkingDir = false;

	public LaunchScript() {
		// The fixed name of this entry in the launcher.
		setName("launchscript");
	}

	/**
	 * Returns the class path entries in the form the script takes them.
	 */
	public abstract String[] createLaunchScriptClassPath(String[] classPath);

	/**
	 * Returns the system properties ("name=value") in the form the script takes them, resolved
	 * through the wizard services.
	 */
	public abstract String[] createLaunchScriptSystemProperties(String[] systemProperties, WizardServices services);

	public boolean getAutoSetWorkingDir() {
		return autoSetWorkingDir;
	}

	public String[] getClassPath() {
		return classPath;
	}

	public boolean getConsoleVisible() {
		return consoleVisible;
	}

	public String getMainClass() {
		return mainClass;
	}

	public String getMainClassArgs() {
		return mainClassArgs;
	}

	public String getOtherArgs() {
		return otherArgs;
	}

	public String[] getSystemProperties() {
		return systemProperties;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return TYPE;
	}

	/**
	 * With it set, the program starts in the launcher's directory.
	 */
	public void setAutoSetWorkingDir(boolean autoSetWorkingDir) {
		this.autoSetWorkingDir = autoSetWorkingDir;
	}

	public void setClassPath(String[] classPath) {
		// The array is kept, not copied, so later changes to it show up in the script.
		this.classPath = (classPath != null ? classPath : new String[0]);
	}

	public void setConsoleVisible(boolean consoleVisible) {
		this.consoleVisible = consoleVisible;
	}

	public void setMainClass(String mainClass) {
		this.mainClass = (mainClass != null ? mainClass : "");
	}

	public void setMainClassArgs(String mainClassArgs) {
		this.mainClassArgs = (mainClassArgs != null ? mainClassArgs : "");
	}

	/**
	 * Sets the JVM arguments that come before the class path.
	 */
	public void setOtherArgs(String otherArgs) {
		this.otherArgs = (otherArgs != null ? otherArgs : "");
	}

	public void setSystemProperties(String[] systemProperties) {
		this.systemProperties = (systemProperties != null ? systemProperties : new String[0]);
	}

	public void setTitle(String title) {
		this.title = (title != null ? title : "");
	}
}
