package com.installshield.wizardx.actions;

import com.installshield.product.LegacySoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.legacyregistry.LegacyRegistryService;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.product.UninstallerInfo;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.ProcessExec;
import com.installshield.util.process.ExecuteProcessSupport;
import com.installshield.util.process.FileProcessOutputHandler;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.IOException;

/**
 * Runs a legacy (InstallShield 3.x) uninstaller silently.
 * Does nothing when running on AIX.
 * <br><br>
 * This involves the following:
 *  <LI>obtaining the product UID of the product to uninstall.  This can be done
 *  through the configureProductUID() or the Legacy Product UID property.
 *  <LI>this is used to query the legacy assembly registry to obtain the NEWEST
 *  installation of the corresponding assembly.  This may or may not be this product.
 *  <LI>if an uninstall launcher name is set, that launcher is run silently from the
 *  uninstaller's install location.  Otherwise the uninstall archive is run with the
 *  current Java runtime and the appropriate parameter list.
 *  <LI>an options (response) file can be passed to the uninstaller when it is run
 *  from its archive.
 */
public class LegacyUninstallWizardAction extends AsynchronousWizardAction implements Runnable {

    /**
     * Set in execute() only when no launcher name is given; consumed by createParametersList() as
     * the jar argument.
     */
    private String absArchivePath = null;		// absolute path to archive based on registry info
    /**
     * Set in execute() only when a launcher name is given; a non-null value also makes
     * executeProcess() skip the return-code check when the launcher file no longer exists.
     */
    private String uninstallLauncherPath = null;  // absolute path to the uninstall launcher
    private String launcherName = null;
    private String stdoutDestination = null;
    private String stderrDestination = null;
    private String responseFile = null;
    private String uid = null;
    private ProcessExec processExec;
    /**
     * Progress pacing state; zero until resetProgress() runs, and incrementProgress() doubles it
     * at each milestone.
     */
    private int secondsPerIncrement = 0;
    private int percentMilestone = 0;
    private long lastTime = 0;
    private ExecuteProcessSupport processSupport = null;
    /**
     * Set only when the process return code is not -1; exposed as a string through
     * getFailedUninstall().
     */
    public boolean failedUninstall = false;

    /**
     * Called by the wizard builder
     * @param builder The WizardBuilderSupport Used to build the Wizard
     */
    public void build(final WizardBuilderSupport builder) {

        String resCodeBase = null;

        /**
         * It shows the progress in the panel
         */
        super.setUseCustomPanel(true);
        super.setPanelId("Progress");
        super.build(builder);

        // the response file is stored under the bean id
        if (getResponseFile() != null && getResponseFile().trim().length() > 0) {
            // The resource path is the bean id plus the bare file name, e.g. "bean1/opts.txt";
            // createParametersList() reads it back under the same key.
            resCodeBase = getBeanId() + File.separator + new File(com.installshield.boot.CoreFileUtils.normalizeFileName(getResponseFile())).getName();
        }

        try {
            builder.putClass(getClass().getName());
            // The cached Class field is filled on first use, so later builds skip Class.forName.
            builder.putClass((executeProcessSupportClass != null ? executeProcessSupportClass : (executeProcessSupportClass = loadClass("com.installshield.util.process.ExecuteProcessSupport"))).getName());
            builder.putClass((fileProcessOutputHandlerClass != null ? fileProcessOutputHandlerClass : (fileProcessOutputHandlerClass = loadClass("com.installshield.util.process.FileProcessOutputHandler"))).getName());
            if (resCodeBase != null) {
                builder.putResource(getResponseFile(), resCodeBase);
            }
        } catch (Exception e) {
            // Any failure to package classes or the response file is logged, and the build
            // continues.
            builder.logEvent(this, "err", "Unable to build " + this.getClass().getName());
        }
    }

