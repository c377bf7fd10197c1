/*
 * Builds an AWT progress panel with a bold status line on top and, below it, a GIF beside a detail
 * line, then keeps both labels in step with each Progress. initialize loads the GIF through the
 * wizard's resource lookup using the renderer's key; updateProgress touches a label only when its
 * text has changed.
 */
package com.installshield.wizardx.progress;

import com.installshield.util.ImageUtils;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.ImagePanel;
import com.installshield.wizard.awt.InsetsPanel;
import com.installshield.wizard.awt.Spacing;

import java.awt.BorderLayout;

public class GIFProgressRendererAWTImpl extends com.installshield.wizard.awt.AWTProgressRendererImpl {

    private java.awt.Label description = null;
    private java.awt.Label detail = null;
    private java.awt.Image img = null;

public GIFProgressRendererAWTImpl() {
}

public void initialize() {

        this.setLayout(new ColumnLayout());
        this.add(this.description = new java.awt.Label(),ColumnConstraints.createHorizontalFill());
        // The two vertical fill spacers around the image row absorb the leftover height of the
        // panel.
        this.add(Spacing.createVerticalSpacing(1),ColumnConstraints.createVerticalFill());

        java.awt.Container cont = new InsetsPanel(0,20,0,20);
        this.add(cont,ColumnConstraints.createHorizontalFill());
        cont.setLayout(new BorderLayout(10,0));

        // Any failure while loading the GIF is logged and leaves img null.
        try {
            this.img = ImageUtils.loadImage(this, this.getWizard().getResource(((GIFProgressRenderer)this.getProgressRenderer()).getGIFResourceKey()));
        } catch (Exception e) {
            this.logEvent(this,"err",e);
        }

        // Without an image, an empty Panel takes the west slot instead.
        cont.add(this.img != null ? (java.awt.Component)new ImagePanel(this.img) : (java.awt.Component)new java.awt.Panel(),BorderLayout.WEST);
        cont.add(this.detail = new java.awt.Label(),BorderLayout.NORTH);
        this.add(Spacing.createVerticalSpacing(1),ColumnConstraints.createVerticalFill());
}
public void updateProgress(com.installshield.util.Progress prog) {
        String s = null;

        s = prog.getStatusDescription();

        if (!s.equals(this.description.getText())) {
            // The bold font is rebuilt from the current name and size on every description change.
            this.description.setFont(new java.awt.Font(this.description.getFont().getName(),java.awt.Font.BOLD,this.description.getFont().getSize()));
            this.description.setText(s);
            // Each label is validated and repainted right after its text changes.
            this.description.validate();
            this.description.repaint();
        }

        s = prog.getStatusDetail();

        if (!s.equals(this.detail.getText())) {
            this.detail.setText(s);
            this.detail.validate();
            this.detail.repaint();
        }
}
}
