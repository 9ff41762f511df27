/*
 * Drives Frame1 through its Swing components on the event thread, as a user would. It checks text
 * areas, fields, panel visibility, background colours and the bytes of saved files. File dialogs
 * are answered by choose: a timer polls for the frame's fileChooser, selects a file and approves
 * it. While that happens, invokeAndWait keeps the menu click pending. Each test gets a new Frame1,
 * which is disposed afterwards, and a fresh temporary directory.
 */
package quanovo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// the jobs of Frame1, clicked as a user would; File dialogs are answered by a timer
class Frame1Test {
	// real and imaginary points alternating, as in a file
	static final int POINTS[] = {1, -2, 70000, -70000, 123456789, -5, 0, 65536};
	/**
	 * These are the even-indexed POINTS, one per line with a trailing newline, which is how the
	 * real text area is expected to read after an open.
	 */
	static final String REAL = "1\n70000\n123456789\n0\n";
	static final String IMAGINARY = "-2\n-70000\n-5\n65536\n";
	/**
	 * The FID has 64 complex points, while runSVD sets TD to 70, so the denoised save is expected
	 * to pad with zeros.
	 */
	static final int N = 64;

	@TempDir
	File dir;
	Frame1 frame = new Frame1();

	@AfterEach
	void close() {
		frame.dispose();
	}

