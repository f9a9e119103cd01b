package com.brinonia.edsrbije;

public final class R {
  private R() {}

  public static final class anim {
    public static final int slide_entry = 0x7f01002c;

    public static final int slide_in_down = 0x7f01002d;

    public static final int slide_in_left = 0x7f01002e;

    public static final int slide_in_right = 0x7f01002f;

    public static final int slide_in_up = 0x7f010030;

    public static final int slide_out_down = 0x7f010031;

    public static final int slide_out_left = 0x7f010032;

    public static final int slide_out_right = 0x7f010033;

    public static final int slide_out_up = 0x7f010034;

    private anim() {}
  }

  public static final class array {
    public static final int com_google_android_gms_fonts_certs = 0x7f030000;

    public static final int com_google_android_gms_fonts_certs_dev = 0x7f030001;

    public static final int com_google_android_gms_fonts_certs_prod = 0x7f030002;

    public static final int preloaded_fonts = 0x7f030003;

    private array() {}
  }

  public static final class color {
    public static final int bgBackSideColor = 0x7f060021;

    public static final int bgBackSideColor2 = 0x7f060022;

    public static final int bgContent = 0x7f060023;

    public static final int bgContentTop = 0x7f060024;

    public static final int bgTitleLeft = 0x7f060025;

    public static final int bgTitleRight = 0x7f060026;

    public static final int black = 0x7f060027;

    public static final int black60 = 0x7f060028;

    public static final int black80 = 0x7f060029;

    public static final int black_overlay = 0x7f06002a;

    public static final int black_overlay2 = 0x7f06002b;

    public static final int blue = 0x7f06002c;

    public static final int btnRequest = 0x7f060033;

    public static final int contentBadgeTitle = 0x7f060047;

    public static final int contentDividerLine = 0x7f060048;

    public static final int darkColor = 0x7f060049;

    public static final int darkRed = 0x7f06004a;

    public static final int edsBlue = 0x7f060075;

    public static final int edsSilver = 0x7f060076;

    public static final int ic_ed_srbije_background = 0x7f06007d;

    public static final int ic_ed_srbije_playstore_background = 0x7f06007e;

    public static final int ic_eds_srbije_background = 0x7f06007f;

    public static final int ic_eps_info_background = 0x7f060080;

    public static final int mainTextColor = 0x7f060234;

    public static final int menuSilver = 0x7f0602d9;

    public static final int purple_200 = 0x7f06031c;

    public static final int purple_500 = 0x7f06031d;

    public static final int purple_700 = 0x7f06031e;

    public static final int red = 0x7f06031f;

    public static final int silver = 0x7f060326;

    public static final int teal_200 = 0x7f06032d;

    public static final int teal_700 = 0x7f06032e;

    public static final int titleBadgeText = 0x7f06032f;

    public static final int titleBadgeTitle = 0x7f060330;

    public static final int transparentWhite = 0x7f060333;

    public static final int white = 0x7f060334;

    public static final int white60 = 0x7f060335;

    private color() {}
  }

  public static final class dimen {
    public static final int activity_horizontal_margin = 0x7f070051;

    public static final int activity_vertical_margin = 0x7f070052;

    private dimen() {}
  }

  public static final class drawable {
    public static final int adresa_mernog_mesta = 0x7f080079;

    public static final int avd_done = 0x7f08007a;

    public static final int background_back_button = 0x7f08007d;

    public static final int background_blue_bottom = 0x7f08007e;

    public static final int background_bottom_right = 0x7f08007f;

    public static final int background_dark_red_round = 0x7f080080;

    public static final int background_input = 0x7f080081;

    public static final int background_input_error = 0x7f080082;

    public static final int background_input_start = 0x7f080083;

    public static final int background_light_blue_bottom = 0x7f080084;

    public static final int background_new_notification = 0x7f080085;

    public static final int background_profile_selector = 0x7f080086;

    public static final int background_red_bottom = 0x7f080087;

    public static final int background_red_button = 0x7f080088;

    public static final int background_red_round = 0x7f080089;

    public static final int background_report_input = 0x7f08008a;

    public static final int background_selector = 0x7f08008b;

    public static final int background_shimmer = 0x7f08008c;

    public static final int background_silver_round = 0x7f08008d;

    public static final int background_title_news = 0x7f08008e;

    public static final int background_top_news = 0x7f08008f;

    public static final int background_white_bottom = 0x7f080090;

    public static final int background_white_button = 0x7f080091;

    public static final int background_www = 0x7f080092;

    public static final int bg_pin = 0x7f080093;

    public static final int black_overlayout = 0x7f080094;

    public static final int blue_outline = 0x7f080095;

    public static final int blue_outline_white = 0x7f080096;

    public static final int blue_www_overlayout = 0x7f080097;

    public static final int border_box = 0x7f080098;

    public static final int border_image_btn = 0x7f080099;

    public static final int border_subsribe = 0x7f08009a;

    public static final int bottom_border_box = 0x7f08009b;

    public static final int bottom_menu_artical = 0x7f08009c;

    public static final int bottom_menu_bookmark = 0x7f08009d;

    public static final int bottom_menu_color = 0x7f08009e;

    public static final int bottom_menu_home = 0x7f08009f;

    public static final int bottom_menu_news = 0x7f0800a0;

    public static final int bottom_menu_notification = 0x7f0800a1;

    public static final int bottom_menu_profile = 0x7f0800a2;

    public static final int bottom_menu_settings = 0x7f0800a3;

    public static final int brojbrojilaprimer = 0x7f0800a4;

    public static final int danas = 0x7f0800c3;

    public static final int datum_ocitavanja_brojila = 0x7f0800c4;

    public static final int dvotarifno = 0x7f0800ce;

    public static final int ed_broj = 0x7f0800cf;

    public static final int edbrojprimer = 0x7f0800d0;

    public static final int eds_artical = 0x7f0800d1;

    public static final int eds_example = 0x7f0800d2;

    public static final int eds_logo = 0x7f0800d3;

    public static final int half_circle_blue = 0x7f0800d6;

    public static final int half_circle_light_blue = 0x7f0800d7;

