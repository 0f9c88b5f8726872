package com.tortelin.framework.report.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * A usage record ("buried point"): one event, who caused it and when. Kept in the database until
 * the server has taken it, and posted as JSON, e.g.
 * {"id":3,"event":"TOMATO_CLOCK_PAUSE_BY_SYSTEM","userId":"12","appVersion":"2.0.1","time":1546300800000}.
 */
@Table("report")
public class Report {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public long id;
    /**
     * The event name, e.g. TOMATO_CLOCK_EAR_PHONE_IN.
     */
    public String event;
    /**
     * The logged-in user when the event happened; empty when logged out.
     */
    public String userId;
    public String appVersion;
    /**
     * When the event happened, in milliseconds since 1970.
     */
    public long time;
    /**
     * Set once the server has answered the upload; transient, so it is stored but not posted.
     */
    public transient boolean uploaded;

    /**
     * For reading from the database.
     */
    private Report() {
    }

    /**
     * A record of the event happening now; ReportManager.insertReport fills in the user.
     */
    public Report(String event) {
        this.event = event;
        this.time = System.currentTimeMillis();
    }
}
