package com.landalia.englishspeak.data;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The sentence data of sections 0-3, read from the assets section0.json..section3.json, and the
 * history, section 4, kept in the app's file history.json. Each section maps its group names, in
 * order, to the contents of their sentence groups; a history group holds the contents recorded
 * under that name. getGroupName and getSentenceGroups read the section loaded last.
 */
public class DataManager {
    private static final String TAG = "DataManager";
    private static final int HISTORY_SECTION = 4;
    private static final String HISTORY_FILE = "history.json";
    private static DataManager instance;

    private Context context;
    private ArrayList<LinkedHashMap<String, ArrayList<String>>> sections;
    private int currentSection = 0;

    private DataManager(Context context) {
        this.context = context.getApplicationContext();
        sections = new ArrayList<LinkedHashMap<String, ArrayList<String>>>();
        for (int section = 0; section <= HISTORY_SECTION; section++) {
            sections.add(null);
        }
        sections.set(HISTORY_SECTION, new LinkedHashMap<String, ArrayList<String>>());
    }

    /**
     * context is used only on the first call; later calls may pass null.
     */
    public static DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    /**
     * Reads back the history that saveData wrote; with none, the history stays as it is.
     */
    public void loadData() {
        try {
            sections.set(HISTORY_SECTION, parse(context.openFileInput(HISTORY_FILE)));
        } catch (IOException e) {
            Log.i(TAG, "no history yet");
        }
    }

    public void saveData() {
        try {
            JSONObject json = new JSONObject();
            for (String name : history().keySet()) {
                json.put(name, new JSONArray(history().get(name)));
            }
            OutputStream out = context.openFileOutput(HISTORY_FILE, Context.MODE_PRIVATE);
            out.write(json.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException | JSONException e) {
            Log.e(TAG, "history not saved", e);
        }
    }

    public void loadSection(int section) {
        currentSection = section;
        section(section);
    }

    public int getGroupCount(int section) {
        return section(section).size();
    }

    public String getGroupTitle(int section, int position) {
        return new ArrayList<String>(section(section).keySet()).get(position);
    }

    public int getBadgeCount(int section, int position) {
        return section(section).get(getGroupTitle(section, position)).size();
    }

    public boolean isHistoryEmpty() {
        return history().isEmpty();
    }

    public String getGroupName(int groupPosition) {
        return getGroupTitle(currentSection, groupPosition);
    }

    public List<SentenceGroup> getSentenceGroups(int groupPosition) {
        List<SentenceGroup> groups = new ArrayList<SentenceGroup>();
        for (String content : section(currentSection).get(getGroupName(groupPosition))) {
            groups.add(new SentenceGroup(content));
        }
        return groups;
    }

    public void recordHistory(String groupName, String content) {
        if (!history().containsKey(groupName)) {
            history().put(groupName, new ArrayList<String>());
        }
        history().get(groupName).add(content);
    }

    private LinkedHashMap<String, ArrayList<String>> history() {
        return sections.get(HISTORY_SECTION);
    }

    /**
     * A section of sentence data is read from its asset the first time it is asked for.
     */
    private LinkedHashMap<String, ArrayList<String>> section(int section) {
        if (sections.get(section) == null) {
            try {
                sections.set(section, parse(context.getAssets().open("section" + section + ".json")));
            } catch (IOException e) {
                throw new IllegalStateException("section " + section + " is missing", e);
            }
        }
        return sections.get(section);
    }

    /**
     * A JSON object of group names, each with an array of sentence group contents.
     */
    private static LinkedHashMap<String, ArrayList<String>> parse(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        LinkedHashMap<String, ArrayList<String>> groups = new LinkedHashMap<String, ArrayList<String>>();
        try {
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            JSONArray names = json.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                JSONArray contents = json.getJSONArray(names.getString(i));
                ArrayList<String> list = new ArrayList<String>();
                for (int j = 0; j < contents.length(); j++) {
                    list.add(contents.getString(j));
                }
                groups.put(names.getString(i), list);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return groups;
    }
}
