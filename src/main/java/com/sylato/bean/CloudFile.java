/*
 * Holds a cloud file's identity, paths, type codes, download state, time and thumbnail, with alias
 * accessors for screens that use other names. Files sort newest first by name.
 */
package com.sylato.bean;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * A recording or message of a device kept in the cloud, or its copy downloaded to the phone. Some
 * screens know its parts under other names: name is the file name, path its local path, and the
 * display time its time text.
 */
public class CloudFile implements Comparable<CloudFile> {

    private String fileId;
    private String fileName;
    private String localPath;
    private String url;
    private long size;
    private int type;
    private int eventType;
    private int alarmType;
    /** 1 once the file is stored on the phone. */
    private int status;
    /** 0 while not downloaded, then the download's progress state. */
    private int downloadState;
    private Date date;
    private String timeText;
    private Bitmap thumbnail;
    private boolean visible = true;

    public String getFileId() { return fileId; }
    public void setFileId(String fileId) { this.fileId = fileId; }

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    /**
     * An alias of fileName; setName and setFileName write the same field.
     */
    public String getName() { return fileName; }
    public void setName(String name) { this.fileName = name; }

    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    /** Where the file is: its copy on the phone once downloaded, else its name on the cloud server. */
    public String getPath() { return localPath != null ? localPath : fileName; }
    /**
     * Writes localPath, as setLocalPath does, so getPath then returns this path instead of the
     * file name.
     */
    public void setPath(String path) { this.localPath = path; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getEventType() { return eventType; }
    public void setEventType(int eventType) { this.eventType = eventType; }
    public int getAlarmType() { return alarmType; }
    public void setAlarmType(int alarmType) { this.alarmType = alarmType; }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getDownloadState() { return downloadState; }
    public void setDownloadState(int downloadState) { this.downloadState = downloadState; }

    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    /**
     * Returns the same Date object as getDate.
     */
    public Date getFileDate() { return date; }

    public String getTimeText() { return timeText; }
    public void setTimeText(String timeText) { this.timeText = timeText; }
    /**
     * An alias of getTimeText.
     */
    public String getDisplayTime() { return timeText; }

    public Bitmap getThumbnail() { return thumbnail; }
    public void setThumbnail(Bitmap thumbnail) { this.thumbnail = thumbnail; }

    /** Frees the thumbnail's pixels when the row scrolls away. */
    public void recycleThumbnail() {
        // The isRecycled check stops a second call from recycling a freed bitmap; the field is
        // cleared either way, so getThumbnail returns null afterwards.
        if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnail.recycle();
        }
        thumbnail = null;
    }

    /** Newest first: names of saved files begin with their time. */
    @Override
    public int compareTo(CloudFile other) {
        // Compares the other file against this one, which reverses string order: names "b" and "a"
        // sort with "b" first. String.valueOf turns a null name into the text "null" instead of
        // throwing.
        return String.valueOf(other.fileName).compareTo(String.valueOf(fileName));
    }

    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}
