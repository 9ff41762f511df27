package quanovo;

import Jampack.JampackException;
import Jampack.Parameters;
import Jampack.Zmat;
import Jampack.Zsvd;

// model: the SVD of the Hankel matrix of the FID, and the FID rebuilt from chosen singular values
public class SVDMVCModel {
	private int maxNbComplex;	// N: number of complex points used (TDeff / 2)
	private double fidRe[];
	private double fidIm[];
	private int mvalue;			// m = N / 2: rows of the Hankel matrix, number of singular values
	private double svd[];		// singular values, largest first
	private Zmat U;				// singular vectors of the last good SVD
	private Zmat V;

	public void setmaxNbComplex(int n) {
		maxNbComplex = n;
	}

	public int getmaxNbComplex() {
		return maxNbComplex;
	}

	public void setfidRe(double re[]) {
		fidRe = re;
	}

	public void setfidIm(double im[]) {
		fidIm = im;
	}

	public double[] getfidRe() {
		return fidRe;
	}

	public double[] getfidIm() {
		return fidIm;
	}

	public int getmvalue() {
		return mvalue;
	}

	public double[] getSVD() {
		return svd;
	}

	// the singular values used by createFID()
	public void setSVD(double s[]) {
		svd = s;
	}

	// try setBaseIndex: Jampack refuses it once a matrix has been made
	public void essaisetBaseIndex() throws JampackException {
		Parameters.setBaseIndex(0);
	}

	// try Zsvd: complex SVD of the m x (N - m + 1) Hankel matrix H[i][j] = fid[i + j]
	// on failure the values of the last good run stay
	public void essaiZsvd() throws JampackException {
		// N = 40 gives m = 20 and n = 21: the largest index i + j is m + n - 2 = N - 1, so every
		// point is used
		int m = maxNbComplex / 2;
		int n = maxNbComplex - m + 1;
		double hre[][] = new double[m][n];
		double him[][] = new double[m][n];
		for (int i = 0; i < m; i++) {
			for (int j = 0; j < n; j++) {
				hre[i][j] = fidRe[i + j];
				him[i][j] = fidIm[i + j];
			}
		}
		// U, V, svd and mvalue are set only after Zsvd returns, so a throw here changes none of
		// them
		Zsvd zsvd = new Zsvd(new Zmat(hre, him));
		U = zsvd.U;
		V = zsvd.V;
		svd = zsvd.S;
		mvalue = m;
	}

	// rebuild H = U diag(svd) V^H, then average each anti-diagonal i + j = k into point k
	public void createFID() {
		// needs a successful essaiZsvd first; svd must hold at least m values, one for each k
		// below
		int m = U.re.length;
		int n = V.re.length;
		double re[] = new double[m + n - 1];
		double im[] = new double[m + n - 1];
		for (int i = 0; i < m; i++) {
			for (int j = 0; j < n; j++) {
				for (int k = 0; k < m; k++) {
					// U[i][k] * svd[k] * conj(V[j][k])
					double ur = U.re[i][k] * svd[k];
					double ui = U.im[i][k] * svd[k];
					re[i + j] += ur * V.re[j][k] + ui * V.im[j][k];
					im[i + j] += ui * V.re[j][k] - ur * V.im[j][k];
				}
			}
		}
		for (int k = 0; k < m + n - 1; k++) {
			// m = 20, n = 21: k = 0 and k = 39 have 1 term, k = 19 has 20
			int nbTerms = Math.min(k, m - 1) - Math.max(0, k - n + 1) + 1;	// pairs i + j = k
			re[k] /= nbTerms;
			im[k] /= nbTerms;
		}
		fidRe = re;
		fidIm = im;
	}
}
