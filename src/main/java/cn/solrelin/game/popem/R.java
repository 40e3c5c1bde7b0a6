package cn.solrelin.game.popem;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg_duijiang=0x7f020000;
        public static final int btn_duijiang_close=0x7f020001;
        public static final int btn_duijiang_ok=0x7f020002;
        public static final int et_duijiang=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int img_duijiang_text=0x7f020006;
        public static final int img_duijiang_title=0x7f020007;
    }
    public static final class id {
        public static final int btn_cancel=0x7f060002;
        public static final int btn_duijiang=0x7f060001;
        public static final int et_duihuan_num=0x7f060000;
        public static final int webview=0x7f060003;
    }
    public static final class layout {
        public static final int duijiang_layout=0x7f030000;
        public static final int myweb=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int duijiang=0x7f040006;
        public static final int has_no_code=0x7f040007;
        public static final int invalid_code=0x7f040009;
        public static final int loading=0x7f04000c;
        public static final int msg_duijiang=0x7f040002;
        public static final int net_error=0x7f04000b;
        public static final int no_connect_for_rank=0x7f04000d;
        public static final int queren=0x7f040004;
        public static final int quitgame_tishi=0x7f040003;
        public static final int quxiao=0x7f040005;
        public static final int quitgame_title=0x7f040001;
        public static final int reward_succeed=0x7f04000a;
        public static final int used_code=0x7f040008;
    }
    public static final class style {
        public static final int dialog_duijiang=0x7f050000;
    }
}
