/*
 * The stand-in backend's store and answers (see StubServer): every DuxueApi path, the avatar
 * upload, the agreement pages and the APK, computed from the rows of stubs/server/data.json.
 * Dates written "@-3 10:00" in the data file are 3 days before today, at 10:00.
 */
package duxue.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Api {
    static final String MEMBER = "api-member/memberDetailInfo/duxue/", VISIT = "api-member/returnVisitRecord/duxue/",
            LOG = "api-member/enterRetreatClassLog/duxue/", SHOP = "api-shop/course/duxue/app/v5/",
            TIKU = "api-tiku/duxue/chapterRecord/";
    static final Set<String> OPEN = Set.of("api-member/centre/sendDuxueSms", MEMBER + "loginBySms",
            "api-base/version/duxue/select-new-version");
    // Bean fields as the app's beans declare them: name (String), name:i, :d, :b, :l (list), :o (object or null).
    static final String STUDENT_ROW = "id:i memberId:i memberCampusId:i teacherCampusId:i classId:i avatar nickName realName"
            + " mobile completeRate:d createTime lastVisitTime lastCallTime examCityStatus regionTypeName skillsTest examCity"
            + " education gradeString department major graduationYear hospitalName workUnit birthDate sex isShowNew:i";
    static final String STUDENT_DETAILS = "id:i memberId:i realName mobile avatar completeRate:d lastCallTime lastVisitTime sex"
            + " birthDate courseCount:i memberCampusId:i teacherCampusId:i classId:i tikuComplateTime description skillsTest"
            + " examCityStatus examCity regionTypeName education department gradeString grade major graduationYear workUnit"
            + " studyStatusNumString visitStatus courseSchedule:o tikuSchedule:o topicCategoryNum:d";
    static final String STUDENT_INFO = "id:i memberId avatar comment image nickName realName sex wxNickName age mobile password"
            + " type examName isFirst examCity examCityStatus location productName isCurrentGraduation education graduateNum"
            + " graduateSchool major department workUnit company hospitalLevel professional identity workYear itemName"
            + " enrollmentYear graduationYear createTime birthDate registerTime campusName province city district address"
            + " updateTime regionTypeName skillsTest isMechanismDuty grade:i afterSalesTag afterSalesTagString lastScore"
            + " memberOrderList:l topicMembers:l";
    static final String SCHEDULE = "productId:i productName examId:i examName courseId:i courseName navigationId:i"
            + " navigationName updateTime schedule:d level:i";
    static final String CATEGORY = "appIcon id:i name parentId:i pcIcon simpleName";
    /** Keys of the student query that are not matched against a student's own fields. */
    static final Set<String> QUERY_KEYS = Set.of("page", "limit", "classId", "classIds", "orderType", "isShowNew", "campusId",
            "roleId", "message", "userName", "isMainCampusTrustee", "majorId", "minAge", "maxAge", "minVisitTime", "queryType");
    static final Set<String> NOT_EDITABLE = Set.of("id", "memberId", "roleId", "updaterName", "campusId");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern RELATIVE_DATE = Pattern.compile("@(-?\\d+)(.*)");

    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final JsonObject db;
    private final String base;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, LocalDateTime> smsExpiry = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private JsonObject teacher;
    private String token;

    Api(JsonObject data, String base) throws IOException {
        this.db = (JsonObject) dates(data);
        this.base = base;
        // The update download is a zip holding only version.txt with the newest versionName.
        // Unlike a release package, it has no manifest or code, so Android's installer cannot
        // install it.
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(s(latestVersion(), "versionName").getBytes(StandardCharsets.UTF_8));
        }
        files.put("duxue_release.apk", apk.toByteArray());
    }

    synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    synchronized JsonObject studentCopy(String memberId) {
        return student(memberId).deepCopy();
    }

    synchronized byte[] file(String path) {
        if (path.startsWith("h5/")) {
            JsonElement page = db.getAsJsonObject("pages").get(path.substring(3));
            return page == null ? null : page.getAsString().getBytes(StandardCharsets.UTF_8);
        }
        return files.get(path.substring(6));
    }

    static JsonObject reply(String code, String msg, JsonElement data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    synchronized JsonObject call(String path, JsonObject p, String token, Map<String, byte[]> upload) {
        this.token = token;
        teacher = sessions.get(token);
        if (teacher == null && !OPEN.contains(path)) {
            return reply("401", "登录已过期，请重新登录", null);
        }
        try {
            return reply("200", "操作成功", answer(path, p, upload));
        } catch (Refusal e) {
            return reply(e.code, e.getMessage(), null);
        }
    }

    private JsonElement answer(String path, JsonObject p, Map<String, byte[]> upload) {
        switch (path) {
            case "api-member/centre/sendDuxueSms": return sendSms(p);
            case MEMBER + "loginBySms": return login(p);
            case MEMBER + "updateChooseCampus": return chooseCampus(p);
            case MEMBER + "baseInfo": return db.get("formList");
            case MEMBER + "selectMyCampus": return campuses();
            case MEMBER + "getMyClass": return page(map(myClasses(p), this::classRow), p);
            case MEMBER + "updateClassIsShowNew": return clear(row("classes", "id", s(p, "classId")), "isShowNew");
            case MEMBER + "getReturnVisitTask": return page(filter(tasks(p), t -> s(t, "visitType").equals(s(p, "visitType"))), p);
            case MEMBER + "getReturnVisitTaskCount": return split(tasks(p), "pendingFollowUpNum", "expireNum", t -> s(t, "visitType").equals("1"));
            case MEMBER + "info": return studentInfo(student(s(p, "memberId")));
            case MEMBER + "getTopicItemMemberDetail": return topics(student(s(p, "memberId")));
            case MEMBER + "getClassTeacherUserCount": return split(students(p, false), "trusteeshipNum", "notTrusteeshipNum", Api::trustee);
            case MEMBER + "getClassTeacherUser":
            case MEMBER + "getMyClassTeacherUser": return page(map(students(p, true), v -> bean(v, STUDENT_ROW)), p);
            case MEMBER + "getMemberMenuInfo": return details(student(s(p, "memberId")));
            case MEMBER + "update": return update(p);
            case MEMBER + "updateMemberTopicInfo": return answerTopic(p);
            case MEMBER + "getClassTeacherRed":
            case MEMBER + "getClassTeacherInfo": return teacherInfo(p);
            case MEMBER + "updateMemberClassIsShowNew": return clear(student(s(p, "memberId")), "isShowNew");
            case VISIT + "getRecordList": return array(visits(p));
            case VISIT + "getMyVisitRecordList": return page(visits(p), p);
            case VISIT + "getMyCallList": return page(calls(p), p);
            case VISIT + "add": return addVisit(p);
            case VISIT + "call": return relayCall(p);
            case VISIT + "addCallLog": return addCallLog(p);
            case LOG + "getMyEnterRetreatClassLogList": return page(filter(classLogs(p),
                    l -> s(p, "logType").isBlank() || s(l, "logType").equals(s(p, "logType"))), p);
            case LOG + "getMyEnterRetreatClassLogCount": return split(classLogs(p), "advanceNum", "goOutNum", l -> s(l, "logType").equals("1"));
            case SHOP + "identityList": return categories(true);
            case "api-shop/category/app/v5/identityList": return categories(false);
            case SHOP + "updateChooseCategory": return chooseCategory(p);
            case SHOP + "selectProductlist": return majorProducts();
            case SHOP + "selectDefaultProduct": return defaultCourse(student(s(p, "userId")));
            case SHOP + "selectCourselist": return array(map(objects(product(s(p, "productId")).getAsJsonArray("courses")),
                    c -> courseBean(product(s(p, "productId")), c, null)));
            case SHOP + "selectDetail": return courseProgress(student(s(p, "memberId")), product(s(p, "productId")), s(p, "courseId"));
            case SHOP + "selectDivideClass": return divideClasses(p, false);
            case SHOP + "selectDivideClassList": return divideClasses(p, true);
            case "api-base/version/duxue/select-new-version": return version();
            case "api-tiku/duxue/navigation/listChapterTypeByProduct": return chapterTypes(s(p, "productId"));
            case TIKU + "listChapterRecord": return page(examRecords(p), p);
            case TIKU + "getMyChapterRecordResult": return examResult(p);
            case TIKU + "getChapterRecordInfo": return page(answers(p), p);
            case "api-base/uploadfile/upload": return upload(upload);
            default: throw new Refusal("404", "接口不存在：" + path);
        }
    }

    // ---- login, campus, teacher ----

    private JsonElement sendSms(JsonObject p) {
        String mobile = s(p, "mobile");
        if (row("teachers", "mobile", mobile) == null) {
            throw new Refusal("500", "该手机号未开通督学账号");
        }
        // The six-digit code is only printed to the server's standard output and kept for five
        // minutes. Unlike an SMS service, no text message is sent to the phone, so the code must
        // be read from the log or through smsCode.
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        smsExpiry.put(mobile, LocalDateTime.now().plusMinutes(5));
        System.out.println("[短信] 验证码 " + code + " 已发送至 " + mobile + "，5分钟内有效");
        return new JsonObject();
    }

    private JsonElement login(JsonObject p) {
        String mobile = s(p, "mobile");
        LocalDateTime expiry = smsExpiry.get(mobile);
        if (expiry == null || expiry.isBefore(LocalDateTime.now()) || !s(p, "code").equals(smsCodes.get(mobile))) {
            throw new Refusal("500", "验证码错误或已过期");
        }
        smsExpiry.remove(mobile);
        JsonObject t = row("teachers", "mobile", mobile);
        token = new BigInteger(128, random).toString(16);
        sessions.put(token, t);
        // The campus chosen last (updateChooseCampus), else the first.
        String campusId = t.has("campusId") ? s(t, "campusId") : s(first(t.getAsJsonArray("campuses")), "campusId");
        return loginBean(t, row(t.getAsJsonArray("campuses"), "campusId", campusId));
    }

    private JsonObject loginBean(JsonObject t, JsonObject campus) {
        t.addProperty("campusId", i(campus, "campusId"));
        return obj("token", token, "memberId", s(campus, "id"), "roleId", i(campus, "roleId"), "campusId", i(campus, "campusId"),
                "campusName", campusName(s(campus, "campusId")),
                "member", obj("teacherName", s(t, "name"), "teacherMobile", s(t, "mobile"), "avatar", s(t, "avatar")));
    }

    private JsonElement chooseCampus(JsonObject p) {
        JsonObject campus = row(teacher.getAsJsonArray("campuses"), "campusId", s(p, "campusId"));
        if (campus == null) {
            throw new Refusal("500", "您没有该校区的权限");
        }
        return loginBean(teacher, campus);
    }

    private JsonElement campuses() {
        return array(map(objects(teacher.getAsJsonArray("campuses")), c -> obj("id", s(c, "id"), "realName", s(teacher, "name"),
                "campusId", i(c, "campusId"), "campusName", campusName(s(c, "campusId")), "mobile", s(teacher, "mobile"),
                "roleId", s(c, "roleId"))));
    }

    private String campusName(String campusId) {
        return s(row("campuses", "campusId", campusId), "campusName");
    }

    /** The classes the logged-in teacher sees in the campus asked for: all of them for role 1, else their own. */
    private List<JsonObject> myClasses(JsonObject p) {
        String campusId = p.has("campusId") ? s(p, "campusId") : s(teacher, "campusId");
        JsonObject campus = row(teacher.getAsJsonArray("campuses"), "campusId", campusId);
        return filter(rows("classes"), c -> campus != null && s(c, "campusId").equals(campusId)
                && (i(campus, "roleId") == 1 || s(c, "teacherId").equals(s(teacher, "id"))));
    }

    private Set<String> myClassIds(JsonObject p) {
        return new HashSet<>(map(myClasses(p), c -> s(c, "id")));
    }

    private JsonObject classRow(JsonObject c) {
        String id = s(c, "id");
        return obj("id", i(c, "id"), "classTeacherId", i(c, "teacherId"),
                "classTeacherName", s(row("teachers", "id", s(c, "teacherId")), "name"), "productId", s(c, "productId"),
                "memberNum", filter(rows("students"), st -> s(st, "classId").equals(id)).size(),
                "returnVisitTaskNum", filter(rows("visitTasks"), t -> s(t, "classId").equals(id) && !t.get("done").getAsBoolean()).size(),
                "isShowNew", i(c, "isShowNew"), "className", s(c, "name"), "productName", s(product(s(c, "productId")), "name"));
    }

    private JsonElement teacherInfo(JsonObject p) {
        List<JsonObject> classes = myClasses(p), students = students(p, false);
        int classRed = classes.stream().anyMatch(c -> i(c, "isShowNew") == 1) ? 1 : 0;
        int studentRed = students.stream().anyMatch(v -> i(v, "isShowNew") == 1) ? 1 : 0;
        return obj("classCount", classes.size(), "studentCount", students.size(), "isClassRed", classRed,
                "isStudentRed", studentRed, "isRed", classRed | studentRed);
    }

    // ---- students ----

    private JsonObject student(String memberId) {
        JsonObject st = row("students", "memberId", memberId);
        if (st == null) {
            throw new Refusal("500", "学员不存在");
        }
        return st;
    }

    /** A student with what the server derives: class campus, age, completeness, last visit and call, tags, portrait. */
    private JsonObject view(JsonObject st) {
        String memberId = s(st, "memberId");
        List<JsonElement> fields = elements(db.getAsJsonArray("profileFields"));
        JsonObject visit = latest(filter(rows("visitRecords"), r -> s(r, "userId").equals(memberId)), "createTime");
        JsonObject call = latest(filter(rows("calls"), r -> s(r, "userId").equals(memberId)), "releaseTime");
        JsonArray orders = st.getAsJsonArray("orders"), topics = topics(st);
        List<JsonObject> items = new ArrayList<>();
        objects(topics).forEach(group -> items.addAll(objects(group.getAsJsonArray("children"))));
        JsonObject v = put(st.deepCopy(), "teacherCampusId", i(row("classes", "id", s(st, "classId")), "campusId"),
                "campusName", campusName(s(st, "memberCampusId")), "age", age(s(st, "birthDate")),
                "completeRate", fields.stream().filter(f -> !s(st, f.getAsString()).isBlank()).count() / (double) fields.size(),
                "lastCallTime", s(call, "releaseTime"), "courseCount", orders.size(), "topicMembers", topics,
                "topicCategoryNum", items.isEmpty() ? 0 : filter(items, x -> !s(x, "answer").isBlank()).size() / (double) items.size(),
                "afterSalesTagString", List.of(s(st, "afterSalesTag").split(",")).stream()
                        .map(id -> s(db.getAsJsonObject("afterSalesTags"), id)).filter(n -> !n.isEmpty()).collect(Collectors.joining(",")));
        if (visit != null) {
            put(v, "lastVisitTime", s(visit, "createTime"), "visitStatus", s(visit, "visitStatus"),
                    "studyStatusNumString", s(db.getAsJsonObject("studyStatus"), s(visit, "studyStatusNum")));
        }
        if (s(st, "productName").isEmpty() && orders.size() > 0) {
            v.addProperty("productName", s(product(s(first(orders), "productId")), "name"));
        }
        return v;
    }

    private static String age(String birthDate) {
        if (birthDate.length() < 7) {
            return "";
        }
        LocalDate now = LocalDate.now();
        int years = now.getYear() - Integer.parseInt(birthDate.substring(0, 4));
        return String.valueOf(Integer.parseInt(birthDate.substring(5, 7)) > now.getMonthValue() ? years - 1 : years);
    }

    private static boolean trustee(JsonObject v) {
        return i(v, "memberCampusId") != 1 && i(v, "teacherCampusId") == 1;
    }

    /** The students of the teacher's classes in the campus, filtered as the query asks, sorted by orderType. */
    private List<JsonObject> students(JsonObject p, boolean trusteeFilter) {
        Set<String> classIds = myClassIds(p);
        String classId = s(p, "classId"), major = s(p, "majorId");
        if (!s(p, "classIds").isBlank()) {
            classIds.retainAll(List.of(s(p, "classIds").split(",")));
        } else if (!classId.isBlank() && !classId.equals("0")) {
            classIds.retainAll(Set.of(classId));
        }
        if (!major.isBlank() && !major.equals("0")) {
            classIds.removeIf(id -> !s(row("classes", "id", id), "majorId").equals(major));
        }
        List<JsonObject> out = map(filter(rows("students"), st -> classIds.contains(s(st, "classId"))), this::view);
        String keyword = s(p, "message").isBlank() ? s(p, "userName") : s(p, "message");
        String trust = s(p, "isMainCampusTrustee"), minAge = s(p, "minAge"), maxAge = s(p, "maxAge");
        String lastVisit = s(p, "minVisitTime");
        out = filter(out, v -> (!s(p, "isShowNew").equals("1") || i(v, "isShowNew") == 1)
                && (keyword.isBlank() || s(v, "realName").contains(keyword) || s(v, "mobile").contains(keyword))
                && (!trusteeFilter || !trust.equals("1") && !trust.equals("2") || trustee(v) == trust.equals("1"))
                && (minAge.isBlank() || !s(v, "age").isEmpty() && i(v, "age") >= Integer.parseInt(minAge))
                && (maxAge.isBlank() || !s(v, "age").isEmpty() && i(v, "age") <= Integer.parseInt(maxAge))
                && (lastVisit.isBlank() || s(v, "lastVisitTime").compareTo(lastVisit) >= 0));
        // Any other key naming a student field keeps the students whose value holds one of the comma-separated values.
        for (String key : p.keySet()) {
            List<String> values = List.of(s(p, key).split(","));
            if (!QUERY_KEYS.contains(key) && !s(p, key).isBlank() && out.stream().anyMatch(v -> v.has(key))) {
                out = filter(out, v -> values.stream().anyMatch(s(v, key)::contains));
            }
        }
        Comparator<JsonObject> order = switch (s(p, "orderType")) {
            case "1" -> Comparator.comparing((JsonObject v) -> s(v, "lastVisitTime")).reversed();
            case "2" -> Comparator.comparing((JsonObject v) -> d(v, "completeRate")).reversed();
            default -> Comparator.comparing((JsonObject v) -> s(v, "createTime")).reversed();
        };
        out.sort(order.thenComparing(v -> i(v, "memberId")));
        return out;
    }

    private JsonElement details(JsonObject st) {
        JsonObject v = view(st), course = defaultCourseOrNull(st);
        if (course != null) {
            JsonObject progress = courseProgress(st, product(s(course, "productId")), s(course, "courseId"));
            v.add("courseSchedule", bean(put(course.deepCopy(), "examId", i(course, "id"), "examName", s(course, "name"),
                    "navigationId", 0, "navigationName", "", "level", 0, "schedule", progress.get("schedule")), SCHEDULE));
        }
        JsonObject record = latest(filter(rows("examRecords"), r -> s(r, "memberId").equals(s(st, "memberId"))), "submitTime");
        if (record != null) {
            JsonObject chapter = row("chapters", "id", s(record, "chapterId")), product = product(s(chapter, "productId"));
            JsonObject type = row("chapterTypes", "id", s(chapter, "navigationId"));
            v.add("tikuSchedule", bean(put(score(record), "productId", i(product, "id"), "productName", s(product, "name"),
                    "examId", i(product, "majorId"), "examName", majorName(s(product, "majorId")), "navigationId", i(type, "id"),
                    "navigationName", s(type, "navigationName"), "level", i(type, "level"),
                    "updateTime", s(record, "submitTime"), "schedule", score(record).get("accuracy")), SCHEDULE));
            v.addProperty("tikuComplateTime", s(record, "submitTime"));
        }
        return bean(v, STUDENT_DETAILS);
    }

    private JsonElement studentInfo(JsonObject st) {
        return bean(put(view(st), "memberOrderList", array(map(objects(st.getAsJsonArray("orders")), order -> obj(
                "productNewName", s(product(s(order, "productId")), "name"), "payTime", s(order, "payTime"),
                "outTradeNo", s(order, "outTradeNo"))))), STUDENT_INFO);
    }

    private JsonElement update(JsonObject p) {
        JsonObject st = row("students", "memberId", s(p, "memberId"));
        st = st != null ? st : row("students", "id", s(p, "id"));
        if (st == null) {
            throw new Refusal("500", "学员不存在");
        }
        for (String key : p.keySet()) {
            if (!NOT_EDITABLE.contains(key)) {
                st.add(key, p.get(key));
            }
        }
        st.addProperty("updateTime", now());
        return new JsonObject();
    }

    /** The portrait questions in their groups (isChild 1), each with the student's answer. */
    private JsonArray topics(JsonObject st) {
        JsonObject answers = st.getAsJsonObject("topicAnswers");
        return array(map(rows("topics"), group -> topic(group, "", 1, array(map(objects(group.getAsJsonArray("children")),
                item -> topic(item, s(answers, s(item, "id")), 0, new JsonArray()))))));
    }

    private static JsonObject topic(JsonObject item, String answer, int isChild, JsonArray children) {
        return obj("id", i(item, "id"), "name", s(item, "name"), "answer", answer, "type", i(item, "type"), "isChild", isChild,
                "options", item.has("options") ? item.get("options") : new JsonArray(), "children", children);
    }

    private JsonElement answerTopic(JsonObject p) {
        JsonObject st = student(s(p, "memberId"));
        String itemId = s(p, "itemId");
        if (rows("topics").stream().noneMatch(g -> row(g.getAsJsonArray("children"), "id", itemId) != null)) {
            throw new Refusal("500", "画像题目不存在");
        }
        st.getAsJsonObject("topicAnswers").addProperty(itemId, s(p, "answer"));
        return new JsonObject();
    }

    private JsonElement clear(JsonObject row, String key) {
        if (row == null) {
            throw new Refusal("500", "记录不存在");
        }
        row.addProperty(key, 0);
        return new JsonObject();
    }

    // ---- visits, tasks, calls, class moves ----

    /** Open visit tasks of the teacher's classes (or one class): "1" pending while nextTime is ahead, else "2" expired. */
    private List<JsonObject> tasks(JsonObject p) {
        Set<String> classIds = myClassIds(p);
        String classId = s(p, "classId"), now = now();
        List<JsonObject> out = map(filter(rows("visitTasks"), t -> !t.get("done").getAsBoolean() && classIds.contains(s(t, "classId"))
                && (classId.isBlank() || classId.equals(s(t, "classId")))), t -> {
            JsonObject st = row("students", "memberId", s(t, "memberId")), c = row("classes", "id", s(t, "classId"));
            JsonObject o = put(t.deepCopy(), "mobile", s(st, "mobile"), "realName", s(st, "realName"), "nickName", s(st, "nickName"),
                    "className", s(c, "name"), "classTeacherId", s(c, "teacherId"),
                    "classTeacherName", s(row("teachers", "id", s(c, "teacherId")), "name"), "classTeacherCampusId", s(c, "campusId"),
                    "classTeacherCampusName", campusName(s(c, "campusId")), "updateTime", s(t, "createTime"),
                    "newTime", s(t, "createTime"), "visitType", s(t, "nextTime").compareTo(now) >= 0 ? "1" : "2");
            o.remove("done");
            return o;
        });
        out.sort(Comparator.comparing(t -> s(t, "nextTime")));
        return out;
    }

    /** One student's visit records (userId), else the logged-in teacher's in the campus; status, month and name filters. */
    private List<JsonObject> visits(JsonObject p) {
        String userId = s(p, "userId"), status = s(p, "visitStatus"), month = s(p, "newTime"), keyword = s(p, "userName");
        Set<String> classIds = myClassIds(p);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows("visitRecords")) {
            JsonObject st = row("students", "memberId", s(r, "userId"));
            boolean mine = userId.isBlank() ? s(r, "teacherId").equals(s(teacher, "id")) && classIds.contains(s(r, "classId"))
                    : s(r, "userId").equals(userId);
            if (mine && (status.isBlank() || status.equals(s(r, "visitStatus"))) && s(r, "createTime").startsWith(month)
                    && (keyword.isBlank() || s(st, "realName").contains(keyword) || s(st, "mobile").contains(keyword))) {
                JsonObject latest = latest(filter(rows("visitRecords"), x -> s(x, "userId").equals(s(r, "userId"))), "createTime");
                out.add(put(r.deepCopy(), "isReturnVisitRecord", latest == r ? 1 : 0, "userName", s(st, "realName"),
                        "mobile", s(st, "mobile"), "className", s(row("classes", "id", s(r, "classId")), "name")));
            }
        }
        out.sort(Comparator.comparing((JsonObject r) -> s(r, "createTime")).reversed());
        return out;
    }

    /** Stores the visit and closes the student's open visit tasks. */
    private JsonElement addVisit(JsonObject p) {
        JsonObject st = student(s(p, "userId"));
        JsonObject r = obj("id", nextId("visitRecords"), "teacherId", i(teacher, "id"), "userId", i(st, "memberId"),
                "classId", s(p, "classId").matches("\\d+") ? i(p, "classId") : i(st, "classId"), "visitStatus", i(p, "visitStatus"),
                "createTime", now());
        for (String key : List.of("studyStatus", "requirement", "feedback", "studyStatusNum", "nextTime")) {
            r.addProperty(key, s(p, key));
        }
        db.getAsJsonArray("visitRecords").add(r);
        filter(rows("visitTasks"), t -> s(t, "memberId").equals(s(st, "memberId"))).forEach(t -> t.addProperty("done", true));
        return new JsonObject();
    }

    private List<JsonObject> calls(JsonObject p) {
        String userId = s(p, "userId");
        List<JsonObject> out = map(filter(rows("calls"), c -> s(c, "teacherId").equals(s(teacher, "id"))
                && (userId.isBlank() || s(c, "userId").equals(userId))), c -> {
            JsonObject st = row("students", "memberId", s(c, "userId"));
            return put(c.deepCopy(), "userId", s(c, "userId"), "userName", s(st, "realName"), "memberMobile", s(st, "mobile"));
        });
        out.sort(Comparator.comparing((JsonObject c) -> s(c, "releaseTime")).thenComparing(c -> i(c, "id")).reversed());
        return out;
    }

    private void addCall(JsonObject st, String caller, String called, String calledShow, int mode, long seconds, String time) {
        db.getAsJsonArray("calls").add(obj("id", nextId("calls"), "teacherId", i(teacher, "id"), "userId", i(st, "memberId"),
                "caller", caller, "called", called, "callerShow", caller, "calledShow", calledShow, "callMode", mode,
                "isOutEnter", 1, "callDuration", seconds, "releaseTime", time));
    }

    /** The company line: a relay number (tel_x) kept per student, and the call billed to it. */
    private JsonElement relayCall(JsonObject p) {
        // No call is connected and no relay number is rented from a telephony service. The number
        // is relayPrefix plus a four-digit counter (the first student gets 0101, the next 0102),
        // kept on the student row, and the call is logged with a duration of zero seconds.
        JsonObject st = student(s(p, "userId"));
        if (!st.has("tel_x")) {
            long assigned = rows("students").stream().filter(x -> x.has("tel_x")).count();
            st.addProperty("tel_x", s(db, "relayPrefix") + String.format("%04d", 101 + assigned));
        }
        addCall(st, s(teacher, "mobile"), s(p, "userMobile").isBlank() ? s(st, "mobile") : s(p, "userMobile"), s(st, "tel_x"),
                1, 0, now());
        return obj("tel_x", s(st, "tel_x"));
    }

    /** A call made with the phone's own dialer, its length taken from beginTime and releaseTime. */
    private JsonElement addCallLog(JsonObject p) {
        LocalDateTime begin = time(s(p, "beginTime")), end = time(s(p, "releaseTime"));
        long seconds = begin == null || end == null ? 0 : Math.max(0, Duration.between(begin, end).getSeconds());
        addCall(student(s(p, "userId")), s(p, "caller"), s(p, "called"), s(p, "called"), 2, seconds,
                end == null ? now() : end.format(TIME));
        return new JsonObject();
    }

    private static LocalDateTime time(String text) {
        try {
            return text.matches("\\d{10,}") ? LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(Long.parseLong(text)),
                    java.time.ZoneId.systemDefault()) : LocalDateTime.parse(text, TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private List<JsonObject> classLogs(JsonObject p) {
        Set<String> classIds = myClassIds(p);
        String keyword = s(p, "userName");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : rows("classLogs")) {
            JsonObject st = row("students", "memberId", s(l, "memberId")), c = row("classes", "id", s(l, "classId"));
            if (classIds.contains(s(l, "classId"))
                    && (keyword.isBlank() || s(st, "realName").contains(keyword) || s(st, "mobile").contains(keyword))) {
                out.add(obj("id", i(l, "id"), "nickName", s(st, "nickName"), "realName", s(st, "realName"), "mobile", s(st, "mobile"),
                        "productName", s(product(s(c, "productId")), "name"),
                        "payTime", s(row(st.getAsJsonArray("orders"), "productId", s(c, "productId")), "payTime"),
                        "examName", majorName(s(c, "majorId")), "memberCampusName", campusName(s(st, "memberCampusId")),
                        "actionType", s(l, "actionType"), "className", s(c, "name"), "classId", s(c, "id"),
                        "teacherName", s(row("teachers", "id", s(c, "teacherId")), "name"), "teacherCampus", campusName(s(c, "campusId")),
                        "enterRetreatClassTime", s(l, "time"), "remark", s(l, "remark"), "createUserName", s(l, "createUserName"),
                        "memberId", s(l, "memberId"), "createTime", s(l, "time"), "logType", s(l, "logType")));
            }
        }
        out.sort(Comparator.comparing((JsonObject l) -> s(l, "createTime")).reversed());
        return out;
    }

    /** Two counts: the rows that match and the others. */
    private static JsonObject split(List<JsonObject> rows, String matching, String others, Predicate<JsonObject> match) {
        int n = filter(rows, match).size();
        return obj(matching, n, others, rows.size() - n);
    }

    // ---- majors, products, courses ----

    private String majorName(String majorId) {
        return rows("categories").stream().map(c -> row(c.getAsJsonArray("children"), "id", majorId))
                .filter(m -> m != null).map(m -> s(m, "name")).findFirst().orElse("");
    }

    /** The exam categories with their majors; for the course list only majors with classes in the teacher's campus. */
    private JsonElement categories(boolean campusOnly) {
        Set<String> majors = new HashSet<>(map(myClasses(new JsonObject()), c -> s(c, "majorId")));
        JsonArray out = new JsonArray();
        for (JsonObject category : rows("categories")) {
            JsonArray children = array(map(filter(objects(category.getAsJsonArray("children")),
                    m -> !campusOnly || majors.contains(s(m, "id"))),
                    m -> bean(put(m.deepCopy(), "parentId", i(category, "id"), "simpleName", s(m, "name")), CATEGORY)));
            if (children.size() > 0) {
                out.add(put(bean(put(category.deepCopy(), "simpleName", s(category, "name")), CATEGORY), "childrenList", children));
            }
        }
        return out;
    }

    private JsonElement chooseCategory(JsonObject p) {
        if (majorName(s(p, "id")).isEmpty()) {
            throw new Refusal("500", "专业不存在");
        }
        put(teacher, "categoryId", s(p, "id"), "categoryName", s(p, "name"));
        return new JsonObject();
    }

    /**
     * The class strip: the products (divide rules) of a major that the teacher's classes sell (no major: the chosen one,
     * else all); or one product's classes with their counts, led by a row for all of them when there are several.
     */
    private JsonElement divideClasses(JsonObject p, boolean withCounts) {
        if (withCounts) {
            List<JsonObject> classes = map(filter(myClasses(p), c -> s(c, "productId").equals(s(p, "divideClassRuleId"))),
                    c -> obj("id", i(c, "id"), "classIds", s(c, "id"), "className", s(c, "name"), "classTeacherId",
                            s(c, "teacherId"), "productId", i(c, "productId"), "memberNum", classRow(c).get("memberNum"), "status", 1));
            if (classes.size() > 1) {
                classes.add(0, obj("id", 0, "classIds", map(classes, c -> s(c, "id")).stream().collect(Collectors.joining(",")),
                        "className", "全部班级", "classTeacherId", "", "productId", i(p, "divideClassRuleId"),
                        "memberNum", classes.stream().mapToInt(c -> i(c, "memberNum")).sum(), "status", 1));
            }
            return array(classes);
        }
        String major = s(p, "majorId");
        String chosen = major.isBlank() || major.equals("0") ? s(teacher, "categoryId") : major;
        Map<String, JsonObject> products = new LinkedHashMap<>();
        filter(myClasses(p), c -> chosen.isBlank() || s(c, "majorId").equals(chosen)).forEach(c -> products.putIfAbsent(
                s(c, "productId"), obj("classId", i(c, "productId"), "className", s(product(s(c, "productId")), "name"))));
        return array(new ArrayList<>(products.values()));
    }

    private JsonObject product(String productId) {
        JsonObject product = row("products", "id", productId);
        if (product == null) {
            throw new Refusal("500", "商品不存在");
        }
        return product;
    }

    private JsonElement majorProducts() {
        Map<String, JsonArray> byMajor = new LinkedHashMap<>();
        for (JsonObject product : rows("products")) {
            byMajor.computeIfAbsent(s(product, "majorId"), k -> new JsonArray()).add(obj("productId", i(product, "id"),
                    "productName", s(product, "name"), "itemName", s(product, "itemName"), "majorId", s(product, "majorId"),
                    "majorName", majorName(s(product, "majorId"))));
        }
        JsonArray out = new JsonArray();
        byMajor.forEach((majorId, children) -> out.add(obj("id", Integer.parseInt(majorId), "name", majorName(majorId),
                "productChildrenList", children)));
        return out;
    }

    private JsonObject courseBean(JsonObject product, JsonObject course, JsonObject type) {
        return obj("id", i(product, "majorId"), "productId", i(product, "id"), "courseId", i(course, "courseId"),
                "name", majorName(s(product, "majorId")), "productName", s(product, "name"), "courseName", s(course, "courseName"),
                "navigationId", i(type, "id"), "navigationName", s(type, "navigationName"), "level", i(type, "level"));
    }

    /** The student's first order: its product, first course and first paper type. */
    private JsonObject defaultCourseOrNull(JsonObject st) {
        JsonArray orders = st.getAsJsonArray("orders");
        if (orders.size() == 0) {
            return null;
        }
        JsonObject product = product(s(first(orders), "productId"));
        JsonArray types = chapterTypes(s(product, "id"));
        return courseBean(product, first(product.getAsJsonArray("courses")), types.size() > 0 ? first(types) : null);
    }

    private JsonElement defaultCourse(JsonObject st) {
        JsonObject course = defaultCourseOrNull(st);
        if (course == null) {
            throw new Refusal("500", "该学员暂无课程");
        }
        return course;
    }

    /** Stations, chapters and children of a course with the student's progress (0 to 1) on each. */
    private JsonObject courseProgress(JsonObject st, JsonObject product, String courseId) {
        JsonObject course = row(product.getAsJsonArray("courses"), "courseId", courseId), study = st.getAsJsonObject("study");
        if (course == null) {
            throw new Refusal("500", "课程不存在");
        }
        double done = 0, seconds = 0;
        int children = 0;
        JsonArray stations = new JsonArray();
        for (JsonObject station : objects(course.getAsJsonArray("stations"))) {
            JsonArray chapters = new JsonArray();
            for (JsonObject chapter : objects(station.getAsJsonArray("chapters"))) {
                JsonArray childList = new JsonArray();
                double sum = 0;
                for (JsonObject child : objects(chapter.getAsJsonArray("children"))) {
                    double progress = d(study, s(child, "id"));
                    sum += progress;
                    seconds += progress * i(child, "seconds");
                    childList.add(obj("schedule", progress, "childName", s(child, "name"), "childId", i(child, "id")));
                }
                done += sum;
                children += childList.size();
                chapters.add(obj("schedule", sum / Math.max(1, childList.size()), "chapterName", s(chapter, "name"),
                        "chapterId", i(chapter, "id"), "childList", childList));
            }
            double average = objects(chapters).stream().mapToDouble(c -> d(c, "schedule")).average().orElse(0);
            stations.add(obj("schedule", average, "stationName", s(station, "name"), "courseId", i(course, "courseId"),
                    "courseChapterList", chapters));
        }
        return obj("schedule", done / Math.max(1, children), "totalVideoTime", (int) seconds, "courseStationList", stations);
    }

    private JsonElement version() {
        return bean(put(latestVersion().deepCopy(), "apkUrl", base + "files/duxue_release.apk"),
                "apkUrl isMandatory:b updateContent updateTitle versionCode:i versionName");
    }

    private JsonObject latestVersion() {
        return rows("versions").stream().max(Comparator.comparing(v -> i(v, "versionCode"))).get();
    }

    private JsonElement upload(Map<String, byte[]> upload) {
        if (upload.isEmpty()) {
            throw new Refusal("500", "请选择要上传的文件");
        }
        String original = upload.keySet().iterator().next();
        // Uploaded bytes stay in this object's memory under upload_ plus the count of stored files
        // and the original extension, for example upload_1.jpg. They are served back through file,
        // and nothing is written to disk.
        String name = "upload_" + files.size() + (original.contains(".") ? original.substring(original.lastIndexOf('.')) : "");
        files.put(name, upload.get(original));
        return obj("url", base + "files/" + name);
    }

    // ---- question bank ----

    private JsonArray chapterTypes(String productId) {
        Set<String> used = new HashSet<>(map(filter(rows("chapters"), c -> s(c, "productId").equals(productId)), c -> s(c, "navigationId")));
        List<JsonObject> types = filter(rows("chapterTypes"), t -> used.contains(s(t, "id")));
        types.sort(Comparator.comparing(t -> i(t, "orderNum")));
        return array(map(types, t -> bean(t, "id:i chapterType:i level:i filterType:i orderNum:i navigationName navigationType")));
    }

    /** Questions, answered, right, points and accuracy of one answer record. */
    private JsonObject score(JsonObject record) {
        JsonObject answers = record.getAsJsonObject("answers");
        int total = 0, answered = 0, right = 0, point = 0, totalPoint = 0;
        for (JsonObject q : filter(rows("questions"), q -> s(q, "chapterId").equals(s(record, "chapterId")))) {
            String answer = s(answers, s(q, "id"));
            total++;
            totalPoint += i(q, "point");
            answered += answer.isEmpty() ? 0 : 1;
            right += answer.equals(s(q, "right")) ? 1 : 0;
            point += answer.equals(s(q, "right")) ? i(q, "point") : 0;
        }
        return obj("total", total, "myTotal", answered, "rightNum", right, "point", point, "totalPoint", totalPoint,
                "accuracy", answered == 0 ? 0 : right / (double) answered);
    }

    /** A paper type of level 1 lists each paper; other levels list sections with their chapters. */
    private List<JsonObject> examRecords(JsonObject p) {
        boolean papers = s(p, "level").equals("1");
        List<JsonObject> records = filter(rows("examRecords"), r -> {
            JsonObject chapter = row("chapters", "id", s(r, "chapterId"));
            return s(r, "memberId").equals(s(p, "memberId")) && s(chapter, "productId").equals(s(p, "productId"))
                    && s(chapter, "navigationId").equals(s(p, "navigationId"));
        });
        records.sort(Comparator.comparing((JsonObject r) -> s(r, "submitTime")).reversed());
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject r : records) {
            groups.computeIfAbsent(papers ? s(r, "id") : s(row("chapters", "id", s(r, "chapterId")), "sectionId"),
                    k -> new ArrayList<>()).add(r);
        }
        List<JsonObject> out = new ArrayList<>();
        groups.forEach((key, group) -> {
            int[] sum = new int[4];
            JsonArray chapters = new JsonArray();
            JsonObject chapter = null;
            for (JsonObject r : group) {
                chapter = row("chapters", "id", s(r, "chapterId"));
                JsonObject score = score(r);
                String[] keys = {"total", "myTotal", "rightNum", "point"};
                for (int k = 0; k < 4; k++) {
                    sum[k] += i(score, keys[k]);
                }
                chapters.add(bean(put(score, "id", i(chapter, "id"), "chapterRecordId", i(r, "id"), "sectionId", i(chapter, "sectionId"),
                        "name", s(chapter, "name"), "sectionName", s(chapter, "sectionName")),
                        "id:i chapterRecordId:i sectionId:i total:i myTotal:i name sectionName accuracy:d"));
            }
            out.add(obj("id", i(chapter, papers ? "id" : "sectionId"), "chapterRecordId", i(group.get(0), "id"), "total", sum[0],
                    "myTotal", sum[1], "name", s(chapter, papers ? "name" : "sectionName"),
                    "accuracy", sum[1] == 0 ? 0 : sum[2] / (double) sum[1], "point", String.valueOf(sum[3]), "chapters", chapters));
        });
        return out;
    }

    private JsonObject record(JsonObject p) {
        JsonObject r = row("examRecords", "id", s(p, "chapterRecordId"));
        if (r == null || !s(r, "memberId").equals(s(p, "memberId"))) {
            throw new Refusal("500", "答题记录不存在");
        }
        return r;
    }

    /** The record's score, with its rank among all records of the same chapter. */
    private JsonElement examResult(JsonObject p) {
        JsonObject r = record(p), score = score(r);
        int point = i(score, "point");
        List<JsonObject> same = filter(rows("examRecords"), x -> s(x, "chapterId").equals(s(r, "chapterId")));
        return bean(put(score, "point", String.valueOf(point), "tiNum", i(score, "total"),
                "ranking", 1 + filter(same, x -> i(score(x), "point") > point).size(), "totalRanking", same.size(),
                "chapterName", s(row("chapters", "id", s(r, "chapterId")), "name"), "submitTime", s(r, "submitTime")),
                "point totalPoint:i rightNum:i tiNum:i accuracy:d ranking:i totalRanking:i chapterName submitTime");
    }

    private List<JsonObject> answers(JsonObject p) {
        JsonObject r = record(p);
        return map(filter(rows("questions"), q -> s(q, "chapterId").equals(s(r, "chapterId"))), q -> {
            String answer = s(r.getAsJsonObject("answers"), s(q, "id")), right = s(q, "right");
            JsonArray rightRow = new JsonArray();
            right.chars().forEach(ch -> rightRow.add(String.valueOf((char) ch)));
            return obj("tiDesc", s(q, "desc"), "tiPoint", i(q, "point"), "answer", answer, "tiRightAnswer", right,
                    "isright", answer.equals(right) ? 1 : 0, "tirightanswerRow", rightRow, "tianswerList", q.get("options"));
        });
    }

    // ---- rows, paging, beans ----

    /** The paged shape of every list bean; without a limit, one page holds everything. */
    private static JsonObject page(List<JsonObject> all, JsonObject p) {
        int page = Math.max(1, i(p, "page")), limit = i(p, "limit") > 0 ? i(p, "limit") : Math.max(1, all.size());
        int from = Math.min((page - 1) * limit, all.size()), to = Math.min(from + limit, all.size());
        return obj("total", all.size(), "pageNum", page, "pageSize", limit, "size", to - from, "list", array(all.subList(from, to)),
                "isFirstPage", page == 1, "isLastPage", to >= all.size());
    }

    /** Copies the fields a bean declares, none of them left null but objects (see STUDENT_ROW). */
    static JsonObject bean(JsonObject src, String spec) {
        JsonObject out = new JsonObject();
        for (String field : spec.split(" ")) {
            String[] f = field.split(":");
            JsonElement v = src.get(f[0]);
            boolean none = v == null || v.isJsonNull();
            switch (f.length > 1 ? f[1] : "") {
                case "i": out.addProperty(f[0], i(src, f[0])); break;
                case "d": out.addProperty(f[0], d(src, f[0])); break;
                case "b": out.addProperty(f[0], !none && v.getAsBoolean()); break;
                case "l": out.add(f[0], none ? new JsonArray() : v); break;
                case "o": out.add(f[0], none ? JsonNull.INSTANCE : v); break;
                default: out.addProperty(f[0], s(src, f[0]));
            }
        }
        return out;
    }

    static JsonObject obj(Object... keysAndValues) {
        return put(new JsonObject(), keysAndValues);
    }

    static JsonObject put(JsonObject o, Object... keysAndValues) {
        for (int k = 0; k < keysAndValues.length; k += 2) {
            Object v = keysAndValues[k + 1];
            o.add((String) keysAndValues[k], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private List<JsonObject> rows(String table) {
        return objects(db.getAsJsonArray(table));
    }

    private JsonObject row(String table, String key, String value) {
        return row(db.getAsJsonArray(table), key, value);
    }

    private static JsonObject row(JsonArray rows, String key, String value) {
        return objects(rows).stream().filter(o -> s(o, key).equals(value)).findFirst().orElse(null);
    }

    private long nextId(String table) {
        return rows(table).stream().mapToLong(o -> i(o, "id")).max().orElse(0) + 1;
    }

    private static JsonObject latest(List<JsonObject> rows, String key) {
        return rows.stream().max(Comparator.comparing(o -> s(o, key))).orElse(null);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static List<JsonElement> elements(JsonArray a) {
        List<JsonElement> out = new ArrayList<>();
        a.forEach(out::add);
        return out;
    }

    private static JsonObject first(JsonArray a) {
        return a.get(0).getAsJsonObject();
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    private static <T> List<T> map(List<JsonObject> rows, Function<JsonObject, T> f) {
        return rows.stream().map(f).collect(Collectors.toList());
    }

    private static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> keep) {
        return rows.stream().filter(keep).collect(Collectors.toList());
    }

    static String s(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static int i(JsonObject o, String key) {
        return (int) d(o, key);
    }

    static double d(JsonObject o, String key) {
        String v = s(o, key).trim();
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** Replaces "@<days>[rest]" strings by the date that many days from today, followed by the rest. */
    private static JsonElement dates(JsonElement e) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(en -> en.setValue(dates(en.getValue())));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int k = 0; k < a.size(); k++) {
                a.set(k, dates(a.get(k)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_DATE.matcher(e.getAsString());
            if (m.matches()) {
                return new JsonPrimitive(LocalDate.now().plusDays(Long.parseLong(m.group(1))) + m.group(2));
            }
        }
        return e;
    }
}
