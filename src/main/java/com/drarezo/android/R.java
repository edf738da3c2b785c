package com.drarezo.android;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int splash_background=0x7f050001;
        public static final int splash_foreground=0x7f050000;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int loading=0x7f020001;
        public static final int loading_3d=0x7f020002;
        public static final int progress=0x7f020003;
        public static final int splash=0x7f020004;
        public static final int title_bar_shadow=0x7f020005;
    }
    public static final class id {
        public static final int alert_stub=0x7f080009;
        public static final int alert_view=0x7f080000;
        public static final int app_name=0x7f080005;
        public static final int loading_stub=0x7f080008;
        public static final int loading_view=0x7f080001;
        public static final int menu_stub=0x7f08000a;
        public static final int menu_view=0x7f08000b;
        public static final int splash_view=0x7f080007;
        public static final int title=0x7f080004;
        public static final int titlebar=0x7f080003;
        public static final int web_app_view=0x7f080002;
        public static final int web_view=0x7f080006;
    }
    public static final class layout {
        public static final int alert_web_view=0x7f030000;
        public static final int contacts_list=0x7f030001;
        public static final int loading_view=0x7f030002;
        public static final int loading_web_view=0x7f030003;
        public static final int main=0x7f030004;
        public static final int menu_web_view=0x7f030005;
    }
    public static final class string {
        public static final int application_alert_too_many_buttons=0x7f040021;
        public static final int brandDomain=0x7f040000;
        public static final int brandKey=0x7f040001;
        public static final int buildVersion=0x7f040002;
        public static final int button_close=0x7f040010;
        public static final int button_details=0x7f040011;
        public static final int contacts_list_empty=0x7f040016;
        public static final int createDate=0x7f040003;
        public static final int dialog_title_alert=0x7f040012;
        public static final int dialog_title_error=0x7f040013;
        public static final int domain=0x7f040004;
        public static final int environmentKey=0x7f040005;
        public static final int error_configuration_redirected=0x7f04001d;
        public static final int error_no_connectivity=0x7f04001e;
        public static final int error_not_available=0x7f04001f;
        public static final int error_unknown=0x7f040020;
        public static final int installationKey=0x7f040006;
        public static final int label_product_key=0x7f040014;
        public static final int menu_back=0x7f040017;
        public static final int menu_cancel=0x7f040018;
        public static final int menu_exit=0x7f04001c;
        public static final int menu_help=0x7f04001a;
        public static final int menu_ok=0x7f040019;
        public static final int menu_stop=0x7f04001b;
        public static final int name=0x7f040007;
        public static final int platform=0x7f040008;
        public static final int platformVersion=0x7f040009;
        public static final int send_sms_error_generic_failure=0x7f040023;
        public static final int send_sms_error_no_service=0x7f040026;
        public static final int send_sms_error_null_pdu=0x7f040025;
        public static final int send_sms_error_radio_off=0x7f040024;
        public static final int send_sms_ok=0x7f040022;
        public static final int sourceId=0x7f04000a;
        public static final int splash_loading=0x7f04000f;
        public static final int streamVersion=0x7f04000b;
        public static final int url_failure=0x7f040027;
        public static final int url_invalid_url=0x7f040029;
        public static final int url_no_scheme=0x7f04002a;
        public static final int url_success=0x7f040028;
        public static final int url_unsupported_scheme=0x7f04002b;
        public static final int userAgent=0x7f04000c;
        public static final int vendor=0x7f04000d;
        public static final int version=0x7f04000e;
        public static final int window_title_contacts=0x7f040015;
    }
    public static final class style {
        public static final int SplashAnchor=0x7f060002;
        public static final int Theme=0x7f060000;
        public static final int Theme_Viewer=0x7f060001;
        public static final int TitlebarShadow=0x7f060003;
    }
}