    public static final int half_circle_red = 0x7f0800d8;

    public static final int half_circle_white = 0x7f0800d9;

    public static final int half_circle_white_red = 0x7f0800da;

    public static final int hlaf_circle = 0x7f0800db;

    public static final int ic_addr_home = 0x7f0800dc;

    public static final int ic_arrow = 0x7f0800dd;

    public static final int ic_arrow_back = 0x7f0800de;

    public static final int ic_arrow_down = 0x7f0800e0;

    public static final int ic_arrow_right = 0x7f0800e1;

    public static final int ic_article = 0x7f0800e2;

    public static final int ic_bookmark = 0x7f0800e3;

    public static final int ic_bookmark_outline = 0x7f0800e4;

    public static final int ic_bookmarks = 0x7f0800e5;

    public static final int ic_bookmarks_outline = 0x7f0800e6;

    public static final int ic_brojilo = 0x7f0800e7;

    public static final int ic_bug = 0x7f0800e8;

    public static final int ic_camera = 0x7f0800ef;

    public static final int ic_cancel = 0x7f0800f0;

    public static final int ic_circle = 0x7f0800f1;

    public static final int ic_circle_notification = 0x7f0800f2;

    public static final int ic_city = 0x7f0800f3;

    public static final int ic_datum = 0x7f080102;

    public static final int ic_done_outline = 0x7f080103;

    public static final int ic_edbroj = 0x7f080104;

    public static final int ic_exit = 0x7f080105;

    public static final int ic_faq = 0x7f080106;

    public static final int ic_help = 0x7f080107;

    public static final int ic_image = 0x7f080108;

    public static final int ic_image_search = 0x7f080109;

    public static final int ic_list = 0x7f08010b;

    public static final int ic_list_box = 0x7f08010c;

    public static final int ic_logout = 0x7f08010d;

    public static final int ic_meter = 0x7f080111;

    public static final int ic_more = 0x7f080112;

    public static final int ic_newspaper = 0x7f080117;

    public static final int ic_notification = 0x7f080118;

    public static final int ic_notification_bell = 0x7f080119;

    public static final int ic_notification_blank = 0x7f08011a;

    public static final int ic_notification_new = 0x7f08011b;

    public static final int ic_notification_outline = 0x7f08011c;

    public static final int ic_notifications = 0x7f08011d;

    public static final int ic_notifications_active = 0x7f08011e;

    public static final int ic_open = 0x7f08011f;

    public static final int ic_outline_article = 0x7f080120;

    public static final int ic_outline_assignment = 0x7f080121;

    public static final int ic_outline_email = 0x7f080122;

    public static final int ic_outline_info = 0x7f080123;

    public static final int ic_outline_info_bigger = 0x7f080124;

    public static final int ic_outline_lock = 0x7f080125;

    public static final int ic_outline_notifications = 0x7f080126;

    public static final int ic_outline_the_signs = 0x7f080127;

    public static final int ic_pdf = 0x7f080128;

    public static final int ic_person = 0x7f080129;

    public static final int ic_phone = 0x7f08012a;

    public static final int ic_right_arrow = 0x7f08012b;

    public static final int ic_search = 0x7f08012c;

    public static final int ic_security = 0x7f08012e;

    public static final int ic_settings = 0x7f08012f;

    public static final int ic_share_outline = 0x7f080130;

    public static final int ic_web_url = 0x7f080131;

    public static final int iskljucenja = 0x7f080134;

    public static final int it = 0x7f080135;

    public static final int izaberi_tip_brojila = 0x7f080136;

    public static final int jednotarifno = 0x7f080137;

    public static final int kvarovi = 0x7f080138;

    public static final int loader = 0x7f080139;

    public static final int loader_animation = 0x7f08013a;

    public static final int logo = 0x7f08013b;

    public static final int mail = 0x7f080147;

    public static final int media_icon = 0x7f080152;

    public static final int menu_artical = 0x7f080153;

    public static final int menu_artical_outline = 0x7f080154;

    public static final int menu_book = 0x7f080155;

    public static final int menu_book_outline = 0x7f080156;

    public static final int menu_home = 0x7f080157;

    public static final int menu_home_outline = 0x7f080158;

    public static final int menu_icon = 0x7f080159;

    public static final int menu_news = 0x7f08015a;

    public static final int menu_news_outline = 0x7f08015b;

    public static final int menu_profile = 0x7f08015c;

    public static final int menu_profile_outline = 0x7f08015d;

    public static final int menu_settings = 0x7f08015e;

    public static final int menu_settings_outline = 0x7f08015f;

    public static final int naselja = 0x7f080185;

    public static final int neovlascena = 0x7f080187;

    public static final int niza_tarifa = 0x7f080188;

    public static final int opstina = 0x7f080196;

    public static final int planiranaiskljucenja = 0x7f080197;

    public static final int popup_background = 0x7f080198;

    public static final int popup_bottom_window = 0x7f080199;

    public static final int potrazi_prijavu = 0x7f08019a;

    public static final int prekosutra = 0x7f08019b;

    public static final int profil = 0x7f08019c;

    public static final int progress_linear = 0x7f08019d;

    public static final int push_new = 0x7f08019e;

    public static final int q = 0x7f0801a0;

    public static final int scrollbar = 0x7f0801a1;

    public static final int siframmprimer = 0x7f0801a2;

    public static final int splash_background = 0x7f0801a3;

    public static final int splash_background_dark = 0x7f0801a4;

    public static final int stanje = 0x7f0801a5;

    public static final int sutra = 0x7f0801a6;

    public static final int text_pin = 0x7f0801a8;

    public static final int top_box = 0x7f0801ab;

    public static final int trecidan = 0x7f0801ac;

    public static final int uputstvo = 0x7f0801ad;

    public static final int visa_tarifa = 0x7f0801ae;

    public static final int www = 0x7f0801af;

    private drawable() {}
  }

  public static final class font {
    public static final int rubik_bold = 0x7f090000;

    private font() {}
  }

  public static final class id {
    public static final int aboutApp = 0x7f0a000e;

    public static final int aboutAppCard = 0x7f0a000f;

