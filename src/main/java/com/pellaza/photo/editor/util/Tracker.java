/*
 * Offers event, view and error tracking calls whose bodies are empty, so every call does nothing.
 */
package com.pellaza.photo.editor.util;

public class Tracker {

    public static void trackEvent(String category, String label) {

    }

    public static void trackView(String eventName, String className) {

    }

    public static void trackError(String title, String msg) {

    }
}
