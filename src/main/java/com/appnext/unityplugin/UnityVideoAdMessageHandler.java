package com.appnext.unityplugin;

/**
 * Utility class for sending messages when events occur within Appnext video ad units.
 */
class UnityVideoAdMessageHandler extends UnityAdMessageHandler {
    /**
     * Starts empty like the other targets, so sendOnVideoEnded before setOnVideoEndedCallback
     * sends to an empty name.
     */
    private String videoEndedGameObject = "";
    private String videoEndedMethod = "";

    public void sendOnVideoEnded() {
        unitySendMessage(this.videoEndedGameObject, this.videoEndedMethod, "");
    }

    public void setOnVideoEndedCallback(String gameObject, String method) {
        this.videoEndedGameObject = gameObject;
        this.videoEndedMethod = method;
    }
}
