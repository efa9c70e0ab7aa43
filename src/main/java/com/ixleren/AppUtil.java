/*
 * Derives the app's storage folders and the content server's addresses as strings, and fetches one
 * server list as a JSON array. Every folder path is built on getPath_Main by appending "/Name", so
 * changing the root moves them all. Every address is URL_SERVER plus a fixed route with its
 * argument appended as given. readList does blocking network I/O, which is why the callers in this
 * document call it from doInBackground.
 */
package com.ixleren;

import android.os.Environment;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's folders on external storage and the addresses of the content server. Every address
 * is built from URL_SERVER, which is a setting: the system property "ixleren.server".
 */
public class AppUtil {

    public static String URL_SERVER = System.getProperty("ixleren.server", "http://localhost:8080");

    public static String getPath_Main() {
        return Environment.getExternalStorageDirectory().getPath() + "/Ixleren";
    }

    public static String getPaht_Out_Collage() {
        return getPath_Main() + "/Output";
    }

    public static String getPath_Main_Sticker() {
        return getPath_Main() + "/Sticker";
    }

    public static String getPath_Sub_Sticker(String type) {
        return getPath_Main_Sticker() + "/" + type;
    }

    public static String get_Path_Border_Theme() {
        return getPath_Main() + "/Border";
    }

    public static String get_Path_Border_Theme(String name) {
        return get_Path_Border_Theme() + "/" + name;
    }

    public static String getPath_Style_icon() {
        return getPath_Main() + "/StyleIcon";
    }

    public static void createAllFolderIfNotExit() {
        // mkdirs also makes missing parents, so the first call creates the Ixleren root too.
        // Folders that already exist are left alone, and the boolean results aren't read.
        // Per-category sticker folders are not made here.
        new File(getPaht_Out_Collage()).mkdirs();
        new File(getPath_Main_Sticker()).mkdirs();
        new File(get_Path_Border_Theme()).mkdirs();
        new File(getPath_Style_icon()).mkdirs();
    }

    public static String getURL_SEVER_LIST_MAIN_STICKER() {
        return URL_SERVER + "/sticker/list.json";
    }

    public static String getURL_SEVER_LIST_SUB_STICKER(String type) {
        return URL_SERVER + "/sticker/" + type + ".json";
    }

    public static String getURL_SEVER_ICON_MAIN_STICKER(String icon) {
        return URL_SERVER + "/sticker/files/" + icon;
    }

    public static String getURL_SEVER_ICON_GROUP_STICKER(String icon) {
        return getURL_SEVER_ICON_MAIN_STICKER(icon);
    }

    public static String getURL_SEVER_LIST_STYLE_FRAME() {
        return URL_SERVER + "/frame/style.json";
    }

    public static String getURL_SEVER_ICON_STYLE_FRAME(String icon) {
        return URL_SERVER + "/frame/style/" + icon;
    }

    public static String getURL_SEVER_LIST_FRAME(String link) {
        return URL_SERVER + "/frame/list/" + link;
    }

    public static String getURL_SEVER_DATA_THEME(String sourceLink) {
        return URL_SERVER + "/frame/data/" + sourceLink;
    }

    public static String getURL_SEVER_ICON_THEME(String iconLink) {
        return URL_SERVER + "/frame/icon/" + iconLink;
    }

    /**
     * Reads one of the server's lists: a JSON array of objects whose keys are the field names of
     * the item classes.
     */
    public static JSONArray readList(String url) throws Exception {
        // Opening doesn't connect yet; getInputStream does. An HTTP error status or a network
        // failure reaches the caller as an exception.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream input = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The whole body is buffered before it is decoded, so a body that isn't a JSON array
            // throws JSONException rather than giving a partial list.
            return new JSONArray(out.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
