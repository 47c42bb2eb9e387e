// Stand-in for AndroidX's registered activity result launcher (AndroidX is not served here):
// a registry, the key it was registered under and its contract.
package c;

import d.e_2;

public final class i_2 extends d_2 {

	public final j_2 a;
	public final String b;
	public final e_2 c;

	public i_2(j_2 a, String b, e_2 c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}
}
