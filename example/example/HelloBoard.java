package example;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.fenreren.microbsp.microui.geg.SystemButtons;

import ej.microui.MicroUI;
import ej.microui.SystemMicroUI;
import ej.microui.display.Display;
import ej.microui.display.Displayable;
import ej.microui.display.Font;
import ej.microui.display.GraphicsContext;
import ej.microui.display.Painter;
import ej.microui.event.Event;
import ej.microui.event.EventGenerator;
import ej.microui.event.EventGeneratorsPool;
import ej.microui.event.generator.Buttons;

/**
 * A short application: it shows a Displayable that draws a background, a rectangle, a line and a
 * string, feeds one button event through the pump as the board's driver does, and writes the
 * screen to a PNG file (the first argument, target/hello-board.png by default).
 */
public class HelloBoard {

	/** The type of the board's input events (the pump's EVENT_NATIVE). */
	private static final int EVENT_NATIVE = 7;

	/** Seconds to wait for the pump. */
	private static final int TIMEOUT = 10;

	public static void main(String[] args) throws InterruptedException {
		// Set before MicroUI starts; headless mode lets AWT draw with no window system.
		System.setProperty("java.awt.headless", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		String png = args.length > 0 ? args[0] : "target/hello-board.png"; //$NON-NLS-1$
		System.setProperty("board.screen.png", png); //$NON-NLS-1$

		MicroUI.start();
		System.out.println("MicroUI started: " + MicroUI.isStarted()); //$NON-NLS-1$
		Display display = Display.getDisplay();
		// The render and the event run on the UI thread, so these latches let main wait for each
		// of them.
		CountDownLatch flushed = new CountDownLatch(1);
		CountDownLatch buttonHandled = new CountDownLatch(1);

		Displayable hello = new Displayable() {
			@Override
			protected void render(GraphicsContext gc) {
				gc.setColor(0x203060);
				Painter.fillRectangle(gc, 0, 0, gc.getWidth(), gc.getHeight());
				gc.setColor(0xFFCC00);
				Painter.drawRectangle(gc, 20, 20, 200, 80);
				gc.setColor(0x00FF00);
				Painter.drawLine(gc, 20, 120, 300, 220);
				gc.setColor(0xFFFFFF);
				Painter.drawString(gc, "Hello, board", Font.getDefaultFont(), 30, 45); //$NON-NLS-1$
				System.out.println("rendered: background, rectangle, line and string on " //$NON-NLS-1$
						+ gc.getWidth() + "x" + gc.getHeight()); //$NON-NLS-1$
			}

			@Override
			public boolean handleEvent(int event) {
				System.out.println("event received: type " + Event.getType(event) + ", action " //$NON-NLS-1$ //$NON-NLS-2$
						+ Buttons.getAction(event) + ", button " + Buttons.getButtonId(event)); //$NON-NLS-1$
				buttonHandled.countDown();
				return true;
			}
		};
		// Registered before the show is requested, so the flush that follows the first render
		// counts the latch down.
		display.callOnFlushCompleted(flushed::countDown);
		display.requestShow(hello);
		// await gives false after the timeout; the result is printed and main goes on either way.
		System.out.println("flushed: " + flushed.await(TIMEOUT, TimeUnit.SECONDS)); //$NON-NLS-1$

		// the board's driver posts the press of button 0 of the buttons generator
		for (EventGenerator generator : EventGeneratorsPool.SystemPool.get()) {
			if (generator instanceof SystemButtons) {
				// The data is the generator identifier in bits 16-23 and the action in bits 8-15.
				// Button 0 leaves bits 0-7 at zero, and PRESSED is 0 too, so only the identifier
				// bits are set: for example, identifier 1 gives 0x010000.
				display.getEventHandler().handleEvent(SystemMicroUI.buildEvent(EVENT_NATIVE,
						(generator.getId() << 16) | (Buttons.PRESSED << 8)));
			}
		}
		System.out.println("button event handled: " + buttonHandled.await(TIMEOUT, TimeUnit.SECONDS)); //$NON-NLS-1$
		System.out.println("screen written to " + png); //$NON-NLS-1$

		// Stopped only after both waits, so the pump still runs while the event is handled.
		MicroUI.stop();
		System.out.println("MicroUI stopped: " + !MicroUI.isStarted()); //$NON-NLS-1$
	}
}
