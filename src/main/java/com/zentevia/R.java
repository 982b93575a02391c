package com.zentevia;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int anim_alpha = 0x7f040000;
        public static final int anim_alpha2 = 0x7f040001;
        public static final int anim_enter = 0x7f040002;
        public static final int anim_exit_enter = 0x7f040003;
        public static final int anim_exit_leave = 0x7f040004;
        public static final int anim_leave = 0x7f040005;
        public static final int disappear = 0x7f040006;
        public static final int grow_from_bottom = 0x7f040007;
        public static final int grow_from_bottomleft_to_topright = 0x7f040008;
        public static final int grow_from_bottomright_to_topleft = 0x7f040009;
        public static final int grow_from_top = 0x7f04000a;
        public static final int grow_from_topleft_to_bottomright = 0x7f04000b;
        public static final int grow_from_topright_to_bottomleft = 0x7f04000c;
        public static final int pump_bottom = 0x7f04000d;
        public static final int pump_top = 0x7f04000e;
        public static final int rail = 0x7f04000f;
        public static final int shrink_from_bottom = 0x7f040010;
        public static final int shrink_from_bottomleft_to_topright = 0x7f040011;
        public static final int shrink_from_bottomright_to_topleft = 0x7f040012;
        public static final int shrink_from_top = 0x7f040013;
        public static final int shrink_from_topleft_to_bottomright = 0x7f040014;
        public static final int shrink_from_topright_to_bottomleft = 0x7f040015;
        public static final int slide_in_right = 0x7f040016;
        public static final int slide_in_right_exit = 0x7f040017;
        public static final int slide_out_right = 0x7f040018;
        public static final int slide_out_right_exit = 0x7f040019;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int download_button_background=0x7f060000;
        public static final int download_dialog_background=0x7f060001;
        public static final int download_dialog_border=0x7f060002;
        public static final int download_dialog_text=0x7f060003;
        public static final int download_dialog_title_text=0x7f060004;
        
    }
    public static final class drawable {
        public static final int animated_radio=0x7f020000;
        public static final int back=0x7f020001;
        public static final int bg_clock=0x7f020002;
        public static final int bg_color=0x7f020003;
        public static final int close=0x7f020004;
        public static final int download_dialogbackground=0x7f020005;
        public static final int forward=0x7f020006;
        public static final int launcher_ic=0x7f020007;
        public static final int logo=0x7f020008;
        public static final int radio1=0x7f020009;
        public static final int radio2=0x7f02000a;
        public static final int splash_bg=0x7f02000b;
        public static final int splash_image=0x7f02000c;
    }
    public static final class id {
        public static final int buttonBar = 0x7f080012;
        public static final int buttonBarBackButton = 0x7f080013;

        public static final int buttonBarCloseButton = 0x7f080015;

        public static final int buttonBarForwardButton = 0x7f080014;

        public static final int clockView = 0x7f080022;

        public static final int clockViewColon = 0x7f080024;

        public static final int clockViewHours = 0x7f080023;

        public static final int clockViewMinutes = 0x7f080025;

        public static final int desc_text = 0x7f08000c;
        public static final int dmsList = 0x7f08000d;
        public static final int download_dialog = 0x7f080000;
        public static final int download_dialog_bg = 0x7f080026;
        public static final int download_dialog_cancel = 0x7f080006;
        public static final int download_dialog_ok = 0x7f080005;
        public static final int image = 0x7f080017;
        public static final int imageLogo = 0x7f08000b;
        public static final int list_item_icon = 0x7f080007;
        public static final int list_item_tv = 0x7f080008;
        public static final int main = 0x7f080009;
        public static final int main_layout = 0x7f08001b;
        public static final int player_choose_button_tablet = 0x7f08000a;
        public static final int player_select = 0x7f080027;
        public static final int player_surface = 0x7f080011;
        public static final int player_surface_frame = 0x7f080010;
        public static final int prog_bar = 0x7f08001e;
        public static final int radio_imageview1 = 0x7f080020;
        public static final int radio_imageview2 = 0x7f080021;
        public static final int radio_view_layout = 0x7f08001f;
        public static final int settingsWebview = 0x7f080016;
        public static final int small_icon = 0x7f080018;
        public static final int small_image = 0x7f080019;
        public static final int small_text = 0x7f08001a;
        public static final int text_version = 0x7f08000e;
        public static final int txt_download = 0x7f080001;
        public static final int txt_fileName = 0x7f080002;
        public static final int txt_path = 0x7f080004;
        public static final int txt_to = 0x7f080003;
        public static final int video_view = 0x7f08001c;
        public static final int wait_sppiner = 0x7f08000f;
        public static final int webview = 0x7f08001d;
    }
    public static final class layout {
        public static final int download_dialog = 0x7f030000;
        public static final int list_item = 0x7f030001;
        public static final int main = 0x7f030002;
        public static final int player = 0x7f030003;
        public static final int settings_popup = 0x7f030004;
        public static final int splash_layout = 0x7f030005;
        public static final int tv_native_view = 0x7f030006;
        public static final int tv_view = 0x7f030007;
    }
    public static final class menu {
        public static final int main = 0x7f070000;
    }
    public static final class string {
        public static final int _B = 0x7f050000;
        public static final int _F = 0x7f050001;
        public static final int _X = 0x7f050002;
        public static final int alert_could_find_dms_hint = 0x7f050003;
        public static final int alert_could_find_dms_msg = 0x7f050004;
        public static final int alert_could_find_dms_title = 0x7f050005;
        public static final int app_name = 0x7f050006;
        public static final int change_player_button_text = 0x7f050007;
        public static final int choose = 0x7f050008;
        public static final int connecting = 0x7f050009;
        public static final int download = 0x7f05000a;
        public static final int download_vid = 0x7f05000b;
        public static final int hw_acceleration_err_line1 = 0x7f05000c;
        public static final int hw_acceleration_err_line2 = 0x7f05000d;
        public static final int hw_acceleration_err_line3 = 0x7f05000e;
        public static final int menu_share = 0x7f05000f;
        public static final int native_select = 0x7f050010;
        public static final int not_found = 0x7f050011;
        public static final int note = 0x7f050012;
        public static final int ok = 0x7f050013;
        public static final int play = 0x7f050014;
        public static final int play_locally = 0x7f050015;
        public static final int please_wait = 0x7f050016;
        public static final int searching = 0x7f050017;
        public static final int settings_change_notice = 0x7f050018;
        public static final int stop = 0x7f050019;
        public static final int to = 0x7f05001a;
        public static final int version = 0x7f05001b;
        public static final int vlc_select = 0x7f05001c;
        public static final int warning = 0x7f05001d;
    }
}
