/*
 * Shows a progress page whose billboard image advances with the percent complete, with optional
 * status and detail labels and a progress bar. initialize builds the layout once from the
 * BillboardProgressRenderer settings. updateProgress then picks an image, refreshes the text and
 * sets the bar. In display mode 2, starting hides the wizard frame, and startProgress moves this
 * panel into a new screen-sized frame. endProgress then starts a thread whose run disposes that
 * frame after 200 ms and shows the wizard frame again; in that mode, both closing the new frame
 * and pressing its cancel button call the wizard UI's doCancel.
 */
package com.installshield.wizardx.progress;

import com.installshield.util.GenericProgress;
import com.installshield.util.ImageUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Progress;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.ComponentUtils;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class BillboardProgressRendererSwingImpl extends com.installshield.wizard.swing.SwingProgressRendererImpl implements java.awt.event.ActionListener, Runnable, java.awt.event.WindowListener {

    /**
     * Holds the image label; revalidated after each image change so the layout picks up the new
     * icon size.
     */
    private javax.swing.JPanel center = null;
    private javax.swing.JLabel imgPane = null;
    /**
     * Read once in initialize; with zero images the index test in updateProgress never passes, so
     * no image is shown.
     */
    private int imgCount = 0;
    /**
     * Starts at -1 so that index 0 still counts as a change on the first update.
     */
    private int curImage = -1;
    private javax.swing.JLabel status = null;
    private javax.swing.JLabel detail = null;
    private javax.swing.JProgressBar progress = null;
    /**
     * Copied from the renderer in initialize; the value 2 switches on the separate frame in
     * starting, startProgress and endProgress.
     */
    private int displayMode = -1;
    /**
     * Only created by startProgress in display mode 2, so run depends on startProgress having run
     * first.
     */
    private javax.swing.JFrame fullScreen = null;
/**
 * Ignores the event; shared by the full-screen cancel button and by windowClosing.
 */
public void actionPerformed(java.awt.event.ActionEvent e)
{
	((SwingWizardUI)this.getWizard().getUI()).doCancel();	
}

public void endProgress()
{
	// display mode 2 shows the billboard in its own maximized frame
	if (displayMode == 2) {
		// run executes on a new thread, so this method returns without waiting out the 200 ms
		// delay.
		new Thread(this).start();
	}
}

public void initialize()
{
        // Settings are read by casting the renderer, so any other renderer type is rejected before
        // a component is built.
        if (!(this.getProgressRenderer() instanceof BillboardProgressRenderer)) {
            throw new IllegalStateException();
        }

        BillboardProgressRenderer bpr = (BillboardProgressRenderer)getProgressRenderer();
        this.imgCount = ((BillboardProgressRenderer) getProgressRenderer()).getImages().length;
        this.displayMode = bpr.getDisplayMode();

        this.setLayout(new BorderLayout());

        if (this.displayMode == 2) {
            this.setBorder(BorderFactory.createEmptyBorder(20,20,10,20));
			this.setBackground(com.installshield.util.PropertyUtils.createColor(bpr.getFullScreenBackground(),this.getBackground()));
		}

        this.center = new JPanel();
        this.center.setLayout(new ColumnLayout());

        // The scroll pane is used for its border; both scroll bars are disabled so the image never
        // scrolls.
        if (bpr.isImageBorderVisible()) {
			JScrollPane sp = new JScrollPane(this.center, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            this.add(sp,BorderLayout.CENTER);
        } else {
            this.add(this.center,BorderLayout.CENTER);
        }

		// null is passed as the fallback, and the panel background changes only when a color comes
		// back.
		java.awt.Color bgColor = com.installshield.util.PropertyUtils.createColor(bpr.getImageBackground(),null);

		if (bgColor != null) {
			this.center.setBackground(bgColor);
		}

        this.imgPane = new javax.swing.JLabel();

        // Alignment comes from fill spacers: value 2 puts one above and one below (centered), 3
        // only above (bottom), 1 only below (top).
        if (bpr.getImageVAlign() == 2 ||
            bpr.getImageVAlign() == 3) {
            this.center.add(Spacing.createVerticalSpacing(0),ColumnConstraints.createVerticalFill());
        }

        // Horizontal value 1 is left, 2 is center, and any other value is right.
        if (bpr.getImageHAlign() == 1) {
            this.center.add(this.imgPane,ColumnConstraints.createLeftAlign());
        } else if (bpr.getImageHAlign() == 2) {
            this.center.add(this.imgPane,ColumnConstraints.createCenterAlign());
        } else {
            this.center.add(this.imgPane,ColumnConstraints.createRightAlign());
        }

        if (bpr.getImageVAlign() == 1 ||
            bpr.getImageVAlign() == 2) {
            this.center.add(Spacing.createVerticalSpacing(0),ColumnConstraints.createVerticalFill());
        }

        JPanel south = new javax.swing.JPanel();
        this.add(south,BorderLayout.SOUTH);
        south.setOpaque(false);
	south.setBorder(javax.swing.BorderFactory.createEmptyBorder(6,0,0,0));
        south.setLayout(new ColumnLayout());
        // Shown only when status or progress is enabled, so a detail label on its own stays
        // hidden.
        south.setVisible(bpr.isStatusVisible() || bpr.isProgressVisible());

        // A single space keeps the label one line tall before any text arrives.
        this.status = new javax.swing.JLabel(" ",javax.swing.JLabel.LEFT);
        south.add(this.status,ColumnConstraints.createHorizontalFill());
        this.status.setVisible(bpr.isStatusVisible());

		this.detail = new javax.swing.JLabel(" ",javax.swing.JLabel.LEFT);
        south.add(this.detail,ColumnConstraints.createHorizontalFill());
        this.detail.setVisible(bpr.isDetailVisible());

        // The 4-pixel gap above the bar is added only when some text sits above it.
        if (this.status.isVisible() || this.detail.isVisible()) {
            south.add(Spacing.createVerticalSpacing(4));
		}

        this.progress = new javax.swing.JProgressBar();
        south.add(this.progress,ColumnConstraints.createHorizontalFill());
        this.progress.setVisible(bpr.isProgressVisible());
		this.progress.setMinimum(0);
		this.progress.setMaximum(100);
		this.progress.setStringPainted(true);
		retrieveCancelButton();

		// Only the full-screen frame gets its own cancel button, since starting hides the wizard
		// frame in this mode.
		if (this.displayMode == 2) {

			south.add(Spacing.createVerticalSpacing(6));
	    	javax.swing.AbstractButton cancelButton = new javax.swing.JButton();
			com.installshield.util.MnemonicString mnCaption = new com.installshield.util.MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "cancelWithMn"));
			cancelButton.setText(ComponentUtils.padButtonCaption(mnCaption.toString()));

			if (mnCaption.isMnemonicSpecified()) {
				cancelButton.setMnemonic(mnCaption.getMnemonicChar());
			}

			south.add(cancelButton,ColumnConstraints.createCenterAlign());
			south.add(Spacing.createVerticalSpacing(4));
			cancelButton.addActionListener(this);
		}
	}
	private void maximizeFrame(javax.swing.JFrame frame) {
		// Zero insets are the fallback, so a failed lookup makes the frame cover the whole screen.
		java.awt.Insets is = new java.awt.Insets(0, 0, 0, 0);
        try {
            // screen insets are looked up reflectively; any failure leaves zero insets
            Object neededLater = frame.getClass().getMethod("getGraphicsConfiguration", new Class[0]).invoke(frame, new Object[0]);

            Class kitClass = Class.forName("java.awt.GraphicsConfiguration");

            is = (java.awt.Insets) java.awt.Toolkit.class.getMethod("getScreenInsets", new Class[]{kitClass}).invoke(java.awt.Toolkit.getDefaultToolkit(), new Object[]{neededLater});
        } catch (java.lang.Throwable weLiveInPeace) {
        }
        
        // Example: a 1920x1080 screen with a 40-pixel bottom inset gives a 1920x1040 frame placed
        // at (0, 0).
        java.awt.Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        dim.width -= (is.left + is.right);
        dim.height -= (is.top + is.bottom);
        frame.setSize(dim);
        frame.setLocation(is.left, is.top);
    }

