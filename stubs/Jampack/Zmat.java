// Stand-in for NIST's Jampack, which no registry serves: only what quanovo.SVDMVCModel calls.
package Jampack;

// a complex matrix: real and imaginary parts
public class Zmat {
	public double re[][];
	public double im[][];

	public Zmat(double re[][], double im[][]) {
		Parameters.baseIndexLocked = true;
		this.re = re;
		this.im = im;
	}
}
