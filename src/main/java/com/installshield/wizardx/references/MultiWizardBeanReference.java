/*
 * Expands one bean into references at run time: each time it executes, it swaps in a fresh child
 * sequence placed right after itself in the wizard tree, holding one WizardBeanReference per named
 * external wizard that contains a bean with the configured id. The setters supply the wizard names
 * and bean id that execute reads, and build only logs the deprecation message at level "wrn".
 */
package com.installshield.wizardx.references;

import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBeanReference;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.WizardSequence;

public class MultiWizardBeanReference extends WizardBean {
    public static final String MULTI_REF_DEPRECATED_MSG = "'Multi Wizard Bean Reference' beans are deprecated. Use an assembly category reference instead";
    private String[] wizardReferences;
    private String beanIdReference;
    private WizardSequence sequence;


    public MultiWizardBeanReference() {
        wizardReferences = new String[0];
        beanIdReference = "";
        sequence = null;
    }

    public void build(WizardBuilderSupport support) {
        support.logEvent(this, "wrn", "'Multi Wizard Bean Reference' beans are deprecated. Use an assembly category reference instead");
    }
    
    public void execute(WizardBeanEvent evt) {
        try {
            // Removing the sequence made by an earlier run first means each execution leaves at
            // most one generated sequence in the tree.
            if(sequence != null) {
                getWizardTree().remove(sequence);
            }
            sequence = new WizardSequence();
            WizardSequence seq = getWizardTree().getParent(this);
            int index = getWizardTree().getChildIndex(this);
            // Inserting at index + 1 puts the new sequence directly after this bean under the same
            // parent.
            getWizardTree().insert(seq, index + 1, sequence);
            // With no wizard names, the empty sequence is still inserted.
            for(int i = 0; i < wizardReferences.length; i++)
                try {
                    Wizard w = getWizard().getExternalWizard(wizardReferences[i]);
                    WizardBean b = w.getWizardTree().getBean(beanIdReference);
                    // Wizards that lack the bean add nothing to the sequence.
                    if(b != null) {
                        WizardBeanReference ref = new WizardBeanReference();
                        // Example: an external wizard with id w1 and bean id reference b gives the
                        // reference id __ref_to_w1_b.
                        ref.setBeanId((new StringBuffer("__ref_to_")).append(w.getId()).append("_").append(beanIdReference).toString());
                        ref.setWizardReference(wizardReferences[i]);
                        ref.setBeanIdReference(beanIdReference);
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

    public String getBeanIdReference() {
        return beanIdReference;
    }

    public String[] getWizardReferences() {
        return wizardReferences;
    }

    public void setBeanIdReference(String beanIdReference) {
        this.beanIdReference = beanIdReference;
    }

    /**
     * The array is stored as given, so later changes by the caller show up in the next execute.
     */
    public void setWizardReferences(String wizardReferences[]) {
        this.wizardReferences = wizardReferences;
    }
}