    /**
     * Converts the checked ClassNotFoundException into an Error so it can be used in field
     * initializers and expressions.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Returns the product UID.  Used to look up the newest installation.
     * If you don't know the product UID or don't want the action to look
     * it up, override this method.  By default this method looks up the
     * value from the product.xml file.
     */
    protected String configureProductUID() {

        String prodUID = null;

        // An explicitly set UID wins; otherwise the product key from /product.xml is read.
        if (getUid() == null) {
            try {
                ProductService ps = (ProductService) getService("productService");
                SoftwareObjectKey sok = (SoftwareObjectKey) ps.getProductBeanProperty("/product.xml", null, "key");
                prodUID = sok.getUID();

            } catch (ServiceException e) {
                // On a service failure the UID stays null and the registry lookup receives null.
                logEvent(this, "wrn", e);
            }
        } else {
            prodUID = getUid();

        }
        return prodUID;
    }


    /**
     * Use this to determine the response file to use.  By default, if this method
     * returns null, it will use the value of getResponseFile().
     */
    protected String configureResponseFile() {
        return null;
    }

    /**
     * Returns the parameters that must be passed to the uninstaller.
     */
    private String[] createParametersList() {
        String tempRespFile = null;
        String tempRespFileName = null;

        if (getResponseFile() != null && getResponseFile().trim().length() > 0) {
            // Only the file name is kept, matching the resource key stored by build().
            tempRespFileName = new File(getResponseFile()).getName();

            try {
                // The bundled response file is copied to a temp file so the uninstaller can read
                // it from disk; on failure tempRespFile stays null.
                tempRespFile = com.installshield.boot.CoreFileUtils.createTempFile(getResource(getBeanId() + File.separator + tempRespFileName), com.installshield.util.FileUtils.getName(tempRespFileName));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A launcher takes the "-is:log" form; the archive form uses "-jar" with a "-log !path"
        // argument.
        if (getLauncherName() != null && getLauncherName().trim().length() != 0) {
            if (getResponseFile() == null && getResponseFile().trim().length() == 0) {
                if (isRemote()) {
                    return new String[]{"-os400", "-silent", "-is:log", stderrDestination};
                } else {
                    return new String[]{"-silent", "-is:log", stderrDestination};
                }
            } else {
                // "-os400" is inserted right after the command or archive whenever the wizard
                // itself was started with it.
                if (isRemote()) {
                    return new String[]{"-os400", "-silent", "-is:log", stderrDestination, "-options", tempRespFile};
                } else {
                    return new String[]{"-silent", "-is:log", stderrDestination, "-options", tempRespFile};
                }
            }
        } else {
            if (getResponseFile() != null && getResponseFile().trim().length() > 0) {
                if (isRemote()) {
                    return new String[]{"-jar", com.installshield.boot.CoreFileUtils.normalizeFileName(absArchivePath), "-os400", "-silent", "-log", "!" + stderrDestination, "-options", tempRespFile};
                } else {
                    return new String[]{"-jar", com.installshield.boot.CoreFileUtils.normalizeFileName(absArchivePath), "-silent", "-log", "!" + stderrDestination, "-options", tempRespFile};
                }
            } else {
                if (isRemote()) {
                    return new String[]{"-jar", com.installshield.boot.CoreFileUtils.normalizeFileName(absArchivePath), "-os400", "-silent", "-log", "!" + stderrDestination};
                } else {
                    return new String[]{"-jar", com.installshield.boot.CoreFileUtils.normalizeFileName(absArchivePath), "-silent", "-log", "!" + stderrDestination};
                }
            }
        }
    }

    /**
     * Locates the newest legacy installation of the product in the legacy registry,
     * then runs its uninstaller silently on a separate thread while updating the
     * progress.
     *
     * @param event The WizardEvent that triggered this bean's execution.
     */
    public void execute(WizardBeanEvent event) {

        // On AIX neither the registry nor the progress loop is touched.
        if (isAIX()) {
            return;
        }
        LegacySoftwareObject lso = null;
        LegacyRegistryService regService = null;

        try {

            regService = (LegacyRegistryService) getService("legacyregistryService");

            // The registry has to be initialized before any getNewestSoftwareObject lookup.
            regService.initializeRegistry();

            if (getUid() == null || getUid().trim().length() == 0) {
                /**
                 * Get the product UID and obtain a product key based on the product UID if none is supplied
                 */
                lso = regService.getNewestSoftwareObject(configureProductUID());
                if (lso == null) {
                    logEvent(this, "err", "No existing product was found for " + configureProductUID() + " in vpd.properties.");
                    if (System.getProperty("is.debug") != null) {
                        System.out.println("In the Uninstall Wizard Action it did not find the " + configureProductUID());

                    }
                    return;
                }

            } else {

                // allows setting the Uid of the product to be uninstalled
                lso = regService.getNewestSoftwareObject(getUid());
                if (lso == null) {
                    logEvent(this, "err", "No existing product was found for " + getUid() + " in vpd.properties.");
                    if (System.getProperty("is.debug") != null) {
                        System.out.println("In the Uninstall Wizard Action it did not find the " + configureProductUID());

                    }
                    return;
                } else {
                    if (System.getProperty("is.debug") != null) {
                        System.out.println("In the Uninstall Wizard Action it found the " + lso.getKey().getUID());

                    }
                }


            }

            // Uninstaller info comes from the newest registry entry, which may belong to a
            // different install than this product.
            UninstallerInfo uninstallerInfo = getUninstallerInfo(lso.getKey());
            if (getLauncherName() == null || getLauncherName().trim().length() <= 0) {
                // The registry's archive location is preferred; the decoded uninstaller info is
                // the fallback when it returns null.
                absArchivePath = regService.getUninstallArchiveLocation(lso);

                if (absArchivePath == null) {
                    absArchivePath = uninstallerInfo.getAbsoluteArchiveFileName();
                }
                if (System.getProperty("is.debug") != null) {
                    System.out.println("The absolute path to the uninstall archive is " + absArchivePath);
                }


                File assemblyDat = new File(uninstallerInfo.getProductInstallLocation() + "/" + uninstallerInfo.getInstallLocation(), "assembly.dat");
                // An assembly.dat beside the uninstaller marks a non-legacy one, so nothing is
                // run.
                if (assemblyDat.exists()) {
                    logEvent(this, "wrn", "The uninstaller found is not a legacy uninstaller.");
                    return;
                }

            } else {
                String progLocation = "";

                // An absolute uninstaller location is used as is; a relative one is resolved under
                // the product install location.
                if (com.installshield.boot.CoreFileUtils.isAbsolute(uninstallerInfo.getInstallLocation())) {
                    progLocation = uninstallerInfo.getInstallLocation() + "/";
                } else {
                    progLocation = uninstallerInfo.getProductInstallLocation() + "/" + uninstallerInfo.getInstallLocation() + "/";
                }

                uninstallLauncherPath = progLocation + getLauncherName();


                if (System.getProperty("is.debug") != null) {
                    System.out.println("The absolute path to the uninstall archive is " + uninstallLauncherPath);

                }
            }
            // If the stored install location differs from this product's normalized destination,
            // the uninstall is skipped.
            if (!uninstallerInfo.getProductInstallLocation().equals(com.installshield.boot.CoreFileUtils.normalizeFileName(getProductInstallLocation())))// make sure the destination has not changed
            {
                logEvent(this, "wrn", "Destination Changed to " + getProductInstallLocation());
                return;
            }

        } catch (ServiceException e) {
            // After a logged exception the uninstall thread is not started.
            logEvent(this, "err", e);
            return;
        } catch (Exception e) {
            logEvent(this, "err", e);
            return;
        }

        getState().setStatusDescription(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "uninstallingPrevious"));
        resetProgress();

        // The process runs on its own thread so this thread can animate progress meanwhile.
        Thread uninstallThread = new Thread(this);

        uninstallThread.setPriority(Thread.NORM_PRIORITY);

        if (System.getProperty("is.debug") != null) {
            System.out.println("Kicking on thread for silent legacy uninstaller");
        }

        uninstallThread.start();

        // Polls every 500 ms until processSupport reports finished or error, or the thread has
        // ended without them.
        while (!isProcessFinished() && !isProcessError() && uninstallThread.isAlive()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new Error();
            }

            incrementProgress();
        }

        // give an error a moment to show
        if (isProcessError()) {
            try {
                // The extra 1.5 s pause keeps an error state visible before progress jumps to 100.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                throw new Error();
            }
        }

        // process progress indicator
        if (!getState().isCanceled()) {
            getState().setPercentComplete(100);
        }

    }

