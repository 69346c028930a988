/*
 * Runs in a fixed order. The first test starts MicroUI and checks that callSerially runs runnables
 * in submission order on the pump thread. The second stops MicroUI, checks that the pump thread
 * ends, and checks that later calls fail with the not-started code. The order matters because only
 * the second test stops MicroUI.
 */
package ej.microui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Start and stop, and the UI thread.
 */
@TestMethodOrder(OrderAnnotation.class)
class MicroUITest {

	@Test
	@Order(1)
	void callSeriallyRunsInOrderOnThePumpThread() {
		MicroUI.start();
		assertFalse(MicroUI.isUIThread());
		List<String> ran = new CopyOnWriteArrayList<>();
		for (int i = 0; i < 3; i++) {
			String name = "r" + i;
			MicroUI.callSerially(() -> ran.add(name + MicroUI.isUIThread()));
		}
		// runOnUI queues behind the three runnables and waits, so when it returns all four have
		// run and the list can be checked.
		TestUI.runOnUI(() -> ran.add("last"));
		assertEquals(List.of("r0true", "r1true", "r2true", "last"), ran);
	}

	@Test
	@Order(2)
	void startRunsThePumpThreadAndStopEndsIt() throws InterruptedException {
		MicroUI.start();
		assertTrue(MicroUI.isStarted());
		Thread pump = MicroUIFactory.getInstance().getPump().getThread();
		assertTrue(pump.isAlive());
		MicroUI.stop();
		assertFalse(MicroUI.isStarted());
		// The join is bounded, so a pump that never exits fails the assertion below instead of
		// hanging the test.
		pump.join(10_000);
		assertFalse(pump.isAlive());
		assertEquals(MicroUIException.MICROUI_NOT_STARTED,
				assertThrows(MicroUIException.class, () -> MicroUI.callSerially(() -> {
					// not run
				})).getErrorCode());
	}
}
