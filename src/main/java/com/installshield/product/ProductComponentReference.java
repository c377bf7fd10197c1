package com.installshield.product;

/**
 * Places, under a feature or product, a component that is defined elsewhere in the tree: it
 * points to the component by its key.
 */
public class ProductComponentReference extends SoftwareObjectReference {
}
