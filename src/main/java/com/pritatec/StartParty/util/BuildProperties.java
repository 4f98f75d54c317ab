/*
 * Loads the device's build.prop file from the system root directory into a java.util.Properties
 * object, then answers read-only queries by delegating to it. Instances come only from
 * loadBuildProp, and each call reads the file again.
 */
package com.pritatec.StartParty.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildProperties {

    private final Properties properties;

    /**
     * Throws IOException if the file can't be opened or read. The finally block closes the stream
     * even when load fails.
     */
    private BuildProperties() throws IOException {

        properties = new Properties();

        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }

    }

    public boolean containsKey(Object key) {

        return properties.containsKey(key);
    }

    public boolean containsValue(Object value) {

        return properties.containsValue(value);
    }

    public Set<Map.Entry<Object, Object>> entrySet() {

        return properties.entrySet();
    }

    /**
     * Returns null for a missing key. The two-argument form below returns defaultValue in that
     * case instead.
     */
    public String getProperty(String name) {

        return properties.getProperty(name);
    }

    public String getProperty(String name, String defaultValue) {

        return properties.getProperty(name, defaultValue);
    }

    public boolean isEmpty() {

        return properties.isEmpty();
    }

    public Enumeration<Object> keys() {

        return properties.keys();
    }

    public Set<Object> keySet() {

        return properties.keySet();
    }

    public int size() {

        return properties.size();
    }

    public Collection<Object> values() {

        return properties.values();
    }

    public static BuildProperties loadBuildProp() throws IOException {

        return new BuildProperties();
    }
}
