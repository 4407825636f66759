// State model of DoctorServer, the replacement for the app's backend written for this project to run and test the app on this machine; Gson saves all of it to dataDir/state.json.
package doctorserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {
    public long nextDoctorId = 10001;
    /** The customer-service patient's id, the one patient id the app knows (it welcomes a first login from it). */
    public static final long CS_PATIENT_ID = 47;
    public long nextId = CS_PATIENT_ID + 1;
    public List<Doctor> doctors = new ArrayList<Doctor>();
    public List<Patient> patients = new ArrayList<Patient>();
    public List<Code> codes = new ArrayList<Code>();
    public List<Code> regCodes = new ArrayList<Code>();
    public List<Sms> sms = new ArrayList<Sms>();
    public List<Message> messages = new ArrayList<Message>();
    public List<Schedule> schedules = new ArrayList<Schedule>();
    public List<Activity> activities = new ArrayList<Activity>();
    public List<Reg> regs = new ArrayList<Reg>();
    public List<Case> cases = new ArrayList<Case>();
    public List<Feedback> feedback = new ArrayList<Feedback>();
    /** Push payloads waiting for each device token. */
    public Map<String, List<String>> pushQueue = new LinkedHashMap<String, List<String>>();

    public static class Doctor {
        public long id;
        public String mobileNum, passwordHash;
        public String name, nickName, gender, hospital, department, title, goodAt, description, licenceId, scheduleFlag = "";
        /** File names under dataDir/files. */
        public String avatar, certificate;
        /** 2 never submitted, 1 in review, 0 verified, -1 rejected. */
        public int authState = 2;
        public long authId;
        public List<Credential> credentials = new ArrayList<Credential>();
        public List<String> deviceTokens = new ArrayList<String>();
    }

    public static class Credential {
        public String value;
        public long expireAt;
    }

    public static class Patient {
        public long id, doctorId;
        public String name, birthday, mobileNum;
        public int sex, isCS;
        public boolean blacklisted, removed, unfollowed;
        /** When the patient last followed or wrote; WeChat lets the doctor write for 48 h after it. */
        public long lastActive;
    }

    /** A verification code (code, mobile, requestToken, type) or a one-time regCode ticket (code, mobile, type). */
    public static class Code {
        public String code, mobileNum, requestToken, type;
        public long expireAt;
    }

    /** A text the SMS gateway stand-in would have sent. */
    public static class Sms {
        public String mobileNum, code, text;
        public long time;
    }

    /** A chat message; fromDoctor ones (and system texts) make up the patient's inbox. */
    public static class Message {
        public long id, doctorId, patientId, time;
        public boolean fromDoctor;
        public int msgType;
        public String text, file, durationMs;
    }

    public static class Schedule {
        public long id, doctorId, patientId, schDate, remind;
        public String content, title;
        public int isSchedule;
    }

    public static class Activity {
        public long id, doctorId, time;
        public String content, pic;
        public List<Long> praisedBy = new ArrayList<Long>();
    }

    /** An additional registration (extra appointment slot) booked for a patient. */
    public static class Reg {
        public long id, doctorId, patientId, date;
        public int am;
    }

    public static class Case {
        public long id, patientId;
        public String file;
    }

    public static class Feedback {
        public long id, doctorId, time;
        public String qnVersion, mobileNum, systemVersion, email, content;
    }

    public Doctor doctor(long id) {
        for (Doctor d : doctors) if (d.id == id) return d;
        return null;
    }

    public Doctor doctorByMobile(String mobileNum) {
        for (Doctor d : doctors) if (d.mobileNum.equals(mobileNum)) return d;
        return null;
    }

    public Patient patient(long id) {
        for (Patient p : patients) if (p.id == id) return p;
        return null;
    }
}
