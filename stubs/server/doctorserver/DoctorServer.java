// DoctorServer: a replacement for the app's backend (the doctor API under /doctor/), written for this project, for running and testing the app on this machine.
//
// Start it alone:  mvn -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=doctorserver.DoctorServer [-Dserver.port=8765] [-Dserver.dataDir=server-data]
// Chat follows WeChat's rule: the doctor may write within server.replyWindowMs (default 48 h) of the patient's last follow or message, else code 25.
// It binds 127.0.0.1 only and keeps its state in memory and in <dataDir>/state.json (uploads under <dataDir>/files, served at /files/<name>).
// Besides every route of UserHttpProtocol (plus GET /doctor/patient/get) it offers, as HTTP routes and as public methods of this class:
//   the patient side (patients are WeChat users, not users of the app): /patient-side/follow, /message, /unfollow, /case, /inbox;
//   the SMS gateway stand-in: /sms/last?mobileNum=;  the XG push delivery channel: /xg/pull?deviceToken=;
//   certificate review: /admin/approve?doctor=, /admin/reject?doctor=;  the doctor's home page (his personalPage): /page?doctor=.
// The QR code PNG is a real QR code (zxing's QRCodeWriter) of the doctor's follow URL.
package doctorserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import doctorserver.State.Activity;
import doctorserver.State.Case;
import doctorserver.State.Code;
import doctorserver.State.Credential;
import doctorserver.State.Doctor;
import doctorserver.State.Feedback;
import doctorserver.State.Message;
import doctorserver.State.Patient;
import doctorserver.State.Reg;
import doctorserver.State.Schedule;
import doctorserver.State.Sms;

/**
 * Every request goes through handle. /files/ and /page are answered directly; any other path with
 * a registered Route is parsed into a Req and run while holding this object's lock, and then save
 * rewrites state.json only if its JSON changed. A Fail becomes resultCode f.code and any other
 * runtime exception becomes -1, both in an HTTP 200 JSON envelope. Routes guarded by auth need
 * loginId plus a token equal to the MD5 of an unexpired credential. Signup calls verifycode/get
 * and then verifycode/check, whose one-use regCode is consumed by register or by a verify-code
 * password change.
 */
public class DoctorServer {
    static final long CODE_TTL = 10 * 60 * 1000L, REG_CODE_TTL = 30 * 60 * 1000L, CREDENTIAL_TTL = 30 * 24 * 3600 * 1000L;

    /** A business error: answered as HTTP 200 with this resultCode (codes of the app's ErrorUtils). */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Route {
        Object run(Req r) throws IOException;
    }

    private static class Upload {
        String fileName;
        byte[] data;
    }

    /** Query, form and multipart parameters of one request; a missing parameter is null. */
    private static class Req {
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, Upload> files = new HashMap<String, Upload>();

        String get(String name) {
            return params.get(name);
        }

