package com.vellafen.digimon_crusader;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int backcolor=0x7f020000;
        public static final int btn_close=0x7f020001;
        public static final int frame_b=0x7f020002;
        public static final int frame_r=0x7f020003;
        public static final int frame_y=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int launcher_image=0x7f020006;
        public static final int launcher_image2=0x7f020007;
        public static final int launcher_image_landscape=0x7f020008;
        public static final int rect_border=0x7f020009;
        public static final int rect_clear=0x7f02000a;
        public static final int turntable_00=0x7f02000b;
        public static final int turntable_01=0x7f02000c;
        public static final int turntable_02=0x7f02000d;
        public static final int turntable_03=0x7f02000e;
        public static final int turntable_04=0x7f02000f;
        public static final int turntable_05=0x7f020010;
        public static final int turntable_06=0x7f020011;
        public static final int turntable_07=0x7f020012;
        public static final int turntable_08=0x7f020013;
        public static final int turntable_09=0x7f020014;
        public static final int ui_ad=0x7f020015;
    }
    public static final class id {
        public static final int Button04=0x7f060005;
        public static final int FrameLayoutbg=0x7f06001e;
        public static final int LinearLayout01=0x7f060001;
        public static final int LinearLayout02=0x7f060002;
        public static final int ScrollView1=0x7f060014;
        public static final int TextView02=0x7f060004;
        public static final int TextView03=0x7f060003;
        public static final int awrard0=0x7f060020;
        public static final int awrard135=0x7f060023;
        public static final int awrard180=0x7f060024;
        public static final int awrard225=0x7f060025;
        public static final int awrard270=0x7f060026;
        public static final int awrard315=0x7f060027;
        public static final int awrard45=0x7f060021;
        public static final int awrard90=0x7f060022;
        public static final int button_game_view=0x7f060006;
        public static final int button_ranking=0x7f060007;
        public static final int button_saveRanking=0x7f060009;
        public static final int button_user=0x7f060008;
        public static final int disk=0x7f060028;
        public static final int focuse=0x7f06001f;
        public static final int frameLayout1=0x7f06000a;
        public static final int imageView3=0x7f06001a;
        public static final int image_ad=0x7f06000d;
        public static final int image_close=0x7f06000e;
        public static final int linear01=0x7f060000;
        public static final int password=0x7f060011;
        public static final int relativeLayout1=0x7f06000b;
        public static final int relativeLayout2=0x7f06000c;
        public static final int srl=0x7f060017;
        public static final int start=0x7f060029;
        public static final int textView1=0x7f060015;
        public static final int textView2=0x7f060016;
        public static final int textView3=0x7f060018;
        public static final int textView4=0x7f060019;
        public static final int textView5=0x7f06001b;
        public static final int textView6=0x7f06001c;
        public static final int textView7=0x7f06001d;
        public static final int tips=0x7f060013;
        public static final int txt_password=0x7f060012;
        public static final int txt_username=0x7f060010;
        public static final int username=0x7f06000f;
    }
    public static final class layout {
        public static final int jin=0x7f030000;
        public static final int jin_landscape=0x7f030001;
        public static final int jin_portrait=0x7f030002;
        public static final int launcher=0x7f030003;
        public static final int plugin_ads=0x7f030004;
        public static final int plugin_login=0x7f030005;
        public static final int turntable=0x7f030006;
    }
    public static final class raw {
        public static final int jin_op_1024=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050015;
        public static final int appreview=0x7f05001a;
        public static final int hello=0x7f050016;
        public static final int moregames=0x7f050019;
        public static final int plugin_accountSwitch=0x7f050011;
        public static final int plugin_achievement=0x7f050008;
        public static final int plugin_antiAddictionQuery=0x7f05000d;
        public static final int plugin_cancel=0x7f050004;
        public static final int plugin_center=0x7f050009;
        public static final int plugin_exit=0x7f05000e;
        public static final int plugin_hideTool=0x7f05000b;
        public static final int plugin_login=0x7f050003;
        public static final int plugin_login_account=0x7f050001;
        public static final int plugin_login_password=0x7f050002;
        public static final int plugin_login_title=0x7f050000;
        public static final int plugin_logout=0x7f050012;
        public static final int plugin_pause=0x7f05000f;
        public static final int plugin_pay=0x7f050006;
        public static final int plugin_pay_content=0x7f050005;
        public static final int plugin_rank=0x7f050007;
        public static final int plugin_realNameRegister=0x7f05000c;
        public static final int plugin_showTool=0x7f05000a;
        public static final int plugin_submitLoginGameRole=0x7f050013;
        public static final int plugin_sure=0x7f050010;
        public static final int plugin_tips=0x7f050014;
        public static final int savescore=0x7f050018;
        public static final int score=0x7f050017;
    }
}
