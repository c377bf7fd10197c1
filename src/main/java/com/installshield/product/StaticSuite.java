package com.installshield.product;

/**
 * The root of a suite whose products are fixed when it is built: they are required assemblies
 * under it.
 */
public class StaticSuite extends Product {
}
