// Stand-in for AndroidX's activity result launcher (AndroidX is not served here).
package c;

public abstract class d_2 {
}
