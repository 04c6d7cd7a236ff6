// Stand-in for the Ximalaya open SDK's track model: the fields the app reads and sets.
package com.ximalaya.ting.android.opensdk.model.track;

public class Track {
    private long dataId;
    private String trackTitle;
    private String trackTags;
    private int duration;
    private int playCount;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String playUrl32;
    private String playUrl64;
    private int downloadStatus;
    private com.ximalaya.ting.android.opensdk.model.album.Album album;

    public long getDataId() { return dataId; }
    public void setDataId(long dataId) { this.dataId = dataId; }
    public String getTrackTitle() { return trackTitle; }
    public void setTrackTitle(String trackTitle) { this.trackTitle = trackTitle; }
    public String getTrackTags() { return trackTags; }
    public void setTrackTags(String trackTags) { this.trackTags = trackTags; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getPlayCount() { return playCount; }
    public void setPlayCount(int playCount) { this.playCount = playCount; }
    public String getCoverUrlSmall() { return coverUrlSmall; }
    public void setCoverUrlSmall(String coverUrlSmall) { this.coverUrlSmall = coverUrlSmall; }
    public String getCoverUrlMiddle() { return coverUrlMiddle; }
    public void setCoverUrlMiddle(String coverUrlMiddle) { this.coverUrlMiddle = coverUrlMiddle; }
    public String getPlayUrl32() { return playUrl32; }
    public void setPlayUrl32(String playUrl32) { this.playUrl32 = playUrl32; }
    public String getPlayUrl64() { return playUrl64; }
    public void setPlayUrl64(String playUrl64) { this.playUrl64 = playUrl64; }
    public int getDownloadStatus() { return downloadStatus; }
    public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
    public com.ximalaya.ting.android.opensdk.model.album.Album getAlbum() { return album; }
    public void setAlbum(com.ximalaya.ting.android.opensdk.model.album.Album album) { this.album = album; }
}
