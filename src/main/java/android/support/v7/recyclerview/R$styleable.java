/*
 * Index constants point into the RecyclerView array, one attribute identifier per index.
 */
package android.support.v7.recyclerview;

public final class R$styleable {
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_layoutManager = 1;
    public static final int RecyclerView_reverseLayout = 3;
    public static final int RecyclerView_spanCount = 2;
    public static final int RecyclerView_stackFromEnd = 4;
    /**
     * For example, RecyclerView_spanCount is 2, and element 2 is 2130772226, the same value as
     * R$attr.spanCount.
     */
    public static final int[] RecyclerView = new int[]{16842948, 2130772225, 2130772226, 2130772227, 2130772228};

    public R$styleable() {
    }
}
