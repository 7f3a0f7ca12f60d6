/*
 * Holds a campaign ID and a package ID together with an array of per-scene statistics. It is a
 * plain data holder: each setter stores a value, and the matching getter returns it.
 */
package com.pridalor.sdk.model;

public class InstallCountMapping {
    /**
     * These fields are package-private, so classes in this package can read or write them directly
     * without the accessors.
     */
    String campaignID;
    String packageID;
    InstallCountSceneStats[] sceneStats;

    public String getCampaignID() {
        return this.campaignID;
    }

    public String getPackageID() {
        return this.packageID;
    }

    public InstallCountSceneStats[] getSceneStats() {
        return this.sceneStats;
    }

    public void setCampaignID(String campaignID) {
        this.campaignID = campaignID;
    }

    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }

    public void setSceneStats(InstallCountSceneStats[] sceneStats) {
        // The array is stored by reference, not copied, so later changes the caller makes to it
        // show through getSceneStats.
        this.sceneStats = sceneStats;
    }
}