    public static final int aboutAppOpen = 0x7f0a0010;

    public static final int accessButton = 0x7f0a0013;

    public static final int accessButtonOne = 0x7f0a0014;

    public static final int accessScreen = 0x7f0a0015;

    public static final int accessScreenOne = 0x7f0a0016;

    public static final int adresa = 0x7f0a0052;

    public static final int adresaIcon = 0x7f0a0053;

    public static final int adresaLayout = 0x7f0a0054;

    public static final int agreement = 0x7f0a0055;

    public static final int allMedia = 0x7f0a005b;

    public static final int appVersion = 0x7f0a0062;

    public static final int approve = 0x7f0a0063;

    public static final int arrowFirst = 0x7f0a0065;

    public static final int arrowShimmerFirst = 0x7f0a0066;

    public static final int arrowShimmerThree = 0x7f0a0067;

    public static final int arrowShimmerTwo = 0x7f0a0068;

    public static final int arrowThree = 0x7f0a0069;

    public static final int arrowTwo = 0x7f0a006a;

    public static final int artical = 0x7f0a006b;

    public static final int articalLayout = 0x7f0a006c;

    public static final int articalMain = 0x7f0a006d;

    public static final int articalTitle = 0x7f0a006e;

    public static final int articalView = 0x7f0a006f;

    public static final int back = 0x7f0a0077;

    public static final int beograd = 0x7f0a007d;

    public static final int beogradStanja = 0x7f0a007e;

    public static final int bottomScreen = 0x7f0a0082;

    public static final int bottom_izbor_opstine_layout = 0x7f0a0083;

    public static final int bottom_menu = 0x7f0a0084;

    public static final int bottom_opstina_layout = 0x7f0a0085;

    public static final int bottom_stanje_layout = 0x7f0a0086;

    public static final int bottom_success_layout = 0x7f0a0087;

    public static final int bottom_web_layout = 0x7f0a0089;

    public static final int bottom_www_layout = 0x7f0a008a;

    public static final int broj = 0x7f0a008f;

    public static final int brojBrojilaInfo = 0x7f0a0090;

    public static final int brojBrojilaInfoIcon = 0x7f0a0091;

    public static final int brojbrojila = 0x7f0a0092;

    public static final int brojbrojilaLayout = 0x7f0a0093;

    public static final int brojiloIcon = 0x7f0a0094;

    public static final int brziUnos = 0x7f0a0095;

    public static final int btnContainer = 0x7f0a0096;

    public static final int btnWwww = 0x7f0a0097;

    public static final int camera = 0x7f0a009b;

    public static final int camera2 = 0x7f0a009c;

    public static final int cameraIcon = 0x7f0a009d;

    public static final int cameraIcon2 = 0x7f0a009e;

    public static final int cameraLayout = 0x7f0a009f;

    public static final int cameraLayout2 = 0x7f0a00a0;

    public static final int cameraText = 0x7f0a00a1;

    public static final int cameraText2 = 0x7f0a00a2;

    public static final int cameraView = 0x7f0a00a3;

    public static final int cameraVisa = 0x7f0a00a4;

    public static final int cameraVisaIcon = 0x7f0a00a5;

    public static final int cameraVisaLayout = 0x7f0a00a6;

    public static final int cameraVisaText = 0x7f0a00a7;

    public static final int cancel = 0x7f0a00a8;

    public static final int cancelButton = 0x7f0a00a9;

    public static final int cancelIcon = 0x7f0a00aa;

    public static final int cancelLayout = 0x7f0a00ab;

    public static final int cancelText = 0x7f0a00ac;

    public static final int captureButton = 0x7f0a00af;

    public static final int capturedImagePreview = 0x7f0a00b0;

    public static final int cardTopArtical = 0x7f0a00b1;

    public static final int centarLayout = 0x7f0a00b3;

    public static final int checkbox1 = 0x7f0a00bd;

    public static final int checkbox2 = 0x7f0a00be;

    public static final int circle = 0x7f0a00c1;

    public static final int close = 0x7f0a00c7;

    public static final int closeBtnSuccess = 0x7f0a00c9;

    public static final int closeButton = 0x7f0a00ca;

    public static final int closeDialog = 0x7f0a00cb;

    public static final int confirmButton = 0x7f0a00d0;

    public static final int confirmLayout = 0x7f0a00d1;

    public static final int containerMedia = 0x7f0a00d5;

    public static final int crta = 0x7f0a00de;

    public static final int danas = 0x7f0a00e3;

    public static final int dashboard = 0x7f0a00e5;

    public static final int date = 0x7f0a00e6;

    public static final int dateNews = 0x7f0a00e7;

    public static final int datum = 0x7f0a00e9;

    public static final int datumIcon = 0x7f0a00ea;

    public static final int datumIskljucenja = 0x7f0a00eb;

    public static final int datumLayout = 0x7f0a00ec;

    public static final int datumPreview = 0x7f0a00ed;

    public static final int details = 0x7f0a00f9;

    public static final int dodatakLayout = 0x7f0a0102;

    public static final int dodatakTekst = 0x7f0a0103;

    public static final int done = 0x7f0a0104;

    public static final int doneCircle = 0x7f0a0105;

    public static final int dpBeograd = 0x7f0a0106;

    public static final int dpBeogradStanja = 0x7f0a0107;

    public static final int dpKragujevac = 0x7f0a0108;

    public static final int dpKragujevacStanja = 0x7f0a0109;

    public static final int dpKraljevo = 0x7f0a010a;

    public static final int dpKraljevoStanja = 0x7f0a010b;

    public static final int dpNis = 0x7f0a010c;

    public static final int dpNisStanja = 0x7f0a010d;

    public static final int dpNoviSad = 0x7f0a010e;

    public static final int dpNoviSadStanja = 0x7f0a010f;

    public static final int dpPreview = 0x7f0a0110;

    public static final int edbroj = 0x7f0a011e;

    public static final int edbrojIcon = 0x7f0a011f;

    public static final int edbrojInfo = 0x7f0a0120;

    public static final int edbrojInfoIcon = 0x7f0a0121;

