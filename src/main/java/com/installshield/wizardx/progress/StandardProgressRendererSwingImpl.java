/*
 * Shows a standard Swing progress page with a bold caption, a detail line and a 0 to 100 progress
 * bar, stacked at the top of the panel. initialize builds the layout and can recolor the bar from
 * the StandardProgressRenderer settings. starting zeroes the bar, and updateProgress copies the
 * text, the percent and whether the operation can be cancelled from each Progress.
 */
package com.installshield.wizardx.progress;

import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.swing.JFlowLabel;

import javax.swing.JProgressBar;

public class StandardProgressRendererSwingImpl extends com.installshield.wizard.swing.SwingProgressRendererImpl {

    private JFlowLabel caption = null;
    private JFlowLabel detail = null;
    private JProgressBar progressBar = null;

/**
 * The panel itself is the component returned.
 */
public javax.swing.JComponent getComponent()
{
	return this;
}
public void initialize() {
	StandardProgressRenderer pr = (StandardProgressRenderer)getProgressRenderer();

	setLayout(new ColumnLayout());
	// 10-pixel side margins; below, a 30-pixel gap separates the caption from the detail.
	setBorder(javax.swing.BorderFactory.createEmptyBorder(0,10,0,10));

	caption = new JFlowLabel(" ");
	add(caption,ColumnConstraints.createHorizontalFill());
	add(Spacing.createVerticalSpacing(30));

	detail = new JFlowLabel(" ");
        add(detail,ColumnConstraints.createHorizontalFill());
	add(Spacing.createVerticalSpacing(4));

	progressBar = new JProgressBar();
	add(progressBar,ColumnConstraints.createHorizontalFill());
	progressBar.setMinimum(0);
	progressBar.setMaximum(100);
	progressBar.setStringPainted(true);

	// Each color setting is passed with the bar's current color as the fallback.
	if (((StandardProgressRenderer)getProgressRenderer()).getOverrideSwingColors()) {
	    this.progressBar.setForeground(com.installshield.util.PropertyUtils.createColor(pr.getProgressForeground(), this.progressBar.getForeground()));
	    this.progressBar.setBackground(com.installshield.util.PropertyUtils.createColor(pr.getProgressBackground(), this.progressBar.getBackground()));
	}

	// A trailing vertical fill panel takes the spare height so the labels and bar stay at the top.
	add(new javax.swing.JPanel(),ColumnConstraints.createVerticalFill());

	retrieveCancelButton();	
}
public void starting()
{
	this.progressBar.setValue(0);
}
public void updateProgress(com.installshield.util.Progress prog) {
	String s = null;

	boolean update = false;
	s = prog.getStatusDescription();

	if (!s.equals(this.caption.getText())) {
	    // Empty text becomes a single space so the caption keeps its line height; bold is set only
	    // for real text.
	    if (s.length() > 0) {
                java.awt.Font f = this.caption.getFont();
                java.awt.Font n = new java.awt.Font(f.getName(),java.awt.Font.BOLD,f.getSize());
                this.caption.setFont(n);
		this.caption.setText(s);
	    } else {
		this.caption.setText(" ");
	    }

	    update = true;
	}

	// With wrapping off, the detail first goes through spliceFileName with the label; with it on,
	// the raw detail is shown.
	if (((StandardProgressRenderer)getProgressRenderer()).getWrapDetail()) {
	    s = prog.getStatusDetail();
	} else {
	    s = com.installshield.wizard.awt.ComponentUtils.spliceFileName(prog.getStatusDetail(), this.detail);
	}

	if (!s.equals(this.detail.getText())) {
	    if (s.length() > 0) {
		this.detail.setText(s);
	    } else {
		this.detail.setText(" ");
	    }

	    update = true;
	}

	int pct = prog.getPercentComplete();
		
	// cancelButton is inherited; when present it follows isCancelableOperation on every update.
	if (this.cancelButton != null) {
		this.cancelButton.setEnabled(prog.isCancelableOperation());
	}

	this.progressBar.setValue(pct);

	// Only a changed caption or detail triggers validate and repaint; a percent change alone
	// relies on the bar repainting itself.
	if (update) {
	    this.validate();
	    this.repaint();
	}
}
}
