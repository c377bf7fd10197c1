package com.installshield.ui.controls;

/**
 * The interior of a frame: the control that the frame's current panel fills with its controls.
 */
public interface ISFrameInteriorPanel extends ISControl {
}