    public static final int edbrojL = 0x7f0a0122;

    public static final int edbrojLayout = 0x7f0a0123;

    public static final int edbrojPreview = 0x7f0a0124;

    public static final int email = 0x7f0a0129;

    public static final int emailInput = 0x7f0a012a;

    public static final int emailPreview = 0x7f0a012b;

    public static final int emailView = 0x7f0a012c;

    public static final int enotifikacija = 0x7f0a03fa;

    public static final int error = 0x7f0a0133;

    public static final int errorCircle = 0x7f0a0134;

    public static final int errorImage = 0x7f0a0135;

    public static final int errorImageLayout = 0x7f0a0136;

    public static final int errorLayout = 0x7f0a0137;

    public static final int external = 0x7f0a013c;

    public static final int find = 0x7f0a0145;

    public static final int finish = 0x7f0a0146;

    public static final int finishDialog = 0x7f0a0147;

    public static final int fl_shadow_container = 0x7f0a014e;

    public static final int fullname = 0x7f0a0154;

    public static final int fullnameLayout = 0x7f0a0155;

    public static final int gallery = 0x7f0a0157;

    public static final int gallery2 = 0x7f0a0158;

    public static final int galleryLayout = 0x7f0a0159;

    public static final int galleryLayout2 = 0x7f0a015a;

    public static final int galleryLogo = 0x7f0a015b;

    public static final int galleryLogo2 = 0x7f0a015c;

    public static final int galleryText = 0x7f0a015d;

    public static final int galleryText2 = 0x7f0a015e;

    public static final int galleryView = 0x7f0a015f;

    public static final int galleryVisa = 0x7f0a0160;

    public static final int galleryVisaLayout = 0x7f0a0161;

    public static final int galleryVisaLogo = 0x7f0a0162;

    public static final int galleryVisaText = 0x7f0a0163;

    public static final int gridLayout = 0x7f0a016a;

    public static final int homeLayout = 0x7f0a0173;

    public static final int icon = 0x7f0a0177;

    public static final int icon2 = 0x7f0a0178;

    public static final int iconError = 0x7f0a0179;

    public static final int iconReport = 0x7f0a017a;

    public static final int imageArtical = 0x7f0a0181;

    public static final int imageHolder = 0x7f0a0182;

    public static final int imageLastArtical = 0x7f0a0183;

    public static final int imageLayout = 0x7f0a0184;

    public static final int imageNews = 0x7f0a0185;

    public static final int imageSection = 0x7f0a0186;

    public static final int imageViewLayout = 0x7f0a0188;

    public static final int imeprezimePreview = 0x7f0a0189;

    public static final int infoLayout = 0x7f0a018e;

    public static final int infoPicture = 0x7f0a018f;

    public static final int infoZarez = 0x7f0a0190;

    public static final int infoZarez2 = 0x7f0a0191;

    public static final int info_layout = 0x7f0a0192;

    public static final int iskljucenjaLayout = 0x7f0a0195;

    public static final int iskljucenjaLoadingLayout = 0x7f0a0196;

    public static final int iskljucenjaView = 0x7f0a0197;

    public static final int istorijaLayout = 0x7f0a0198;

    public static final int iv_auto_image_slider = 0x7f0a019b;

    public static final int iv_gif_container = 0x7f0a019c;

    public static final int kragujevac = 0x7f0a019f;

    public static final int kragujevacStanja = 0x7f0a01a0;

    public static final int kraljevo = 0x7f0a01a1;

    public static final int kraljevoStanja = 0x7f0a01a2;

    public static final int lastArticalLayout = 0x7f0a01a4;

    public static final int lastArticals = 0x7f0a01a5;

    public static final int listView = 0x7f0a01b1;

    public static final int loadArtical = 0x7f0a01b3;

    public static final int loadNews = 0x7f0a01b4;

    public static final int loadNumber = 0x7f0a01b5;

    public static final int loadYear = 0x7f0a01b6;

    public static final int loading = 0x7f0a01b7;

    public static final int loadingLayout = 0x7f0a01b8;

    public static final int loadingLayoutWait = 0x7f0a01b9;

    public static final int loadingLogo = 0x7f0a01ba;

    public static final int loadingSuccess = 0x7f0a01bb;

    public static final int loginLayout = 0x7f0a01bc;

    public static final int logo = 0x7f0a01bd;

    public static final int logos = 0x7f0a01be;

    public static final int main = 0x7f0a01c0;

    public static final int mainReportProblem = 0x7f0a01c1;

    public static final int mainStepOne = 0x7f0a01c2;

    public static final int media = 0x7f0a01dc;

    public static final int mediaBanner = 0x7f0a01dd;

    public static final int mediaBg = 0x7f0a01de;

    public static final int mediaLayout = 0x7f0a01df;

    public static final int mediaView = 0x7f0a01e0;

    public static final int mernomL = 0x7f0a01e2;

    public static final int mernomestno = 0x7f0a01e3;

    public static final int mernomestoIcon = 0x7f0a01e4;

    public static final int mernomestoLayout = 0x7f0a01e5;

    public static final int moreLoad = 0x7f0a01ef;

    public static final int moreLoad2 = 0x7f0a01f0;

    public static final int nameNews = 0x7f0a020a;

    public static final int nameNews2 = 0x7f0a020b;

    public static final int nameNews3 = 0x7f0a020c;

    public static final int naseljeLayout = 0x7f0a020d;

    public static final int naseljeSpinner = 0x7f0a020e;

    public static final int naslov = 0x7f0a020f;

    public static final int naslovEnergija = 0x7f0a0210;

    public static final int naslovObavestenja = 0x7f0a0211;

    public static final int naslovVesti = 0x7f0a0212;

    public static final int naziv = 0x7f0a021a;

    public static final int nazivOpstine = 0x7f0a021b;

    public static final int nazivStranice = 0x7f0a021c;

    public static final int neovlascenaPotrosnja = 0x7f0a021d;

    public static final int neovlascenaPotrosnjaCard = 0x7f0a021e;

    public static final int nestedScrollView = 0x7f0a021f;

