package com.telberia.contactsearchplus;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int help=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int info=0x7f020002;
        public static final int news=0x7f020003;
    }
    public static final class id {
        public static final int newsScroll=0x7f060002;
        public static final int newsText=0x7f060003;
        public static final int copyrightText=0x7f060005;
        public static final int aboutScroll=0x7f060004;
        public static final int helpScroll=0x7f060000;
        public static final int helpText=0x7f060001;
        public static final int aboutText=0x7f060006;
    }
    public static final class layout {
        public static final int contact_list=0x7f030000;
        public static final int search_result_item=0x7f030002;
        public static final int help=0x7f030001;
    }
    public static final class string {
        public static final int behaviorCategory=0x7f05000c;
        public static final int behaviorWholeWordOnly=0x7f05000d;
        public static final int helpText=0x7f050013;
        public static final int searchablePostalAddressesSummary=0x7f050005;
        public static final int copyrightText=0x7f050001;
        public static final int news=0x7f050010;
        public static final int searchableNotesSummary=0x7f050009;
        public static final int about=0x7f05000f;
        public static final int searchableOrganizations=0x7f050006;
        public static final int aboutText=0x7f050012;
        public static final int searchableNicknamesSummary=0x7f05000b;
        public static final int behaviorWholeWordOnlySummary=0x7f05000e;
        public static final int searchablePostalAddresses=0x7f050004;
        public static final int help=0x7f050011;
        public static final int searchableNicknames=0x7f05000a;
        public static final int searchableNotes=0x7f050008;
        public static final int searchableOrganizationsSummary=0x7f050007;
        public static final int newsText=0x7f050014;
        public static final int appName=0x7f050000;
        public static final int searchSettingsDescription=0x7f050002;
        public static final int searchableCategory=0x7f050003;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
        public static final int searchable=0x7f040001;
    }
}
