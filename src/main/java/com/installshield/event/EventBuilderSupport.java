package com.installshield.event;

/**
 * What a bean that defines events gets while the installer is built (AdvancedProductBuilderSupport
 * adds events and their Java actions to the design database).
 */
public interface EventBuilderSupport {
}
