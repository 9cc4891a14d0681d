/* Stand-in for the CC live SDK (not served): a teacher's answer to a question. */
package com.bokecc.sdk.mobile.live.pojo;

public class Answer {
    private final String questionId, answerUserName, content;

    public Answer(String questionId, String answerUserName, String content) {
        this.questionId = questionId;
        this.answerUserName = answerUserName;
        this.content = content;
    }

    public String getQuestionId() { return questionId; }
    public String getAnswerUserName() { return answerUserName; }
    public String getContent() { return content; }
}
