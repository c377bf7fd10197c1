package com.installshield.qjml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.boot.CoreURLUtils;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizard.WizardTree;
import com.installshield.wizardx.actions.ExecWizardAction;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QJMLTest {

	@TempDir
	File dir;

	@Test
	void writtenDefinitionReadsBackAndKeepsItsDigest() throws Exception {
		CoreURLUtils.registerStreamHandlers();
		QJML.setParserClass("com.sun.xml.parser.Parser");
		SampleDefinition def = new SampleDefinition();
		def.setName("sample");
		def.setCount(3);
		File file = new File(dir, "my def.xml");
		QJML.write(def, SampleDefinition.class, file.getPath());

		URL url = new URL("ismpfile", "", -1, CoreURLUtils.encode(file.getPath()));
		SampleDefinition back = (SampleDefinition)QJML.read(url, SampleDefinition.class);
		assertEquals("sample", back.getName());
		assertEquals(3, back.getCount());

		// the digest of the object equals that of its XML, with the same key only
		byte[] key = SampleDefinition.class.getName().getBytes();
		String digest = QJML.createDigest(def, SampleDefinition.class, key);
		assertEquals(digest, QJML.createDigest(url, SampleDefinition.class, key));
		assertNotEquals(digest, QJML.createDigest(url, SampleDefinition.class, "other".getBytes()));

		def.setCount(4);
		QJML.write(def, SampleDefinition.class, file.getPath());
		assertNotEquals(digest, QJML.createDigest(url, SampleDefinition.class, key));
	}

	@Test
	void aClassWithoutMappingIsRefused() {
		IOException e = assertThrows(IOException.class, () -> QJML.write(new StringBuffer("x"), StringBuffer.class, new File(dir, "x.xml").getPath()));
		assertTrue(e.getMessage().startsWith("no QJML mapping for java.lang.StringBuffer"), e.getMessage());
	}

	@Test
	void beanWithExplicitBeanInfoKeepsItsSuperclassProperties() throws Exception {
		CoreURLUtils.registerStreamHandlers();
		// ExecWizardActionBeanInfo lists only the action's own properties, not beanId and active
		ExecWizardAction exec = new ExecWizardAction();
		exec.setBeanId("exec");
		exec.setActive(false);
		exec.setCommand("/bin/true");
		WizardSequence root = new WizardSequence();
		root.setBeans(new WizardBean[] {exec});
		WizardTree tree = new WizardTree();
		tree.setRoot(root);
		File file = new File(dir, "tree.xml");
		QJML.write(tree, WizardTree.class, file.getPath());

		WizardTree back = (WizardTree)QJML.read(new URL("ismpfile", "", -1, CoreURLUtils.encode(file.getPath())), WizardTree.class);
		ExecWizardAction backExec = (ExecWizardAction)back.getRoot().getBeans()[0];
		assertEquals("exec", backExec.getBeanId());
		assertTrue(!backExec.isActive());
		assertEquals("/bin/true", backExec.getCommand());
	}
}
