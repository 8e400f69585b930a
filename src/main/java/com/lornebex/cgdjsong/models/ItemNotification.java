/*
 * Plain data holder for one stored notification, written to and read from JSON by Gson in
 * PreferenceNotification, which maps the underscore-prefixed private fields directly.
 */
package com.lornebex.cgdjsong.models;

public class ItemNotification {

    private String _date;
    private String _subtitle;
    private String _title;
    private String _type;
    /**
     * Matched by exact value in removeNotification; nothing here keeps ids unique.
     */
    private long _id;

    public String get_date() {
        return _date;
    }

    public void set_date(String _date) {
        this._date = _date;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String get_subtitle() {
        return _subtitle;
    }

    public void set_subtitle(String _subtitle) {
        this._subtitle = _subtitle;
    }

    public String get_title() {
        return _title;
    }

    public void set_title(String _title) {
        this._title = _title;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }
}
