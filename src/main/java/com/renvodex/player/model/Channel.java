/*
 * Serializable stream-channel model parsed leniently from JSON, with setters for adjusting a
 * channel afterwards and a list parser that keeps published channels. The list parser also checks
 * CastManager. While a cast session is connected, it drops published channels that aren't
 * castable, unless their title is still the "null" default.
 */
package com.renvodex.player.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.renvodex.player.data.network.cast.CastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Channel implements Serializable {
    private Long id;
    private String categoryName;
    private Long catId;
    private String title;
    private String description;
    private String cookies;
    private String referer;
    /**
     * cookies, referer and userAgent are stored as given in the JSON for each channel, with no
     * parsing here.
     */
    private String userAgent;
    private String thumbnail;
    private String url;
    private String ccUrl;
    private String action;
    private boolean parentalControl;
    private boolean castable;
    private boolean published;

    /**
     * Defaults differ by field: title, cookies, referer and userAgent default to the text "null",
     * categoryName to "???", and description to a single space. The URL-like fields and action
     * default to empty strings. Callers should compare against these values rather than against
     * null; only id and catId stay null when their keys are absent.
     */
    public Channel(JSONObject o) {
        this.categoryName = "???";
        this.title = "null";
        this.description = " ";
        this.cookies = "null";
        this.referer = "null";
        this.userAgent = "null";
        this.thumbnail = "";
        this.url = "";
        this.ccUrl = "";
        this.action = "";
        this.parentalControl = false;
        this.castable = false;
        this.published = false;
        if (o != null) {
            // A JSONException from any field ends parsing and leaves the later fields at their
            // defaults. A non-numeric id or cat_id throws NumberFormatException, which escapes the
            // constructor.
            try {
                if (o.has("id")) {
                    this.id = Long.parseLong(o.getString("id"));
                }
                if (o.has("cat_id")) {
                    this.catId = Long.parseLong(o.getString("cat_id"));
                }
                if (o.has("category_name")) {
                    this.categoryName = o.getString("category_name");
                }
                if (o.has("channel_title")) {
                    this.title = o.getString("channel_title");
                }
                if (o.has("channel_desc")) {
                    this.description = o.getString("channel_desc");
                }
                if (o.has("cookies")) {
                    this.cookies = o.getString("cookies");
                }
                if (o.has("referer")) {
                    this.referer = o.getString("referer");
                }
                if (o.has("useragent")) {
                    this.userAgent = o.getString("useragent");
                }
                if (o.has("channel_thumbnail")) {
                    this.thumbnail = o.getString("channel_thumbnail");
                }
                if (o.has("channel_url")) {
                    this.url = o.getString("channel_url");
                }
                if (o.has("channel_ccurl")) {
                    this.ccUrl = o.getString("channel_ccurl");
                }
                if (o.has("action")) {
                    this.action = o.getString("action");
                }
                if (o.has("parental_control")) {
                    this.parentalControl = o.getBoolean("parental_control");
                }
                // The castable flag is read from the "ccastable" key, not "castable".
                if (o.has("ccastable")) {
                    this.castable = o.getBoolean("ccastable");
                }

                if (o.has("published")) {
                    this.published = o.getBoolean("published");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public Long getCatId() {
        return this.catId;
    }

    public String getAction() {
        return this.action;
    }

    public String getTitle() {
        return this.title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return this.url;
    }

    public String getCcUrl() {
        return this.ccUrl;
    }

    public Long getId() {
        return this.id;
    }

    public String getDescription() {
        return this.description;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public String getReferer() {
        return this.referer;
    }

    public String getCookies() {
        return this.cookies;
    }

    public boolean isCastable() {
        return this.castable;
    }

    public boolean isPublished() {
        return this.published;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
    /**
     * Non-numeric text throws NumberFormatException from Long.parseLong, leaving catId unchanged.
     */
    public void setCatId(String col) {
        this.catId = Long.parseLong(col);
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCcUrl(String ccUrl) {
        this.ccUrl = ccUrl;
    }

    /**
     * Non-numeric text throws NumberFormatException from Long.parseLong, leaving id unchanged.
     */
    public void setId(String id) {
        this.id = Long.parseLong(id);
    }

    public void setDescription(String description) {
        this.description = description;
    }




    /**
     * Each published channel is added and then removed again if it fails the cast check. For
     * example, with a session connected,
     * {"published":true,"ccastable":false,"channel_title":"News"} is dropped. The same entry
     * without channel_title keeps the "null" title and stays.
     */
    public static ArrayList<Channel> parseList(JSONArray o) {
        ArrayList<Channel> result = new ArrayList<>();
        for (int i = 0; i < o.length(); ++i) {
            try {
                Channel channel = new Channel(o.getJSONObject(i));
                if (channel.isPublished()) {
                    result.add(channel);
                    // CastManager.isConnected is checked again for every channel rather than once
                    // per call.
                    if (!channel.isCastable() && CastManager.isConnected() &&
                            !"null".equals(channel.getTitle())){
                        // remove uses equals, which Channel inherits from Object. It therefore
                        // removes this same instance, the one just added.
                        result.remove(channel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
