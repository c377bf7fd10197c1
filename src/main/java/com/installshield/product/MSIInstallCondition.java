package com.installshield.product;

import com.installshield.util.MSICondition;

/**
 * A launch condition of a product in the syntax of Windows Installer: the product installs only
 * where it holds. Product.build refuses a blank one.
 */
public class MSIInstallCondition extends MSICondition {
}