    public static final int nestedScrollView2 = 0x7f0a0220;

    public static final int nestedScrollViewOne = 0x7f0a0221;

    public static final int nestedScrollViewTwo = 0x7f0a0222;

    public static final int news = 0x7f0a0226;

    public static final int newsLayout = 0x7f0a0227;

    public static final int newsPicture = 0x7f0a0228;

    public static final int newsView = 0x7f0a0229;

    public static final int nextStep = 0x7f0a022a;

    public static final int nis = 0x7f0a022b;

    public static final int nisStanja = 0x7f0a022c;

    public static final int nizaFrame = 0x7f0a022d;

    public static final int nizaImageLayout = 0x7f0a022e;

    public static final int nizaT = 0x7f0a022f;

    public static final int nizaTarifaLayout = 0x7f0a0230;

    public static final int nizaTarifaPreview = 0x7f0a0231;

    public static final int nizaTarifaTekst = 0x7f0a0232;

    public static final int nizaUspesno = 0x7f0a0233;

    public static final int nizaUspesnoSlika = 0x7f0a0234;

    public static final int noContent = 0x7f0a0235;

    public static final int notification = 0x7f0a023b;

    public static final int notificationCard = 0x7f0a023c;

    public static final int notificationCardNovosti = 0x7f0a023d;

    public static final int notificationIcon = 0x7f0a023e;

    public static final int notificationLogo = 0x7f0a023f;

    public static final int notificationNovosti = 0x7f0a0240;

    public static final int notificationOpen = 0x7f0a0241;

    public static final int notifikacijaBoja = 0x7f0a03fb;

    public static final int notifikacije = 0x7f0a0245;

    public static final int notifikacijeIkonica = 0x7f0a0246;

    public static final int novisad = 0x7f0a0247;

    public static final int novisadStanja = 0x7f0a0248;

    public static final int novostiToggle = 0x7f0a0249;

    public static final int nt = 0x7f0a024a;

    public static final int ntIcon = 0x7f0a024b;

    public static final int ntImage = 0x7f0a024c;

    public static final int ntPreview = 0x7f0a024d;

    public static final int ntTarifa = 0x7f0a024e;

    public static final int number = 0x7f0a024f;

    public static final int obavestenje = 0x7f0a0250;

    public static final int odabranaOpstina = 0x7f0a0251;

    public static final int odjava = 0x7f0a0252;

    public static final int odjavaLayout = 0x7f0a03fc;

    public static final int ogranakNaslov = 0x7f0a0254;

    public static final int ogranakNaziv = 0x7f0a0255;

    public static final int opisLokacije = 0x7f0a0266;

    public static final int opstina = 0x7f0a0267;

    public static final int opstinaIcon = 0x7f0a0268;

    public static final int opstinaLayout = 0x7f0a0269;

    public static final int opstinaNaziv = 0x7f0a026a;

    public static final int opstinaPretraga = 0x7f0a026b;

    public static final int opstineView = 0x7f0a026c;

    public static final int osnovneToggle = 0x7f0a026d;

    public static final int pdf = 0x7f0a027a;

    public static final int pdfView = 0x7f0a027b;

    public static final int phone = 0x7f0a027f;

    public static final int phoneInput = 0x7f0a0280;

    public static final int phoneLogo = 0x7f0a0281;

    public static final int phonePreview = 0x7f0a0282;

    public static final int pinView = 0x7f0a0284;

    public static final int pitanje1 = 0x7f0a0285;

    public static final int pitanje1Layout = 0x7f0a0286;

    public static final int pitanje1logo = 0x7f0a0287;

    public static final int pitanje2 = 0x7f0a0288;

    public static final int pitanje2Layout = 0x7f0a0289;

    public static final int pitanje2logo = 0x7f0a028a;

    public static final int pitanje3 = 0x7f0a028b;

    public static final int pitanje3Layout = 0x7f0a028c;

    public static final int pitanje3logo = 0x7f0a028d;

    public static final int pitanje4 = 0x7f0a028e;

    public static final int pitanje4Layout = 0x7f0a028f;

    public static final int pitanje4logo = 0x7f0a0290;

    public static final int pitanje5 = 0x7f0a0291;

    public static final int pitanje5Layout = 0x7f0a0292;

    public static final int pitanje5logo = 0x7f0a0293;

    public static final int pitanje6 = 0x7f0a0294;

    public static final int pitanje6Layout = 0x7f0a0295;

    public static final int pitanje6logo = 0x7f0a0296;

    public static final int pitanje7 = 0x7f0a0297;

    public static final int pitanje7Layout = 0x7f0a0298;

    public static final int pitanje7logo = 0x7f0a0299;

    public static final int pitanje8 = 0x7f0a029a;

    public static final int pitanje8Layout = 0x7f0a029b;

    public static final int pitanje8logo = 0x7f0a029c;

    public static final int pitanje9 = 0x7f0a029d;

    public static final int pitanje9Layout = 0x7f0a029e;

    public static final int pitanje9logo = 0x7f0a029f;

    public static final int planiranaIskljucenja = 0x7f0a02a0;

    public static final int planiranaIskljucenjaCard = 0x7f0a02a1;

    public static final int plannedLayout = 0x7f0a02a2;

    public static final int pod = 0x7f0a02a3;

    public static final int podLayout = 0x7f0a02a4;

    public static final int podTekst = 0x7f0a02a5;

    public static final int prekosutra = 0x7f0a02a9;

    public static final int premission = 0x7f0a02aa;

    public static final int premissionBtn = 0x7f0a02ab;

    public static final int premissionImg = 0x7f0a02ac;

    public static final int premissionMain = 0x7f0a02ad;

    public static final int previewView = 0x7f0a02af;

    public static final int prijavaKvarova = 0x7f0a02b0;

    public static final int prijavaKvarovaCard = 0x7f0a02b1;

    public static final int prijavaLayout = 0x7f0a02b2;

    public static final int prijavaProblema = 0x7f0a02b3;

    public static final int prijavaStanja = 0x7f0a02b4;

    public static final int prijavaStanjaCard = 0x7f0a02b5;

    public static final int privacyPolicy = 0x7f0a02b6;

