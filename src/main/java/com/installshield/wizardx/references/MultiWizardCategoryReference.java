/*
 * Builds category references at run time: on each execute it replaces a sequence inserted right
 * after itself with one WizardCategoryReference per named external wizard that has a bean whose id
 * equals the category name, and it marks that bean active before referencing it. The category
 * starts as the pre-selection constant, and setCategoryReference can swap in another name such as
 * one of the two post constants.
 */
package com.installshield.wizardx.references;

import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardCategoryReference;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.WizardSequence;

public class MultiWizardCategoryReference extends WizardBean {

    public static final String PRE_SELECTION_CATEGORY = "Assembly Pre-Selection";
    public static final String POST_SELECTION_CATEGORY = "Assembly Post-Selection";
    public static final String POST_TRANSFER_CATEGORY = "Assembly Post-Transfer";

    protected String[] wizardReferences;
    protected String categoryReference;
    private WizardSequence sequence;

    public MultiWizardCategoryReference() {
        wizardReferences = new String[0];
        categoryReference = PRE_SELECTION_CATEGORY;
        sequence = null;
    }

    public void execute(WizardBeanEvent evt) {
        try {
            // Dropping the previous run's sequence keeps at most one generated sequence in the
            // tree.
            if(sequence != null) {
                getWizardTree().remove(sequence);
            }
            sequence = new WizardSequence();
            WizardSequence seq = getWizardTree().getParent(this);
            int index = getWizardTree().getChildIndex(this);
            // The new sequence sits at index + 1, directly after this bean in its parent.
            getWizardTree().insert(seq, index + 1, sequence);
            for(int i = 0; i < wizardReferences.length; i++)
                try {
                    Wizard w = getWizard().getExternalWizard(wizardReferences[i]);
                    // The category name doubles as the bean id looked up in the external wizard's
                    // tree.
                    WizardBean b = w.getWizardTree().getBean(categoryReference);
                    if(b != null) {
                        // The found bean is activated before its reference is added.
                        b.setActive(true);
                        WizardCategoryReference ref = new WizardCategoryReference();
                        // Example: wizard id w1 with the default category gives
                        // __ref_to_w1_Assembly Pre-Selection.
                        ref.setBeanId((new StringBuffer("__ref_to_")).append(w.getId()).append("_").append(categoryReference).toString());
                        ref.setWizardReference(wizardReferences[i]);
                        ref.setCategoryReference(categoryReference);
                        getWizardTree().add(sequence, ref);
                    }
                }
                catch(WizardException e) {
                    logEvent(this, "err", e);
                }

        }
        catch(OperationRejectedException oe) {
            logEvent(this, "err", oe);
        }
    }

    public String getCategoryReference() {
        return categoryReference;
    }

    public String[] getWizardReferences() {
        return wizardReferences;
    }

    public void setCategoryReference(String categoryReference) {
        this.categoryReference = categoryReference;
    }

    public void setWizardReferences(String wizardReferences[]) {
        this.wizardReferences = wizardReferences;
    }
}
