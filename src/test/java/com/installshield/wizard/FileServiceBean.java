package com.installshield.wizard;

/**
 * A bean of the tests' wizard trees that requires the file service, as the beans that copy files
 * do.
 */
public class FileServiceBean extends WizardBean {

	public void build(WizardBuilderSupport support) {
		// The name must be the one the built services use; WizardWriterTest expects "fileService"
		// as the first service.
		support.putRequiredService("fileService");
	}
}
