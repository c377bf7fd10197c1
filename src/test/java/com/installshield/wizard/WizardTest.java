/*
 * Builds wizard trees in memory and runs them through ScriptedUI. That UI answers each panel with
 * the next scripted choice and records the panel's bean id. The walk test checks that inactive
 * beans are skipped and that a bean reference shows the referenced sequence's panels even though
 * that sequence sits under an inactive holder. It also checks that BACK returns to the panel shown
 * before and that CANCEL ends the run with EXIT_CANCELED. The other test checks that the tree
 * refuses three edits: adding under a sequence outside it, removing its root, and inserting into
 * its empty root at index 1.
 */
package com.installshield.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.installshield.util.OperationRejectedException;
import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.service.WizardServices;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The walk of a wizard tree through a UI that answers from a script.
 */
class WizardTest {

	static class ScriptedUI implements WizardUI {
		/**
		 * Answers in the order given; a panel shown after the last choice throws
		 * ArrayIndexOutOfBoundsException.
		 */
		int[] choices;
		int next = 0;
		/**
		 * Bean ids in the order the panels were shown, compared as a string at the end.
		 */
		Vector shown = new Vector();

		ScriptedUI(int[] choices) {
			this.choices = choices;
		}

		public int displayPanel(WizardPanel panel, WizardBeanEvent event, boolean canGoBack) {
			shown.addElement(panel.getBeanId());
			return choices[next++];
		}

		public boolean queryCancel() {
			// Always agrees to cancel.
			return true;
		}

		public void initialize(Wizard wizard) {
		}

		public Wizard getWizard() {
			return null;
		}

		public void actionStarted(WizardAction action, WizardBeanEvent event) {
		}

		public void actionFinished(WizardAction action, WizardBeanEvent event) {
		}

		public void displayUserMessage(String title, String message, int type) {
		}

		public void shutdown() {
		}

		public UserInputResponse userInputRequested(UserInputRequest request) {
			return null;
		}

		public int displayEventDialog(String panelName, Wizard wizard, WizardServices services) {
			return 0;
		}
	}

	private static WizardPanel panel(String id, boolean active) {
		WizardPanel panel = new WizardPanel();
		panel.setBeanId(id);
		panel.setActive(active);
		return panel;
	}

	@Test
	void walksActiveBeansAndReferencesAndGoesBackToThePanelBefore() throws Exception {
		WizardSequence other = new WizardSequence();
		other.setBeanId("other");
		other.setBeans(new WizardBean[] {panel("b", true)});
		WizardBeanReference reference = new WizardBeanReference();
		reference.setBeanIdReference("other");
		WizardSequence root = new WizardSequence();
		// x is inactive and must never be shown; reference stands for the sequence whose id is
		// other.
		root.setBeans(new WizardBean[] {panel("a", true), panel("x", false), reference, panel("c", true)});
		WizardTree tree = new WizardTree();
		tree.setRoot(root);
		Wizard wizard = new Wizard();
		wizard.setWizardTree(tree);
		// the referenced sequence is in the tree, but inactive where it is
		other.setActive(true);
		WizardSequence holder = new WizardSequence();
		holder.setActive(false);
		tree.add(root, holder);
		tree.add(holder, other);

		// Trace: NEXT on a shows b through the reference, BACK on b returns to a, and NEXT on a
		// shows b again. NEXT on b goes to c, and CANCEL on c ends the run, giving a, b, a, b, c.
		ScriptedUI ui = new ScriptedUI(new int[] {WizardUI.NEXT, WizardUI.BACK, WizardUI.NEXT, WizardUI.NEXT, WizardUI.CANCEL});
		wizard.setUI(ui);
		assertEquals(Wizard.EXIT_CANCELED, wizard.run());
		assertEquals("[a, b, a, b, c]", ui.shown.toString());
	}

	@Test
	void treeRefusesEditsOutsideIt() {
		WizardSequence root = new WizardSequence();
		WizardTree tree = new WizardTree();
		tree.setRoot(root);
		// This new sequence is not in the tree, so adding a panel under it is refused.
		assertThrows(OperationRejectedException.class, () -> tree.add(new WizardSequence(), panel("p", true)));
		// The root itself cannot be removed.
		assertThrows(OperationRejectedException.class, () -> tree.remove(root));
		// The root holds no beans, so it has nothing at index 1 to insert beside.
		assertThrows(OperationRejectedException.class, () -> tree.insert(root, 1, panel("q", true)));
	}
}