    protected void executeProcess() {
        try {
            // The stdout and stderr temp files are created before the command line is built,
            // because createParametersList() embeds the stderr path as the log.
            stdoutDestination = com.installshield.boot.CoreFileUtils.createTempFile();
            stderrDestination = com.installshield.boot.CoreFileUtils.createTempFile();

            SystemUtilService sus = (SystemUtilService) getService("systemUtilService");
            // The launcher arguments here do not pass the response file, even when one is
            // configured.
            if (getLauncherName() != null && getLauncherName().trim().length() != 0) {

                if (isRemote()) {
                    processSupport = new ExecuteProcessSupport(uninstallLauncherPath,
                            new String[]{"-os400", "-silent", "-is:log", stderrDestination},
                            stdoutDestination, stderrDestination);
                } else {
                    processSupport = new ExecuteProcessSupport(uninstallLauncherPath,
                            new String[]{"-silent", "-is:log", stderrDestination},
                            stdoutDestination, stderrDestination);
                }
            } else {
                StringBuffer javaCommand = new StringBuffer();
                // The archive is run with the same Java runtime that is running the wizard.
                javaCommand.append(System.getProperty("java.home"));
                javaCommand.append("/bin/java");
                if (System.getProperty("is.debug") != null) {
                    System.out.println("The Java Command is " + javaCommand.toString());
                }

                processSupport = new ExecuteProcessSupport(com.installshield.boot.CoreFileUtils.normalizeFileName(javaCommand.toString()), createParametersList(), stdoutDestination, stderrDestination);
            }
            processSupport.setProcessOutputHandler(new FileProcessOutputHandler(stdoutDestination, stderrDestination));

            if (System.getProperty("is.debug") != null) {
                String[] args = processSupport.getArguments();

                System.out.println("Running silent uninstaller " + processSupport.getCommand());
                for (int i = 0; i < processSupport.getArguments().length; i++) {
                    System.out.println("With argurments: " + args[i]);
                }
            }

            // Blocks this worker thread until the uninstaller exits.
            sus.executeProcess(processSupport, null);

            if (uninstallLauncherPath != null) {
                // A launcher that removed itself leaves failedUninstall unchanged.
                if (!new File(uninstallLauncherPath).exists()) {
                    return;
                }
            }

            if (processSupport.getProcessReturnCode() != -1) {
                failedUninstall = true;
            }
        } catch (IOException e) {
            logEvent(this, "err", e);
        } catch (ServiceException se) {
            logEvent(this, "err", se);
        } finally {
            // process progress indicator
            if (!getState().isCanceled()) {
                getState().setPercentComplete(100);
            }
        }

    }

