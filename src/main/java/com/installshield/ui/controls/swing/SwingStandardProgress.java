/*
 * Shows installer progress as a caption, a detail line and a 0 to 100 progress bar stacked in one
 * panel. updateProgress copies the status text and percentage of each Progress into these parts
 * and then passes it to updateCancelButton. The definition decides the bar's colors and
 * visibility, and whether the detail text is shown whole or passed through spliceFileName. The
 * panel listens to its own property changes and copies its colors and font down to all three
 * children.
 */
package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISStandardProgressDef;
import com.installshield.util.Progress;
import com.installshield.util.PropertyUtils;
import com.installshield.wizard.awt.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class SwingStandardProgress extends AbstractSwingProgress implements PropertyChangeListener {
   private JLabel caption = null;
   private JLabel detail = null;
   private JProgressBar progressBar = null;
   private JPanel progressPane = null;

   /**
    * Set from the definition by refreshFromControlDefinition; while false, the detail text goes
    * through spliceFileName with the detail label.
    */
   private boolean wrapDetail = false;
   private boolean showProgress = true;

   private void createBaseControl() {
      progressPane = new JPanel();
      progressPane.setLayout(new BorderLayout());
      progressPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

      // A single space instead of an empty string keeps the label one line high while it has
      // nothing to show; updateProgress uses the same placeholder.
      caption = new JLabel(" ");
      progressPane.add(caption, BorderLayout.NORTH);
      detail = new JLabel(" ");
      progressPane.add(detail, BorderLayout.CENTER);
      progressBar = new JProgressBar();
      progressPane.add(progressBar, BorderLayout.SOUTH);

      progressBar.setMinimum(0);
      // This range matches the values from getPercentComplete, and the painted string shows the
      // bar's percentage.
      progressBar.setMaximum(100);
      progressBar.setStringPainted(true);

      progressPane.addPropertyChangeListener(this);

      // override fore and background
      ISStandardProgressDef progressPanelDef = (ISStandardProgressDef)getControlDefinition();

      if (progressPanelDef.getOverrideSwingColors()) {
         // The bar's current color is the fallback. A later property change on the pane copies the
         // pane's colors over these as well.
         progressBar.setForeground(PropertyUtils.createColor(progressPanelDef.getProgressForeground(), progressBar.getForeground()));
         progressBar
               .setBackground(PropertyUtils.createColor(progressPanelDef.getProgressBackground(), progressBar.getBackground()));
      }

      progressBar.setVisible(showProgress = progressPanelDef.getShowProgress());
      // The definition's cancel button name is handed to retrieveCancelButton so that
      // updateCancelButton can act on it during updates.
      retrieveCancelButton(progressPanelDef.getCancelButtonName());
   }

   @Override
   protected void createControl() {
      createBaseControl();
   }

   @Override
   public JComponent getFirstFocusableComponent() {
      return progressBar;
   }

   @Override
   public JComponent getLastFocusableComponent() {
      return progressBar;
   }

   @Override
   public Object getNativeComponent() {
      return progressPane;
   }

   @Override
   protected void initControl() {
      super.initControl();

      refreshFromControlDefinition();
   }

   public void propertyChange(PropertyChangeEvent e) {
      // Any property change on the pane, not only color or font changes, copies all three values
      // to every child.
      if (e.getSource() == progressPane) {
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

   @Override
   public void refreshExtendedProperties() {

      refreshFromControlDefinition();
   }

   private void refreshFromControlDefinition() {
      ISStandardProgressDef progressPanelDef = (ISStandardProgressDef)getControlDefinition();

      wrapDetail = progressPanelDef.getWrapDetail();
      showProgress = progressPanelDef.getShowProgress();

      if (progressBar != null)
         progressBar.setVisible(showProgress);

   }

   @Override
   protected void updateProgress(Progress p) {
      boolean repaintNeeded = false;

      // update caption
      String displayCaption = p.getStatusDescription();
      // p.getStatusDescription() must not return null. An empty caption never equals the
      // placeholder " ", so each update with an empty caption sets the placeholder again and
      // requests a repaint.
      if (!displayCaption.equals(caption.getText())) {
         if (displayCaption.length() > 0) {
            Font font = caption.getFont();
            // The bold font is built from the label's current name and size, so only the style
            // changes.
            Font boldFont = new Font(font.getName(), Font.BOLD, font.getSize());
            caption.setFont(boldFont);
            caption.setText(displayCaption);
         } else
            caption.setText(" ");

         repaintNeeded = true;
      }

      progressBar.getAccessibleContext().setAccessibleName(displayCaption.toString());

      // update detail
      String displayDetail =
          wrapDetail ? p.getStatusDetail() : ComponentUtils.spliceFileName(p.getStatusDetail(), detail);
      // The same placeholder rule as the caption applies here: an empty detail becomes " " and
      // always counts as a change.
      if (!displayDetail.equals(detail.getText())) {
         if (displayDetail.length() > 0) {
            detail.setText(displayDetail);
         } else
            detail.setText(" ");

         repaintNeeded = true;
      }

      // update progress percentage
      int percentComplete = p.getPercentComplete();
      // The bar's model clamps values outside its range, so 150 shows as 100 and -5 shows as 0.
      progressBar.setValue(percentComplete);

      // Revalidation is needed only when label text changed, since that can change label sizes;
      // setValue repaints the bar by itself.
      if (repaintNeeded) {
         progressPane.validate();
         progressPane.repaint();
      }

      updateCancelButton(p);
   }
}
