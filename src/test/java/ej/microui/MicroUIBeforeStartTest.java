/*
 * Exercises the parts of MicroUI that work without starting it: error codes and their message
 * text, the mapping of native error codes by NTools.checkError, and resource path validation. It
 * also covers packing an event's type and data into one int and the slot table where MicroUIPump
 * keeps event data. No test here calls MicroUI.start, and each test builds its own objects.
 */
package ej.microui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.fenreren.microbsp.microui.natives.NTools;

import ej.microui.display.Display;

/**
 * The rules that need no start: error codes and messages, resource paths, the event layout and
 * the pump's event data slots.
 */
class MicroUIBeforeStartTest {

	@Test
	void displayCallBeforeStartThrowsNotStarted() {
		// Requires that MicroUI is not started when this runs; Display.getDisplay then fails with
		// the not-started code.
		assertFalse(MicroUI.isStarted());
		assertEquals(MicroUIException.MICROUI_NOT_STARTED,
				assertThrows(MicroUIException.class, Display::getDisplay).getErrorCode());
	}

	@Test
	void everyErrorCodeHasItsMessage() {
		// Each row pairs a code with the text expected after the "MicroUI:<code>: " prefix. The
		// last row uses 5, a code with no constant here, to check the "Unknown error" fallback.
		Object[][] messages = {
				{ MicroUIException.MICROUI_NOT_STARTED, "MicroUI not started." },
				{ MicroUIException.GENERIC_EVENT_GENERATOR_INVALID_CLASSNAME, "Generic event generator classname is unknown. Please check your classpath to add the expected class." },
				{ MicroUIException.DISPLAY_DEADLOCK, "Cannot wait for an event in the same thread that treats events (Deadlock)." },
				{ MicroUIException.RESOURCE_INVALID_PATH, "The resource cannot be retrieved. Path must be relative to the application classpath and starts with '/'." },
				{ MicroUIException.RESOURCE_INVALID_FILE, "The resource content cannot be read for any reason." },
				{ MicroUIException.RESOURCE_CLOSED, "The resource has been closed. Application cannot use this resource anymore." },
				{ MicroUIException.IMAGE_OUT_OF_MEMORY, "Not enough space in images heap to allocate the Image's native data." },
				{ MicroUIException.IMAGE_UNKNOWN_FORMAT, "Cannot decode this kind of image because there is no runtime decoder able to decode this image." },
				{ MicroUIException.OUT_OF_EVENTS, "Events queue is full, cannot add new event." },
				{ MicroUIException.NO_DISPLAY, "There is no display on this platform, cannot use classes in package ej.microui.display." },
				{ MicroUIException.NO_FONT, "There is no font (platform and application), cannot draw something which requires a font." },
				{ MicroUIException.EVENTGENERATOR_POOL_FULL, "Maximum of EventGenerators in system pool reached (max 254)." },
				{ MicroUIException.INTERN_NO_MICROUI_IMPL, "Issue when loading SystemMicroUI implementation class." },
				{ 5, "Unknown error 5" } };
		for (Object[] message : messages) {
			int code = ((Integer) message[0]).intValue();
			MicroUIException exception = new MicroUIException(code);
			assertEquals(code, exception.getErrorCode());
			assertEquals("MicroUI:" + code + ": " + message[1], exception.getMessage());
		}
		// A detail argument is appended in parentheses. messages[3] is the RESOURCE_INVALID_PATH
		// row, so code -4 with "img.png" ends in " (img.png)".
		assertEquals("MicroUI:-4: " + messages[3][1] + " (img.png)",
				new MicroUIException(MicroUIException.RESOURCE_INVALID_PATH, "img.png").getMessage());
	}

	@Test
	void checkErrorMapsNativeCodesAndPassesOthers() {
		// Native codes -1 to -4 map to MicroUI error constants, while -9 has no mapping and is
		// thrown with its own value. Each message is compared against a fresh exception carrying
		// "/a.png" as its detail.
		int[][] mapping = { { -1, MicroUIException.IMAGE_UNKNOWN_FORMAT }, { -2, MicroUIException.IMAGE_OUT_OF_MEMORY },
				{ -3, MicroUIException.RESOURCE_INVALID_FILE }, { -4, MicroUIException.RESOURCE_INVALID_PATH },
				{ -9, -9 } };
		for (int[] codes : mapping) {
			MicroUIException e = assertThrows(MicroUIException.class, () -> NTools.checkError(codes[0], "/a.png"));
			assertEquals(codes[1], e.getErrorCode());
			assertEquals(new MicroUIException(codes[1], "/a.png").getMessage(), e.getMessage());
		}
		// A null detail does not stop the mapping: native -2 still comes out as
		// IMAGE_OUT_OF_MEMORY, which this assertion shows to be -7.
		assertEquals(-7, assertThrows(MicroUIException.class, () -> NTools.checkError(-2, null)).getErrorCode());
		// Zero and positive values are not errors, and checkError returns them unchanged.
		assertEquals(0, NTools.checkError(0, null));
		assertEquals(12, NTools.checkError(12, "x"));
	}

	@Test
	void resourcePathIsTrimmedAndStartsWithSlash() {
		// Leading and trailing whitespace, including the tab, is trimmed before the leading-slash
		// check.
		assertEquals("/img.png", MicroUIException.checkResourcePath("  /img.png \t"));
		// Empty and blank strings fail, as do paths without a leading slash. The message carries
		// the trimmed path, so " img/a.png" is reported as "img/a.png".
		for (String path : new String[] { "", "   ", "img.png", " img/a.png" }) {
			MicroUIException e = assertThrows(MicroUIException.class, () -> MicroUIException.checkResourcePath(path));
			assertEquals(MicroUIException.RESOURCE_INVALID_PATH, e.getErrorCode());
			assertEquals(new MicroUIException(-4, path.trim()).getMessage(), e.getMessage());
		}
	}

	@Test
	void eventTypeAndDataSplitAtBit24() {
		// The type takes the top 8 bits and the data the low 24: 200 is 0xC8, so the event is
		// 0xC8123456. That is a negative int, yet getType still returns 200, so the type is read
		// unsigned.
		int event = SystemMicroUI.buildEvent(200, 0x123456);
		assertEquals(0xC8123456, event);
		assertEquals(200, SystemMicroUI.getType(event));
		assertEquals(0x123456, SystemMicroUI.getData(event));
	}

	@Test
	void eventDataSlotsAreReusedThenGrown() {
		// Slots go to the lowest free index: a, b and c take 0, 1 and 2. Reading slot 1 returns b
		// and frees it, so a second read gives null and d reuses slot 1.
		MicroUIPump pump = new MicroUIPump();
		Object a = "a", b = "b", c = "c", d = "d";
		assertEquals(0, pump.storeEventData(a));
		assertEquals(1, pump.storeEventData(b));
		assertEquals(2, pump.storeEventData(c));
		assertSame(b, pump.getEventData(SystemMicroUI.buildEvent(MicroUIPump.CALLSERIALLY, 1)));
		assertNull(pump.getEventData(SystemMicroUI.buildEvent(MicroUIPump.CALLSERIALLY, 1)));
		assertEquals(1, pump.storeEventData(d));
		assertSame(a, pump.getEventData(SystemMicroUI.buildEvent(MicroUIPump.CALLSERIALLY, 0)));
		assertSame(d, pump.getEventData(SystemMicroUI.buildEvent(MicroUIPump.CALLSERIALLY, 1)));
	}
}
