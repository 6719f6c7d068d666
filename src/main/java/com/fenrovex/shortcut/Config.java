package com.fenrovex.shortcut;

import android.graphics.drawable.Drawable;

import com.fenrovex.shortcut.model.CountryModel;
import com.fenrovex.shortcut.model.SectionDataModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Setting umum dan data bersama aplikasi. Alamat server berupa field statis biasa, jadi bisa
 * diarahkan ke server lain sebelum MainActivity dibuka.
 */
public class Config {

    public static String AppNameRequest = "shortcut";
    public static String AppVersion = "1.0";
    public static String IMEI_HP = "";
    public static String FirebaseID = "";
    public static String YOUTUBE_API_KEY = "";

    // alamat server
    private static final String SERVER = "http://dev.newsportal.example/androidapp/shortcut/";
    public static String URL_KATEGORI = SERVER + "kategori.json";
    public static String URL_NEWS = SERVER + "news.json";
    public static String URL_RSS_FEED = SERVER + "rss.xml";
    public static String URL_HEADER_NEWS = SERVER + "header.json";
    public static String URL_SEND_LOG_SERVER = SERVER + "log";
    public static String ServerKirimServiceData = SERVER + "push";
    public static String BACKGROUND_HEADER = SERVER + "img/header.png";
    public static String URL_STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    // judul tab di MainActivity
    public static String TAB_KATEGORI = "Shortcut";
    public static String TAB_NEWS = "News";
    public static String TAB_RSS_FEED = "RSS";

    public static String TmpChannel = "";
    public static String PUSH_CALL_LIST_NEWS = "push_call_list_news_";
    public static boolean FIRST_TIME_LOAD_APP = false;

    public static CountryModel CountryInfo = new CountryModel();

    // logo yang sudah di-load, disimpan di memory (key = url logo)
    public static HashMap<String, Drawable> ImageTmpURL = new HashMap<>();
    public static HashMap<String, String> MAIN_CONTENT_KATEGORI = new HashMap<>();
    public static HashMap<String, ArrayList<SectionDataModel>> ListKategori = new HashMap<>();
}
