package com.ep.dec.resources;

public final class R {

    private R() {}

    public static final class xml {
        public static final int filepaths = 2131623936;
        public static final int network_security_config = 2131623937;

        private xml() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492869;
        public static final int AppTheme = 2131492870;

        private style() {}
    }

    public static final class string {
        public static final int app_name = 2131427367;
        public static final int facebook_app_id = 2131427368;
        public static final int permission_goto_application_details_settings = 2131427370;
        public static final int permission_goto_application_details_settings_no = 2131427371;
        public static final int permission_goto_application_details_settings_title = 2131427372;
        public static final int permission_goto_application_details_settings_yes = 2131427373;
        public static final int permission_rationale_critical_no = 2131427374;
        public static final int permission_rationale_critical_yes = 2131427375;
        public static final int permission_rationale_external_storage = 2131427376;
        public static final int permission_rationale_neutral = 2131427377;
        public static final int permission_rationale_phone_state = 2131427378;
        public static final int permission_rationale_record_audio = 2131427379;
        public static final int permission_rationale_title = 2131427380;
        public static final int permission_rationale_trivial_no = 2131427381;
        public static final int permission_rationale_trivial_yes = 2131427382;
        public static final int permission_rationales = 2131427383;

        private string() {}
    }

    public static final class drawable
    {
        public static final int app_icon = 2131099733;
        public static final int noti_icon = 2131099734;
        public static final int notification_icon = 2131099742;

        private drawable() {}
    }
}
