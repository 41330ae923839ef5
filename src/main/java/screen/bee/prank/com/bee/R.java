package screen.bee.prank.com.bee;

public final class R {
    public static final class array {
        public static final int action_prank_bottom = 2131427328;
        public static final int action_prank_left = 2131427329;
        public static final int action_prank_right = 2131427330;
        public static final int action_prank_top = 2131427331;
    }

    public static final class drawable {
        public static final int banner = 2130837589;
        public static final int b1 = 2130837587;
        public static final int b2 = 2130837588;
        public static final int l1 = 2130837597;
        public static final int l2 = 2130837598;
        public static final int r1 = 2130837609;
        public static final int r2 = 2130837610;
        public static final int t1 = 2130837611;
        public static final int t2 = 2130837612;
    }

    public static final class id {
        public static final int activity_main = 2131492967;
        public static final int btnexit = 2131492992;
        public static final int btnstart = 2131492991;
        public static final int iv_content = 2131492968;
    }

    public static final class layout {
        public static final int image_window = 2130968606;
        public static final int prank = 2130968622;
    }

    public static final class string {
        public static final int app_name = 2131099689;
    }
}