        long num(String name, long def) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) return def;
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(-1, "not a number: " + name);
            }
        }

        long need(String name) {
            if (params.get(name) == null) throw new Fail(-1, "missing " + name);
            return num(name, 0);
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private int requestedPort;
    private final File dataDir, filesDir, stateFile;
    private State state = new State();
    private String savedJson;
    private HttpServer server;
    private ExecutorService executor;

    public static void main(String[] args) throws IOException {
        DoctorServer s = new DoctorServer(Integer.getInteger("server.port", 8765), new File(System.getProperty("server.dataDir", "server-data")));
        s.start();
        System.out.println("DoctorServer listening on " + s.getBaseUrl() + " (app endpoint " + s.getBaseUrl() + "doctor/), data in " + s.dataDir.getAbsolutePath());
    }

    public DoctorServer(int port, File dataDir) {
        this.requestedPort = port;
        this.dataDir = dataDir;
        this.filesDir = new File(dataDir, "files");
        this.stateFile = new File(dataDir, "state.json");
        registerRoutes();
    }

    public synchronized void start() throws IOException {
        filesDir.mkdirs();
        if (stateFile.isFile()) {
            savedJson = new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8);
            state = gson.fromJson(savedJson, State.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    /** Stops serving; a later start() listens on the same port again and reloads the state from its file. */
    public synchronized void stop() {
        if (server != null) {
            requestedPort = getPort();
            server.stop(0);
        }
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    // ---------------------------------------------------------------- patient side, SMS, push, admin

    /** A patient follows a doctor (scans the QR code); following again reuses the patient. Returns the patientId. */
    public synchronized long patientFollow(long doctorId, String name, int sex, String birthday, String mobileNum, boolean isCS) {
        if (state.doctor(doctorId) == null) throw new Fail(-1, "no such doctor " + doctorId);
        Patient p = null;
        for (Patient q : state.patients) {
            if (mobileNum != null && q.doctorId == doctorId && mobileNum.equals(q.mobileNum)) p = q;
        }
        if (p == null) {
            p = new Patient();
            p.id = isCS && state.patient(State.CS_PATIENT_ID) == null ? State.CS_PATIENT_ID : state.nextId++;
            p.doctorId = doctorId;
            state.patients.add(p);
        }
        p.name = name != null ? name : "患者" + p.id;
        p.sex = sex;
        p.birthday = birthday == null || birthday.length() < 10 ? null : birthday.substring(0, 10) + " 00:00:00";
        p.mobileNum = mobileNum;
        p.isCS = isCS ? 1 : 0;
        p.removed = false;
        p.unfollowed = false;
        p.lastActive = System.currentTimeMillis();
        save();
        return p.id;
    }

    public synchronized void patientUnfollow(long patientId) {
        patientOrFail(patientId).unfollowed = true;
        save();
    }

    /** A patient sends a text to the doctor; returns the message id (wxMsgId). */
    public long patientSendText(long patientId, String text) {
        return patientSend(patientId, 1, text, null, null, 0);
    }

    /** A patient sends an image (msgType 2) or a voice (msgType 3, durationMs long) to the doctor; returns the message id. */
    public long patientSendFile(long patientId, int msgType, String fileName, byte[] data, long durationMs) {
        return patientSend(patientId, msgType, null, fileName, data, durationMs);
    }

    /** A patient uploads a photo of his records; returns the case id (mId). */
    public synchronized long patientUploadCase(long patientId, String fileName, byte[] data) {
        patientOrFail(patientId);
        Case c = new Case();
        c.id = state.nextId++;
        c.patientId = patientId;
        c.file = storeFile(fileName, data);
        state.cases.add(c);
        save();
        return c.id;
    }

    /** What the patient received: the doctor's messages and system texts, oldest first. */
    public synchronized List<Message> patientInbox(long patientId) {
        List<Message> inbox = new ArrayList<Message>();
        for (Message m : state.messages) if (m.patientId == patientId && m.fromDoctor) inbox.add(m);
        return inbox;
    }

    public synchronized void approveCertificate(long doctorId) {
        review(doctorId, 0);
    }

    public synchronized void rejectCertificate(long doctorId) {
        review(doctorId, -1);
    }

    /** The last SMS the gateway stand-in would have sent to this mobile, or null. */
    public synchronized Sms lastSms(String mobileNum) {
        for (int i = state.sms.size() - 1; i >= 0; i--) if (state.sms.get(i).mobileNum.equals(mobileNum)) return state.sms.get(i);
        return null;
    }

    /** Takes the push payloads (MessageBean JSON strings) waiting for a device token. */
    public synchronized List<String> pullPush(String deviceToken) {
        List<String> list = state.pushQueue.remove(deviceToken);
        save();
        return list == null ? new ArrayList<String>() : list;
    }

    /** The loginId of the doctor registered with this mobile, or -1. */
    public synchronized long doctorIdOf(String mobileNum) {
        Doctor d = state.doctorByMobile(mobileNum);
        return d == null ? -1 : d.id;
    }

    /** The feedback this doctor sent through /user/advice, oldest first. */
    public synchronized List<Feedback> feedbackOf(long doctorId) {
        List<Feedback> list = new ArrayList<Feedback>();
        for (Feedback f : state.feedback) if (f.doctorId == doctorId) list.add(f);
        return list;
    }

    private synchronized long patientSend(long patientId, int msgType, String text, String fileName, byte[] data, long durationMs) {
        Patient p = patientOrFail(patientId);
        if (p.unfollowed) throw new Fail(2, "patient does not follow the doctor");
        if (msgType == 1 ? text == null : (msgType != 2 && msgType != 3) || data == null) throw new Fail(3, "unsupported message");
        Message m = new Message();
        m.id = state.nextId++;
        m.doctorId = p.doctorId;
        m.patientId = p.id;
        m.msgType = msgType;
        m.text = text;
        m.time = System.currentTimeMillis();
        p.lastActive = m.time;
        m.file = data == null ? null : storeFile(fileName, data);
        m.durationMs = msgType == 3 ? String.valueOf(durationMs) : null;
        state.messages.add(m);
        if (!p.blacklisted && !p.removed) {
            String url = fileUrl(m.file);
            String payload = gson.toJson(obj("wxMsgId", m.id, "patientId", p.id, "msgType", msgType,
                    "textContent", text, "createTime", fmt("yyyy-MM-dd HH:mm:ss.SSS", m.time), "picUrl", msgType == 2 ? url : null,
                    "patientAvatar", null, "patientNickname", p.name, "duration_ms", m.durationMs, "localUrl", url));
            for (String token : state.doctor(p.doctorId).deviceTokens) {
                if (!state.pushQueue.containsKey(token)) state.pushQueue.put(token, new ArrayList<String>());
                state.pushQueue.get(token).add(payload);
            }
        }
        save();
        return m.id;
    }

    private void review(long doctorId, int authState) {
        Doctor d = state.doctor(doctorId);
        if (d == null || d.certificate == null) throw new Fail(-1, "no certificate of doctor " + doctorId);
        d.authState = authState;
        save();
    }

    private Patient patientOrFail(long patientId) {
        Patient p = state.patient(patientId);
        if (p == null) throw new Fail(1, "no such patient " + patientId);
        return p;
    }

    // ---------------------------------------------------------------- routes

    private void registerRoutes() {
        // Account and verification
        routes.put("/doctor/user/login/password", r -> {
            Doctor d = state.doctorByMobile(String.valueOf(r.get("loginName")));
            if (d == null || r.get("password") == null || !d.passwordHash.equals(hashPassword(d, r.get("password")))) {
                throw new Fail(15, "wrong phone or password");
            }
            return loginBean(d, newCredential(d));
        });
        routes.put("/doctor/user/login/verifyCode", r -> {
            Doctor d = state.doctorByMobile(String.valueOf(r.get("mobileNum")));
            if (d == null) throw new Fail(11, "phone not registered");
            for (Iterator<Code> it = state.codes.iterator(); it.hasNext(); ) {
                Code c = it.next();
                if (c.mobileNum.equals(d.mobileNum) && c.code.equals(r.get("verifyCode")) && c.expireAt > System.currentTimeMillis()) {
                    it.remove();
                    return loginBean(d, newCredential(d));
                }
            }
            throw new Fail(13, "verify code wrong or expired");
        });
        routes.put("/doctor/user/verifycode/get", r -> {
            String mobile = r.get("mobileNum"), type = r.get("type");
            if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail(9, "invalid phone number");
            if (r.get("requestToken") == null || !("0".equals(type) || "1".equals(type))) throw new Fail(-1, "missing requestToken or type");
            if ("0".equals(type) && state.doctorByMobile(mobile) != null) throw new Fail(10, "phone already registered");
            if ("1".equals(type) && state.doctorByMobile(mobile) == null) throw new Fail(11, "phone not registered");
            Code c = new Code();
            c.code = String.format("%06d", random.nextInt(1000000));
            c.mobileNum = mobile;
            c.requestToken = r.get("requestToken");
            c.type = type;
            c.expireAt = System.currentTimeMillis() + CODE_TTL;
            state.codes.add(c);
            Sms sms = new Sms();
            sms.mobileNum = mobile;
            sms.code = c.code;
            sms.text = "【千诺医生】您的验证码是" + c.code + "，十分钟内有效，请勿告诉他人。";
            sms.time = System.currentTimeMillis();
            state.sms.add(sms);
            return obj("mobileNum", mobile);
        });
        routes.put("/doctor/user/verifycode/check", r -> {
            for (Iterator<Code> it = state.codes.iterator(); it.hasNext(); ) {
                Code c = it.next();
                if (c.mobileNum.equals(r.get("mobileNum")) && c.requestToken.equals(r.get("requestToken"))
                        && c.code.equals(r.get("verifyCode")) && c.expireAt > System.currentTimeMillis()) {
                    it.remove();
                    Code ticket = new Code();
                    ticket.code = randomHex();
                    ticket.mobileNum = c.mobileNum;
                    ticket.type = c.type;
                    ticket.expireAt = System.currentTimeMillis() + REG_CODE_TTL;
                    state.regCodes.add(ticket);
                    return obj("mobileNum", c.mobileNum, "regCode", ticket.code);
                }
            }
            throw new Fail(13, "verify code wrong or expired");
        });
        routes.put("/doctor/user/register", r -> {
            String mobile = r.get("mobileNum");
            if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail(9, "invalid phone number");
            if (state.doctorByMobile(mobile) != null) throw new Fail(10, "phone already registered");
            if (r.get("password") == null) throw new Fail(-1, "missing password");
            useRegCode(mobile, r.get("regCode"), "0");
            Doctor d = new Doctor();
            d.id = state.nextDoctorId++;
            d.mobileNum = mobile;
            d.passwordHash = hashPassword(d, r.get("password"));
            d.name = r.get("name");
            d.gender = r.get("gender");
            d.hospital = r.get("hospital");
            d.department = r.get("department");
            d.title = r.get("title");
            state.doctors.add(d);
            Upload certificate = r.files.get("certificate");
            if (certificate != null) submitCertificate(d, certificate);
            return loginBean(d, newCredential(d));
        });
        routes.put("/doctor/user/password/change/verifycode", r -> {
            Doctor d = state.doctorByMobile(String.valueOf(r.get("mobileNum")));
            if (d == null) throw new Fail(11, "phone not registered");
            if (r.get("password") == null) throw new Fail(-1, "missing password");
            useRegCode(d.mobileNum, r.get("regCode"), "1");
            d.passwordHash = hashPassword(d, r.get("password"));
            d.credentials.clear();
            return null;
        });
        routes.put("/doctor/user/password/change/token", r -> {
            Doctor d = auth(r);
            if (r.get("password") == null) throw new Fail(-1, "missing password");
            Credential own = credentialOf(d, r.get("token"));
            d.passwordHash = hashPassword(d, r.get("password"));
            d.credentials.retainAll(Collections.singleton(own));
            return null;
        });

        // Profile, certificate, QR code, feedback
        routes.put("/doctor/user/get", r -> {
            Doctor d = auth(r);
            Map<String, Object> user = profile(d);
            user.put("userId", d.id);
            return user;
        });
        routes.put("/doctor/user/update", r -> {
            Doctor d = auth(r);
            for (String field : new String[]{"nickName", "name", "gender", "hospital", "department", "title", "goodAt", "description", "licenceId", "scheduleFlag"}) {
                String v = r.get(field);
                if (v == null) continue;
                try {
                    Doctor.class.getField(field).set(d, v);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            Upload avatar = r.files.get("avatar");
            if (avatar != null) d.avatar = storeFile(avatar.fileName, avatar.data);
            return null;
        });
        routes.put("/doctor/authorize/get", r -> authorization(auth(r)));
        routes.put("/doctor/authorize/upload", r -> {
            Doctor d = auth(r);
            Upload certificate = r.files.get("certificate");
            if (certificate == null) throw new Fail(-1, "missing certificate");
            submitCertificate(d, certificate);
            return authorization(d);
        });
        routes.put("/doctor/user/qrcode/get", r -> {
            Doctor d = auth(r);
            String name = "qr-" + d.id + ".png";
            writeQrPng(followUrl(d), new File(filesDir, name));
            return obj("userId", d.id, "content", followUrl(d), "picUrl", fileUrl(name));
        });
        routes.put("/doctor/user/advice", r -> {
            Feedback f = new Feedback();
            f.doctorId = auth(r).id;
            f.id = state.nextId++;
            f.time = System.currentTimeMillis();
            f.qnVersion = r.get("qnVersion");
            f.mobileNum = r.get("mobileNum");
            f.systemVersion = r.get("systemVersion");
            f.email = r.get("email");
            f.content = r.get("content");
            state.feedback.add(f);
            return null;
        });

        // Patients
        routes.put("/doctor/patient/list", r -> {
            Doctor d = auth(r);
            long black = r.num("isBlackList", 0);
            List<Object> list = new ArrayList<Object>();
            for (Patient p : byIdDescending(state.patients)) {
                if (p.doctorId == d.id && !p.removed && !p.unfollowed && (black != 1 || p.blacklisted) && (black != 2 || !p.blacklisted)) {
                    list.add(patientBean(p));
                }
            }
            return obj("data", page(list, r));
        });
        routes.put("/doctor/patient/get", r -> obj("data", patientBean(patientOf(auth(r), r.need("patientId")))));
        routes.put("/doctor/patient/moveToblackList", r -> {
            Patient p = patientOf(auth(r), r.need("patientId"));
            long type = r.need("type");
            if (type != 1 && type != 2) throw new Fail(-1, "type is 1 or 2");
            p.blacklisted = type == 1;
            return null;
        });
        routes.put("/doctor/user/removePatient", r -> {
            Doctor d = auth(r);
            String ids = r.get("idArray") != null ? r.get("idArray") : r.get("patientId");
            if (ids == null) throw new Fail(-1, "missing idArray");
            for (String id : ids.split(",")) {
                if (id.trim().isEmpty()) continue;
                Patient p = state.patient(Long.parseLong(id.trim()));
                if (p != null && p.doctorId == d.id) p.removed = true;
            }
            return null;
        });
        routes.put("/doctor/patient/patientCaselist", r -> {
            Patient p = patientOf(auth(r), r.need("patientId"));
            List<Object> list = new ArrayList<Object>();
            for (Case c : byIdDescending(state.cases)) {
                if (c.patientId == p.id) list.add(obj("patientId", p.id, "mId", c.id, "staticUrl", fileUrl(c.file), "staticSmallUrl", fileUrl(c.file)));
            }
            return obj("data", page(list, r));
        });
        routes.put("/doctor/patient/getAdditionalRegs", r -> {
            Patient p = patientOf(auth(r), r.need("patientId"));
            List<Object> list = new ArrayList<Object>();
            for (Reg g : state.regs) {
                if (g.patientId == p.id) list.add(obj("additionalRegId", g.id, "date", fmt("yyyy-MM-dd", g.date), "am", g.am));
            }
            return obj("data", list);
        });
        routes.put("/doctor/patient/additionalReg", r -> {
            Doctor d = auth(r);
            Patient p = patientOf(d, r.need("patientId"));
            Reg g = new Reg();
            g.id = state.nextId++;
            g.doctorId = d.id;
            g.patientId = p.id;
            g.date = r.need("date");
            g.am = (int) r.num("am", 0);
            state.regs.add(g);
            Message m = new Message();
            m.id = state.nextId++;
            m.doctorId = d.id;
            m.patientId = p.id;
            m.fromDoctor = true;
            m.msgType = 1;
            m.time = System.currentTimeMillis();
            m.text = d.name + "医生已为您加号：" + fmt("yyyy-MM-dd", g.date) + (g.am == 1 ? " 上午" : " 下午") + "，请按时就诊。";
            state.messages.add(m);
            return null;
        });

        // Schedules
        routes.put("/doctor/schedule/save", r -> {
            Doctor d = auth(r);
            Patient p = r.get("patientId") == null ? null : patientOf(d, r.num("patientId", 0));
            Schedule s = null;
            if (r.get("schId") != null) {
                for (Schedule t : state.schedules) if (t.id == r.num("schId", 0) && t.doctorId == d.id) s = t;
                if (s == null) throw new Fail(-1, "no such schedule");
            } else {
                s = new Schedule();
                s.id = state.nextId++;
                s.doctorId = d.id;
                state.schedules.add(s);
            }
            // An update that leaves patientId out keeps the patient.
            if (p != null) s.patientId = p.id;
            s.content = r.get("content");
            s.title = r.get("title");
            s.schDate = r.num("schDate", 0);
            s.remind = r.num("remind", 0);
            s.isSchedule = (int) r.num("isSchedule", 1);
            return obj("id", s.id);
        });
        // The doctor's list (pageType given) holds the schedules from "date" (today's midnight) on, and those with no reminder;
        // a patient's follow-ups are all listed.
        routes.put("/doctor/schedule/list", r -> {
            Doctor d = auth(r);
            long patientId = r.num("patientId", 0), isSchedule = r.num("isSchedule", -1);
            long from = r.get("pageType") == null ? 0 : r.num("date", 0);
            List<Schedule> found = new ArrayList<Schedule>();
            for (Schedule s : byIdDescending(state.schedules)) {
                if (s.doctorId == d.id && (patientId <= 0 || s.patientId == patientId) && (isSchedule < 0 || s.isSchedule == isSchedule)
                        && (s.schDate == 0 || s.schDate >= from)) found.add(s);
            }
            Collections.sort(found, new Comparator<Schedule>() {
                public int compare(Schedule a, Schedule b) {
                    return Long.compare(b.remind, a.remind);
                }
            });
            List<Object> list = new ArrayList<Object>();
            for (Schedule s : found) {
                Patient p = state.patient(s.patientId);
                list.add(obj("id", s.id, "patient", s.patientId, "patientName", p == null ? "" : p.name, "title", s.title, "content", s.content,
                        "schDate", s.schDate == 0 ? "" : fmt("yyyy-MM-dd HH:mm:ss", s.schDate), "remind", s.remind, "isSchedule", s.isSchedule));
            }
            return obj("data", page(list, r));
        });
        routes.put("/doctor/schedule/delete", r -> {
            Doctor d = auth(r);
            long id = r.need("schId");
            for (Iterator<Schedule> it = state.schedules.iterator(); it.hasNext(); ) {
                Schedule s = it.next();
                if (s.id == id && s.doctorId == d.id) it.remove();
            }
            return null;
        });

        // Chat
        routes.put("/doctor/user/chat/post", r -> {
            Doctor d = auth(r);
            Patient p = state.patient(r.need("patientId"));
            if (p == null || p.doctorId != d.id || p.removed || p.blacklisted || p.unfollowed) throw new Fail(2, "patient unfollowed");
            // WeChat's window: server.replyWindowMs (default 48 h) since the patient last followed or wrote.
            if (System.currentTimeMillis() - p.lastActive > Long.getLong("server.replyWindowMs", 48 * 3600 * 1000L)) {
                throw new Fail(25, "patient silent for 48 h");
            }
            int msgType = (int) r.need("msgType");
            Upload file = r.files.get("file");
            if (msgType == 1 ? r.get("content") == null : (msgType != 2 && msgType != 3) || file == null) throw new Fail(3, "unsupported message");
            Message m = new Message();
            m.id = state.nextId++;
            m.doctorId = d.id;
            m.patientId = p.id;
            m.fromDoctor = true;
            m.msgType = msgType;
            m.time = System.currentTimeMillis();
            if (msgType == 1) m.text = r.get("content");
            if (file != null) m.file = storeFile(file.fileName, file.data);
            // A voice that carries its duration in ms as content keeps it; the app's sends carry none.
            if (msgType == 3 && r.get("content") != null && r.get("content").matches("\\d+")) m.durationMs = r.get("content");
            state.messages.add(m);
            return obj("conversationId", p.id, "userId", d.id, "patientId", p.id, "msgId", m.id, "createTime", m.time, "userToPatient", 1);
        });

        // Moments
        routes.put("/doctor/user/addactivity", r -> {
            Activity a = new Activity();
            a.doctorId = auth(r).id;
            a.id = state.nextId++;
            a.time = System.currentTimeMillis();
            a.content = r.get("content") == null ? "" : r.get("content");
            Upload pic = r.files.get("pic");
            if (pic != null) a.pic = storeFile(pic.fileName, pic.data);
            state.activities.add(a);
            return obj("id", a.id);
        });
        // No viewer is named, so selfClick tells whether the owner liked the moment.
        routes.put("/doctor/user/activity", r -> {
            long owner = r.num("userId", -1);
            List<Object> list = new ArrayList<Object>();
            for (Activity a : byIdDescending(state.activities)) {
                if (a.doctorId != owner) continue;
                list.add(obj("id", a.id, "type", 1, "content", a.content, "imgUrl", fileUrl(a.pic), "imgUrlSmall", fileUrl(a.pic),
                        "createTime", fmt("yyyy-MM-dd HH:mm:ss", a.time), "praiseNum", a.praisedBy.size(), "selfClick", a.praisedBy.contains(owner) ? 1 : 0));
            }
            return obj("data", page(list, r));
        });
        routes.put("/doctor/user/delactivity", r -> {
            Doctor d = auth(r);
            Activity a = activity(r.need("activityId"));
            if (a != null && a.doctorId != d.id) throw new Fail(-1, "not your moment");
            state.activities.remove(a);
            return null;
        });
        // The app only ever likes (MyMomentListAdapter offers no unlike), so a second like by the same user changes nothing.
        routes.put("/doctor/user/userPraise", r -> {
            Doctor d = auth(r);
            Activity a = activity(r.need("activityId"));
            if (a == null) throw new Fail(-1, "no such moment");
            if (!a.praisedBy.contains(d.id)) a.praisedBy.add(d.id);
            return null;
        });

        // Push registration and delivery
        routes.put("/doctor/push/register", r -> {
            Doctor d = auth(r);
            String token = r.get("deviceToken");
            if (token == null || token.isEmpty()) throw new Fail(-1, "missing deviceToken");
            for (Doctor other : state.doctors) other.deviceTokens.remove(token);
            d.deviceTokens.add(token);
            return null;
        });
        routes.put("/doctor/push/unregister", r -> {
            auth(r).deviceTokens.remove(r.get("deviceToken"));
            state.pushQueue.remove(r.get("deviceToken"));
            return null;
        });
        routes.put("/xg/pull", r -> obj("data", pullPush(String.valueOf(r.get("deviceToken")))));

        // Patient side, SMS gateway and certificate review
        routes.put("/patient-side/follow", r -> obj("patientId", patientFollow(r.need("doctor"), r.get("name"), (int) r.num("sex", 0),
                r.get("birthday"), r.get("mobileNum"), r.num("isCS", 0) == 1)));
        routes.put("/patient-side/unfollow", r -> {
            patientUnfollow(r.need("patientId"));
            return null;
        });
        routes.put("/patient-side/message", r -> {
            Upload file = r.files.get("file");
            return obj("msgId", patientSend(r.need("patientId"), (int) r.num("msgType", file == null ? 1 : 2), r.get("text"),
                    file == null ? null : file.fileName, file == null ? null : file.data, r.num("duration_ms", 0)));
        });
        routes.put("/patient-side/case", r -> {
            Upload file = r.files.get("file");
            if (file == null) throw new Fail(-1, "missing file");
            return obj("mId", patientUploadCase(r.need("patientId"), file.fileName, file.data));
        });
        routes.put("/patient-side/inbox", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Message m : patientInbox(r.need("patientId"))) {
                list.add(obj("msgId", m.id, "msgType", m.msgType, "text", m.text, "fileUrl", fileUrl(m.file), "duration_ms", m.durationMs,
                        "createTime", fmt("yyyy-MM-dd HH:mm:ss.SSS", m.time)));
            }
            return obj("data", list);
        });
        routes.put("/sms/last", r -> {
            Sms sms = lastSms(String.valueOf(r.get("mobileNum")));
            if (sms == null) throw new Fail(-1, "no SMS sent to this mobile");
            return sms;
        });
        routes.put("/admin/approve", r -> {
            approveCertificate(r.need("doctor"));
            return null;
        });
        routes.put("/admin/reject", r -> {
            rejectCertificate(r.need("doctor"));
            return null;
        });
    }

    // ---------------------------------------------------------------- helpers of the routes

    private Doctor auth(Req r) {
        Doctor d = null;
        try {
            d = r.get("loginId") == null ? null : state.doctor(Long.parseLong(r.get("loginId").trim()));
        } catch (NumberFormatException e) {
            d = null;
        }
        if (d == null || credentialOf(d, r.get("token")) == null) throw new Fail(5, "token invalid");
        return d;
    }

    private Credential credentialOf(Doctor d, String token) {
        long now = System.currentTimeMillis();
        for (Iterator<Credential> it = d.credentials.iterator(); it.hasNext(); ) {
            Credential c = it.next();
            if (c.expireAt < now) it.remove();
            else if (token != null && md5(c.value).equalsIgnoreCase(token.trim())) return c;
        }
        return null;
    }

    private Credential newCredential(Doctor d) {
        Credential c = new Credential();
        c.value = randomHex();
        c.expireAt = System.currentTimeMillis() + CREDENTIAL_TTL;
        d.credentials.add(c);
        return c;
    }

    private void useRegCode(String mobile, String regCode, String type) {
        for (Iterator<Code> it = state.regCodes.iterator(); it.hasNext(); ) {
            Code c = it.next();
            if (c.code.equals(regCode) && c.mobileNum.equals(mobile) && c.type.equals(type) && c.expireAt > System.currentTimeMillis()) {
                it.remove();
                return;
            }
        }
        throw new Fail(13, "regCode wrong or expired");
    }

    /** The patient, if he is still one of this doctor's patients (blacklisted ones included); else code 1. */
    private Patient patientOf(Doctor d, long patientId) {
        Patient p = state.patient(patientId);
        if (p == null || p.doctorId != d.id || p.removed || p.unfollowed) throw new Fail(1, "no such patient " + patientId);
        return p;
    }

    private Activity activity(long id) {
        for (Activity a : state.activities) if (a.id == id) return a;
        return null;
    }

    private void submitCertificate(Doctor d, Upload certificate) {
        d.certificate = storeFile(certificate.fileName, certificate.data);
        d.authState = 1;
        if (d.authId == 0) d.authId = state.nextId++;
    }

    private Map<String, Object> authorization(Doctor d) {
        return obj("authId", d.authId, "userId", d.id, "photoPath", fileUrl(d.certificate), "authState", d.authState);
    }

    private Map<String, Object> profile(Doctor d) {
        return obj("loginName", d.mobileNum, "mobileNum", d.mobileNum, "avatar", fileUrl(d.avatar), "avatarSmall", fileUrl(d.avatar),
                "name", d.name, "nickName", d.nickName, "gender", d.gender, "hospital", d.hospital, "department", d.department,
                "title", d.title, "goodAt", d.goodAt, "description", d.description, "licenceId", d.licenceId,
                "scheduleFlag", d.scheduleFlag, "personalPage", getBaseUrl() + "page?doctor=" + d.id);
    }

    private Map<String, Object> loginBean(Doctor d, Credential c) {
        Map<String, Object> bean = profile(d);
        bean.put("loginId", d.id);
        bean.put("userId", String.valueOf(d.id));
        bean.put("loginType", 0);
        bean.put("credential", c.value);
        bean.put("expireTime", fmt("yyyy-MM-dd HH:mm:ss", c.expireAt));
        return bean;
    }

    /** A patient who gave his birthday has a complete profile (state 2); one who gave none is still pending (state 1). */
    private Map<String, Object> patientBean(Patient p) {
        return obj("patientId", p.id, "name", p.name, "sex", p.sex, "birthday", p.birthday, "mobileNum", p.mobileNum,
                "headImgUrl", null, "headThumbnail", null, "isCS", p.isCS, "state", p.birthday != null ? 2 : 1);
    }

    /** The content of the doctor's QR code: the patient-side follow call. */
    private String followUrl(Doctor d) {
        return getBaseUrl() + "patient-side/follow?doctor=" + d.id;
    }

    /** Writes the QR code of content as a PNG, 8 pixels a module, with QRCodeWriter's 4-module quiet zone. */
    private static void writeQrPng(String content, File file) throws IOException {
        BitMatrix modules;
        try {
            modules = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage img = new BufferedImage(modules.getWidth() * 8, modules.getHeight() * 8, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, modules.get(x / 8, y / 8) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ImageIO.write(img, "png", file);
    }

    private String fileUrl(String name) {
        return name == null ? null : getBaseUrl() + "files/" + name;
    }

    private String storeFile(String fileName, byte[] data) {
        Matcher ext = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(fileName == null ? "" : fileName);
        String name = "f" + (state.nextId++) + "." + (ext.find() ? ext.group(1).toLowerCase() : "bin");
        try {
            Files.write(new File(filesDir, name).toPath(), data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return name;
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int from = (int) Math.max(1, r.num("pageNum", 1)) - 1;
        int to = (int) Math.min(all.size(), r.num("pageCount", all.size()));
        return from >= to ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, to));
    }

    /** Lists grow by appending rows with rising ids, so the reverse order is the newest (highest id) first. */
    private static <T> List<T> byIdDescending(List<T> list) {
        List<T> copy = new ArrayList<T>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    private static String fmt(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private String hashPassword(Doctor d, String md5Password) {
        return md5(d.id + ":" + md5Password.trim().toLowerCase());
    }

    private String randomHex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xFF));
        return sb.toString();
    }

    /** Writes state.json when the state differs from what was last written. */
    private synchronized void save() {
        String json = gson.toJson(state);
        if (json.equals(savedJson)) return;
        try {
            File tmp = new File(dataDir, "state.json.tmp");
            Files.write(tmp.toPath(), json.getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            savedJson = json;
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + stateFile, e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            if (path.equals("/page")) {
                servePage(ex, parse(ex));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, obj("resultCode", -1, "resultMsg", "no route " + path));
                return;
            }
            Req r = parse(ex);
            Map<String, Object> answer;
            synchronized (this) {
                try {
                    answer = obj("resultCode", 0, "resultMsg", "ok", "result", route.run(r));
                } catch (Fail f) {
                    answer = obj("resultCode", f.code, "resultMsg", f.getMessage());
                } catch (RuntimeException e) {
                    answer = obj("resultCode", -1, "resultMsg", e.toString());
                }
                save();
            }
            send(ex, 200, answer);
        } catch (Exception e) {
            send(ex, 200, obj("resultCode", -1, "resultMsg", e.toString()));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File file = new File(filesDir, name);
        if (!name.matches("[A-Za-z0-9._-]+") || !file.isFile()) {
            send(ex, 404, obj("resultCode", -1, "resultMsg", "no file " + name));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("mp3") ? "audio/mpeg" : ext.equals("amr") ? "audio/amr" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, file.length());
        OutputStream out = ex.getResponseBody();
        Files.copy(file.toPath(), out);
        out.close();
    }

    /** The doctor's home page, which the app shows as the user center and shares: his profile as plain HTML. */
    private void servePage(HttpExchange ex, Req r) throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        synchronized (this) {
            Doctor d = state.doctor(r.num("doctor", -1));
            if (d == null) {
                send(ex, 404, obj("resultCode", -1, "resultMsg", "no such doctor"));
                return;
            }
            html.append(html(d.name)).append("</title></head><body>");
            if (d.avatar != null) html.append("<img src=\"").append(fileUrl(d.avatar)).append("\">");
            html.append("<h1>").append(html(d.name)).append(" ").append(html(d.title)).append("</h1>");
            for (String line : new String[]{d.hospital, d.department, d.goodAt, d.description}) html.append("<p>").append(html(line)).append("</p>");
        }
        byte[] bytes = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        decodeForm(ex.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.toLowerCase().startsWith("multipart/") && boundary.find()) {
            parseMultipart(body, boundary.group(1), r);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static void decodeForm(String form, Req r) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            r.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Every part without a file name is read as UTF-8 text whatever its content type; a JSON string literal loses its quotes. */
    private void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("[; ]name=\"([^\"]*)\""), filePattern = Pattern.compile("filename=\"([^\"]*)\"");
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            Matcher name = namePattern.matcher(headers), file = filePattern.matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    Upload u = new Upload();
                    u.fileName = file.group(1);
                    u.data = content;
                    r.files.put(name.group(1), u);
                } else {
                    String text = new String(content, StandardCharsets.UTF_8);
                    if (headers.toLowerCase().contains("json") && text.startsWith("\"")) text = gson.fromJson(text, String.class);
                    r.params.put(name.group(1), text);
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
