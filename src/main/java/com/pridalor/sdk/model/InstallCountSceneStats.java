/*
 * Holds request, impression, click, install and accidental click counts for one scene ID. The
 * counts can be set one at a time or all at once from a comma-separated string through
 * setEventStats.
 */
package com.pridalor.sdk.model;

public class InstallCountSceneStats {
    private int accidentalClickCount;
    private int clickCount;
    private int impressionCount;
    private int installCount;
    private int requestCount;
    /**
     * Package-private, unlike the counts, so code in this package can set it directly.
     */
    String sceneID;

    public int getAccidentalClickCount() {
        return this.accidentalClickCount;
    }

    public int getClickCount() {
        return this.clickCount;
    }

    public int getImpressionCount() {
        return this.impressionCount;
    }

    public int getInstallCount() {
        return this.installCount;
    }

    public int getRequestCount() {
        return this.requestCount;
    }

    public String getSceneID() {
        return this.sceneID;
    }

    public void setAccidentalClickCount(int accidentalClickCount) {
        this.accidentalClickCount = accidentalClickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * The fields are read by position in a fixed order: request, impression, click, install,
     * accidental click. For example, "12,8,3,1,0" gives 12 requests, 8 impressions, 3 clicks, 1
     * install and 0 accidental clicks. Fields after the fifth are ignored.
     */
    public void setEventStats(String eventStatAsCSV) {
        // split drops trailing empty strings, so "1,2,3,4," yields four elements and the fifth
        // read throws ArrayIndexOutOfBoundsException. A null argument throws NullPointerException.
        String[] eventStats = eventStatAsCSV.split(",");
        // parseInt rejects spaces and non-digits with NumberFormatException. Counts set before a
        // failing field keep their new values.
        setRequestCount(Integer.parseInt(eventStats[0]));
        setImpressionCount(Integer.parseInt(eventStats[1]));
        setClickCount(Integer.parseInt(eventStats[2]));
        setInstallCount(Integer.parseInt(eventStats[3]));
        setAccidentalClickCount(Integer.parseInt(eventStats[4]));
    }

    public void setImpressionCount(int impressionCount) {
        this.impressionCount = impressionCount;
    }

    public void setInstallCount(int installCount) {
        this.installCount = installCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public void setSceneID(String sceneID) {
        this.sceneID = sceneID;
    }
}
