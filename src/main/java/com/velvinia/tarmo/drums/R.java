package com.velvinia.tarmo.drums;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int padding_large=0x7f060002;
        public static final int padding_medium=0x7f060001;
        public static final int padding_small=0x7f060000;
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f020000;
        public static final int ic_launcher=0x7f020001;
    }
    public static final class id {
        public static final int bardur=0x7f0a0004;
        public static final int beatButton=0x7f0a001c;
        public static final int beatrand=0x7f0a0019;
        public static final int generateButton=0x7f0a0001;
        public static final int menu_settings=0x7f0a001e;
        public static final int onOffButton=0x7f0a0000;
        public static final int panSlider=0x7f0a000a;
        public static final int radioBeats=0x7f0a000d;
        public static final int radioBeats2=0x7f0a000e;
        public static final int radioBeats3=0x7f0a000f;
        public static final int radioBeats4=0x7f0a0010;
        public static final int radioBeats5=0x7f0a0011;
        public static final int radioSD0=0x7f0a0015;
        public static final int radioSD1=0x7f0a0016;
        public static final int radioSD2=0x7f0a0017;
        public static final int radioSD3=0x7f0a0018;
        public static final int radioSubdivisions=0x7f0a0014;
        public static final int textView2=0x7f0a0013;
        public static final int subdivButton=0x7f0a001d;
        public static final int subdivrand=0x7f0a001a;
        public static final int tableLayout1=0x7f0a0002;
        public static final int tableRow1=0x7f0a0003;
        public static final int tableRow2=0x7f0a0005;
        public static final int tableRow3=0x7f0a0008;
        public static final int tableRow4=0x7f0a000b;
        public static final int tableRow5=0x7f0a0012;
        public static final int textView1=0x7f0a000c;
        public static final int textView3=0x7f0a0009;
        public static final int textView4=0x7f0a0006;
        public static final int textView5=0x7f0a001b;
        public static final int volSlider=0x7f0a0007;
    }
    public static final class layout {
        public static final int activity_drum=0x7f030000;
    }
    public static final class menu {
        public static final int activity_drum=0x7f090000;
    }
    public static final class raw {
        public static final int drum_android=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int menu_settings=0x7f070001;
        public static final int bardurText=0x7f070003;
        public static final int beatrandText=0x7f070004;
        public static final int beatsText=0x7f070005;
        public static final int beatButtonText=0x7f07000b;
        public static final int csoundLabelText=0x7f07000d;
        public static final int generateLabelText=0x7f07000e;
        public static final int subdivrandText=0x7f070007;
        public static final int subdivisionsText=0x7f070006;
        public static final int subdivButtonText=0x7f07000c;
        public static final int volText=0x7f070009;
        public static final int ipText=0x7f07000a;
        public static final int panText=0x7f070008;
        public static final int title_activity_drum=0x7f070002;
        public static final int playHere=0x7f07000f;
        public static final int set_preferences=0x7f070010;
        public static final int prefTitle=0x7f070012;
        public static final int prefSummary=0x7f070013;
        public static final int prefDiaTitle=0x7f070011;
        public static final int prefDialog=0x7f070014;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
