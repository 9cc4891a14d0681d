/*
 * Models the papers of an exercise bank: each with its name, how many of its questions were
 * answered out of all, and its state.
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

public class RespExecBankPaperBean {
    public int code;
    public List<ListBean> list;

    public static class ListBean {
        public String examName;
        public int answerNumber;
        public int execTotal;
        public int examPaperStatus;
    }
}
