package com.installshield.product.service.registry;

import com.installshield.database.SQLProcessor;

/**
 * Brings the VPD schema from one version to the next: VPDTableDef.checkVersion loads the class
 * VPDSchemaUpdate&lt;N&gt; of each version N above the stored one and runs it.
 */
public interface VPDSchemaUpdater {

	public void setSQLProcessor(SQLProcessor sql);

	/**
	 * Moves the stored schema up one version, to the N in the implementing class's name.
	 */
	public void updateSchema();
}
