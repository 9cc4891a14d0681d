/*
 * One number on the mock exam's answer card: the question's number, kind, whether it is marked,
 * its state (1 right or answered, 2 wrong, 3 blank), its score, and whether it is the one shown.
 */
package com.bellevex.kxlapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellevex.kxlapp.utils.QuestionTools;

public class AnswerCardItemBean implements Parcelable {
    public boolean isTag;
    public int examNo;
    public int type;
    public String status;
    public String score;
    public boolean isNow;

    /**
     * The kind arrives as a string and is stored as the int that QuestionTools.getQuestionType
     * gives for it; isNow is not a parameter and starts false, so a new item is not the one shown
     * until the screen sets it.
     */
    public AnswerCardItemBean(boolean isTag, int examNo, String type, String status, String score) {
        this.isTag = isTag;
        this.examNo = examNo;
        this.type = QuestionTools.getQuestionType(type);
        this.status = status;
        this.score = score;
    }

    /**
     * Reads the six fields in the same order writeToParcel writes them (int, int, int, string,
     * string, int); the two flags travel as ints, and only 1 reads back as true.
     */
    protected AnswerCardItemBean(Parcel in) {
        isTag = in.readInt() == 1;
        examNo = in.readInt();
        type = in.readInt();
        status = in.readString();
        score = in.readString();
        isNow = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isTag ? 1 : 0);
        dest.writeInt(examNo);
        dest.writeInt(type);
        dest.writeString(status);
        dest.writeString(score);
        // isNow is parcelled too, so an item handed on keeps its shown mark.
        dest.writeInt(isNow ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnswerCardItemBean> CREATOR = new Creator<AnswerCardItemBean>() {
        @Override
        public AnswerCardItemBean createFromParcel(Parcel in) {
            return new AnswerCardItemBean(in);
        }

        @Override
        public AnswerCardItemBean[] newArray(int size) {
            return new AnswerCardItemBean[size];
        }
    };
}
