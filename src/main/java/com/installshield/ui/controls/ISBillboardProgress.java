package com.installshield.ui.controls;

/**
 * A progress control that shows one of a set of images, the one for the percentage reached,
 * above the status, the detail and a progress bar.
 */
public interface ISBillboardProgress extends ISProgress {
}
