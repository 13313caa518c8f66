package com.pridalio.android.gamebase.launching.data;

/**
 * Information of maintenance
 */
public class LaunchingMaintenanceInfo {
    /**
     * Url of maintenance page
     */
    String url;

    /**
     * A type of maintenance
     */
    String typeCode;

    /**
     * Cause of maintenance
     */
    String message;

    /**
     * Timezone of the maintenance dates
     */
    String timezone;

    /**
     * Beginning time of maintenance with timezone information
     */
    String beginDate;

    /**
     * Ending time of maintenance with timezone information
     */
    String endDate;

    /**
     * Time of maintenance in local time
     */
    long localBeginDate;

    /**
     * Finish time of maintenance in local time
     */
    long localEndDate;

    /**
     * Method of the maintenance page<br>
     *
     * URL<br>
     * URL_PARAM<br>
     */
    String pageTypeCode;

    /**
     * Url of maintenance page
     *
     * @return returns the maintenance page url. url can be nil or empty.
     */
    public String getUrl() {
        return url;
    }

    /**
     * A type code of maintenance
     *
     * @return returns the maintenance type code.
     */
    public String getTypeCode() {
        return typeCode;
    }

    /**
     * Maintenance message, including the cause of the maintenance.
     *
     * @return returns the maintenance message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * A timezone for the maintenance date.
     *
     * @return returns the timezone for maintenance date.
     */
    public String getTimezone() {
        return timezone;
    }

    /**
     * Beginning time and date of maintenance, with timezone information.
     *
     * @return returns the time and date of starting maintenance.
     */
    public String getBeginDate() {
        return beginDate;
    }

    /**
     * Ending time and date of maintenance, with timezone information.
     *
     * @return returns the time and date of ending maintenance.
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Start date of maintenance in local time
     *
     * @return returns the local start time of maintenance.
     */
    public long getLocalBeginDate() {
        return localBeginDate;
    }

    /**
     * End date of maintenance in local time
     *
     * @return returns the local end time of maintenance.
     */
    public long getLocalEndDate() {
        return localEndDate;
    }

    /**
     * A maintenance page type.
     *
     * @return returns the method of the maintenance page.
     */
    public String getPageTypeCode() {
        // May be null when the response omits it, and MaintenancePage.show calls a method on it
        // without a null check.
        return pageTypeCode;
    }
}
