/*
 * Holds one record as ten String fields behind plain getters and setters, with no parsing or
 * checks, so every field is null until set and keeps the exact text given.
 */
package com.dorrorix.dlibrary.Bean;

import java.io.Serializable;

/**
 * 检查项
 */
public class JianCha implements Serializable {

    private String HospitalName;
    /**
     * HospitalInTime and RecordDateTime remain unparsed text. String.compareTo orders two of them
     * by characters, which matches time order only when both share one fixed-width format.
     */
    private String HospitalInTime;  // 时间
    private String Lis_Name;
    private String Lis_Src_Title;
    private String Record_Guid;
    private String RecordDateTime; // 时间
    private String SourceIdentity;
    private String UMID_Validate;
    private String RecordCode;
    private String User_Guid;

    public String getHospitalName() {
        return HospitalName;
    }

    public void setHospitalName(String hospitalName) {
        // Most setters here assign without this. because the parameter and field differ only in
        // case. Renaming a parameter to its field's exact name would turn that line into a
        // self-assignment.
        HospitalName = hospitalName;
    }

    public String getHospitalInTime() {
        return HospitalInTime;
    }

    public void setHospitalInTime(String hospitalInTime) {
        HospitalInTime = hospitalInTime;
    }

    public String getLis_Name() {
        return Lis_Name;
    }

    public void setLis_Name(String lis_Name) {
        Lis_Name = lis_Name;
    }

    public String getLis_Src_Title() {
        return Lis_Src_Title;
    }

    public void setLis_Src_Title(String lis_Src_Title) {
        Lis_Src_Title = lis_Src_Title;
    }

    public String getRecord_Guid() {
        return Record_Guid;
    }

    public void setRecord_Guid(String record_Guid) {
        Record_Guid = record_Guid;
    }

    public String getRecordDateTime() {
        return RecordDateTime;
    }

    public void setRecordDateTime(String recordDateTime) {
        RecordDateTime = recordDateTime;
    }

    public String getSourceIdentity() {
        return SourceIdentity;
    }

    public void setSourceIdentity(String sourceIdentity) {
        SourceIdentity = sourceIdentity;
    }

    public String getUMID_Validate() {
        return UMID_Validate;
    }

    public void setUMID_Validate(String UMID_Validate) {
        this.UMID_Validate = UMID_Validate;
    }

    public String getRecordCode() {
        return RecordCode;
    }

    public void setRecordCode(String recordCode) {
        RecordCode = recordCode;
    }

    public String getUser_Guid() {
        return User_Guid;
    }

    public void setUser_Guid(String user_Guid) {
        User_Guid = user_Guid;
    }
}
