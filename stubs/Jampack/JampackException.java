// Stand-in for NIST's Jampack, which no registry serves: only what quanovo.SVDMVCModel calls.
package Jampack;

// the error of the library
public class JampackException extends Exception {
	public JampackException(String message) {
		super(message);
	}
}
