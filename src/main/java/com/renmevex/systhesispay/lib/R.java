package com.renmevex.systhesispay.lib;

public final class R {
    public static final class anim {
        public static final int anim_loading_dialog=0x7f060003;
    }
    public static final class color {
        public static final int color_exit_pay=0x7f080002;
        public static final int gc_black=0x7f080009;
        public static final int gc_gray=0x7f080008;
        public static final int gc_green=0x7f080005;
        public static final int gc_light_green=0x7f080006;
        public static final int gc_transparent=0x7f08000a;
        public static final int gc_white=0x7f080007;
        public static final int calberio_pay_hint_main_color=0x7f080004;
        public static final int orange=0x7f080001;
        public static final int pay_center_white=0x7f080003;
        public static final int transparent=0x7f080000;
    }
    public static final class dimen {
        public static final int height_exit_pay=0x7f0a0003;
        public static final int ipay_text_size_16=0x7f0a0001;
        public static final int size_exit_pay=0x7f0a0004;
        public static final int size_goods=0x7f0a0000;
        public static final int width_exit_pay=0x7f0a0002;
    }
    public static final class drawable {
        public static final int bf_pay_back=0x7f02002d;
        public static final int bf_qr_back=0x7f020032;
        public static final int bg_btn_close_page=0x7f020034;
        public static final int bg_cycle_pay_btn=0x7f020038;
        public static final int bg_ticket_list=0x7f02003f;
        public static final int btn_close_page_delault=0x7f020043;
        public static final int btn_close_page_press=0x7f020044;
        public static final int btn_quit_game=0x7f020049;
        public static final int btu_buy_hover=0x7f020050;
        public static final int btu_buy_normal=0x7f020051;
        public static final int but_cancel_hover_s=0x7f020052;
        public static final int but_cancel_normal_s=0x7f020053;
        public static final int but_quit_focus=0x7f020054;
        public static final int but_quit_no_focus=0x7f020055;
        public static final int buy_btn=0x7f020056;
        public static final int cancel_btn=0x7f020057;
        public static final int ic_countdown_loading=0x7f02005c;
        public static final int img_loading_frame=0x7f020064;
        public static final int iv_exit_pay=0x7f020065;
        public static final int iv_loading=0x7f020066;
        public static final int calberio_bg_pop=0x7f020067;
        public static final int calberio_driver_recomm_bg=0x7f020068;
        public static final int calberio_qrcode_logo=0x7f020069;
        public static final int ysten_loading_in=0x7f020079;
        public static final int ysten_loading_out=0x7f02007a;
        public static final int ysten_pay_background=0x7f02007b;
        public static final int ysten_progress=0x7f02007c;
        public static final int pay_bg_dlg=0x7f02006a;
        public static final int pay_bg_tryplay_layout=0x7f02006b;
        public static final int pay_btn_no_delault=0x7f02006c;
        public static final int pay_btn_no_focus=0x7f02006d;
        public static final int pay_btn_no_press=0x7f02006e;
        public static final int pay_btn_yes_delault=0x7f02006f;
        public static final int pay_btn_yes_press=0x7f020070;
        public static final int shopping_icon=0x7f020074;
        public static final int pay_network_error_title=0x7f020071;
    }
    public static final class id {
        public static final int app_icon=0x7f0500c4;
        public static final int bg_layout=0x7f0500c2;
        public static final int btn_login=0x7f0500ac;
        public static final int btn_pay_info_cancel=0x7f0500c1;
        public static final int btn_pay_info_pay=0x7f0500c0;
        public static final int btn_phone_pay=0x7f0500b8;
        public static final int btn_wechat_pay=0x7f0500b9;
        public static final int close_dialog=0x7f05009f;
        public static final int close_page=0x7f05000b;
        public static final int cycle_pay_btn_no=0x7f050085;
        public static final int cycle_pay_btn_yes=0x7f050084;
        public static final int cycle_pay_message=0x7f050083;
        public static final int error_tips_btn_close=0x7f050088;
        public static final int error_tips_message=0x7f050087;
        public static final int error_tips_title=0x7f050086;
        public static final int fl_exit_pay=0x7f050089;
        public static final int iv_exit_pay=0x7f05008a;
        public static final int fl_qr=0x7f05000e;
        public static final int fl_qrcode=0x7f050091;
        public static final int fl_quit_dialog=0x7f05008f;
        public static final int fl_waiting_timing_loading=0x7f05009b;
        public static final int game_exit_btn_no=0x7f05008e;
        public static final int game_exit_btn_yes=0x7f05008d;
        public static final int game_exit_message=0x7f05008c;
        public static final int iv_pay_info_shop=0x7f0500bb;
        public static final int iv_qrcode=0x7f050010;
        public static final int iv_qrcode_back=0x7f05000f;
        public static final int calberio_btn_download_game=0x7f050097;
        public static final int calberio_btn_quit=0x7f050095;
        public static final int calberio_count_down=0x7f05009d;
        public static final int calberio_dialog_img_loading=0x7f050099;
        public static final int calberio_dialog_tv_loading=0x7f05009a;
        public static final int calberio_dialog_view=0x7f050098;
        public static final int calberio_iv_qrcode=0x7f050093;
        public static final int lin_1=0x7f05000d;
        public static final int line=0x7f050092;
        public static final int line2=0x7f050096;
        public static final int ll_des=0x7f050007;
        public static final int ll_quit_game=0x7f050090;
        public static final int pay_info_dialog_currecy=0x7f0500bd;
        public static final int pay_info_image=0x7f0500ba;
        public static final int pay_info_price=0x7f0500bc;
        public static final int qr_alipay=0x7f050025;
        public static final int qr_wechat=0x7f050024;
        public static final int rl_qr=0x7f05000c;
        public static final int try_play_message=0x7f0500c3;
        public static final int tv_center=0x7f0500bf;
        public static final int tv_exit_pay=0x7f05008b;
        public static final int tv_gameName=0x7f050008;
        public static final int tv_gameProduct=0x7f050009;
        public static final int tv_pay_inif_desc=0x7f0500be;
        public static final int tv_price=0x7f05000a;
        public static final int tv_quit_game_tips_2=0x7f050094;
        public static final int waiting_indicator=0x7f05009c;
        public static final int waiting_timing_tip=0x7f05009e;
        public static final int web_pay=0x7f0500c7;
    }
    public static final class layout {
        public static final int activity_bfqrcode=0x7f030000;
        public static final int activity_qr_pay=0x7f030004;
        public static final int activity_white_bg=0x7f030005;
        public static final int callback_activity=0x7f03001c;
        public static final int cycle_pay_layout=0x7f03001d;
        public static final int error_tips_dialog_layout=0x7f03001e;
        public static final int float_activity=0x7f03001f;
        public static final int game_exit_layout=0x7f030020;
        public static final int calberio_dialog_game_exit_download=0x7f030021;
        public static final int calberio_dialog_loading=0x7f030022;
        public static final int calberio_dialog_waiting_timing_check=0x7f030023;
        public static final int main_activity=0x7f030029;
        public static final int pay_info_dialog=0x7f03002a;
        public static final int try_play_layout=0x7f03002b;
        public static final int webview_activity=0x7f03002e;
    }
    public static final class raw {
        public static final int channel=0x7f070000;
        public static final int jalridex_ability_1x0x3=0x7f070001;
        public static final int jalridex_tv_1x0x0=0x7f070002;
    }
    public static final class string {
        public static final int app_name=0x7f040017;
        public static final int bf_warnning=0x7f04004b;
        public static final int bf_warnning2=0x7f04004c;
        public static final int bfqr_title=0x7f04004a;
        public static final int cancel_dialog=0x7f04003f;
        public static final int close_page=0x7f040049;
        public static final int cycle_game_buy=0x7f040054;
        public static final int cycle_game_hint=0x7f040053;
        public static final int cycle_game_need_login=0x7f040061;
        public static final int cycle_game_try=0x7f040055;
        public static final int cycle_pay_failed=0x7f04005c;
        public static final int cycle_pay_refuse=0x7f040058;
        public static final int cycle_pay_success=0x7f040056;
        public static final int cycle_pay_success_1=0x7f04005b;
        public static final int cycle_zone_game_exit=0x7f040062;
        public static final int cycle_zone_game_need_login=0x7f040063;
        public static final int exit_game=0x7f04005e;
        public static final int game_init_faild=0x7f040060;
        public static final int game_name=0x7f040046;
        public static final int game_price=0x7f040048;
        public static final int game_product=0x7f040047;
        public static final int calberio_cancel=0x7f04006c;
        public static final int calberio_check_exit_game=0x7f04006a;
        public static final int calberio_download_game=0x7f040067;
        public static final int calberio_downloading=0x7f040068;
        public static final int calberio_exit_pay=0x7f040041;
        public static final int calberio_open_game=0x7f040069;
        public static final int calberio_phone_never_connect=0x7f040042;
        public static final int calberio_quit_game=0x7f040066;
        public static final int calberio_sure=0x7f04006b;
        public static final int calberio_wait_pay_msg=0x7f040040;
        public static final int login_again=0x7f04005f;
        public static final int login_failed=0x7f040051;
        public static final int net_error=0x7f040052;
        public static final int pay_dont_support=0x7f04005a;
        public static final int pay_failed=0x7f040059;
        public static final int pay_waiting=0x7f040050;
        public static final int querying=0x7f040043;
        public static final int quit_game_tips_1=0x7f040064;
        public static final int quit_game_tips_2=0x7f040065;
        public static final int try_play_end_hint=0x7f040057;
        public static final int try_play_ending=0x7f04004f;
        public static final int try_play_start=0x7f04004d;
        public static final int try_play_warning=0x7f04004e;
        public static final int turn_paying=0x7f040044;
        public static final int turn_searching=0x7f040045;
        public static final int turning_to_wechat=0x7f04005d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090003;
        public static final int AppTheme=0x7f090004;
        public static final int Theme_FloatActivity=0x7f090005;
        public static final int Transparent=0x7f090008;
        public static final int applicationTheme=0x7f090009;
        public static final int fullscreen_dialog=0x7f090007;
        public static final int loading_dialog=0x7f090006;
        public static final int myAutoCompleteStyle=0x7f09000a;
    }
}
