package fr.drarotra.ratcom;

import fr.drarotra.ratcom.multicast.Multicast;
import fr.drarotra.ratcom.util.StringHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Assert;

/** Test helpers: waiting for what the programs do in their own threads, and finding their widgets */
public class Wait {

	public static void until(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				Assert.fail("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}


	/** How many files and sockets this process holds open */
	public static int openFiles() {
		return new File("/proc/self/fd").list().length;
	}


	/** The next multicast datagram that is not a keep-alive */
	public static String alert(Multicast multicast) {
		String msg;
		do {
			msg = StringHandler.removeEmpty(multicast.clientReceive());
		}
		while (msg.isEmpty());
		return msg;
	}


	/** The first component under root, of that type, that matches */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> matches) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && matches.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, matches);
				if (found != null)
					return found;
			}
		}
		return null;
	}


	public static <T extends Component> T named(Container root, Class<T> type, String name) {
		return find(root, type, c -> name.equals(c.getName()));
	}


	/** The window that holds a panel of the given class */
	public static Frame frameWith(Class<? extends Container> panel) {
		for (Frame frame : Frame.getFrames()) {
			if (find(frame, panel, p -> true) != null)
				return frame;
		}
		return null;
	}

}
