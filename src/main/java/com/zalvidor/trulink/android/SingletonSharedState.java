package com.zalvidor.trulink.android;

public class SingletonSharedState {
    public static SingletonSharedState _sharedState;

    /**
     * The Wearable listener service runs in the background and calls the onConnect and onConnectionFailed
     * method even when the wear UI is in the background or stopped. This could result
     * in the wear UI never being connected if the listener service connects first and then stays connected in the background
     * The listener service can then not display the notification when the UI is not in the foreground.
     * It remains connected not allow the wear UI to connect.
     * So the variable acts as feedback between the two activities indicating at any given moment whether the wear UI is connected or not
     * If it's connected and the wear UI goes into the background or stopped the "stopServiceMsg" will be sent to the
     * Listener Service giving it the green light to connect to the wear to display the notification.
     */
    private boolean _activityConnected;

    /**
     * Created on the first call and shared after that. MainActivity sets the flag in onConnected
     * and clears it in onPause; WearDataService reads it before showing its notification.
     */
    public static SingletonSharedState getSharedState()
    {
        if(_sharedState == null)
        {
            _sharedState = new SingletonSharedState();
        }
        return _sharedState;
    }

    /**
     * Private so that getSharedState is the only way to get an instance.
     */
    private SingletonSharedState()
    {}

    public boolean isActivityConnected()
    {
        return _activityConnected;
    }

    public void setActvityConnected(boolean value)
    {
        _activityConnected = value;
    }
}
