/*
 * Holds one history row as read by loku_Database.getHistoryData, with a getter and setter for each
 * column plus one flag computed at read time.
 */
package com.fenlalia.parralel.share.data.filetransfer.sharing.free.loku_databases;

public class loku_GetSetHistoryData {

    /**
     * Taken from the size column with getLong; it is the size that was logged, not the file's
     * current length.
     */
    long hisSize;

    String hisTime, hisPath, hisId, hisTitle;


    /**
     * Set from File.exists() when the list is built, never from the database.
     */
    boolean isHisFileExit;

    public boolean getisHisFileExit() {
        return isHisFileExit;
    }

    public void setIsHisFileExit(boolean exists) {
        this.isHisFileExit = exists;
    }


    public String getHisId() {
        return hisId;
    }

    public void setHisId(String hisId) {
        this.hisId = hisId;
    }

    public String getHisTitle() {
        return hisTitle;
    }

    public void setHisTitle(String hisTitle) {
        this.hisTitle = hisTitle;
    }

    public String getHisPath() {
        return hisPath;
    }

    public void setHisPath(String hisPath) {
        this.hisPath = hisPath;
    }

    public String getHisTime() {
        return hisTime;
    }

    public void setHisTime(String hisTime) {
        this.hisTime = hisTime;
    }

    public long getHisSize() {
        return hisSize;
    }

    public void setHisSize(long hisSize) {
        this.hisSize = hisSize;
    }
}
