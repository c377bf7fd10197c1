import com.installshield.boot.BootInf;
import com.installshield.boot.BootResourceCache;
import com.installshield.boot.CoreURLUtils;
import com.installshield.boot.ISMPClassLoader;
import com.installshield.boot.SetupCache;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.CommandLineTokenizer;
import com.installshield.util.FileUtils;
import com.installshield.util.LogListener;
import com.installshield.util.StringUtils;
import com.installshield.wizard.BootstrapInfo;
import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.AbstractWizardServices;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServicesFactory;
import com.installshield.wizard.service.WizardServicesImpl;

import java.awt.GraphicsEnvironment;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The start of an installer: the main class of the archive that the build tool writes, run as
 * <pre>
 * java -jar setup.jar [options]
 * java -cp setup.jar run [options]
 * </pre>
 * It loads the wizard of the archive it was started from (a jar or a folder), creates its
 * services with the indexed resource manager of that archive and its media disks, picks the
 * UI, applies the options and runs the wizard; the program ends with the wizard's exit code.
 * The options:
 * <ul>
 * <li>-console, -silent: the console UI, or no UI; the Swing UI otherwise.
 * <li>-options FILE: the options in the file, one or more to a line; lines that start with #
 * are comments.
 * <li>-options-template FILE: writes the options that the wizard's beans take, with
 * placeholders for their values, and ends without running the wizard.
 * <li>-options-record FILE: writes the options with the values that the run ended with.
 * <li>-P bean.property=value: sets a property of a bean of the wizard tree, or of the product
 * tree if the wizard tree has no such bean; -P property=value sets a property of the product
 * tree's root. A wizard bean's property that is not a bean property goes into its extended
 * properties.
 * <li>-log FILE: the wizard's log goes to the file in place of the standard error; a leading !
 * (as installers pass the name to the uninstallers they run) is not part of the name.
 * <li>the options of the command line beans: -V name=value ... (database variables),
 * -condenser.
 * </ul>
 * A wrong option ends the program with exit code 1001.
 * <p>
 * The start registers the installer's setup cache (SetupCache). An installer that carries
 * library or engine extension jars runs in an ISMPClassLoader that loads the installer's classes
 * and those of the jars: the start loads itself again in it and runs there.
 */
public class run {
	/** The exit code of a wrong option. */
	static final int INVALID_OPTION = 1001;

	/** The UI that the installer runs through by default, loaded by name. */
	static final String SWING_UI = "com.installshield.wizard.swing.SwingWizardUI";

	/** The beans that carry out options of the command line. */
	static final String[] COMMAND_LINE_BEANS = {
		"com.installshield.wizard.commandline.DatabaseVariablePropertiesOption",
		"com.installshield.wizard.commandline.CondenserOption",
	};

	public static void main(String[] args) {
		int exitCode;
		try {
			exitCode = start(args);
		}
		catch (Throwable t) {
			System.err.println(t);
			// Only the presence of is.debug matters, not its value.
			if (System.getProperty("is.debug") != null) {
				t.printStackTrace();
			}
			exitCode = Wizard.EXIT_FAILED;
		}
		// Runs after failures too, before System.exit ends the JVM even with UI threads alive.
		FileUtils.deleteTempFiles();
		System.exit(exitCode);
	}