    public static final int privacyPolicyCard = 0x7f0a02b7;

    public static final int privacyPolicyOpen = 0x7f0a02b8;

    public static final int problem = 0x7f0a02b9;

    public static final int problemLogo = 0x7f0a02ba;

    public static final int profil = 0x7f0a02bb;

    public static final int progressBar = 0x7f0a02bc;

    public static final int progressIndicator = 0x7f0a02bd;

    public static final int pronadji = 0x7f0a02c0;

    public static final int pronadji_slika = 0x7f0a02c1;

    public static final int pushNotification = 0x7f0a02c2;

    public static final int questionDialog = 0x7f0a02c3;

    public static final int questionImage = 0x7f0a02c4;

    public static final int rect = 0x7f0a02c8;

    public static final int registration = 0x7f0a02cb;

    public static final int reportAgain = 0x7f0a02cc;

    public static final int reportBtn = 0x7f0a02cd;

    public static final int reportMain = 0x7f0a02ce;

    public static final int reportProblem = 0x7f0a02cf;

    public static final int reportScreen = 0x7f0a02d0;

    public static final int reportScreenOne = 0x7f0a02d1;

    public static final int reportScreenTree = 0x7f0a02d2;

    public static final int reportScreenTwo = 0x7f0a02d3;

    public static final int reportTwoMain = 0x7f0a02d4;

    public static final int rezultati = 0x7f0a02d9;

    public static final int satniceNaziv = 0x7f0a02e1;

    public static final int satniceUcitavanjeNaziv = 0x7f0a02e2;

    public static final int scrollView = 0x7f0a02eb;

    public static final int search = 0x7f0a02ed;

    public static final int searchBar = 0x7f0a02ee;

    public static final int searchBox = 0x7f0a02ef;

    public static final int searchText = 0x7f0a02f0;

    public static final int selectLayout = 0x7f0a02fb;

    public static final int selectMenu = 0x7f0a02fc;

    public static final int selectedNews = 0x7f0a02ff;

    public static final int selectedPlannedLayout = 0x7f0a0300;

    public static final int settingsLayout = 0x7f0a03fd;

    public static final int share = 0x7f0a0302;

    public static final int shareCard = 0x7f0a0303;

    public static final int shareOpen = 0x7f0a0304;

    public static final int shareTitle = 0x7f0a0305;

    public static final int shimmerIskljucenjaLayout = 0x7f0a0308;

    public static final int shimmerLastArticals = 0x7f0a0309;

    public static final int shimmerLastLayout = 0x7f0a030a;

    public static final int shimmerLayout = 0x7f0a030b;

    public static final int shimmerLayout2 = 0x7f0a030c;

    public static final int shimmerLayoutMedia = 0x7f0a030d;

    public static final int shimmerOpstineLayout = 0x7f0a030e;

    public static final int shimmerTopLayout = 0x7f0a030f;

    public static final int showLastArtical = 0x7f0a0313;

    public static final int siframmIcon = 0x7f0a0315;

    public static final int siframmInfo = 0x7f0a0316;

    public static final int siframmPreview = 0x7f0a0317;

    public static final int slikaVisa = 0x7f0a031c;

    public static final int space = 0x7f0a0322;

    public static final int spaceArtical = 0x7f0a0323;

    public static final int spaceBottom = 0x7f0a0324;

    public static final int spaceBottom2 = 0x7f0a0325;

    public static final int spaceNews = 0x7f0a0326;

    public static final int status = 0x7f0a033a;

    public static final int statusTekst = 0x7f0a033b;

    public static final int subsribe = 0x7f0a0341;

    public static final int subsribeLayout = 0x7f0a0342;

    public static final int subtitleNotifikacija = 0x7f0a03fe;

    public static final int successLayout = 0x7f0a0343;

    public static final int sutra = 0x7f0a0345;

    public static final int tarifa = 0x7f0a0356;

    public static final int tarifaIcon = 0x7f0a0357;

    public static final int tarifaLayout = 0x7f0a0358;

    public static final int tekstInfo = 0x7f0a0359;

    public static final int tekstNizatarifa = 0x7f0a035a;

    public static final int tekstObavestenja = 0x7f0a035b;

    public static final int tekstOpisa = 0x7f0a035c;

    public static final int tekstPremission = 0x7f0a035d;

    public static final int tekstPreview = 0x7f0a035e;

    public static final int tekstPushNotifikacije = 0x7f0a035f;

    public static final int tekstVisatarifa = 0x7f0a0360;

    public static final int textError = 0x7f0a0364;

    public static final int textErrorAPI = 0x7f0a0365;

    public static final int textFirst = 0x7f0a0366;

    public static final int textHistory = 0x7f0a0367;

    public static final int textMedia = 0x7f0a0368;

    public static final int textReport = 0x7f0a0369;

    public static final int textSecond = 0x7f0a036a;

    public static final int textSuccess = 0x7f0a036e;

    public static final int tipBrojilaSpinner = 0x7f0a037a;

    public static final int tipPreview = 0x7f0a037b;

    public static final int title = 0x7f0a037c;

    public static final int title1 = 0x7f0a037d;

    public static final int title2 = 0x7f0a037e;

    public static final int title3 = 0x7f0a037f;

    public static final int titleAbout = 0x7f0a0380;

    public static final int titleArtical = 0x7f0a0381;

    public static final int titleFirst = 0x7f0a0383;

    public static final int titleGallery = 0x7f0a0384;

    public static final int titleInfo = 0x7f0a0385;

    public static final int titleLoading = 0x7f0a0386;

    public static final int titleLoadingArtical = 0x7f0a0387;

    public static final int titleMedia = 0x7f0a0388;

    public static final int titleNews = 0x7f0a0389;

    public static final int titleNotification = 0x7f0a038a;

    public static final int titleNotificationNovosti = 0x7f0a038b;

    public static final int titleNotifikacija = 0x7f0a03ff;

    public static final int titleOne = 0x7f0a038c;

    public static final int titleOpstina = 0x7f0a038d;

    public static final int titleOtherNews = 0x7f0a038e;

