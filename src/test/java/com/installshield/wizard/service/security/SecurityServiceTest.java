/*
 * Tests the security service against the real system, using the id and getent commands to check
 * its work. The admin check must agree with whether the effective user id is 0. Creating and
 * deleting a user and a group runs only as root, and the group is removed in a finally block.
 */
package com.installshield.wizard.service.security;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.installshield.util.CommandUtils;
import com.installshield.wizard.service.TestServices;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SecurityServiceTest {

	private static boolean isRoot() throws Exception {
		// The effective user id printed by `id -u` is 0 only for root.
		return CommandUtils.executeCommand("id", new String[] { "-u" }).getStdout().trim().equals("0");
	}

	private static SecurityService service() throws Exception {
		return (SecurityService) TestServices.create(TestServices.readDefinition()).getService(SecurityService.NAME);
	}

	@Test
	public void tellsWhetherTheUserIsAnAdministrator() throws Exception {
		assertEquals(isRoot(), service().isCurrentUserAdmin());
	}

	@Test
	public void createsAndDeletesAUserAndAGroup(@TempDir File dir) throws Exception {
		// The test is skipped, not failed, when not run as root.
		assumeTrue(isRoot(), "creating users needs root");
		SecurityService service = service();
		// The suffix is the current milliseconds modulo one million in base 36; for example,
		// 123456 gives "2n9c", so the names become isg2n9c and isu2n9c.
		String suffix = Long.toString(System.currentTimeMillis() % 1000000, 36);
		GroupSpecification group = new GroupSpecification();
		group.setGroupName("isg" + suffix);
		UserSpecification user = new UserSpecification();
		user.setUserName("isu" + suffix);
		user.setHomeDirectory(dir.getPath() + "/home");
		user.setGroups(new GroupSpecification[] { group });

		// The group is created before the user, who is put in it, and deleted in finally so it
		// goes even when a user step fails.
		service.createGroup(group);
		try {
			service.createUser(user);
			assertTrue(CommandUtils.executeCommand("id", new String[] { "-Gn", user.getUserName() }).getStdout().indexOf(group.getGroupName()) != -1);
			assertTrue(new File(dir, "home").isDirectory());
			service.deleteUser(user);
			// id exits with a non-zero code for a user that does not exist.
			assertNotEquals(0, CommandUtils.executeCommand("id", new String[] { user.getUserName() }).getExitCode());
		}
		finally {
			service.deleteGroup(group);
		}
		// getent exits with a non-zero code once the group is gone.
		assertNotEquals(0, CommandUtils.executeCommand("getent", new String[] { "group", group.getGroupName() }).getExitCode());
	}
}
