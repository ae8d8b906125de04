package com.pollfish.survey;

import android.app.Activity;
import android.graphics.Point;

import com.pollfish.constants.Position;
import com.pollfish.util.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds device, app and session values for survey requests. Only pendingSurveys is read and
 * written under the lock. All other fields are accessed without synchronization.
 */
public class SurveyConfig {

    /**
     * errorMessage is never assigned in this class.
     */
    private String errorMessage = null;
    private JSONArray surveys;
    private JSONArray questions = null;
    private JSONArray answers = null;
    private JSONArray pendingSurveys;
    private boolean closed = false;
    /**
     * Guards pendingSurveys only. Other fields do not take this lock.
     */
    private Object lock = new Object();
    private JSONObject config;

    private String appKey;

    private String sdkVersion;

    private String deviceId;

    private String appPackage;

    private String appName;

    private String appVersionName;

    private Boolean enabled;

    private String osVersion;

    private String deviceModel;

    private String carrier;

    private String networkOperator;

    private String simOperator;

    private String connectionType;

    private String screenResolution;

    private int orientation;

    private String appVersion;

    private String adTrackingFlag;

    private String publisherKey;

    private String userAgent;

    private String timezone;

    private String connectionStatus;

    private JSONObject deviceInfo;

    private String language;

    private String countryCode;

    private String batteryStatus;

    private String storageInfo;

    private Point screenSize;

    private String installId;

    private String advertisingId;

    private String sessionStart;

    private boolean testMode;

    private boolean hasFlag;

    private boolean cachedOnly;

    private String userId;

    private String surveyToken;

    private String sessionId;

    private String requestId;

    private Position surveyPosition;

    private int maxRetries;

    /**
     * With a null activity, none of the fields are set. enabled stays null, strings stay null, and
     * orientation and maxRetries stay 0. Callers must handle these defaults.
     */
    public SurveyConfig(Activity activity, String appKey, boolean testMode, Position position, int maxRetries, boolean hasFlag) {
        if (activity != null) {
            // userAgent starts null and is filled in later through setUserAgent.
            this.userAgent = null;
            this.enabled = true;

            this.appKey = appKey;
            this.appVersion = DeviceInfo.getAppVersion(activity);
            // The SDK version is the fixed value "12", not read from the build.
            this.sdkVersion = String.valueOf(12);
            this.deviceId = DeviceInfo.getDeviceId();
            this.osVersion = DeviceInfo.getOsVersion(activity);
            this.deviceModel = DeviceInfo.getDeviceModel(activity);
            // The ad tracking flag is always "0" here. No setter changes it.
            this.adTrackingFlag = "0";
            this.orientation = DeviceInfo.getOrientation(activity);
            this.connectionType = DeviceInfo.getConnectionType();
            this.countryCode = DeviceInfo.getCountryCode();
            this.language = DeviceInfo.getLanguage();
            this.carrier = DeviceInfo.getCarrier(activity);
            this.networkOperator = DeviceInfo.getNetworkOperator(activity);
            this.simOperator = DeviceInfo.getSimOperator(activity);
            this.screenResolution = DeviceInfo.getScreenResolution(activity);
            this.appPackage = DeviceInfo.getAppPackage(activity);
            this.appName = DeviceInfo.getAppName(activity);
            this.appVersionName = DeviceInfo.getAppVersionName(activity);
            this.timezone = DeviceInfo.getTimezone(activity);
            this.connectionStatus = DeviceInfo.getConnectionStatus(activity);
            this.deviceInfo = DeviceInfo.getDeviceInfo(activity);
            this.batteryStatus = DeviceInfo.getBatteryStatus(activity);
            this.storageInfo = DeviceInfo.getStorageInfo(activity);
            this.screenSize = DeviceInfo.getScreenSize(activity);
            this.installId = DeviceInfo.getInstallId();
            this.advertisingId = DeviceInfo.getAdvertisingId();
            this.sessionStart = DeviceInfo.getSessionStart();
            this.testMode = testMode;
            this.hasFlag = hasFlag;
            this.surveyPosition = position;
            this.maxRetries = maxRetries;
            // cachedOnly is the only value taken from the activity after the caller-supplied
            // options.
            this.cachedOnly = DeviceInfo.isCachedOnly(activity);
        }
    }

    /**
     * @return the maxRetries
     */
    public int getMaxRetries() {
        return maxRetries;
    }

    /**
     * @return the surveys
     */
    public JSONArray getSurveys() {
        return this.surveys;
    }

