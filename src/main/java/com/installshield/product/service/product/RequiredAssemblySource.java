package com.installshield.product.service.product;

import com.installshield.boot.AssemblyInf;
import com.installshield.product.RequiredAssembly;
import com.installshield.qjml.PropertyAccessible;

import java.io.IOException;

/**
 * This class encapsulates a required assembly for installation,
 * and the package location.  This location may have been confirmed
 * or merely be the best guess.
 */
public class RequiredAssemblySource implements PropertyAccessible {
        
    private RequiredAssembly assembly;
	private String source;
		
	/**
	 * Once built, this is kept, even if source or the assembly is changed later.
	 */
	private AssemblyInf asmInf = null;
    
    /**
     * Constructor; no location specified.
     */
    public RequiredAssemblySource(RequiredAssembly assembly) {
        this.assembly = assembly;
        this.source = null;	// determined on demand
    }
    
    /**
     * Constructor; specifies required assembly and the location
     * of the assembly.
     */
    public RequiredAssemblySource(RequiredAssembly assembly, String location) {
        this.assembly = assembly;
        this.source = location;
    }

	/**
	 * AssemblyInf for the associated required assembly.
	 */
	public AssemblyInf getAssemblyInf() throws IOException {
		if (asmInf == null) {
			// A null source falls back to the unverified setup cache location, and that fallback
			// is not stored in source.
			String source = this.source;
			if (source == null)
				source = ProductServiceUtils.determineUnverifiedAssemblySource(this.assembly);
			// With no source at all, null is returned, and the lookup is tried again on the next
			// call.
			if (source != null)
				asmInf = AssemblyInf.createAssemblyInf(source);			
		}
		return asmInf;
	}

    /**
     * Return the required assembly for this source.
     */
    public RequiredAssembly getRequiredAssembly() {
        return assembly;
    }

    /**
     * Returns the source location for the required assembly.
     */
    public String getSource() {
        return source;
    }

    /**
     * Set the required assembly associated with this source.
     */
    public void setRequiredAssembly(RequiredAssembly assembly) {
        this.assembly = assembly;
    }
    
    /**
     * Specify the location for the required assembly.
     */
    public void setSource(String source) {
        this.source = source;
    }

}
