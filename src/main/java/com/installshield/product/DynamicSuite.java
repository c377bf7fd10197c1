package com.installshield.product;

/**
 * The root of a suite whose products are chosen when it installs: its children are references
 * to the products' installers (DynamicProductReference), whose trees are walked with the suite's
 * (see MultiProductTreeIterator).
 */
public class DynamicSuite extends Product {
}