    /**
     * @return the cachedOnly
     */
    public String getCachedOnly() {
        return String.valueOf(cachedOnly);
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return the batteryStatus
     */
    public String getBatteryStatus() {
        return batteryStatus;
    }

    /**
     * @return the storageInfo
     */
    public String getStorageInfo() {
        return storageInfo;
    }

    /**
     * @return the userAgent
     */
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * @return the enabled
     */
    public Boolean getEnabled() {
        // Returns null if the constructor got a null activity.
        return enabled;
    }

    /**
     * @return the screenResolution
     */
    public String getScreenResolution() {
        return screenResolution;
    }

    /**
     * @return the answers
     */
    public JSONArray getAnswers() {
        return this.answers;
    }

    /**
     * @return the installId
     */
    public String getInstallId() {
        return installId;
    }

    /**
     * @return the config
     */
    public JSONObject getConfig() {
        return config;
    }

    /**
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @return the surveyToken
     */
    public String getSurveyToken() {
        return surveyToken;
    }

    /**
     * @return the orientation
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * @return the publisherKey
     */
    public String getPublisherKey() {
        return publisherKey;
    }

    /**
     * @return the requestId
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * @return the advertisingId
     */
    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * @return the sessionStart
     */
    public String getSessionStart() {
        return sessionStart;
    }

    /**
     * @return the pendingSurveys
     */
    public JSONArray getPendingSurveys() {

        // The lock guards only this read and write of the reference. Callers who change the
        // returned array share it without the lock.
        synchronized (this.lock) {
            return this.pendingSurveys;
        }
    }

    /**
     * @return the closed
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * @return the appKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @param questions the questions to set
     */
    public void setQuestions(JSONArray questions) {
        this.questions = questions;
    }

    /**
     * @param config the config to set
     */
    public void setConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * @param closed the closed to set
     */
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * @return the appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * @param surveys the surveys to set
     */
    public void setSurveys(JSONArray surveys) {
        this.surveys = surveys;
    }

    /**
     * @param userAgent the userAgent to set
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * @return the sdkVersion
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * @param answers the answers to set
     */
    public void setAnswers(JSONArray answers) {
        this.answers = answers;
    }

    /**
     * @param sessionId the sessionId to set
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return the deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @param pendingSurveys the pendingSurveys to set
     */
    public void setPendingSurveys(JSONArray pendingSurveys) {
        synchronized (this.lock) {
            this.pendingSurveys = pendingSurveys;
        }
    }

    /**
     * @param surveyToken the surveyToken to set
     */
    public void setSurveyToken(String surveyToken) {
        this.surveyToken = surveyToken;
    }

    /**
     * @return the osVersion
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * @param publisherKey the publisherKey to set
     */
    public void setPublisherKey(String publisherKey) {
        this.publisherKey = publisherKey;
    }

    /**
     * @return the deviceModel
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * @param requestId the requestId to set
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * @return the adTrackingFlag
     */
    public String getAdTrackingFlag() {
        return adTrackingFlag;
    }

    /**
     * @return the connectionType
     */
    public String getConnectionType() {
        return connectionType;
    }

    /**
     * @return the countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @return the language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @return the carrier
     */
    public String getCarrier() {
        return carrier;
    }

    /**
     * @return the questions
     */
    public JSONArray getQuestions() {
        return questions;
    }

    /**
     * @return the networkOperator
     */
    public String getNetworkOperator() {
        return networkOperator;
    }

    /**
     * @return the simOperator
     */
    public String getSimOperator() {
        return simOperator;
    }

    /**
     * @return the appPackage
     */
    public String getAppPackage() {
        return appPackage;
    }

    /**
     * @return the appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @return the appVersionName
     */
    public String getAppVersionName() {
        return appVersionName;
    }

    /**
     * @return the timezone
     */
    public String getTimezone() {
        return this.timezone;
    }

    /**
     * @return the connectionStatus
     */
    public String getConnectionStatus() {
        return connectionStatus;
    }

    /**
     * @return the deviceInfo
     */
    public JSONObject getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * @return the screenSize
     */
    public Point getScreenSize() {
        return screenSize;
    }

    /**
     * @return the screen height
     */
    public String getScreenHeight() {
        // Falls back to "unknown" when there is no screen size, for example after a null activity.
        // For a 1080x1920 point this returns "1920".
        return screenSize != null ? String.valueOf(screenSize.y) : "unknown";
    }

    /**
     * @return the screen width
     */
    public String getScreenWidth() {
        // Same fallback as height. For a 1080x1920 point this returns "1080".
        return screenSize != null ? String.valueOf(screenSize.x) : "unknown";
    }

    /**
     * @return the testMode
     */
    public String getTestMode() {
        // Returns "true" or "false" as a string for request building.
        return String.valueOf(testMode);
    }

    /**
     * @return the hasFlag
     */
    public boolean hasFlag() {
        return hasFlag;
    }

    /**
     * @return the surveyPosition
     */
    public Position getSurveyPosition() {
        return surveyPosition;
    }
}