public void run()
{
        try {
            Thread.sleep(200);
        } catch (java.lang.Exception removeFailed) {
            throw new java.lang.Error();
        }

	// The panel is removed before the frame is disposed, then the hidden wizard frame is shown
	// again.
	this.fullScreen.removeAll();
	this.fullScreen.dispose();

	((SwingWizardUI)this.getWizard().getUI()).getFrame().setVisible(true);	
}

public void startProgress()
{
	if (this.displayMode == 2) {
	    	Frame frame = ((SwingWizardUI)this.getWizard().getUI()).getFrame();
	    	this.fullScreen = new JFrame(frame.getTitle());
		// The close button does nothing by itself; the window listener turns it into a cancel
		// through windowClosing.
		this.fullScreen.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.fullScreen.addWindowListener(this);
		this.fullScreen.setIconImage(frame.getIconImage());
		this.fullScreen.getContentPane().setLayout(new BorderLayout());
		this.fullScreen.getContentPane().add(this,BorderLayout.CENTER);

		    maximizeFrame(this.fullScreen);
		this.fullScreen.setVisible(true);	
	}
}

public void starting()
{
        // A fresh progress at 0 percent puts the bar at 0 and, when images exist, selects index 0
        // before real progress arrives.
        Progress prog =  new GenericProgress();
        prog.setPercentComplete(0);
        this.updateProgress(prog);

	if (this.displayMode == 2) {
	    	((SwingWizardUI)this.getWizard().getUI()).getFrame().setVisible(false);
	}

}