	static int start(String[] args) throws Exception {
		// Must come before readBootInf: without the handler the "archive" URL is a
		// MalformedURLException, an IOException, so the boot info would silently be null.
		CoreURLUtils.registerStreamHandlers();
		// toURI() decodes escapes such as %20, so a path with spaces still names the jar or folder
		// the class was loaded from.
		String archive = new File(run.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();

		Vector options;
		try {
			options = parseOptions(args);
		}
		catch (IOException e) {
			System.err.println("Invalid command line option: " + e.getMessage());
			return INVALID_OPTION;
		}

		BootInf bootInf = readBootInf(archive);
		SetupCache cache = new SetupCache(archive, bootInf);
		// The class-loader test ends the recursion: the copy of run loaded below calls start
		// again, finds itself in an ISMPClassLoader and falls through to run the wizard.
		if (bootInf != null && bootInf.getLibraryJarCount() + bootInf.getExtensionJarCount() > 0 && !(run.class.getClassLoader() instanceof ISMPClassLoader)) {
			Vector urls = new Vector();
			// Order of the path: the archive, then the library jars, then the engine extension
			// jars.
			urls.addElement(ISMPClassLoader.createLibraryURL(archive));
			for (int i = 0; i < bootInf.getLibraryJarCount(); i++) {
				urls.addElement(ISMPClassLoader.createLibraryURL(cache.getLibraryJar(bootInf.getRelativeLibraryJar(i))));
			}
			for (int i = 0; i < bootInf.getExtensionJarCount(); i++) {
				urls.addElement(ISMPClassLoader.createLibraryURL(cache.getEngineExtensionJar(bootInf.getRelativeExtensionJar(i))));
			}
			URL[] path = new URL[urls.size()];
			urls.copyInto(path);
			Class start = new ISMPClassLoader(path, run.class.getClassLoader()).loadClass(run.class.getName());
			Method method = start.getDeclaredMethod("start", new Class[] {String[].class});
			// start is package-private and the copy's class is in a different runtime package
			// (other loader), so reflection needs access.
			method.setAccessible(true);
			try {
				return ((Integer)method.invoke(null, new Object[] {args})).intValue();
			}
			catch (InvocationTargetException e) {
				// Unwraps the cause so main prints the inner start's own exception, not the
				// reflection wrapper.
				if (e.getCause() instanceof Exception) {
					throw (Exception)e.getCause();
				}
				throw (Error)e.getCause();
			}
		}
		// Only the copy that runs the wizard registers its cache.
		SetupCache.setSetupCache(cache);

		Wizard wizard = Wizard.loadWizard(archive, args);
		Wizard.setBootstrapInfo(new BootstrapInfo(bootInf));

		WizardUI ui = null;
		// -silent wins over -console when both are given.
		if (takeOption(options, "-silent") == null) {
			ui = takeOption(options, "-console") != null ? new ConsoleWizardUI() : createSwingUI();
		}
		// Removes a -console left over when -silent was given, so applyOptions does not see it as
		// unknown; returns null if already taken.
		takeOption(options, "-console");

		WizardServicesImpl services = WizardServicesFactory.createLocalWizardServices(
			wizard.getWizardInf().getResId(), wizard.getHome(), wizard.getServicesDefinition(), ui, null);
		services.setIndexedResourceManager(((AbstractWizardServices)services).getArchiveResources());
		wizard.setServices(services);
		wizard.setUI(ui);
		// Every return below, including the invalid-option ones, still shuts the services down.
		try {
			String[] log = takeOption(options, "-log");
			if (log != null) {
				// Zero or several words after -log are rejected.
				if (log.length != 1) {
					System.err.println("Invalid command line option: -log takes a file");
					return INVALID_OPTION;
				}
				services.addLogListener(new FileLog(log[0].startsWith("!") ? log[0].substring(1) : log[0]));
			}
			String[] template = takeOption(options, "-options-template");
			String[] record = takeOption(options, "-options-record");
			// && binds tighter than ||: either option given with other than exactly one file name
			// is wrong. Both are checked before the template returns.
			if (template != null && template.length != 1 || record != null && record.length != 1) {
				System.err.println("Invalid command line option: an options file must be named");
				return INVALID_OPTION;
			}
			// The template is written before options are applied, so -P values do not show in it,
			// and the wizard never runs.
			if (template != null) {
				writeOptions(wizard, template[0], 1);
				return wizard.getExitCode();
			}

			if (!applyOptions(wizard, options)) {
				// A command line bean may have set the wizard's exit code; otherwise the wrong
				// option gives 1001.
				return wizard.getExitCode() != 0 ? wizard.getExitCode() : INVALID_OPTION;
			}
			int exitCode = wizard.run();
			// Recorded only after run returns normally, with the values the run ended with.
			if (record != null) {
				writeOptions(wizard, record[0], 2);
			}
			return exitCode;
		}
		finally {
			services.shutdown();
			// the temporary files of an installer that runs in its own class loader
			FileUtils.deleteTempFiles();
		}
	}

	/**
	 * Splits the command line into options, each an array of its name and its arguments: the
	 * words after it that do not start with "-". The options of an options file take the place
	 * of -options FILE.
	 *
	 * @exception IOException if an options file cannot be read or a word is not in an option
	 */
	static Vector parseOptions(String[] args) throws IOException {
		Vector words = new Vector();
		for (int i = 0; i < args.length; i++) {
			// Only -options on the command line is expanded; an -options inside an options file
			// stays a plain word. A trailing -options with no file stays a word too.
			if (args[i].equals("-options") && i + 1 < args.length) {
				readOptionsFile(args[++i], words);
			}
			else {
				words.addElement(args[i]);
			}
		}
		Vector options = new Vector();
		Vector option = null;
		for (int i = 0; i < words.size(); i++) {
			String word = (String)words.elementAt(i);
			// Any word starting with "-" begins an option, so an argument such as "-5" begins a
			// new one. Example: -P a.b=1 c.d=2 -silent gives {-P, a.b=1, c.d=2} and {-silent}.
			if (word.startsWith("-")) {
				option = new Vector();
				options.addElement(option);
			}
			else if (option == null) {
				throw new IOException(word);
			}
			option.addElement(word);
		}
		// Each Vector is replaced by a String[] in place; takeOption and applyOptions cast to
		// String[].
		for (int i = 0; i < options.size(); i++) {
			Vector v = (Vector)options.elementAt(i);
			String[] a = new String[v.size()];
			v.copyInto(a);
			options.setElementAt(a, i);
		}
		return options;
	}

	private static void readOptionsFile(String file, Vector words) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// Leading blanks are ignored, so an indented # line is still a comment.
				if (!line.trim().startsWith("#")) {
					for (Enumeration e = new CommandLineTokenizer(line); e.hasMoreElements(); ) {
						words.addElement(e.nextElement());
					}
				}
			}
		}
		finally {
			in.close();
		}
	}

	/**
	 * Removes the option of the name from the options and returns its arguments, or returns
	 * null if it is not there.
	 */
	private static String[] takeOption(Vector options, String name) {
		for (int i = 0; i < options.size(); i++) {
			String[] option = (String[])options.elementAt(i);
			// Only the first option of the name is removed; a repeat stays for applyOptions.
			if (option[0].equals(name)) {
				options.removeElementAt(i);
				String[] arguments = new String[option.length - 1];
				System.arraycopy(option, 1, arguments, 0, arguments.length);
				return arguments;
			}
		}
		return null;
	}

	/**
	 * Creates the Swing UI; without a display, or without the Swing UI's classes, the console UI
	 * takes its place.
	 */
	private static WizardUI createSwingUI() {
		// Without a display the Swing classes are not tried at all.
		if (!GraphicsEnvironment.isHeadless()) {
			try {
				return (WizardUI)Class.forName(SWING_UI).newInstance();
			}
			catch (Exception e) {
				System.err.println("The Swing UI cannot be started (" + e + "); the console UI takes its place.");
			}
			catch (LinkageError e) {
				System.err.println("The Swing UI cannot be started (" + e + "); the console UI takes its place.");
			}
		}
		return new ConsoleWizardUI();
	}

	private static BootInf readBootInf(String archive) {
		try {
			String path = new BootResourceCache("install").getRelBootInfFilePath();
			// The path is the archive's path, then "+/", then the boot info's path inside it.
			URL url = new URL("archive", "", -1, CoreURLUtils.encodeArchiveURLPath(archive + "+/" + path));
			InputStream in = url.openStream();
			try {
				return new BootInf(in);
			}
			finally {
				in.close();
			}
		}
		catch (IOException e) {
			return null;
		}
	}

	/**
	 * Applies the options: -P, then those of the command line beans, in their order.
	 *
	 * @return false if one is wrong; the error is printed
	 */
	static boolean applyOptions(Wizard wizard, Vector options) throws Exception {
		// Fresh bean instances on each call, so "used" starts empty.
		Vector beans = new Vector();
		for (int i = 0; i < COMMAND_LINE_BEANS.length; i++) {
			beans.addElement(Class.forName(COMMAND_LINE_BEANS[i]).newInstance());
		}
		Vector used = new Vector();
		// Options are applied in command line order, -P interleaved with the beans' options.
		for (int i = 0; i < options.size(); i++) {
			String[] option = (String[])options.elementAt(i);
			String[] arguments = new String[option.length - 1];
			System.arraycopy(option, 1, arguments, 0, arguments.length);
			if (option[0].equals("-P")) {
				for (int j = 0; j < arguments.length; j++) {
					if (!setProperty(wizard, arguments[j])) {
						return false;
					}
				}
				continue;
			}
			CommandLineBean bean = null;
			for (int j = 0; j < beans.size() && bean == null; j++) {
				CommandLineBean b = (CommandLineBean)beans.elementAt(j);
				if (option[0].equals("-" + b.getOption().getName())) {
					bean = b;
				}
			}
			// A bean's option given twice is wrong unless the bean is repeatable.
			if (bean == null || used.contains(bean) && !bean.isRepeatable()) {
				System.err.println("Invalid command line option: " + option[0]);
				return false;
			}
			used.addElement(bean);
			if (!bean.execute(wizard, arguments)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets a property given as bean.property=value or property=value (see the class comment).
	 */
	static boolean setProperty(Wizard wizard, String argument) throws Exception {
		int eq = argument.indexOf('=');
		// Rejects a missing '=' and an empty name; the value may be empty or hold further '=':
		// a.b=x=y gives value x=y.
		if (eq <= 0) {
			System.err.println("Invalid command line option: -P " + argument);
			return false;
		}
		String name = argument.substring(0, eq);
		String value = argument.substring(eq + 1);
		// The last dot splits, so bean ids may hold dots: a.b.c=1 is property c of bean a.b; a
		// leading dot gives no bean id.
		int dot = name.lastIndexOf('.');
		String beanId = dot > 0 ? name.substring(0, dot) : null;
		String property = name.substring(dot + 1);

		// With no bean id, or no such wizard bean, the product tree takes the property; a null
		// bean id passes on to setRetainedProductBeanProperty.
		WizardBean bean = beanId != null ? wizard.getWizardTree().getBean(beanId) : null;
		if (bean != null) {
			setBeanProperty(bean, property, value);
			return true;
		}
		try {
			ProductService service = (ProductService)wizard.getServices().getService(ProductService.NAME);
			// retained: it holds again when the tree is read anew, as a suite's initialize does
			service.setRetainedProductBeanProperty(ProductService.DEFAULT_PRODUCT_SOURCE, beanId, property, value);
			return true;
		}
		catch (ServiceException e) {
			System.err.println("Invalid command line option: -P " + argument + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * Sets the bean property, its value turned from the text into the property's type (a list
	 * of strings is separated by commas); a name that is not a bean property is put into the
	 * bean's extended properties.
	 */
	private static void setBeanProperty(WizardBean bean, String property, String value) throws IntrospectionException, Exception {
		// Plain reflection only; BeanInfo classes of the bean are ignored.
		PropertyDescriptor[] pds = Introspector.getBeanInfo(bean.getClass(), Introspector.IGNORE_ALL_BEANINFO).getPropertyDescriptors();
		for (int i = 0; i < pds.length; i++) {
			// Names match case-sensitively; a read-only property falls through to the extended
			// properties.
			if (pds[i].getName().equals(property) && pds[i].getWriteMethod() != null) {
				Class type = pds[i].getPropertyType();
				Object arg;
				// String[] is split on commas, not turned by a property editor.
				if (type == String[].class) {
					arg = StringUtils.parseCommaDelimitedString(value);
				}
				else {
					PropertyEditor editor = PropertyEditorManager.findEditor(type);
					if (editor == null) {
						// This propagates out of start, so main exits with EXIT_FAILED, not 1001.
						throw new IllegalArgumentException("property " + property + " of " + bean.getBeanId() + " cannot be set from text");
					}
					editor.setAsText(value);
					arg = editor.getValue();
				}
				pds[i].getWriteMethod().invoke(bean, new Object[] {arg});
				return;
			}
		}
		bean.getExtendedProperties().put(property, value);
	}

	/**
	 * Writes the options of the wizard's active beans to the file: each entry's title and
	 * documentation as comments, then its option.
	 *
	 * @param mode 1 for a template, with placeholders for the values; 2 for the current values
	 */
	static void writeOptions(Wizard wizard, String file, int mode) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(file));
		try {
			out.println("# Options of " + wizard.getServices().resolveString(wizard.getTitle()));
			// Only the file name, not its folder, goes into the hint.
			out.println("# Use them with: -options " + new File(file).getName());
			Vector beans = new Vector();
			addActiveBeans(wizard.getWizardTree().getRoot(), beans);
			for (int i = 0; i < beans.size(); i++) {
				OptionsTemplateEntry[] entries = ((WizardBean)beans.elementAt(i)).getOptionsTemplateEntries(mode);
				for (int j = 0; j < entries.length; j++) {
					out.println();
					out.println("################################################################################");
					out.println("#");
					out.println("# " + entries[j].getTitle());
					out.println("#");
					// StringTokenizer returns no empty tokens, so blank documentation lines are
					// dropped.
					for (StringTokenizer st = new StringTokenizer(entries[j].getDocumentation(), "\n"); st.hasMoreTokens(); ) {
						out.println("# " + st.nextToken());
					}
					out.println("#");
					out.println();
					out.println(entries[j].getValue());
				}
			}
		}
		finally {
			out.close();
		}
	}

	private static void addActiveBeans(WizardBean bean, Vector beans) {
		// An inactive bean hides its whole subtree; parents are listed before their children.
		if (bean == null || !bean.isActive()) {
			return;
		}
		beans.addElement(bean);
		if (bean instanceof WizardSequence) {
			WizardBean[] children = ((WizardSequence)bean).getBeans();
			for (int i = 0; i < children.length; i++) {
				addActiveBeans(children[i], beans);
			}
		}
	}

	/**
	 * Writes the events of the log to a file, one a line.
	 */
	static class FileLog implements LogListener {
		private PrintWriter out;

		FileLog(String file) throws IOException {
			// Autoflush on println: the file is never closed, and System.exit in main would
			// otherwise lose buffered lines.
			out = new PrintWriter(new FileWriter(file), true);
		}

		public void eventLogged(Object source, String type, Object message) {
			// A Class source is named by itself; a null source gives an empty name.
			String name = source instanceof Class ? ((Class)source).getName() : source != null ? source.getClass().getName() : "";
			out.println(type + ": " + name + ": " + message);
		}
	}
}
