package com.installshield.product.wizardbeans.condenser;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.LogSummary;
import com.installshield.wizard.service.WizardServices;

import java.util.Enumeration;
import java.util.Properties;

/** This class provide helper method to 
 *  get logSummary
 */

public class CondensorUtils {

	public static String HTML = "html";
	public static String TEXT = "text";
	public static String SUMMARY_MSG = "summary.msg";
	/**
	 * The summary is shared through the services under this key. getPostCondenserSummary reads the
	 * object that createCondenserLogSummary stored.
	 */
	private static final String LOG_SUMMARY_KEY = "productService.logSummary";

	/**
	 * Method to add the logsummary object to the wizard services
	 *@param services com.installshield.wizard.service.WizardServices
	 *@param summary com.installshield.util.LogSummary
	 */
	private static void addLogSummary(WizardServices services, LogSummary summary) {
		services.setValue(LOG_SUMMARY_KEY, summary);
	}


	/**
	 * Creates a log summary to be used for logging info to.
	 *@param  services com.installshield.wizard.service.WizardServices
	 *@return LogSummary
	 */
	public static LogSummary createCondenserLogSummary(WizardServices services) {
		String description;
		// The $P(displayName) placeholder is passed unresolved as the message argument.
		String args[] = { "$P(displayName)" };
		description = LocalizedStringResolver.resolve(
			"com.installshield.product.i18n.ProductResources",
			"PureJavaProductServiceImpl.condensedWithoutErrors",
			args);

		LogSummary summary = new LogSummary(description);
		addLogSummary(services, summary);
		return summary;
	}

	/**
	 * Method to get the logSummary object
	 * from the WizardServices Object
	 *@param  services : WizardServices object
	 *@return LogSummary
	 */
	private static LogSummary getLogSummary(WizardServices services) {
		return (
			(LogSummary) services.getValue(LOG_SUMMARY_KEY));
	}

	/**
	 * Method to get the summary description.
	 *@return java.lang.String
	 *@param type : output format, HTML or TEXT
	 */
	private static String getLogSummaryMsg(LogSummary summary, String type) {
		// We have to deal with a null case here. It's possible that if we 
		// head into fatal errors that we don't have a satifactory LogSummary. 
		// In which case we need to return a message appropriate to the issue. 

		if (summary == null) {
			StringBuffer genericMsg = new StringBuffer();
			genericMsg.append(
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"PureJavaProductServiceImpl.noSummary"));

			// Types other than HTML or TEXT get no separators at all.
			if (type.equals(HTML))
				genericMsg.append("<p>");
			else if (type.equals(TEXT))
				genericMsg.append("\n\n");

			genericMsg.append(
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"PureJavaProductServiceImpl.invalidSummaryRequest"));
			return genericMsg.toString();
		}
		StringBuffer summaryMsg = new StringBuffer();
		Enumeration errors;
		Enumeration warnings;
		Enumeration messages;

		if (summary.hasErrors()) {
			summaryMsg.append(
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"installationError"));
			if (type.equals(HTML))
				summaryMsg.append("<ul>");
			else if (type.equals(TEXT))
				summaryMsg.append("\n\n");

			errors = summary.errors();
			while (errors.hasMoreElements()) {
				if (type.equals(HTML))
					summaryMsg.append("<li>");
				else if (type.equals(TEXT))
					summaryMsg.append(" - ");

				summaryMsg.append(errors.nextElement());
				if (type.equals(TEXT))
					summaryMsg.append("\n");
			}
			if (type.equals(HTML))
				summaryMsg.append("</ul>");

		} else {
			// The description appears only when there are no errors. Errors replace it.
			summaryMsg.append(summary.getDescription());
		}

		if (summary.hasWarnings()) {
			// Warning headers differ: one key is used for warnings alone, another for warnings
			// after errors.
			if (!summary.hasErrors()) {
				summaryMsg.append(
					LocalizedStringResolver.resolve(
						"com.installshield.product.i18n.ProductResources",
						"PureJavaProductServiceImpl.warningGeneratedH"));
			} else {
				if (type.equals(TEXT))
					summaryMsg.append("\n");
				summaryMsg.append(
					LocalizedStringResolver.resolve(
						"com.installshield.product.i18n.ProductResources",
						"PureJavaProductServiceImpl.warningGenerated"));
			}

			if (type.equals(HTML))
				summaryMsg.append("<ul>");
			else if (type.equals(TEXT))
				summaryMsg.append("\n\n");

			warnings = summary.warnings();
			while (warnings.hasMoreElements()) {
				if (type.equals(HTML))
					summaryMsg.append("<li>");
				else if (type.equals(TEXT))
					summaryMsg.append(" - ");

				summaryMsg.append(warnings.nextElement());
				if (type.equals(TEXT))
					summaryMsg.append("\n");
			}
			if (type.equals(HTML))
				summaryMsg.append("</ul>");
		}

		if (summary.hasMessages()) {
			// Messages reuse the warning header key. Without errors or warnings, they follow the
			// description after a single space.
			if (!summary.hasErrors() && !summary.hasWarnings()) {
				summaryMsg.append(" ");
			} else {
				if (type.equals(TEXT))
					summaryMsg.append("\n");
			}
			summaryMsg.append(
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"PureJavaProductServiceImpl.warningGenerated"));
			if (type.equals(HTML))
				summaryMsg.append("<ul>");
			else if (type.equals(TEXT))
				summaryMsg.append("\n\n");

			messages = summary.messages();
			while (messages.hasMoreElements()) {
				if (type.equals(HTML))
					summaryMsg.append("<li>");
				else if (type.equals(TEXT))
					summaryMsg.append(" - ");

				summaryMsg.append(messages.nextElement());
				if (type.equals(TEXT))
					summaryMsg.append("\n");
			}
			if (type.equals(HTML))
				summaryMsg.append("</ul>");
		}

		return summaryMsg.toString();
	}

	public static Properties getPostCondenserSummary(WizardServices services, String type) {
		Properties props = new Properties();
		props.put(SUMMARY_MSG, getLogSummaryMsg(getLogSummary(services), type));
		return props;
	}
}
