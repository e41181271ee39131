/*
 * Constant integer identifiers for three dimension resources, named for drag scrolling and swipe
 * escape velocity limits.
 */
package android.support.v7.recyclerview;

public final class R$dimen {
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296361;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131296362;
    public static final int item_touch_helper_swipe_escape_velocity = 2131296363;

    public R$dimen() {
    }
}
