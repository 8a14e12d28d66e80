package com.jalbevia.dentalintelligenciapilote;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 0x7f050021;
        public static int ic_launcher_background = 0x7f05006f;
        public static int white = 0x7f0502f9;

        private color() {
        }
    }

    public static final class dimen {
        public static int fab_margin = 0x7f060096;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int _56512 = 0x7f070029;
        public static int cabinet_jalbevia = 0x7f070084;
        public static int copie_de_cabinet_jalbevia__1_ = 0x7f070099;
        public static int couleur_agenda = 0x7f07009a;
        public static int dental_intelligencia_2_removebg = 0x7f07009b;
        public static int dental_intelligencia_2_removebg_preview = 0x7f07009c;
        public static int dental_intelligencia_2_removebg_preview__1_ = 0x7f07009d;
        public static int dental_intelligencia_2_removebg_preview__2_ = 0x7f07009e;
        public static int dental_intelligencia_2_removebg_preview__3_ = 0x7f07009f;
        public static int dental_intelligencia_2_removebg_preview__4_ = 0x7f0700a0;
        public static int dental_intelligencia_2_removebg_preview__5_ = 0x7f0700a1;
        public static int design_sans_titre = 0x7f0700a6;
        public static int design_sans_titre__1_ = 0x7f0700a7;
        public static int design_sans_titre__3_ = 0x7f0700a8;
        public static int dsd = 0x7f0700aa;
        public static int dsd2 = 0x7f0700ab;
        public static int fin22al = 0x7f0700ac;
        public static int final2 = 0x7f0700ad;
        public static int google_agenda_et_smileytooth12 = 0x7f0700ae;
        public static int google_logo = 0x7f0700af;
        public static int google_sync = 0x7f0700b0;
        public static int gradient_background = 0x7f0700b3;
        public static int ic_launcher_background = 0x7f0700be;
        public static int ic_launcher_foreground = 0x7f0700bf;
        public static int iconeteeth = 0x7f0700c8;
        public static int logo_st = 0x7f0700ca;
        public static int puncher_removebg_preview = 0x7f070114;
        public static int qr_sans_fond = 0x7f070115;
        public static int qr_sans_fondfinal = 0x7f070116;
        public static int rounded_background = 0x7f070117;
        public static int rounded_button = 0x7f070118;
        public static int rounded_edittext = 0x7f070119;
        public static int sequence_removebg_preview = 0x7f07011b;
        public static int smiletooth = 0x7f07011c;
        public static int smiletoothrogner = 0x7f07011d;
        public static int synchstgoogle = 0x7f07011e;

        private drawable() {
        }
    }

    public static final class id {
        public static int FirstFragment = 0x7f080005;
        public static int SecondFragment = 0x7f08000d;
        public static int action_FirstFragment_to_SecondFragment = 0x7f080036;
        public static int action_SecondFragment_to_FirstFragment = 0x7f080037;
        public static int action_settings = 0x7f080048;
        public static int appBarLayout2 = 0x7f080059;
        public static int appointmentTextView = 0x7f08005a;
        public static int button_second = 0x7f08007a;
        public static int imageView = 0x7f0800fc;
        public static int imageView6 = 0x7f0800fd;
        public static int nav_graph = 0x7f08015a;
        public static int nav_host_fragment_content_main = 0x7f08015c;
        public static int phoneEditText = 0x7f08018e;
        public static int relativeLayout = 0x7f080199;
        public static int sendButton = 0x7f0801bb;
        public static int textview_second = 0x7f080203;
        public static int tokenTextView = 0x7f080209;
        public static int toolbar = 0x7f08020a;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 0x7f0b001c;
        public static int content_main = 0x7f0b0023;
        public static int fragment_first = 0x7f0b0034;
        public static int fragment_second = 0x7f0b0035;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_main = 0x7f0d0000;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher_round = 0x7f0e0002;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int nav_graph = 0x7f0f0000;

        private navigation() {
        }
    }

    public static final class string {
        public static int action_settings = 0x7f12001b;
        public static int app_name = 0x7f12001d;
        public static int first_fragment_label = 0x7f12004a;
        public static int gcm_defaultSenderId = 0x7f12004b;
        public static int google_api_key = 0x7f12004c;
        public static int google_app_id = 0x7f12004d;
        public static int google_crash_reporting_api_key = 0x7f12004e;
        public static int google_storage_bucket = 0x7f12004f;
        public static int lorem_ipsum = 0x7f120053;
        public static int next = 0x7f1200bc;
        public static int previous = 0x7f1200c2;
        public static int project_id = 0x7f1200c3;
        public static int second_fragment_label = 0x7f1200c8;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_DentalIntelligenciaPilote = 0x7f130059;
        public static int Theme_DentalIntelligenciaPilote = 0x7f130236;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f150000;
        public static int data_extraction_rules = 0x7f150001;

        private xml() {
        }
    }

}
