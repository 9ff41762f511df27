// Stand-in for NIST's Jampack, which no registry serves: only what quanovo.SVDMVCModel calls.
// The decomposition itself is ojAlgo's complex SVD.
package Jampack;

import org.ojalgo.matrix.decomposition.SingularValue;
import org.ojalgo.matrix.store.GenericStore;
import org.ojalgo.matrix.store.MatrixStore;
import org.ojalgo.scalar.ComplexNumber;

// complex singular value decomposition A = U diag(S) V^H
public class Zsvd {
	public Zmat U;
	public double S[];	// the singular values, largest first
	public Zmat V;

	public Zsvd(Zmat A) throws JampackException {
		int nr = A.re.length;
		int nc = (nr == 0) ? 0 : A.re[0].length;
		GenericStore<ComplexNumber> a = GenericStore.C128.make(nr, nc);
		for (int i = 0; i < nr; i++) {
			for (int j = 0; j < nc; j++) {
				a.set(i, j, ComplexNumber.of(A.re[i][j], A.im[i][j]));
			}
		}
		SingularValue<ComplexNumber> svd = SingularValue.C128.make(a);
		if (!svd.decompose(a)) {
			throw new JampackException("the singular value decomposition failed");
		}
		U = zmat(svd.getU());
		V = zmat(svd.getV());
		S = new double[Math.min(nr, nc)];
		svd.getSingularValues(S);
	}

	private static Zmat zmat(MatrixStore<ComplexNumber> m) {
		int nr = (int) m.countRows();
		int nc = (int) m.countColumns();
		double re[][] = new double[nr][nc];
		double im[][] = new double[nr][nc];
		for (int i = 0; i < nr; i++) {
			for (int j = 0; j < nc; j++) {
				ComplexNumber z = m.get(i, j);
				re[i][j] = z.getReal();
				im[i][j] = z.getImaginary();
			}
		}
		return new Zmat(re, im);
	}
}
