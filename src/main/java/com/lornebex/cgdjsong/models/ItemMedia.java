package com.lornebex.cgdjsong.models;

/**
 * This holds one downloaded media file as ActivityDownload reads it from MediaStore. The size
 * field carries the size text, and for audio and video the duration after it.
 */
public class ItemMedia {

    private String filePath;
    private String fileName;
    /**
     * "audio", "video" or "images", as the download screen's loaders name them.
     */
    private String fileType;
    private String fileSize;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