    public static final int titlePrivacy = 0x7f0a038f;

    public static final int titleResult = 0x7f0a0390;

    public static final int titleSecond = 0x7f0a0391;

    public static final int titleShimmerArtical = 0x7f0a0392;

    public static final int titleShimmerFirst = 0x7f0a0393;

    public static final int titleShimmerOne = 0x7f0a0394;

    public static final int titleShimmerSecond = 0x7f0a0395;

    public static final int titleShimmerThird = 0x7f0a0396;

    public static final int titleShimmerThree = 0x7f0a0397;

    public static final int titleShimmerTwo = 0x7f0a0398;

    public static final int titleThird = 0x7f0a0399;

    public static final int titleThree = 0x7f0a039a;

    public static final int titleTwo = 0x7f0a039b;

    public static final int titleUpload = 0x7f0a039c;

    public static final int top = 0x7f0a039f;

    public static final int topHeader = 0x7f0a03a0;

    public static final int topNewsLayout = 0x7f0a03a1;

    public static final int topNewsView = 0x7f0a03a2;

    public static final int topScreen = 0x7f0a03a4;

    public static final int trecidani = 0x7f0a03b1;

    public static final int tv_auto_image_slider = 0x7f0a03b3;

    public static final int typeLogo = 0x7f0a03b4;

    public static final int uliceTekst = 0x7f0a03b5;

    public static final int upload_layout = 0x7f0a03ba;

    public static final int uploads_layout = 0x7f0a03bb;

    public static final int uputstvo = 0x7f0a03bc;

    public static final int uputstvoOsnovno = 0x7f0a03bd;

    public static final int urlStranice = 0x7f0a03be;

    public static final int user = 0x7f0a03c0;

    public static final int userLogo = 0x7f0a03c1;

    public static final int uslovi = 0x7f0a03c2;

    public static final int validacija = 0x7f0a03c3;

    public static final int validacija2 = 0x7f0a03c4;

    public static final int validacijaIcon = 0x7f0a03c5;

    public static final int validacijaIcon2 = 0x7f0a03c6;

    public static final int validacijaText = 0x7f0a03c7;

    public static final int validacijaText2 = 0x7f0a03c8;

    public static final int vebUslovi = 0x7f0a03c9;

    public static final int visaFrame = 0x7f0a03d3;

    public static final int visaInfoLayout = 0x7f0a03d4;

    public static final int visaT = 0x7f0a03d5;

    public static final int visaTarifa = 0x7f0a03d6;

    public static final int visaTarifaLayout = 0x7f0a03d7;

    public static final int visaTarifaPreview = 0x7f0a03d8;

    public static final int visaTarifaTekst = 0x7f0a03d9;

    public static final int visaText = 0x7f0a03da;

    public static final int visaUspesno = 0x7f0a03db;

    public static final int visaUspesnoSlika = 0x7f0a03dc;

    public static final int vremeCitavanjaLayout = 0x7f0a03df;

    public static final int vremeOcitavanja = 0x7f0a03e0;

    public static final int vremeOcitavanjaTekst = 0x7f0a03e1;

    public static final int vremePrijave = 0x7f0a03e2;

    public static final int vremePrijaveLayout = 0x7f0a03e3;

    public static final int vremePrijaveTekst = 0x7f0a03e4;

    public static final int vt = 0x7f0a03e5;

    public static final int vtIcon = 0x7f0a03e6;

    public static final int vtImage = 0x7f0a03e7;

    public static final int vtPreview = 0x7f0a03e8;

    public static final int vtTarifa = 0x7f0a03e9;

    public static final int vtTekstPreview = 0x7f0a03ea;

    public static final int web = 0x7f0a03eb;

    public static final int webView = 0x7f0a03ec;

    public static final int www = 0x7f0a03f5;

    public static final int year = 0x7f0a03f8;

    public static final int zatvori = 0x7f0a03f9;

    private id() {}
  }

  public static final class layout {
    public static final int activity_about_app = 0x7f0d001c;

    public static final int activity_artical = 0x7f0d001d;

    public static final int activity_dashboard = 0x7f0d001e;

    public static final int activity_days = 0x7f0d001f;

    public static final int activity_home = 0x7f0d0020;

    public static final int activity_login = 0x7f0d0021;

    public static final int activity_main = 0x7f0d0022;

    public static final int activity_media = 0x7f0d0023;

    public static final int activity_news = 0x7f0d0024;

    public static final int activity_notification = 0x7f0d0025;

    public static final int activity_notification_centar = 0x7f0d0026;

    public static final int activity_planned = 0x7f0d0027;

    public static final int activity_plans = 0x7f0d0028;

    public static final int activity_profile = 0x7f0d0029;

    public static final int activity_report_form = 0x7f0d002a;

    public static final int activity_report_home = 0x7f0d002b;

    public static final int activity_report_problem = 0x7f0d002c;

    public static final int activity_report_problem_home = 0x7f0d002d;

    public static final int activity_report_step_one = 0x7f0d002e;

    public static final int activity_report_step_tree = 0x7f0d002f;

    public static final int activity_report_step_two = 0x7f0d0030;

    public static final int activity_search = 0x7f0d0031;

    public static final int activity_select_pdf = 0x7f0d0032;

    public static final int activity_selected_artical = 0x7f0d0033;

    public static final int activity_selected_news = 0x7f0d0034;

    public static final int activity_selected_planned = 0x7f0d0035;

    public static final int activity_settings = 0x7f0d007c;

    public static final int activity_splash_screen = 0x7f0d0036;

    public static final int activity_subsribe = 0x7f0d0037;

    public static final int activity_test = 0x7f0d0038;

    public static final int activity_verification = 0x7f0d0039;

    public static final int activity_web_view = 0x7f0d003a;

    public static final int bottom_camera = 0x7f0d003b;

    public static final int bottom_cancel_layout = 0x7f0d003c;

    public static final int bottom_finish_layout = 0x7f0d003d;

    public static final int bottom_info = 0x7f0d003e;

    public static final int bottom_izbor_opstine = 0x7f0d003f;

    public static final int bottom_no_connection = 0x7f0d0040;

