/*
 * Models one community post as a list shows it: author, times, title, type ("1" article, "2"
 * video, "3" discussion), body, pictures (cover, comma-separated), labels (comma-separated), the
 * video's address, size and length, the counts, and whether this user praised or collected it
 * ("2" yes, "1" no). isOpen is kept on the device: the body unfolded.
 */
package com.bellevex.kxlapp.entity;

public class RespJsContentRecordBean {
    public String id;
    public String type;
    public String title;
    public String content;
    public String cover;
    public String authorName;
    public String authorPhoto;
    public String publishTimeStr;
    public String insertDateStr;
    public String jssLabelNames;
    public String videoParsingNew;
    public String videoImg;
    public String videoWidth;
    public String videoHeight;
    public String videoTime;
    public String numPraiseReal;
    public String numCollectionReal;
    public String numComment;
    public String okPraise;
    public String okCollection;
    public boolean isOpen;
}
