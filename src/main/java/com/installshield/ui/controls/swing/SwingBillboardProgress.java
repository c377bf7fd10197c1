/*
 * Shows installation progress as a billboard: an image area above a panel holding a bold status
 * caption, a detail line and a 0 to 100 progress bar. As progress events arrive, updateProgress
 * refreshes the texts and bar and picks an image from the definition's list in proportion to the
 * percent complete. Settings such as alignment, border and visibility live both in fields and in
 * the control definition; setters write both, and refreshFromControlDefinition copies the
 * definition back into the fields. createControl must run before initControl, which dereferences
 * the components it builds.
 */
package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISBillboardProgressDef;
import com.installshield.ui.controls.ISBillboardProgress;
import com.installshield.util.ImageUtils;
import com.installshield.util.Progress;
import com.installshield.wizard.RunnableWizardBeanListener;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.ComponentUtils;
import com.installshield.wizard.awt.Spacing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

public class SwingBillboardProgress extends AbstractSwingProgress implements LayoutManager, 
    ISBillboardProgress, PropertyChangeListener, RunnableWizardBeanListener {
    private JScrollPane pane = null;

    private String image = null;

    /**
     * Horizontal image alignment: 1 left, 2 centered, any other value right, as read by
     * createBaseControl.
     */
    private int halign = 2;

    /**
     * Vertical image alignment code; createBaseControl adds a filler below the image for 1, above
     * it for 3, and on both sides for 2.
     */
    private int valign = 2;

    private boolean imageBorderVisible = true;

    private boolean statusVisible = true;

    private boolean detailVisible = true;

    private boolean showProgress = true;

    private int displayMode = 1;

    private boolean includeLocalizedImages = false;

    private boolean fitToSize = true;

    // Swing component var's
    private JPanel main = null;

    private JPanel center = null;

    private JLabel imgPane = null;

    /**
     * Number of images in the definition, set when the panel is built; used to map percent
     * complete to an image index.
     */
    private int imgCount = 0;

    /**
     * Index of the image shown; -1 means none yet, so the first in-range index loads an image.
     */
    private int curImage = -1;

    private JLabel caption = null;

    private JLabel detail = null;

    private JProgressBar progressBar = null;

    private JPanel progressPane = null;

    private boolean wrapDetail = false;

    /**
     * The layout reads children straight from the parent on each pass, so adding and removing need
     * no bookkeeping.
     */
    public void addLayoutComponent(String name, Component comp) {}

    private void createBaseControl() {
        ISBillboardProgressDef bdef = getControlDef();
        imgCount = bdef.getImages().length;

        displayMode = getDisplayMode();

        main = new JPanel();
        main.setLayout(new BorderLayout());

        center = new JPanel();
        center.setLayout(new ColumnLayout());

        if (isImageBorderVisible()) {
            // With the border shown, the column sits inside a scroll pane with both scrollbars
            // off; layoutView needs this pane's viewport.
            pane = new JScrollPane(center, JScrollPane.VERTICAL_SCROLLBAR_NEVER, 
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            main.add(pane, BorderLayout.CENTER);
        } else {
            main.add(center, BorderLayout.CENTER);
        }

        if ( ( (getImageVAlign() == 2) || (getImageVAlign() == 3))) {
            center.add(Spacing.createVerticalSpacing(0), ColumnConstraints.createVerticalFill());
        }

        imgPane = new JLabel();
        if (getImageHAlign() == 1) {
            center.add(imgPane, ColumnConstraints.createLeftAlign());
        } else if (getImageHAlign() == 2) {
            center.add(imgPane, ColumnConstraints.createCenterAlign());
        } else {
            center.add(imgPane, ColumnConstraints.createRightAlign());
        }

        if ( ( (getImageVAlign() == 1) || (getImageVAlign() == 2))) {
            center.add(Spacing.createVerticalSpacing(0), ColumnConstraints.createVerticalFill());
        }

        progressPane = new JPanel();
        progressPane.setLayout(new BorderLayout());
        progressPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        // The panel is hidden only when both status caption and progress bar are off; detail
        // visibility alone does not keep it shown.
        progressPane.setVisible(statusVisible || showProgress);

        // A single space rather than empty text keeps the label at one line's height before any
        // status arrives; updateProgress falls back to the same value.
        caption = new JLabel(" ");

        progressPane.add(caption, BorderLayout.NORTH);
        caption.setVisible(statusVisible);

        detail = new JLabel(" ");
        progressPane.add(detail, BorderLayout.CENTER);
        detail.setVisible(detailVisible);

        progressBar = new JProgressBar();
        progressPane.add(progressBar, BorderLayout.SOUTH);
        // The range 0 to 100 matches getPercentComplete, which updateProgress writes straight into
        // the bar.
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        progressBar.setStringPainted(true);
        progressBar.setVisible(showProgress);

        // From here on, changes to the panel's colors or font reach the caption, detail and bar
        // through propertyChange.
        progressPane.addPropertyChangeListener(this);

        main.add(progressPane, BorderLayout.SOUTH);

        // Looks up the wizard frame's cancel button by the name stored in the definition, so
        // updateCancelButton can toggle it.
        retrieveCancelButton(bdef.getCancelButtonName());
    }

    protected void createControl() {
        // Loads alignment, border and visibility into the fields first because createBaseControl
        // reads them; the components are still null here, which is why the refresh checks each
        // one.
        refreshFromControlDefinition();
        createBaseControl();
    }

    private ISBillboardProgressDef getControlDef() {
        return (ISBillboardProgressDef) getControlDefinition();
    }

    public boolean getDetailVisible() {
        return detailVisible;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public boolean getFitToSize() {
        return fitToSize;
    }

    public String getImage() {
        return super.resolveString(image);
    }

    public int getImageHAlign() {
        return halign;
    }

    private URL getImageResource(int index) throws IOException {
        // Builds a file URL from the definition's image path at the index; a malformed result
        // throws MalformedURLException, an IOException that updateProgress catches.
        return new URL(new StringBuffer("file:///").append(getControlDef().getImageFile(index))
            .toString());
    }

    public int getImageVAlign() {
        return valign;
    }

    /**
     * Returns a new array as long as the definition's image list, each entry passed through
     * resolveString.
     */
    public String[] getImages() {
        String[] tokens = null;

        String[] images = getControlDef().getImages();
        tokens = new String[images.length];
        for (int i = 0; i < images.length; i++) {
            tokens[i] = super.resolveString(images[i].toString());
        }
        return tokens;
    }

    public boolean getIncludeLocalizedImages() {
        return includeLocalizedImages;
    }

    public Object getNativeComponent() {
        return main;
    }

    public boolean getStatusVisible() {
        return statusVisible;
    }

    /**
     * Must run after createControl, since main, progressBar, progressPane and caption are
     * dereferenced. super.initControl applies the definition font to main and its children; the
     * bar, panel and caption then get main's font again, and this class's settings are reloaded
     * last.
     */
    protected void initControl() {
        super.initControl();

        progressBar.setFont(main.getFont());
        progressPane.setFont(main.getFont());
        caption.setFont(main.getFont());

        refreshFromControlDefinition();
    }

    public boolean isImageBorderVisible() {
        return imageBorderVisible;
    }

    public void layoutContainer(Container parent) {
        layoutView(parent, true);
    }

    /**
     * With move false only sizes are set, so preferredLayoutSize can measure without moving
     * anything. Each group of three children forms a row: the first at x 6, the second 10 pixels
     * right and below it, the third 6 pixels past the second, stretched to the viewport width less
     * 6. With viewport width 400, first child 15 high, second 20 by 24, third 18 high: (6,4),
     * (16,19), third at x 42 with width 352, height 19+24+6 = 49.
     */
    private Dimension layoutView(Container parent, boolean move) {
        int captionY = 4;
        int buttonSpacing = 10;
        int captionXSpacing = 6;
        int rowSpacing = 6;
        int innerMargin = 6;
        int barX, colHeight = 0, captionX = captionXSpacing, buttonX = 0;

        // components are laid out in rows of three
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component child = parent.getComponent(i);
            if (i % 3 == 0) {
                captionX = captionXSpacing;
                if (i > 0) {
                    captionY += rowSpacing;
                }
                if (move) {
                    child.setLocation(captionXSpacing, captionY);
                }
                child.setSize(child.getPreferredSize());
                captionY += child.getSize().height;
            } else if (i % 3 == 1) {
                buttonX = captionX + buttonSpacing;
                if (move) {
                    child.setLocation(buttonX, captionY);
                }
                child.setSize(child.getPreferredSize());
                captionX = buttonX + child.getSize().width;
                colHeight = child.getSize().height;
            } else if (i % 3 == 2) {
                barX = captionX + innerMargin;
                if (move) {
                    child.setLocation(barX, captionY);
                }
                // The width depends on the viewport of the pane, which createBaseControl makes
                // when the image border shows.
                child.setSize( (pane.getViewport().getSize().width - barX) - 6, 
                    child.getPreferredSize().height);
                if (child.getSize().height != child.getPreferredSize().height) {
                    child.setSize( (pane.getViewport().getSize().width - barX) - 6, 
                        child.getPreferredSize().height);
                }
                captionY += Math.max(colHeight, child.getSize().height);
            }
        }

        // Adds a 6-pixel bottom margin; the reported width is the viewport's, whatever the
        // children need.
        captionY += 6;

        return new Dimension(pane.getViewport().getSize().width, captionY);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutView(parent, false);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // keep the children of the progress panel in step with its colors and font
        if (evt.getSource() == progressPane) {
            caption.setBackground(progressPane.getBackground());
            caption.setForeground(progressPane.getForeground());
            caption.setFont(progressPane.getFont());

            detail.setBackground(progressPane.getBackground());
            detail.setForeground(progressPane.getForeground());
            detail.setFont(progressPane.getFont());

            progressBar.setBackground(progressPane.getBackground());
            progressBar.setForeground(progressPane.getForeground());
            progressBar.setFont(progressPane.getFont());
        }
    }

    /**
     * Reloads the fields and updates visibility of existing components; alignment and border
     * changes do not rebuild the panel, since only createBaseControl arranges it.
     */
    public void refreshExtendedProperties() {
        refreshFromControlDefinition();
    }

    private void refreshFromControlDefinition() {
        ISBillboardProgressDef controlDef = getControlDef();

        displayMode = controlDef.getDisplayMode();
        valign = controlDef.getImageVAlign();
        halign = controlDef.getImageHAlign();
        fitToSize = controlDef.getFitToSize();
        imageBorderVisible = controlDef.isImageBorderVisible();
        statusVisible = controlDef.getStatusVisible();
        detailVisible = controlDef.getDetailVisible();
        includeLocalizedImages = controlDef.getIncludeLocalizedImages();
        showProgress = controlDef.getShowProgress();

        if (progressBar != null) {
            progressBar.setVisible(showProgress);
        }
        if (caption != null) {
            caption.setVisible(statusVisible);
        }
        if (detail != null) {
            detail.setVisible(detailVisible);
        }

        if (progressPane != null) {
            progressPane.setVisible(showProgress || statusVisible);
        }
    }

    public void removeLayoutComponent(Component comp) {}

    /**
     * Like the other setters, records the value in the field and the definition but leaves the
     * Swing components unchanged until refreshExtendedProperties runs.
     */
    public void setDetailVisible(boolean visible) {
        detailVisible = visible;
        getControlDef().setDetailVisible(visible);
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        getControlDef().setDisplayMode(mode);
    }

    public void setFitToSize(boolean fitToSize) {
        this.fitToSize = fitToSize;
        getControlDef().setFitToSize(fitToSize);
    }

    public void setImage(String image) {
        // The raw string is stored; getImage returns it through resolveString, while the
        // definition receives the unresolved value.
        this.image = image;
        getControlDef().setImageFile(image);
    }

    public void setImageBorderVisible(boolean visible) {
        imageBorderVisible = visible;
        getControlDef().setImageBorderVisible(visible);
    }

    public void setImageHAlign(int align) {
        halign = align;
        getControlDef().setImageHAlign(align);
    }

    public void setImageVAlign(int align) {
        valign = align;
        getControlDef().setImageVAlign(align);
    }

    public void setImages(String[] images) {}

    public void setIncludeLocalizedImages(boolean include) {
        includeLocalizedImages = include;
        getControlDef().setIncludeLocalizedImages(include);
    }

    public void setStatusVisible(boolean visible) {
        statusVisible = visible;
        getControlDef().setStatusVisible(visible);
    }

    /**
     * Images switch only when the caption or detail text changed on this call, so a percent change
     * with unchanged texts moves the bar but keeps the picture.
     */
    protected void updateProgress(Progress progress_) {
        boolean update = false;
        String text = progress_.getStatusDescription();
        // When status is hidden the caption holds a single space, so any non-blank description
        // compares unequal and counts as a change on every call.
        if (!text.equals(caption.getText())) {
            if ( (text.length() > 0) && statusVisible) {
                Font base = caption.getFont();
                Font bold = new Font(base.getName(), Font.BOLD, base.getSize());
                caption.setFont(bold);
                caption.setText(text);
            } else {
                caption.setText(" ");
            }
            update = true;
        }

        // when wrapDetail is set, the detail text is shown without shortening
        String detailText;
        if (wrapDetail) {
            detailText = progress_.getStatusDetail();
        } else {
            detailText = ComponentUtils.spliceFileName(progress_.getStatusDetail(), detail);
        }
        if (!detailText.equals(detail.getText())) {
            if ( (detailText.length() > 0) && detailVisible) {
                detail.setText(detailText);
            } else {
                detail.setText(" ");
            }
            update = true;
        }

        int percentComplete = progress_.getPercentComplete();
        progressBar.setValue(percentComplete);
        updateCancelButton(progress_);

        if (update) {
            progressPane.validate();
            progressPane.repaint();

            // calculate which frame we should be showing
            int index = (int) Math.floor(imgCount * progress_.getPercentComplete() / 100.0);
            // Index is floor(imgCount × percent / 100). With 4 images, 0–24 selects 0, 25–49
            // selects 1, 50–74 selects 2, 75–99 selects 3; 100 gives 4, which fails the bound
            // check, so the last image stays. curImage is set before loading, so an index whose
            // image fails to load is not retried.
            if ( (index != curImage) && (index >= 0) && (index < imgCount)) {
                curImage = index;
                // switch images
                try {
                    // get url
                    URL data = getImageResource(curImage);

                    // if something found, then display it
                    if (data != null) {
                        Image image = ImageUtils.loadImage(main, data);
                        ImageIcon origIcon = new ImageIcon(image);
                        if (fitToSize) {
                            // With fitToSize the image is scaled to main's width and its height
                            // less 51 pixels; a zero width or height, as before layout, leaves it
                            // unscaled.
                            int height = main.getHeight() - 51;
                            int width = main.getWidth();
                            if ( (width != 0) && (height != 0)) {
                                origIcon.setImage(origIcon.getImage().getScaledInstance(width, 
                                    height, Image.SCALE_SMOOTH));
                            }
                        }
                        imgPane.setIcon(origIcon);
                        imgPane.validate();
                        center.validate();
                    }
                } catch (IOException ioe) {
                    // A failure to build the URL or read the image is printed, and the previous
                    // picture stays.
                    ioe.printStackTrace();
                } catch (InterruptedException e) {
                    // An interrupted image load is printed only when the is.debug system property
                    // is set.
                    if (System.getProperty("is.debug") != null) {
                        e.printStackTrace();
                    }
                }

                if (!imgPane.isVisible()) {
                    imgPane.setVisible(true);
                }
            }
        }
    }
}
