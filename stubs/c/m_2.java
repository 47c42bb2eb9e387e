// Stand-in for AndroidX's visual media pick request (AndroidX is not served here): its media type.
package c;

import d.c_2;

public final class m_2 {
	public c_2 a;
}
