import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class BLXTest {

	static Thread app;
	static Display display;
	static Text A, B, C, D;

	@BeforeAll
	static void start() throws Exception {
		app = new Thread(() -> BLX.main(new String[0]));
		app.start();
		while ((display = Display.findDisplay(app)) == null) Thread.sleep(50);
		Control[] fields = ui(() -> display.getShells()[0].getChildren());
		A = (Text) fields[0];
		B = (Text) fields[1];
		C = (Text) fields[2];
		D = (Text) fields[3];
	}

	@AfterAll
	static void stop() throws Exception {
		ui(() -> {
			display.getShells()[0].close();
			return null;
		});
		app.join(10000);
	}

	/** Runs a job on the program's UI thread; what it throws comes to the test, not to BLX.main's loop. */
	static <T> T ui(Callable<T> job) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		display.asyncExec(() -> {
			try {
				result.complete(job.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(10, TimeUnit.SECONDS);
	}

	static Text type(Text field, String text) {
		field.setFocus();
		field.setText(text);
		return field;
	}

	static Text doubleClick(Text field) {
		field.setFocus();
		field.notifyListeners(SWT.MouseDoubleClick, new Event());
		return field;
	}

	static Text paste(Text field, String text) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
		return doubleClick(field);
	}

	static String clipboard() throws Exception {
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	static String blx(String a, String b) {
		return new BLX().get_blx(a, b).toUpperCase();
	}

	@Test
	void computesTheBytesFromAAndB() throws Exception {
		assertEquals(List.of("FEF7FAEF", "8003004: FEF7FAEF"), ui(() -> {
			type(B, "8001ffc");
			type(A, "8003004");
			return List.of(C.getText(), D.getText());
		}));
		assertEquals("00F0FEEF", ui(() -> {
			type(A, "8000000");
			type(B, "8001000");
			return C.getText();
		}));
		assertEquals("00F0FEEF", ui(() -> {
			type(A, "800zz");
			type(B, "");
			return C.getText();
		}));
		assertEquals("80000000: 00F0FEEF", ui(() -> {
			type(B, "80001000");
			type(A, "80000000");
			return D.getText();
		}));
	}

	@Test
	void logsEachResultUnderOneHeader() throws Exception {
		ui(() -> {
			type(A, "0");
			return type(B, "8000000");
		});
		Path log = Path.of("log.txt");
		Files.deleteIfExists(log);
		ui(() -> {
			type(A, "8123456");
			return type(A, "8000ff0");
		});
		List<String> lines = Files.readAllLines(log);
		assertEquals("; BLX Calculator (c)blxauthor", lines.get(2));
		assertEquals(List.of("8123456: DCF6D4ED", "8000FF0: FFF706E8"), lines.subList(6, lines.size()));
	}

	@Test
	void doubleClickOnAOrBPastesTheClipboard() throws Exception {
		assertEquals("31F2B2EA", ui(() -> {
			type(A, "8003000");
			paste(B, "8234568");
			return C.getText();
		}));
		assertEquals("DCF6D4ED", ui(() -> {
			type(B, "8000000");
			paste(A, "8123456");
			return C.getText();
		}));
	}

	@Test
	void doubleClickOnTheThirdOrFourthFieldCopiesIt() throws Exception {
		ui(() -> {
			type(B, "8000000");
			type(A, "800100a");
			return doubleClick(C);
		});
		assertEquals("FEF7FAEF", clipboard());
		ui(() -> doubleClick(D));
		assertEquals("800100A: FEF7FAEF", clipboard());
	}

	@Test
	void ishexTakesOnlyHexDigits() {
		assertTrue(new BLX().ishex("0189ABCDEFabcdef"));
		for (String text : new String[] {"", "/", ":", "@", "G", "`", "g", "80 0"})
			assertFalse(new BLX().ishex(text), text);
	}

	@Test
	void getBlxPositiveOffset() {
		assertEquals("31F2B2EA", blx("8003000", "8234568"));
		assertEquals("00F0FEEF", blx("8000000", "8001000"));
		assertEquals("00F000E8", blx("8000000", "8000004"));
	}

	@Test
	void getBlxNegativeOffset() {
		assertEquals("FFF706E8", blx("8000ff0", "8000000"));
		assertEquals("DCF6D4ED", blx("8123456", "8000000"));
		assertEquals("FEF7FEEF", blx("8001000", "8000000"));
		assertEquals("FEF7FEEF", blx("8003000", "8002000"));
		assertEquals("FFF7FEEF", blx("8000000", "8000000"));
		assertEquals("FFF7FCEF", blx("8000004", "8000000"));
		assertEquals("FEF7FCEF", blx("8001004", "8000000"));
		assertEquals("FEF7FCEF", blx("8001804", "8000800"));
	}

	@Test
	void getBlxShiftsBWhenAIsNotAligned() {
		assertEquals("FEF7FAEF", blx("800100a", "8000000"));
		assertEquals("FEF706E8", blx("8001ff2", "8000000"));
		assertEquals("00F0FEEF", blx("8000002", "8001000"));
	}
}
