/*
 * A page of the user's inbox: each message with its text, send time, read state (0 unread, 1 read)
 * and the places it points to (listMsgSkip: a title, the kind of place, and its parameters as
 * JSON, e.g. {"type":"1","lesperiodId":"l1","skuId":"s1"}).
 */
package com.bellevex.kxlapp.entity;

import java.util.List;

/**
 * Holds an inbox page behind read-only getters, nested as response, page, message and jump target.
 * The only setter is on a message's read state, so the device can mark a row read in place without
 * fetching the page again. Every other value stays exactly as it arrived.
 */
public class RespMessageBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            private String id;
            private String content;
            private String sendTime;
            /**
             * A primitive int, so a message whose answer lacks the field keeps 0, the unread
             * value, instead of null.
             */
            private int readStatus;
            private List<ListMsgSkipBean> listMsgSkip;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getSendTime() {
                return sendTime;
            }

            public int getReadStatus() {
                return readStatus;
            }

            /**
             * Lets a list row flip to read locally, for example from 0 to 1 after it is opened;
             * nothing here sends that change to the server.
             */
            public void setReadStatus(int readStatus) {
                this.readStatus = readStatus;
            }

            public List<ListMsgSkipBean> getListMsgSkip() {
                return listMsgSkip;
            }

            public static class ListMsgSkipBean {
                private String title;
                private String type;
                /**
                 * Kept as the raw JSON string; each caller must parse it according to type, since
                 * the keys differ from one kind of place to another.
                 */
                private String parameters;

                public String getTitle() {
                    return title;
                }

                public String getType() {
                    return type;
                }

                public String getParameters() {
                    return parameters;
                }
            }
        }
    }
}
