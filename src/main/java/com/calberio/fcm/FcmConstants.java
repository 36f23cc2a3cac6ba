/*
 * Preference key and local broadcast action shared by both token listeners.
 */
package com.calberio.fcm;

public class FcmConstants
{
    public static final String SENT_TOKEN_TO_SERVER_KEY = "sentTokenToServer";

    public static final String REGISTRATION_COMPLETE_ACTION = "registrationComplete";
}
