package evdaza.group;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int SpnDl=0x7f050000;
        public static final int SpnPlay=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int album=0x7f020000;
        public static final int album_prm=0x7f020001;
        public static final int bar_active=0x7f020002;
        public static final int bar_normal=0x7f020003;
        public static final int child_borders=0x7f020004;
        public static final int custom_seek_bar=0x7f020005;
        public static final int dlbtn_indocator=0x7f020006;
        public static final int dlcmd=0x7f020007;
        public static final int dlcmd_pressed=0x7f020008;
        public static final int dlq=0x7f020009;
        public static final int failed=0x7f02000a;
        public static final int group_normal=0x7f02000b;
        public static final int group_selected=0x7f02000c;
        public static final int header=0x7f02000d;
        public static final int icon=0x7f02000e;
        public static final int icon24=0x7f02000f;
        public static final int icon_exit=0x7f020010;
        public static final int icon_stop=0x7f020011;
        public static final int info2424=0x7f020012;
        public static final int infobgr=0x7f020013;
        public static final int evdaza2424=0x7f020014;
        public static final int evdaza4848=0x7f020015;
        public static final int irotext=0x7f020016;
        public static final int list_layout_controller=0x7f020017;
        public static final int loading=0x7f020018;
        public static final int mail=0x7f020019;
        public static final int music=0x7f02001a;
        public static final int music_prm=0x7f02001b;
        public static final int next=0x7f02001c;
        public static final int next_pressed=0x7f02001d;
        public static final int nextbtn_indocator=0x7f02001e;
        public static final int pausebtn=0x7f02001f;
        public static final int playbtn=0x7f020020;
        public static final int playbtn_indicator=0x7f020021;
        public static final int playcmd=0x7f020022;
        public static final int playcmd_pressed=0x7f020023;
        public static final int playerbg=0x7f020024;
        public static final int playq=0x7f020025;
        public static final int prev=0x7f020026;
        public static final int prev_pressed=0x7f020027;
        public static final int prevbtn_indocator=0x7f020028;
        public static final int refreshbtn=0x7f020029;
        public static final int refreshbtn_indocator=0x7f02002a;
        public static final int refreshbtn_pressed=0x7f02002b;
        public static final int scale=0x7f02002c;
        public static final int search=0x7f02002d;
        public static final int searchbg=0x7f02002e;
        public static final int searchbtn=0x7f02002f;
        public static final int searchbtn_indocator=0x7f020030;
        public static final int searchbtn_taped=0x7f020031;
        public static final int selected=0x7f020032;
        public static final int settings2424=0x7f020033;
        public static final int tab_indicator=0x7f020034;
        public static final int tab_selected=0x7f020035;
        public static final int tab_textcolor=0x7f020036;
        public static final int tab_unselected=0x7f020037;
        public static final int thumb_transparent=0x7f020038;
        public static final int track_indocator=0x7f020039;
        public static final int tracks_bg=0x7f02003a;
        public static final int unselected=0x7f02003b;
        public static final int volumeq=0x7f02003c;
        public static final int website=0x7f02003d;
    }
    public static final class id {
        public static final int Chk1=0x7f07001d;
        public static final int Et1=0x7f070003;
        public static final int ExLv=0x7f070013;
        public static final int Image=0x7f070005;
        public static final int Img1=0x7f07001f;
        public static final int Info=0x7f070008;
        public static final int LinearLayoutHelp=0x7f070002;
        public static final int LoadingIMG=0x7f070014;
        public static final int PlayerBtn=0x7f070015;
        public static final int SeekBar=0x7f070016;
        public static final int Spn1=0x7f07001b;
        public static final int Spn2=0x7f07001c;
        public static final int StopBtn=0x7f070021;
        public static final int Tv1=0x7f070020;
        public static final int dlCmd=0x7f07000c;
        public static final int groupLayout=0x7f070004;
        public static final int itemLayout=0x7f070009;
        public static final int latinName=0x7f070006;
        public static final int latinSinger=0x7f070007;
        public static final int linearLayout1=0x7f07000a;
        public static final int marker_progress=0x7f07001e;
        public static final int menu_exit=0x7f07000f;
        public static final int menu_stop=0x7f070010;
        public static final int musicLink=0x7f07000d;
        public static final int nextButton=0x7f070018;
        public static final int playCmd=0x7f07000b;
        public static final int prevButton=0x7f070017;
        public static final int refreshButton=0x7f070019;
        public static final int searchBtn=0x7f070012;
        public static final int searchEt=0x7f070011;
        public static final int tabImage=0x7f070022;
        public static final int title=0x7f070023;
        public static final int tvCurrentPage=0x7f07001a;
        public static final int tvDesc=0x7f070000;
        public static final int tvStatus=0x7f07000e;
        public static final int tvWebsite=0x7f070001;
    }
    public static final class layout {
        public static final int info=0x7f030000;
        public static final int linkdialog=0x7f030001;
        public static final int list_group=0x7f030002;
        public static final int list_group_item=0x7f030003;
        public static final int main=0x7f030004;
        public static final int menu=0x7f030005;
        public static final int musics=0x7f030006;
        public static final int options=0x7f030007;
        public static final int start=0x7f030008;
        public static final int tab_indicator=0x7f030009;
    }
    public static final class string {
        public static final int appVersion=0x7f040001;
        public static final int app_name=0x7f040000;
    }
    public static final class style {
        public static final int CustomSeekBar=0x7f060000;
    }
}
