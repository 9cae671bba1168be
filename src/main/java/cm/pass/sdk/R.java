package cm.pass.sdk;

public final class R {
	private R(){}
	public static final class dimen {
		private dimen(){}
		public static final int umcsdk_btn_height = 0x7f060143;
		public static final int umcsdk_capaids_margin = 0x7f060144;
		public static final int umcsdk_dimen_eight = 0x7f060145;
		public static final int umcsdk_dimen_fifteen = 0x7f060146;
		public static final int umcsdk_dimen_ten = 0x7f060147;
		public static final int umcsdk_dimen_twenty = 0x7f060148;
		public static final int umcsdk_font_eighteen = 0x7f060149;
		public static final int umcsdk_font_eleven = 0x7f06014a;
		public static final int umcsdk_font_fourteen = 0x7f06014b;
		public static final int umcsdk_font_seventeen = 0x7f06014c;
		public static final int umcsdk_font_sixteen = 0x7f06014d;
		public static final int umcsdk_font_ten = 0x7f06014e;
		public static final int umcsdk_font_thirteen = 0x7f06014f;
		public static final int umcsdk_font_twenteen = 0x7f060150;
		public static final int umcsdk_loginbtn_left = 0x7f060151;
		public static final int umcsdk_loginbtn_margin = 0x7f060152;
		public static final int umcsdk_min_width = 0x7f060153;
		public static final int umcsdk_mobilelogo_margin = 0x7f060154;
		public static final int umcsdk_padding_account = 0x7f060155;
		public static final int umcsdk_padding_container = 0x7f060156;
		public static final int umcsdk_server_checkbox_size = 0x7f060157;
		public static final int umcsdk_server_clause_margin = 0x7f060158;
		public static final int umcsdk_smscode_login_margin = 0x7f060159;
		public static final int umcsdk_smscode_margin = 0x7f06015a;
		public static final int umcsdk_title_height = 0x7f06015b;
		public static final int umcsdk_version_margin = 0x7f06015c;
	}
	public static final class drawable {
		private drawable(){}
		public static final int dialog_loading = 0x7f08007f;
		public static final int loading = 0x7f080118;
		public static final int umcsdk_check_image = 0x7f0801c3;
		public static final int umcsdk_exception_bg = 0x7f0801c4;
		public static final int umcsdk_exception_icon = 0x7f0801c5;
		public static final int umcsdk_get_smscode_btn_bg = 0x7f0801c6;
		public static final int umcsdk_load_complete_w = 0x7f0801c7;
		public static final int umcsdk_load_dot_white = 0x7f0801c8;
		public static final int umcsdk_login_btn_bg = 0x7f0801c9;
		public static final int umcsdk_login_btn_normal = 0x7f0801ca;
		public static final int umcsdk_login_btn_press = 0x7f0801cb;
		public static final int umcsdk_login_btn_unable = 0x7f0801cc;
		public static final int umcsdk_mobile_logo = 0x7f0801cd;
		public static final int umcsdk_return_bg = 0x7f0801ce;
		public static final int umcsdk_shape_input = 0x7f0801cf;
		public static final int umcsdk_sms_normal = 0x7f0801d0;
		public static final int umcsdk_sms_press = 0x7f0801d1;
		public static final int umcsdk_sms_unable = 0x7f0801d2;
		public static final int umcsdk_toast_bg = 0x7f0801d3;
		public static final int umcsdk_uncheck_image = 0x7f0801d4;
	}
	public static final class string {
		private string(){}
		public static final int umcsdk_account_login = 0x7f110206;
		public static final int umcsdk_account_name = 0x7f110207;
		public static final int umcsdk_auto_login = 0x7f110208;
		public static final int umcsdk_auto_login_ing = 0x7f110209;
		public static final int umcsdk_capability = 0x7f11020a;
		public static final int umcsdk_capaids_text = 0x7f11020b;
		public static final int umcsdk_cmcc_wap = 0x7f11020d;
		public static final int umcsdk_cmcc_wifi = 0x7f11020e;
		public static final int umcsdk_get = 0x7f11020f;
		public static final int umcsdk_get_sms_code = 0x7f110210;
		public static final int umcsdk_getphonenumber_timeout = 0x7f110211;
		public static final int umcsdk_getsmscode_failure = 0x7f110212;
		public static final int umcsdk_hint_passwd = 0x7f110213;
		public static final int umcsdk_hint_username = 0x7f110214;
		public static final int umcsdk_local_mobile = 0x7f110215;
		public static final int umcsdk_login = 0x7f110216;
		public static final int umcsdk_login_account_info_expire = 0x7f110217;
		public static final int umcsdk_login_failure = 0x7f110218;
		public static final int umcsdk_login_ing = 0x7f110219;
		public static final int umcsdk_login_limit = 0x7f11021a;
		public static final int umcsdk_login_other_number = 0x7f11021b;
		public static final int umcsdk_login_owner_number = 0x7f11021c;
		public static final int umcsdk_login_success = 0x7f11021d;
		public static final int umcsdk_network_error = 0x7f11021e;
		public static final int umcsdk_oauth_version_name = 0x7f11021f;
		public static final int umcsdk_openapi_error = 0x7f110220;
		public static final int umcsdk_other_wap = 0x7f110221;
		public static final int umcsdk_other_wifi = 0x7f110222;
		public static final int umcsdk_permission = 0x7f110223;
		public static final int umcsdk_permission_no = 0x7f110224;
		public static final int umcsdk_permission_ok = 0x7f110225;
		public static final int umcsdk_permission_tips = 0x7f110226;
		public static final int umcsdk_phonenumber_failure = 0x7f110227;
		public static final int umcsdk_pref_about = 0x7f110228;
		public static final int umcsdk_pref_item1 = 0x7f110229;
		public static final int umcsdk_pref_item2 = 0x7f11022a;
		public static final int umcsdk_pref_value1 = 0x7f11022b;
		public static final int umcsdk_pref_value2 = 0x7f11022c;
		public static final int umcsdk_sms_login = 0x7f11022d;
		public static final int umcsdk_smscode_error = 0x7f11022e;
		public static final int umcsdk_smscode_wait_time = 0x7f11022f;
		public static final int umcsdk_smslogin_failure = 0x7f110230;
		public static final int umcsdk_sure = 0x7f110231;
		public static final int umcsdk_switch_account = 0x7f110232;
		public static final int umcsdk_verify_identity = 0x7f110233;
		public static final int umcsdk_version_name = 0x7f110234;
	}
	public static final class anim {
		private anim(){}
		public static final int umcsdk_anim_loading = 0x7f010037;
	}
}
