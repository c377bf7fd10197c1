/*
 * Picks an install or uninstall precedence number for a product or a required assembly, using the
 * order type fixed at construction. Products supply their own value, assemblies read it from their
 * assembly info, and any other object, a null assembly info, or a failed read yields
 * DEFAULT_PRECEDENCE.
 */
package com.installshield.product.service.product;

import com.installshield.boot.AssemblyInf;
import com.installshield.product.Product;
import com.installshield.product.RequiredAssembly;

import java.io.IOException;

class Precedence {
	public static final int DEFAULT_PRECEDENCE = -1;
	
	private int type = ProductServiceUtils.INSTALL_ORDER;
	
	public Precedence(int precedenceType) {
		type = precedenceType;
	}
	
	/**
	 * The incoming precedence is not used; the product always supplies its own value for the
	 * chosen order.
	 */
	private int getPrecedence(Product p, int precedence) {
		precedence = type == ProductServiceUtils.INSTALL_ORDER ? 
					  p.getInstallPrecedence() : p.getUninstallPrecedence();
		return precedence;
	}

	private int getPrecedence(RequiredAssemblySource ra, int precedence) {
		try {
			AssemblyInf ai = ra.getAssemblyInf();
			if (ai != null) {
				precedence = type == ProductServiceUtils.INSTALL_ORDER ? 
							  ai.getInstallPrecedence() : ai.getUninstallPrecedence();
			}
		} catch (IOException e) {
			if (System.getProperty("is.debug") != null) {
				RequiredAssembly rab = ra.getRequiredAssembly();
				System.out.println("could not determine precedence for assembly (" + rab.getUID() + "; " + rab.getVersion() + "): assuming \"" + DEFAULT_PRECEDENCE + "\": " + "see the following exception for details");
				e.printStackTrace();
			}
		}
		
		return precedence;		
	}
	
	public int getPrecedence(Object o) {
		int precedence = DEFAULT_PRECEDENCE;
		
		if (o instanceof Product) {
			precedence = getPrecedence((Product)o, precedence);
		} else if (o instanceof RequiredAssemblySource) {
			precedence = getPrecedence((RequiredAssemblySource)o, precedence);
		} else if (o instanceof RequiredAssembly) {
			// A bare RequiredAssembly is wrapped in a RequiredAssemblySource so it takes the same
			// lookup path as a source.
			precedence = getPrecedence(new RequiredAssemblySource((RequiredAssembly)o), precedence);
		}
		
		return precedence;
	}
}
