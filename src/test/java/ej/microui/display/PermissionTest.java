/*
 * Runs MicroUI under a security manager that refuses only the permission class held in Refused,
 * checking that start, stop, image creation and loading, and setting an event handler throw
 * SecurityException and leave their state unchanged, while a refused font load is skipped. The
 * ordered tests share MicroUI's state: order 1 starts it, order 2 needs it running, and order 3
 * stops it.
 */
package ej.microui.display;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Permission;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.fenreren.microbsp.microui.geg.SystemCommand;

import ej.microui.MicroUI;
import ej.microui.MicroUIPermission;
import ej.microui.MicroUIProperties;
import ej.microui.TestUI;
import ej.microui.event.EventHandler;

/**
 * The permission checks, with the security manager constant on and a security manager that
 * refuses one kind of permission.
 */
@TestMethodOrder(OrderAnnotation.class)
@SuppressWarnings("removal")
class PermissionTest {

	/**
	 * Null refuses nothing; volatile so that a check made on another thread sees the value the
	 * test last set.
	 */
	private static volatile Class<? extends Permission> Refused;

	@BeforeAll
	static void install() {
		// Constants reads a system property before the settings file, so this turns the library's
		// checks on.
		System.setProperty(MicroUIProperties.CONSTANT_USE_SECURITYMANAGER, "true");
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
				// isInstance also refuses subclasses of the chosen class.
				if (Refused != null && Refused.isInstance(permission)) {
					throw new SecurityException(permission.toString());
				}
			}
		});
	}

	@AfterAll
	static void uninstall() {
		// Cleared first so the manager refuses nothing while it is being removed.
		Refused = null;
		System.setSecurityManager(null);
		System.clearProperty(MicroUIProperties.CONSTANT_USE_SECURITYMANAGER);
	}

	@Test
	@Order(1)
	void startNeedsItsPermission() {
		Refused = MicroUIPermission.class;
		assertThrows(SecurityException.class, MicroUI::start);
		// A refused start leaves MicroUI stopped, so the retry below starts it for the next tests.
		assertFalse(MicroUI.isStarted());
		Refused = null;
		MicroUI.start();
		assertTrue(MicroUI.isStarted());
	}

	@Test
	@Order(2)
	void imagesFontsAndHandlersNeedTheirPermission() {
		Refused = ImagePermission.class;
		assertThrows(SecurityException.class, () -> new BufferedImage(2, 2));
		assertThrows(SecurityException.class, () -> ResourceImage.loadImage("/images/logo.png"));

		Refused = FontPermission.class;
		Font[] fonts = new Font[0];
		// A refused font load throws nothing and hands back the same array, unchanged.
		assertSame(fonts, Font.addFonts("/fonts/sans_12.font", fonts));

		Refused = MicroUIPermission.class;
		SystemCommand command = TestUI.generator(SystemCommand.class);
		EventHandler handler = command.getEventHandler();
		assertThrows(SecurityException.class, () -> command.setEventHandler(event -> true));
		// A refused set keeps the previous handler.
		assertSame(handler, command.getEventHandler());
		Refused = null;
	}

	@Test
	@Order(3)
	void stopNeedsItsPermission() {
		Refused = MicroUIPermission.class;
		assertThrows(SecurityException.class, MicroUI::stop);
		// A refused stop leaves MicroUI running.
		assertTrue(MicroUI.isStarted());
		Refused = null;
		MicroUI.stop();
		assertFalse(MicroUI.isStarted());
	}

	@Test
	void permissionsImplyTheirEqual() {
		MicroUIPermission start = new MicroUIPermission(MicroUIPermission.ACTION_START);
		assertTrue(start.implies(new MicroUIPermission(MicroUIPermission.ACTION_START)));
		assertFalse(start.implies(new MicroUIPermission(MicroUIPermission.ACTION_STOP)));
		// A permission of another class is not implied.
		assertFalse(start.implies(new ImagePermission()));
		Permission[][] pairs = { { new DisplayPermission(), new DisplayPermission() },
				{ new FontPermission(), new FontPermission() }, { new ImagePermission(), new ImagePermission() } };
		for (Permission[] pair : pairs) {
			assertTrue(pair[0].implies(pair[1]));
			// None of the other permissions implies a MicroUIPermission.
			assertFalse(pair[0].implies(start));
		}
	}
}
