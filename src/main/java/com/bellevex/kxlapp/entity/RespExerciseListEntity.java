/*
 * Models a set of exam questions: the paper's id, the attempt's batch number and the questions.
 * A question (RecordsBean) has its kind (type, see QuestionTools), stem (HTML), options ("A. ..."),
 * right answer, analysis and score; the user's answer, picture, state (status: 1 right or
 * answered, 2 wrong, 3 blank), earned score and time spent (duration, seconds); its number in the
 * session (tipNumber); and, for compound and fill-in questions, its child questions.
 */
package com.bellevex.kxlapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RespExerciseListEntity {
    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String examPaperId;
        public String batchNo;
        public List<RecordsBean> records;

        public static class RecordsBean implements Parcelable {
            public String id;
            public String type;
            public String title;
            public List<String> options;
            public String answer;
            public String analysis;
            public String score;
            public String userAnswer;
            public String userImg;
            public String status;
            public String answerScore;
            public String duration;
            public String tipNumber;
            public List<RecordsBean> childExamTopicVo;
            /** Mock exams: the question's number, whether it is marked, whether its analysis shows. */
            public int examNo;
            public boolean isTag;
            public boolean showAnalysis;

            public RecordsBean() {
            }

            public int getIntType() {
                return type == null ? 0 : Integer.parseInt(type);
            }

            public List<RecordsBean> getChildExamTopicVo() {
                return childExamTopicVo;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setUserAnswer(String userAnswer) {
                this.userAnswer = userAnswer;
            }

            public void setAnswerScore(String answerScore) {
                this.answerScore = answerScore;
            }

            protected RecordsBean(Parcel in) {
                String[] s = in.createStringArray();
                id = s[0]; type = s[1]; title = s[2]; answer = s[3]; analysis = s[4]; score = s[5];
                userAnswer = s[6]; userImg = s[7]; status = s[8]; answerScore = s[9]; duration = s[10];
                tipNumber = s[11];
                options = in.createStringArrayList();
                childExamTopicVo = in.createTypedArrayList(CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeStringArray(new String[]{id, type, title, answer, analysis, score, userAnswer,
                        userImg, status, answerScore, duration, tipNumber});
                dest.writeStringList(options);
                dest.writeTypedList(childExamTopicVo);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<RecordsBean> CREATOR = new Creator<RecordsBean>() {
                @Override
                public RecordsBean createFromParcel(Parcel in) {
                    return new RecordsBean(in);
                }

                @Override
                public RecordsBean[] newArray(int size) {
                    return new RecordsBean[size];
                }
            };
        }
    }
}
