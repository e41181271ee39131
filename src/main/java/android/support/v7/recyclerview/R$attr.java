/*
 * Constant integer identifiers for four attributes, matched by entries of the array in
 * R$styleable.
 */
package android.support.v7.recyclerview;

public final class R$attr {
    public static final int layoutManager = 2130772225;
    public static final int reverseLayout = 2130772227;
    public static final int spanCount = 2130772226;
    public static final int stackFromEnd = 2130772228;

    public R$attr() {
    }
}
