/*
 * Stand-in for Firebase Remote Config, whose server can't be reached here. The published values
 * come from the properties file named by the system property "remoteconfig.file": fetchAndActivate
 * activates them when the file is named and readable, and fails when none is named or it can't be
 * read, keeping the values activated before. The getters follow Firebase's rules for a missing or
 * unparsable value.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    public static final String FILE_PROPERTY = "remoteconfig.file";
    private static final Pattern TRUE = Pattern.compile("1|true|t|yes|y|on", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;

    private Properties activated = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        String file = System.getProperty(FILE_PROPERTY);
        if (file == null) {
            source.setException(new IOException("no config file named by " + FILE_PROPERTY));
            return source.getTask();
        }
        Properties fetched = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            fetched.load(in);
        } catch (IOException e) {
            source.setException(e);
            return source.getTask();
        }
        activated = fetched;
        source.setResult(true);
        return source.getTask();
    }

    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key)).matches();
    }

    public String getString(String key) {
        return activated.getProperty(key, "");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
