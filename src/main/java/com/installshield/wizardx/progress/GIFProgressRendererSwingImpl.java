/*
 * Swing version of the GIF progress panel: a bold description line on top, then a row with the GIF
 * on the left and a detail label beside it. initialize loads the image through the wizard's
 * resources using the renderer's GIF key. updateProgress sets whichever text changed and
 * revalidates the panel once at the end of the call.
 */
package com.installshield.wizardx.progress;

import com.installshield.util.ImageUtils;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.swing.JFlowLabel;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;

public class GIFProgressRendererSwingImpl extends com.installshield.wizard.swing.SwingProgressRendererImpl {

    private JFlowLabel description = null;
    private JFlowLabel detail = null;
    private java.awt.Image img = null;

public GIFProgressRendererSwingImpl() {
}

public void initialize() {

        this.setLayout(new ColumnLayout());
        // Labels start as a single space so they have one line of height before the first update.
        this.add(this.description = new JFlowLabel(" "),ColumnConstraints.createHorizontalFill());
        this.add(Spacing.createVerticalSpacing(1),ColumnConstraints.createVerticalFill());

		javax.swing.JPanel pan = new javax.swing.JPanel();
		this.add(pan,ColumnConstraints.createHorizontalFill());
		pan.setLayout(new BorderLayout(10,0));
		// The empty border gives the image row 20 pixels of margin on each side.
		pan.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,20,0,20));

        // A load failure is logged, and with img null an empty JLabel takes the west slot.
        try {
            this.img = ImageUtils.loadImage(this, this.getWizard().getResource(((GIFProgressRenderer)this.getProgressRenderer()).getGIFResourceKey()));
        } catch (Exception e) {
            this.logEvent(this,"err",e);
        }

        pan.add(this.img != null ? new javax.swing.JLabel(new ImageIcon(this.img)) : new javax.swing.JLabel(),BorderLayout.WEST);
        pan.add(this.detail = new JFlowLabel(" "),BorderLayout.NORTH);
        this.add(Spacing.createVerticalSpacing(1),ColumnConstraints.createVerticalFill());
}
public void updateProgress(com.installshield.util.Progress prog) {
        String s = null;
        boolean update = false;

        s = prog.getStatusDescription();

        if (!s.equals(this.description.getText())) {
            // An empty description is shown as a single space, and bold is applied only when there
            // is real text.
            if (s.length() > 0) {
                this.description.setFont(new java.awt.Font(this.description.getFont().getName(),java.awt.Font.BOLD,this.description.getFont().getSize()));
                this.description.setText(s);
            } else {
                this.description.setText(" ");
			}

            // The flag gathers changes to either label so the panel is revalidated and repainted
            // once at the end.
            update = true;
        }

        s = prog.getStatusDetail();

        if (!s.equals(this.detail.getText())) {
            if (s.length() > 0) {
                this.detail.setText(s);
                this.validate();
                this.repaint();
            } else {
                this.detail.setText(" ");
			}

            update = true;
        }

        if (update) {
            this.validate();
            this.repaint();
        }
}
}
