package com.tortelin.framework.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.tortelin.framework.LiteOrmManager;
import com.tortelin.framework.report.bean.Report;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps usage records in the database until they are uploaded. The application takes the
 * records not uploaded yet with getUploadReportList, posts them, and calls uploadSuccess once the
 * server has answered; records added meanwhile wait for the next upload.
 */
public class ReportManager {
    private static ReportManager instance;

    private GetUserIdCall getUserIdCall;
    private String appVersion = "";
    /**
     * The records handed out by the last getUploadReportList, marked by uploadSuccess.
     */
    private List<Report> uploadingReports = new ArrayList<>();

    private ReportManager() {
    }

    public static synchronized ReportManager get() {
        if (instance == null) instance = new ReportManager();
        return instance;
    }

    /**
     * @param getUserIdCall asked for the current user whenever a record is added
     */
    public void init(Context context, GetUserIdCall getUserIdCall) {
        this.getUserIdCall = getUserIdCall;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
    }

    /**
     * Stores the record, stamped with the current user and app version.
     */
    public synchronized void insertReport(Report report) {
        String userId = getUserIdCall == null ? null : getUserIdCall.getUserId();
        report.userId = userId == null ? "" : userId;
        report.appVersion = appVersion;
        LiteOrmManager.getLiteOrm().insert(report);
    }

    /**
     * @return the records not uploaded yet, oldest first; empty when there are none
     */
    public synchronized List<Report> getUploadReportList() {
        uploadingReports = LiteOrmManager.getLiteOrm().query(
                QueryBuilder.create(Report.class).where("uploaded = ?", false).appendOrderAscBy("id"));
        return uploadingReports;
    }

    /**
     * Marks the records of the last getUploadReportList as uploaded.
     */
    public synchronized void uploadSuccess() {
        if (uploadingReports.isEmpty()) return;
        for (Report report : uploadingReports) {
            report.uploaded = true;
        }
        LiteOrmManager.getLiteOrm().update(uploadingReports);
        uploadingReports = new ArrayList<>();
    }

    public interface GetUserIdCall {
        /**
         * @return the logged-in user's id, or empty when logged out
         */
        @Nullable
        String getUserId();
    }
}
