package com.zalvidor.trulink.android;

public class Constants {
    /**
     * Path of the volume data item the watch reads and of the volume requests it sends. Both ends
     * must use the same string.
     */
    public static String VOL_PATH = "/Vol_Path";

    /**
     * Field used to send the request to the devices or to receive it
     * on the device.
     * Possible values {@link #VOL_UP}, {@link #VOL_DOWN},
     * {@link #VOL_MUTE}
     */
    public static String VOL = "vol";
    public static String VOL_UP = "up";
    public static String VOL_DOWN = "down";
    /**
     * This value is also the data map key for the mute flag in the volume data item, so changing
     * it changes the request and the key together.
     */
    public static String VOL_MUTE = "mute";

    /**
     * Fields used for sending back the current volume value from the device to watch
     */
    public static String VOL_LEFT_VAL = "volValueLeft";
    public static String VOL_RIGHT_VAL = "volValueRight";
    public static String VOL_AVG_VAL = "volValueAvg";

    /*
   Aid Connection State
   */
    public static final int CONNECT_TIMEOUT_MS = 100;
    /**
     * Path of the data item that holds the two aid connection flags under the keys below.
     */
    public static String CONNECTION_PATH = "/Connection_Path";
    public static String CONNECTION_STATE = "ConnectionState";
    public static String LEFT_AID_CONNECTED = "LeftConnected";
    public static String RIGHT_AID_CONNECTED = "RightConnected";

    public static String SERVICE_PATH = "/Service_Path";
    public static  String SERVICE_STATE = "service_state";
    public static String SERVICE_STATE_RUNNING = "service_state_running";
    public static String SERVICE_START_MSG = "startServiceMsg";
    public static String SERVICE_STOP_MSG = "stopServiceMsg";
    /**
     *Exception Stuff
     */
    public static String EXCEPTION_PATH = "/Exception";
    public static String EXCEPTION_MESSAGE = "exceptionMessage";
    public static String FLURRY_EXCEPTION_EVENT = "WearException";
    public static String FLURRY_EXCEPTION_MESSAGE = "ExceptionMessage";

    /**
     *Flurry event related stuff
     */
    public static String FLURRY_WEAR_EVENT = "AndroidWear";
    public static String FLURRY_WEAR_VOL = "Vol";
    public static String FLURRY_WEAR_INCREASE = "Increase";
    public static String FLURRY_WEAR_DECREASE = "Decrease";
    public static String FLURRY_WEAR_MUTE = "Mute";

}