    public static final int bottom_opstina = 0x7f0d0041;

    public static final int bottom_question_layout = 0x7f0d0042;

    public static final int bottom_stanja_dialog = 0x7f0d0043;

    public static final int bottom_success = 0x7f0d0044;

    public static final int bottom_upload_picture = 0x7f0d0045;

    public static final int bottom_upload_pictures = 0x7f0d0046;

    public static final int bottom_web_dialog = 0x7f0d0047;

    public static final int bottom_www_dialog = 0x7f0d0048;

    public static final int custom_loading = 0x7f0d004a;

    public static final int custom_popup = 0x7f0d004b;

    public static final int fragment_artical = 0x7f0d005b;

    public static final int fragment_dashboard = 0x7f0d005c;

    public static final int fragment_news = 0x7f0d005d;

    public static final int fragment_profile = 0x7f0d005e;

    public static final int image_layout = 0x7f0d005f;

    public static final int image_slider_layout_item = 0x7f0d0060;

    public static final int item_artical = 0x7f0d0063;

    public static final int item_image = 0x7f0d0064;

    public static final int item_iskljucenja = 0x7f0d0065;

    public static final int item_last_artical = 0x7f0d0066;

    public static final int item_last_news = 0x7f0d0067;

    public static final int item_loading_iskljucenja = 0x7f0d0068;

    public static final int item_loading_last_artical = 0x7f0d0069;

    public static final int item_loading_last_news = 0x7f0d006a;

    public static final int item_loading_media = 0x7f0d006b;

    public static final int item_loading_news = 0x7f0d006c;

    public static final int item_loading_opstine = 0x7f0d006d;

    public static final int item_loading_other_artical = 0x7f0d006e;

    public static final int item_loading_other_news = 0x7f0d006f;

    public static final int item_loading_top_artical = 0x7f0d0070;

    public static final int item_loading_top_news = 0x7f0d0071;

    public static final int item_loading_top_one_news = 0x7f0d0072;

    public static final int item_media = 0x7f0d0073;

    public static final int item_opstina = 0x7f0d0074;

    public static final int item_opstina_filter = 0x7f0d0075;

    public static final int item_opstine = 0x7f0d0076;

    public static final int item_selected_last_news = 0x7f0d0077;

    public static final int item_top_artical = 0x7f0d0078;

    public static final int item_top_news = 0x7f0d0079;

    public static final int loading_dialog = 0x7f0d007a;

    public static final int loading_with_wait = 0x7f0d007b;

    private layout() {}
  }

  public static final class menu {
    public static final int bottom_menu = 0x7f0f0000;

    private menu() {}
  }

  public static final class mipmap {
    public static final int ic_ed_srbije = 0x7f100000;

    public static final int ic_ed_srbije_foreground = 0x7f100001;

    public static final int ic_ed_srbije_round = 0x7f100002;

    public static final int ic_eds_srbije = 0x7f100003;

    public static final int ic_eds_srbije_foreground = 0x7f100004;

    public static final int ic_eds_srbije_round = 0x7f100005;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 0x7f13001c;

    public static final int default_notification_channel_id = 0x7f130041;

    public static final int gcm_defaultSenderId = 0x7f130048;

    public static final int google_api_key = 0x7f130049;

    public static final int google_app_id = 0x7f13004a;

    public static final int google_crash_reporting_api_key = 0x7f13004b;

    public static final int google_storage_bucket = 0x7f13004c;

    public static final int informationDetails = 0x7f13004f;

    public static final int informationTitle = 0x7f130050;

    public static final int inviteText = 0x7f130051;

    public static final int loremIpsum = 0x7f130053;

    public static final int menu_artical = 0x7f13007a;

    public static final int menu_dashboard = 0x7f13007b;

    public static final int menu_news = 0x7f13007c;

    public static final int menu_profile = 0x7f13007d;

    public static final int planirana = 0x7f1300c1;

    public static final int project_id = 0x7f1300c2;

    public static final int view_page = 0x7f1300ca;

    private string() {}
  }

  public static final class style {
    public static final int BottomDialogText = 0x7f140126;

    public static final int BottomSheetDialogFullTheme = 0x7f140127;

    public static final int BottomSheetDialogTheme = 0x7f140128;

    public static final int BottomSheetFullStyle = 0x7f140129;

    public static final int BottomSheetStyle = 0x7f14012a;

    public static final int ContentImageBadgeText = 0x7f14012e;

    public static final int ContentImageBadgeTitle = 0x7f14012f;

    public static final int ContentMainBadgeTitle = 0x7f140130;

    public static final int CustomActivityAnimation = 0x7f140131;

    public static final int CustomAlertDialog = 0x7f140132;

    public static final int DateText = 0x7f140133;

    public static final int DialogButtonStyled = 0x7f140135;

    public static final int Dialog_Theme = 0x7f140134;

    public static final int EdsTitle = 0x7f140136;

    public static final int EnergijaCardView = 0x7f140137;

    public static final int IconColor = 0x7f140138;

    public static final int LineStyle = 0x7f140139;

    public static final int NewsTitle = 0x7f14014e;

    public static final int ProgressBarCustom = 0x7f14015f;

    public static final int ScreenBackground = 0x7f140171;

    public static final int ShapeAppearanceOverlay_MaterialCardView_Cut = 0x7f1401a8;

    public static final int Theme_Energija = 0x7f14024b;

    public static final int Theme_OldSplashTheme = 0x7f140299;

    public static final int Theme_SplashTheme2 = 0x7f14029d;

    public static final int TitleBadgeText = 0x7f140310;

    public static final int TitleBadgeTitle = 0x7f140311;

    public static final int TitleText = 0x7f140312;

    public static final int WebViewText = 0x7f140313;

    private style() {}
  }

  public static final class transition {
    public static final int change_image_transform = 0x7f160000;

    public static final int explode = 0x7f160001;

    private transition() {}
  }

  public static final class xml {
    public static final int backup_rules = 0x7f170000;

    public static final int data_extraction_rules = 0x7f170001;

    public static final int file_paths = 0x7f170002;

    private xml() {}
  }
}
