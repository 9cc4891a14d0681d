/*
 * One section of the mock exam's answer card: a question kind, how many of its questions are
 * unanswered, and their numbers.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class AnswerCardBean {
    public int type;
    public int unAnswer;
    public List<AnswerCardItemBean> list;

    public AnswerCardBean(int type, int unAnswer, List<AnswerCardItemBean> list) {
        this.type = type;
        this.unAnswer = unAnswer;
        this.list = list;
    }
}
