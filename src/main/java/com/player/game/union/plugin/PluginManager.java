/*
 * Reads two asset files into process-wide lookup tables, then turns a numeric plugin type into an
 * object by reflection. loadDeveloperConfig copies key/value pairs from
 * developer_config.properties into developerConfig. loadPluginConfig maps each <plugin> element's
 * type attribute to its class name in pluginNames. initPlugin looks the type up in pluginNames, so
 * loadPluginConfig has to run first or every lookup misses. Both loaders catch every exception and
 * only log it, keeping whatever entries were stored before the failure.
 */
package com.player.game.union.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Xml;

import com.player.game.union.core.GameUnionSdk;
import com.player.game.union.util.AssetFileReader;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;

public class PluginManager {
    private static PluginManager instance;
    /**
     * The whole check-and-create sits inside the class lock, so concurrent first calls still share
     * one object.
     */
    public static PluginManager getInstance(){
        synchronized(PluginManager.class){
            if(instance == null){
                instance = new PluginManager();
            }
        }
        return instance;
    }
    
    /**
     * Holds trimmed key/value pairs from developer_config.properties, and the first value stored
     * for a key is kept.
     */
    private Map<String, String> developerConfig;
    /**
     * Maps a plugin type number to a fully qualified class name; loadPluginConfig fills it and
     * initPlugin reads it.
     */
    private Map<Integer, String> pluginNames;

    @SuppressLint("UseSparseArrays")
    private PluginManager() {
        if (pluginNames == null) {
            pluginNames = new HashMap<Integer, String>();
        }
        if (developerConfig == null) {
            developerConfig = new HashMap<String, String>();
        }
    }

    public final void loadDeveloperConfig(Activity game) {
        try {
            Properties p = new Properties();
            try (InputStream in = game.getAssets().open("developer_config.properties")) {
                p.load(in);
            }
            Iterator<Entry<Object, Object>> it = p.entrySet().iterator();
            while (it.hasNext()) {
                Entry<Object, Object> entry = it.next();
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // Existing keys are never overwritten, so a second call adds only new keys. Within
                // one file, Properties already keeps the last of any duplicate keys.
                if (!developerConfig.containsKey(key)) {
                    developerConfig.put(key, value);
                }
            }
            logInfo("loadDeveloperConfig", "developerConfig:"+ developerConfig);

        } catch (Exception ex) {
            logError(ex, "loadDeveloperConfig");
        }
    }

    public final void loadPluginConfig(Activity game) {
        try {
            AssetFileReader.getInstance();
            String xmlString = AssetFileReader.getAssetsFileContent(game, "plugin_config.xml");
            // The reader returns "" both for a missing file and for an empty one, so either case
            // leaves pluginNames unchanged.
            if (TextUtils.isEmpty(xmlString)) {
                logInfo("loadPluginConfig", "没有找到'plugin_config.xml'文件");
                return;
            }
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlString));
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "plugin".equals(xmlPullParser.getName())) {
                    String desc = "";
                    String name = "";
                    // Attributes missing from the element keep these defaults, so a plugin without
                    // a type is stored under 0 and one without a name maps to "".
                    int type = 0;
                    int attrCount = xmlPullParser.getAttributeCount();
                    for (int i=0; i<attrCount; i++) {
                        String strAttr = xmlPullParser.getAttributeName(i);
                        if (strAttr.equals("name")) {
                            name = xmlPullParser.getAttributeValue(i);
                        }
                        if(strAttr.equals("desc")){
                            desc = xmlPullParser.getAttributeValue(i);
                        }
                        if(strAttr.equals("type")){
                            // A non-numeric type throws NumberFormatException, which ends the
                            // whole parse in the catch below; plugins read before it stay
                            // registered.
                            type = Integer.parseInt(xmlPullParser.getAttributeValue(i));
                        }
                    }
                    // A later element with the same type replaces the class name stored by an
                    // earlier one.
                    pluginNames.put(type, name);
                    logInfo("loadPluginConfig","Current Supported Plugin: "+type+", name:"+name+", Desc:"+desc);
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception ex) {
            logError(ex, "loadPluginConfig");
        }

    }

    // Returns the plugin instance; if the class was loaded but could not be constructed, null is returned.
    public final Object initPlugin(int pluginType) {
        Class<?> localClass = null;
        Object plugin = null;
        try {
            // A type absent from pluginNames only logs and returns null, and this holds for every
            // type if loadPluginConfig never ran.
            if (pluginNames.containsKey(pluginType)) {
                String pluginName = pluginNames.get(pluginType);
                // An unknown class name, or a class without a constructor taking one Activity,
                // throws into the catch and also yields null.
                localClass = Class.forName(pluginName);
                plugin = localClass.getDeclaredConstructor(new Class[] { Activity.class }).newInstance(new Object[] { GameUnionSdk.getInstance().getGameInitParams().getGameActivity() });
                logInfo("initPlugin", "pluginName:" + pluginName + " ,localClass:" + localClass + " , Object:" + plugin);
                return plugin;
            } else {
                if (pluginType == 1 || pluginType == 2) {
                    logInfo("initPlugin","The config of the mergeSDK is not support plugin type:" + pluginType);
                } else {
                    logInfo("initPlugin","The config of the mergeSDK is not support plugin type:" + pluginType);
                }
            }
        } catch (Exception e) {
            logError(e, "initPlugin");
        }

        return plugin;
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers show up in later reads.
     */
    public final Map<String, String> getDeveloperConfig() {
        return developerConfig;
    }

    public final Map<Integer, String> getPluginNames() {
        return pluginNames;
    }

    private static void logInfo(String features, Object message){
        GameUnionSdk.getInstance().getLogger().logInfo(features, message);
    }
    private static void logError(Throwable ex, String features){
        GameUnionSdk.getInstance().getLogger().logError(ex, features);
    }
}