    /**
     * Returns the status of the product uninstall as a string.
     */
    public String getFailedUninstall() {
        return String.valueOf(failedUninstall);
    }

    /**
     * Returns the launcher name.
     */
    public String getLauncherName() {
        return launcherName;
    }

    /**
     * Gets the install location of the product installation from the
     * products service
     */
    String getProductInstallLocation() {
        String installLocation = null;

        try {
            ProductService ps = (ProductService) getService("productService");
            installLocation = (String) ps.getProductBeanProperty("/product.xml", null, "absoluteInstallLocation");
        } catch (ServiceException e) {
            // if the info cannot be found then null is returned,
            // so no real error handling here.
        }

        return installLocation;
    }

    /**
     * Returns the response file.  The value of configureResponseFile() takes
     * precedence when it is not null.
     */
    public String getResponseFile() {
        // An override of configureResponseFile() replaces the bean property everywhere, including
        // build().
        if (configureResponseFile() != null) {
            return configureResponseFile();
        } else {
            return responseFile;
        }
    }

    /**
     * Returns the Uid of the product to be uninstalled.
     */
    public String getUid() {
        return uid;
    }

    /**
     * Decodes the uninstaller info stored in the legacy registry for the given key.
     */
    protected UninstallerInfo getUninstallerInfo(SoftwareObjectKey key) throws ServiceException {
            UninstallerInfo ui = new UninstallerInfo();

            LegacyRegistryService regService = (LegacyRegistryService) getServices().getService("legacyregistryService");
            LegacySoftwareObject lso = regService.getSoftwareObject(key);

            if (lso != null) {
                ui.decodeRegistryValue(lso.getUninstaller());
                ui.setProductInstallLocation(lso.getInstallLocation());
            }
            return ui;
    }

