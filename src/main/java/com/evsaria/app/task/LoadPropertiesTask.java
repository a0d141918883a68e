/*
 * Reads a properties file from the app's assets on a background thread and hands the resulting
 * Properties to a listener on the UI thread. The task is executed with file names, and only the
 * first name is read. If no name is given or reading fails, the listener still receives a
 * Properties object, which is then empty or only partly filled, and no error is reported.
 */
package com.evsaria.app.task;

import android.content.Context;
import android.os.AsyncTask;

import com.evsaria.app.controllers.interfaces.AsyncOperationListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

// Loads common properties
public class LoadPropertiesTask extends AsyncTask<String, Void, Properties> {
    // Context
    private Context context;

    // Listener
    private AsyncOperationListener<Properties> asyncOperationListener;

    public LoadPropertiesTask(Context context, AsyncOperationListener<Properties> asyncOperationListener) {
        this.context = context;
        this.asyncOperationListener = asyncOperationListener;
    }

    @Override
    protected Properties doInBackground(String... files) {
        Properties properties = new Properties();
        // if file names are not provided, return an empty properties file
        if (files == null || files.length <= 0) {
            return properties;
        }

        InputStream inputStream;
        try {
            // Any names after the first are ignored.
            inputStream = context.getAssets().open(files[0]);
            properties.load(inputStream);
            inputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return properties;
    }

    @Override
    protected void onPostExecute(Properties properties) {
        // Runs on the UI thread after doInBackground; onSuccess is called even when the set is
        // empty.
        asyncOperationListener.onSuccess(properties);
    }
}
