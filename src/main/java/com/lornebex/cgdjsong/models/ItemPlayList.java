/*
 * Plain record of one song, used as the playlist item type and saved as JSON by
 * PreferenceFavourite through Gson. Gson reads and writes the public song_-prefixed fields
 * directly, so those field names are the JSON keys of saved favorites. The getters and setters
 * only wrap the same fields under shorter names.
 */
package com.lornebex.cgdjsong.models;

public class ItemPlayList {

    /**
     * Identity used by PreferenceFavourite.removeFavorite, compared ignoring case; uniqueness is
     * not enforced here.
     */
    public String song_id;
    public String song_name;
    public String song_details;
    public String song_audio_url;
    /**
     * Sizes, like the duration and date below, are kept as text, so no parsing or unit is applied
     * by this class.
     */
    public String song_audio_size;
    public String song_video_url;
    public String song_video_size;
    public String song_thumbnail;
    public String song_duration;
    public String song_date;
    /**
     * The counts default to zero when they are missing from stored JSON or never set.
     */
    public int song_like_count;
    public int song_down_count;
    public int song_share_count;
    /**
     * Also a plain field, so Gson saves it with each favorite like the others.
     */
    public String song_youtube_url;

    /**
     * Accessors use short names while the fields keep the song_ prefix; only the field names reach
     * the stored JSON, so renaming a field changes what older saved data maps to.
     */
    public String getId() {
        return song_id;
    }

    public void setId(String _id) {
        this.song_id = _id;
    }

    public String getName() {
        return song_name;
    }

    public void setName(String _name) {
        this.song_name = _name;
    }

    public String getDetails() {
        return song_details;
    }

    public void setDetails(String _details) {
        this.song_details = _details;
    }

    public String getAudioUrl() {
        return song_audio_url;
    }

    public void setAudioUrl(String _audio_url) {
        this.song_audio_url = _audio_url;
    }

    public String getAudioSize() {
        return song_audio_size;
    }

    public void setAudioSize(String _audio_size) {
        this.song_audio_size = _audio_size;
    }

    public String getVideoUrl() {
        return song_video_url;
    }

    public void setVideoUrl(String _video_url) {
        this.song_video_url = _video_url;
    }

    public String getVideoSize() {
        return song_video_size;
    }

    public void setVideoSize(String _video_size) {
        this.song_video_size = _video_size;
    }

    public String getYoutubeUrl() {
        return song_youtube_url;
    }

    public void setYoutubeUrl(String _youtube_url) {
        this.song_youtube_url = _youtube_url;
    }

    public String getThumbnail() {
        return song_thumbnail;
    }

    public void setThumbnail(String _thumbnail) {
        this.song_thumbnail = _thumbnail;
    }

    public String getDuration() {
        return song_duration;
    }

    public void setDuration(String _duration) {
        this.song_duration = _duration;
    }

    public String getDate() {
        return song_date;
    }

    public void setDate(String _date) {
        this.song_date = _date;
    }

    /**
     * The count accessors below pass raw ints through with no range checks.
     */
    public int getLikeCount() {
        return song_like_count;
    }

    public void setLikeCount(int _like_count) {
        this.song_like_count = _like_count;
    }

    public int getDownCount() {
        return song_down_count;
    }

    public void setDownCount(int _down_count) {
        this.song_down_count = _down_count;
    }

    public int getShareCount() {
        return song_share_count;
    }

    public void setShareCount(int _share_count) {
        this.song_share_count = _share_count;
    }
}