    private void incrementProgress() {
        // Progress advances more slowly near each milestone. Starting at 33%, the next milestone
        // is 33+floor(67/2)=66, so one step per second up to 33%, then one every 2 s.
        if (getState().getPercentComplete() < 99) {
            if (getState().getPercentComplete() >= percentMilestone) {
                percentMilestone = (int) (percentMilestone + Math.floor((100 - percentMilestone) / 2));
                secondsPerIncrement *= 2;
            }

            if ((System.currentTimeMillis() - lastTime) / 1000 >= secondsPerIncrement) {
                getState().incrementProgress(1);
                lastTime = System.currentTimeMillis();
            }
        }
        // if we're close to hitting 100%, start over from 0
        else if (getState().getPercentComplete() == 99) {
            getState().setPercentComplete(0);
        }
    }

    private boolean isAIX() {
        System.getProperty("os.name");
        // Matches "aix" or "AIX" anywhere in os.name, so other casings are not matched.
        if (System.getProperty("os.name").indexOf("aix") != -1 || System.getProperty("os.name").indexOf("AIX") != -1) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if there was an error.
     */
    protected boolean isProcessError() {
        return processSupport != null ? processSupport.isProcessError() : false;
    }

    /**
     * Returns true if the process has finished.
     */
    protected boolean isProcessFinished() {
        return processSupport != null ? processSupport.isProcessFinished() : false;
    }

    /**
     * Determines if this is a remote OS/400 install, i.e. the wizard was started
     * with the -os400 argument.
     */
    private boolean isRemote() {
        boolean isRemote = false;
        // Looks for an exact "-os400" among the wizard's command-line arguments.
        String[] cmdLineArgs = getWizard().getCommandLineArgs();

        String arg = "-os400";
        for (int i = 0; i < cmdLineArgs.length; i++) {
            if (cmdLineArgs[i].equals(arg)) {
                return true;
            }
        }

        return isRemote;
    }

    /**
     * Sets the initial pacing of one percent per second until 33%.
     */
    private void resetProgress() {
        secondsPerIncrement = 1;
        percentMilestone = 33;
        lastTime = System.currentTimeMillis();

        getState().setPercentComplete(0);
    }

    public void run() {
        executeProcess();
    }

    /**
     * Sets the launcher name.  The launcher name should name an explicit
     * uninstaller that resides in the uninstaller's install location.
     *
     * @param launcherName The launcher name
     */
    public void setLauncherName(String launcherName) {
        this.launcherName = launcherName;
    }

    /**
     * Sets the response file.
     *
     * @param responseFile The value of the response file
     */
    public void setResponseFile(String responseFile) {
        this.responseFile = responseFile;
    }

    /**
     * Stores the product UID value.  If this isn't set, it takes the result of
     * configureProductUID() as the UID.
     *
     * @param uid The product UID
     */
    public void setUid(String uid) {
        this.uid = uid;
    }


    static Class executeProcessSupportClass;

    static Class fileProcessOutputHandlerClass;
}
