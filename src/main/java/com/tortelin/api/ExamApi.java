package com.tortelin.api;

import com.tortelin.bean.BookTypeResponse;
import com.tortelin.bean.DoTestInfoResponse;
import com.tortelin.bean.DoTestSubmitReponse;
import com.tortelin.bean.GiftResponse;
import com.tortelin.framework.callback.ResponseCallback;
import com.tortelin.framework.http.GenCallback;
import com.tortelin.model.TestDetailResponse;
import com.tortelin.net.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The reading tests as the older screens ask for them (the same endpoints as ParentService's
 * getTestInfo, postTestResult and getReadTaskTestMessage), and the older search screen's book and
 * gift searches (the endpoints of getBookSearchGrade and postPointStorePointChoose), through
 * HttpUtils.
 */
public class ExamApi {

    /** The test of a reading task: its questions, time and attempts. */
    public static void getTestData(HttpUtils.HttpFrom from, String taskId, String childId, String readId,
                                   GenCallback<DoTestInfoResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", taskId);
        params.put("student_id", childId);
        params.put("reading_id", readId);
        HttpUtils.getInstance().doGet(from, "/p/task/to_task_doing_exams_new.json", callback, params);
    }

    /** Hands in the answers (a JSON list) and gets the score. */
    public static void submitAnswers(HttpUtils.HttpFrom from, String taskId, String childId, String answers,
                                     GenCallback<DoTestSubmitReponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", taskId);
        params.put("student_id", childId);
        params.put("data", answers);
        HttpUtils.getInstance().doPost(from, "/p/task/test_task_submit_2.json", callback, params);
    }

    /** A child's last test of a reading, parsed into a TestDetailResponse. */
    public static void getTestDetail(HttpUtils.HttpFrom from, String readId, String studentId, ResponseCallback callback) {
        HttpUtils.getInstance().doGet(from, "/p/clz/to_student_task_anser_result.json",
                ApiCallbacks.of(callback, TestDetailResponse.class), testDetailParams(readId, studentId));
    }

    /** The same answer as getTestDetail, as its body text. */
    public static void requestTestDetails(HttpUtils.HttpFrom from, String readId, String studentId, ResponseCallback callback) {
        HttpUtils.getInstance().doGet(from, "/p/clz/to_student_task_anser_result.json",
                ApiCallbacks.of(callback, null), testDetailParams(readId, studentId));
    }

    /** A page of the library's books whose name holds the key, in a grade and type ("" for all); a BookTypeResponse. */
    public static void searchBooks(HttpUtils.HttpFrom from, int page, int pageSize, String gradeDsid, String bookType,
                                   String key, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page_no", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        params.put("grade_dsid", gradeDsid);
        params.put("book_type", bookType);
        params.put("book_name", key);
        HttpUtils.getInstance().doPost(from, "/p/library/get_book_list.json",
                ApiCallbacks.of(callback, BookTypeResponse.class), params);
    }

    /**
     * A page of the points shop's gifts for a child whose name holds the key; a GiftResponse. The
     * key goes as gift_name, after the book search's book_name.
     */
    public static void searchGifts(HttpUtils.HttpFrom from, int page, int pageSize, String childId, String key,
                                   ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page_no", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        params.put("stu_id", childId);
        params.put("gift_name", key);
        HttpUtils.getInstance().doPost(from, "/p/integrate_mkt/asynchronous_integral.json",
                ApiCallbacks.of(callback, GiftResponse.class), params);
    }

    private static Map<String, String> testDetailParams(String readId, String studentId) {
        Map<String, String> params = new HashMap<>();
        params.put("read_id", readId);
        params.put("student_id", studentId);
        return params;
    }
}