public void updateProgress(com.installshield.util.Progress prog)
{
        if (this.status.isVisible()) {
            String s = prog.getStatusDescription();

            // Text is set only when it differs; an empty description becomes a single space so the
            // line keeps its height.
            if (!this.status.getText().equals(s)) {
                if (s.length() > 0) {
                    this.status.setText(s);
                } else {
                    this.status.setText(" ");
				}
			}
        }

        if (this.detail.isVisible()) {
            // The detail goes through spliceFileName with the label before it is compared with the
            // current text.
            String s = com.installshield.wizard.awt.ComponentUtils.spliceFileName(prog.getStatusDetail(), this.detail);

            if (!this.detail.getText().equals(s)) {
                if (s.length() > 0) {
                    this.detail.setText(s);
                } else {
                    this.detail.setText(" ");
				}
			}
        }

        // With 5 images, 45 percent gives floor(225 / 100.0) = 2, the third image; 100 percent
        // gives 5, which is out of range, so the last image stays.
        int idx = (int)Math.floor((this.imgCount * prog.getPercentComplete()) / 100.0);
        if (idx != this.curImage && idx >= 0 && idx < this.imgCount) {
            this.curImage = idx;

            BillboardProgressRenderer bpr = (BillboardProgressRenderer)this.getProgressRenderer();

            try {
                // A null URL leaves the old icon shown, though curImage has already moved to the
                // new index.
                java.net.URL url = bpr.getImageResource(this.curImage);
                if (url != null) {
                    Image img = ImageUtils.loadImage(this,url);

                    this.imgPane.setIcon(new ImageIcon(img));
                    this.center.validate();
                }
            } catch (java.io.IOException ioe) {
                // A load failure is logged and the old icon stays; an interruption prints a trace
                // only when the is.debug property is set.
                this.logEvent(this,"err",ioe);
            } catch (java.lang.InterruptedException ie) {
                if (System.getProperty("is.debug") != null) {
                    ie.printStackTrace();
				}
			}

            if (!this.imgPane.isVisible()) {
                this.imgPane.setVisible(true);
			}
        }

        this.progress.setValue(prog.getPercentComplete());

		// cancelButton is inherited; when present it is enabled only while the current operation
		// reports it can be cancelled.
		if (this.cancelButton != null) {
			this.cancelButton.setEnabled(prog.isCancelableOperation());
		}
}
public void windowActivated(java.awt.event.WindowEvent e)
{}
public void windowClosed(java.awt.event.WindowEvent e)
{}
public void windowClosing(java.awt.event.WindowEvent e)
{
	// Closing the full-screen frame is handled exactly like pressing its cancel button.
	actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,""));	
}
public void windowDeactivated(java.awt.event.WindowEvent e)
{}
public void windowDeiconified(java.awt.event.WindowEvent e)
{}
public void windowIconified(java.awt.event.WindowEvent e)
{}
public void windowOpened(java.awt.event.WindowEvent e)
{}
}
