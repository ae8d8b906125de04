/*
 * Serializable category model parsed leniently from one JSON object, plus a helper that turns a
 * JSON array into the list of published categories. Missing text fields default to the literal
 * string "null" and missing flags to false. As a result, parseList drops any entry that lacks
 * "published": true.
 */
package com.renvodex.player.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Serializable {
    private Long id;
    private String name;
    private String description;
    private String image;
    private boolean parentalControl;
    private boolean published;

    /**
     * A JSONException stops parsing at the failing field, keeping the values already read and the
     * defaults for the rest. A non-numeric "cid" throws NumberFormatException, which this
     * constructor doesn't catch, and id stays null when "cid" is absent.
     */
    public Category(JSONObject o) {
        this.name = "null";
        this.description = "null";
        this.image = "null";
        this.parentalControl = false;
        this.published = false;
        try {
            if (o != null) {
                if (o.has("cid")) {
                    this.id = Long.parseLong(o.getString("cid"));
                }
                if (o.has("category_name")) {
                    this.name = o.getString("category_name");
                }
                if (o.has("category_image")) {
                    this.image = o.getString("category_image");
                }
                // When both keys are present, category_desc is used and channel_desc is ignored.
                if (o.has("category_desc")) {
                    this.description = o.getString("category_desc");
                } else if (o.has("channel_desc")) {
                    this.description = o.getString("channel_desc");
                }
                if (o.has("parental_control")) {
                    this.parentalControl = o.getBoolean("parental_control");
                }
                if (o.has("published")) {
                    this.published = o.getBoolean("published");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public String getImage() {
        return this.image;
    }

    public boolean isParentalControl() {
        return this.parentalControl;
    }

    public boolean isPublished() {
        return this.published;
    }

    /**
     * Elements that aren't JSON objects are skipped with a logged stack trace, and a null array
     * throws NullPointerException at the loop. The result keeps the array order of the published
     * entries.
     */
    public static ArrayList<Category> parseList(JSONArray o) {
        ArrayList<Category> result = new ArrayList<>();
        for (int i = 0; i < o.length(); ++i) {
            try {
                Category category = new Category(o.getJSONObject(i));
                if (category.isPublished()) {
                    result.add(category);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