	static void edt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	// clicks a File menu item and chooses file f in its dialog
	void choose(JMenuItem item, File f) throws Exception {
		// The timer stops itself once the dialog is showing, so it answers only this one dialog.
		Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			if (frame.fileChooser.isShowing()) {
				timer.stop();
				frame.fileChooser.setSelectedFile(f);
				frame.fileChooser.approveSelection();
			}
		});
		timer.start();
		// invokeAndWait returns only after the click's action is done; the modal dialog keeps
		// dispatching events, which lets the timer fire meanwhile.
		edt(item::doClick);
	}

	// saves through a File menu item, little then big endian: both files hold the expected points
	void assertSavedInBothOrders(JMenuItem item, int expected[]) throws Exception {
		File little = new File(dir, "little"), big = new File(dir, "big");
		choose(item, little);
		// The first save uses the frame's initial byte order, which the assertions below expect to
		// be little endian.
		edt(frame.radioButtonBigEndian::doClick);
		choose(item, big);
		assertArrayEquals(bytes(expected, ByteOrder.LITTLE_ENDIAN), Files.readAllBytes(little.toPath()));
		assertArrayEquals(bytes(expected, ByteOrder.BIG_ENDIAN), Files.readAllBytes(big.toPath()));
	}

	static byte[] bytes(int values[], ByteOrder order) {
		// Each int takes four bytes, so 1 becomes 01 00 00 00 in little endian and 00 00 00 01 in
		// big endian.
		ByteBuffer buffer = ByteBuffer.allocate(4 * values.length).order(order);
		for (int v : values) {
			buffer.putInt(v);
		}
		return buffer.array();
	}

	static String lines(double values[]) {
		StringBuilder s = new StringBuilder();
		for (double v : values) {
			s.append(v).append("\n");
		}
		return s.toString();
	}

	static double[] column(String text) {
		// split drops trailing empty strings, so the final newline adds no value.
		return Arrays.stream(text.split("\n")).mapToDouble(Double::parseDouble).toArray();
	}

	void fill(String re, String im) throws Exception {
		edt(() -> {
			frame.textAreaFIDReal.setText(re);
			frame.textAreaFIDImag.setText(im);
		});
	}

	// two damped complex exponentials; noise of the given size
	static double[][] fid(double noise) {
		// The fixed seed makes every call with the same noise return the same FID, so fid(100)
		// here matches the one fed to the frame.
		Random random = new Random(7);
		double fid[][] = new double[2][N];
		for (int k = 0; k < N; k++) {
			// There are two components, with amplitudes 10000 and 5000, and the test of the
			// singular values expects exactly two above 10000.
			double a = 10000 * Math.exp(-0.03 * k), b = 5000 * Math.exp(-0.06 * k);
			fid[0][k] = Math.round(a * Math.cos(0.5 * k) + b * Math.cos(2.1 * k) + noise * random.nextGaussian());
			fid[1][k] = Math.round(a * Math.sin(0.5 * k) + b * Math.sin(2.1 * k) + noise * random.nextGaussian());
		}
		return fid;
	}

	void runSVD() throws Exception {
		double noisy[][] = fid(100);
		fill(lines(noisy[0]), lines(noisy[1]));
		edt(() -> {
			frame.textFieldTD.setText("70");
			frame.textFieldSizeFID.setText(String.valueOf(N));
		});
		edt(frame.buttonRunSVD::doClick);
	}

	static double distance(double a[][], double b[][]) {
		double d = 0;
		for (int k = 0; k < N; k++) {
			// This is the Euclidean distance over both the real and imaginary parts of all N
			// points.
			d += Math.pow(a[0][k] - b[0][k], 2) + Math.pow(a[1][k] - b[1][k], 2);
		}
		return Math.sqrt(d);
	}

	@Test
	void openReadsLittleAndBigEndian() throws Exception {
		File little = new File(dir, "little"), big = new File(dir, "big");
		Files.write(little.toPath(), bytes(POINTS, ByteOrder.LITTLE_ENDIAN));
		Files.write(big.toPath(), bytes(POINTS, ByteOrder.BIG_ENDIAN));
		choose(frame.menuItemOpen, little);
		assertEquals(REAL, frame.textAreaFIDReal.getText());
		assertEquals(IMAGINARY, frame.textAreaFIDImag.getText());
		// Eight ints form four complex points, so TD and the FID size both read 4.
		assertEquals("4", frame.textFieldTD.getText());
		assertEquals("4", frame.textFieldSizeFID.getText());

		// Clearing first makes sure the checks below see the big-endian read and not what was left
		// from the first one.
		fill("", "");
		edt(frame.radioButtonBigEndian::doClick);
		choose(frame.menuItemOpen, big);
		assertEquals(REAL, frame.textAreaFIDReal.getText());
		assertEquals(IMAGINARY, frame.textAreaFIDImag.getText());
	}

	@Test
	void saveOriginalWritesTheColumnsInTheChosenOrder() throws Exception {
		fill(REAL, IMAGINARY);
		assertSavedInBothOrders(frame.menuItemSaveCopy, POINTS);

		// a column that is not integers, as after Hankel: the file saved over is left whole
		File big = new File(dir, "big");
		// 1.5 is not an integer; the big file written just before must keep its exact bytes.
		fill("1.5\n", "2\n");
		choose(frame.menuItemSaveCopy, big);
		assertArrayEquals(bytes(POINTS, ByteOrder.BIG_ENDIAN), Files.readAllBytes(big.toPath()));
	}

	@Test
	void runSVDListsAndPlotsTheSingularValues() throws Exception {
		runSVD();
		double svd[] = column(frame.textAreaEigenValue.getText());
		// 64 points give a Hankel matrix of 32 rows, hence 32 singular values.
		assertEquals(N / 2, svd.length);
		assertEquals(2, Arrays.stream(svd).filter(s -> s > 10000).count());
		assertTrue(frame.panelSVD.isVisible());
		assertFalse(frame.panelMatrix.isVisible());

		Component graph = Arrays.stream(frame.panelEigenValue.getComponents()).filter(c -> c instanceof Graph).findFirst().get();
		assertTrue(graph.isVisible());
		// Painting offscreen and counting pure blue pixels shows that the graph drew something in
		// that colour.
		BufferedImage image = new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
		graph.paint(image.getGraphics());
		long marks = Arrays.stream(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()))
				.filter(rgb -> rgb == Color.blue.getRGB()).count();
		assertTrue(marks > 0);
	}

	@Test
	void hankelRebuildsTheFidFromTheFirstSingularValues() throws Exception {
		runSVD();
		edt(() -> frame.textFieldSVD.setText("2"));
		edt(frame.buttonHankel::doClick);
		double rebuilt[][] = {column(frame.textAreaFIDReal.getText()), column(frame.textAreaFIDImag.getText())};
		assertEquals(N, rebuilt[0].length);
		assertEquals(N, rebuilt[1].length);
		// Keeping two singular values must bring the FID closer to the noise-free signal than half
		// the distance the noise put it away.
		assertTrue(distance(rebuilt, fid(0)) < distance(fid(100), fid(0)) / 2);
		assertTrue(frame.panelMatrix.isVisible());
		assertFalse(frame.panelSVD.isVisible());
	}

	@Test
	void saveDenoisedRoundsAndZeroFillsUpToTD() throws Exception {
		runSVD();
		edt(frame.buttonHankel::doClick);
		double re[] = column(frame.textAreaFIDReal.getText()), im[] = column(frame.textAreaFIDImag.getText());
		// The array holds 140 ints; entries past the 64 rebuilt pairs stay 0, which matches the
		// zero fill up to TD.
		int expected[] = new int[2 * 70];
		for (int k = 0; k < N; k++) {
			expected[2 * k] = (int) Math.round(re[k]);
			expected[2 * k + 1] = (int) Math.round(im[k]);
		}
		assertSavedInBothOrders(frame.menuItemSaveDenoised, expected);
	}

	@Test
	void showMatrixAndClearFid() throws Exception {
		runSVD();
		edt(frame.menuItemShowMatrix::doClick);
		assertTrue(frame.panelMatrix.isVisible());
		assertFalse(frame.menuItemShowMatrix.isEnabled());
		edt(frame.buttonClearFID::doClick);
		assertEquals("", frame.textAreaFIDReal.getText());
		assertEquals("", frame.textAreaFIDImag.getText());
	}

	@Test
	void probesColourTheFailures() throws Exception {
		// one point is too few for a Hankel matrix: the SVD fails, then the rebuild
		fill("5\n", "3\n");
		edt(() -> frame.textFieldSizeFID.setText("1"));
		edt(frame.buttonRunSVD::doClick);
		// A single point is too few for a Hankel matrix, and a green background marks the failed
		// run.
		assertEquals(Color.green, frame.buttonRunSVD.getBackground());
		edt(frame.buttonHankel::doClick);
		assertEquals(Color.green, frame.textAreaEigenValue.getBackground());

		// a matrix has been made: the base index can no longer be changed
		Frame1 late = new Frame1();
		assertEquals(Color.yellow, late.buttonRunSVD.getBackground());
		late.dispose();
	}
}
