/* Stand-in for the CC live SDK (not served): a question asked in the room. */
package com.bokecc.sdk.mobile.live.pojo;

public class Question {
    private final String id, questionUserName, content;

    public Question(String id, String questionUserName, String content) {
        this.id = id;
        this.questionUserName = questionUserName;
        this.content = content;
    }

    public String getId() { return id; }
    public String getQuestionUserName() { return questionUserName; }
    public String getContent() { return content; }
}
