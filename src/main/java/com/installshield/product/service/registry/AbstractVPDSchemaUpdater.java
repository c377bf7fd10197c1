package com.installshield.product.service.registry;

import com.installshield.database.SQLProcessor;

/**
 * Common base for VPD schema updater classes; holds the SQL processor they work with.
 */
public abstract class AbstractVPDSchemaUpdater implements VPDSchemaUpdater {
    
    protected SQLProcessor sql = null;

    public void setSQLProcessor( SQLProcessor sql ) {
        // Subclasses use this processor in updateSchema, so it must be set before that call. Until
        // then it is null.
        this.sql = sql;
    }

    /**
     * Each concrete updater applies its own schema changes through sql.
     */
    public abstract void updateSchema();
    
}
