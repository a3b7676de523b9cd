package com.eq4096.up.core;

import org.json.JSONObject;

public class service {
    /** The framework's settings, given at start; plug-ins add their state to them. */
    public static JSONObject config;
}
