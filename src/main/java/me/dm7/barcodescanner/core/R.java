package me.dm7.barcodescanner.core;

public final class R {

    public static final class color {
        public static final int viewfinder_border = 2131361889;
        public static final int viewfinder_laser = 2131361890;
        public static final int viewfinder_mask = 2131361891;
    }

    public static final class id {
        public static final int camera_preview = 2131493070;
        public static final int view_finder_view = 2131493071;
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131558408;
        public static final int viewfinder_border_width = 2131558409;
    }

    public static final class layout {
        public static final int merge_camera_preview_view_finder = 2130903101;
    }
}
