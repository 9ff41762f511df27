// Stand-in for NIST's Jampack, which no registry serves: only what quanovo.SVDMVCModel calls.
package Jampack;

// settings of the library
public class Parameters {
	private static int baseIndex = 1;
	static boolean baseIndexLocked = false;	// set when the first matrix is made

	// the base index can be changed until the first matrix is made
	public static void setBaseIndex(int base) throws JampackException {
		if (baseIndexLocked) {
			throw new JampackException("the base index can no longer be changed: a matrix was made with " + baseIndex);
		}
		baseIndex = base;
	}
}
