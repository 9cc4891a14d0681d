/*
 * A lesson as the mock exam's sign-up screen reads lesperiod/getLesperiod for a makeup lesson: how
 * it is played (lectureType 1 live, 2 replay; typeLivestreaming 2 a CC live room, else a video
 * room) and the room, record, teacher and key values its login needs. RespCourseLesperiodBean, the
 * same answer as the other screens read it, extends it.
 */
package com.bellevex.kxlapp.entity;

public class LesperiodBean {
    private String lectureType;
    private String typeLivestreaming;
    private String type;
    private String recordDocumentId;
    private String teacherID;
    private String teachername;
    private String relationId;
    private String liveRoomNumber;
    private String liveNumber;
    private String liveCodeNumber;
    private String accessKey1;
    private String accessKey2;

    public String getLectureType() { return lectureType; }
    public String getTypeLivestreaming() { return typeLivestreaming; }
    public String getType() { return type; }
    public String getRecordDocumentId() { return recordDocumentId; }
    public String getTeacherID() { return teacherID; }
    public String getTeachername() { return teachername; }
    public String getRelationId() { return relationId; }
    public String getLiveRoomNumber() { return liveRoomNumber; }
    public String getLiveNumber() { return liveNumber; }
    public String getLiveCodeNumber() { return liveCodeNumber; }
    public String getAccessKey1() { return accessKey1; }
    public String getAccessKey2() { return accessKey2; }
}
