/*
 * Checks that SVDMVCModel finds the rank of a noise-free FID, rebuilds that FID when every
 * singular value is kept, and leaves its last results in place when an SVD fails.
 */
package quanovo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import Jampack.JampackException;

class SVDMVCModelTest {
	@Test
	void rankRebuildAndFailure() throws Exception {
		// noise-free FID of three damped exponentials
		int n = 40;
		double re[] = new double[n], im[] = new double[n];
		// Three damped exponentials make a Hankel matrix of rank 3.
		double amplitude[] = {1000, 400, 50}, decay[] = {0.02, 0.05, 0.1}, frequency[] = {0.3, 1.2, -2.0};
		for (int k = 0; k < n; k++) {
			for (int r = 0; r < 3; r++) {
				re[k] += amplitude[r] * Math.exp(-decay[r] * k) * Math.cos(frequency[r] * k);
				im[k] += amplitude[r] * Math.exp(-decay[r] * k) * Math.sin(frequency[r] * k);
			}
		}
		SVDMVCModel model = new SVDMVCModel();
		model.setmaxNbComplex(n);
		// Clones keep re and im unchanged for the comparisons after the rebuild.
		model.setfidRe(re.clone());
		model.setfidIm(im.clone());
		model.essaiZsvd();
		double svd[] = model.getSVD();
		// N = 40 gives m = 20 and a 20 x 21 matrix, so there are 20 singular values.
		assertEquals(n / 2, model.getmvalue());
		// Values below 1e-9 of the largest count as zero.
		assertEquals(3, Arrays.stream(svd).filter(s -> s > 1e-9 * svd[0]).count());

		// every singular value kept: the input comes back
		model.createFID();
		// A Hankel matrix holds one point on each anti-diagonal, so averaging the exact product
		// gives the input back.
		assertArrayEquals(re, model.getfidRe(), 1e-8);
		assertArrayEquals(im, model.getfidIm(), 1e-8);

		// a failed SVD leaves the values of the last good run
		model.setmaxNbComplex(1);
		// With N = 1, m is 0 and the Hankel matrix has no rows.
		assertThrows(JampackException.class, model::essaiZsvd);
		// assertSame checks that it is the very same array, not only equal values.
		assertSame(svd, model.getSVD());
		assertEquals(n / 2, model.getmvalue());
	}
}
