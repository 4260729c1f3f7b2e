/*
 * Loads the plugin's settings once, when the class is initialised, from a UTF-8 properties file on
 * the classpath, and wraps them in a read-only Settings holder. Messages are looked up in a
 * resource bundle on each call. Read errors are logged rather than thrown, so lookups still work
 * but return nothing.
 */
package com.lanrafen.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Настройки плагина (адреса, иконки, версия) и его сообщения. Никогда не бросает исключений:
 * LanraFenUtil читает версию в статическом инициализаторе.
 */
public class Configuration {

    private static final Logger logger = LoggerFactory.getLogger(Configuration.class);

    private static final String PROPERTIES_FILE = "/lanrafen.properties";
    private static final String MESSAGES_BUNDLE = "messages";
    private static final String HOST_KEY = "lanrafen.ru";

    /**
     * load runs during class initialisation, so a missing or unreadable file leaves an empty
     * Settings whose lookups all return null.
     */
    private static final Settings properties = new Settings(load());
    private static final Messages messages = new Messages();

    public static Settings getProperties() {
        return properties;
    }

    public static Messages getMessages() {
        return messages;
    }

    public static boolean isDebugMode() {
        // parseBoolean returns false for a missing key or any text other than "true" in any case.
        return Boolean.parseBoolean(properties.getString("lanrafen.debug.mode"));
    }

    private static Properties load() {
        Properties result = new Properties();
        try (InputStream inputStream = Configuration.class.getResourceAsStream(PROPERTIES_FILE)) {
            if (inputStream != null) {
                // The UTF-8 reader replaces load(InputStream)'s ISO-8859-1 decoding, so the file
                // can hold Cyrillic text as is.
                result.load(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            logger.error("Ошибка чтения настроек плагина.", e);
        }
        return result;
    }

    public static class Settings {
        private final Properties values;

        Settings(Properties values) {
            this.values = values;
        }

        public String getString(String key) {
            return values.getProperty(key);
        }

        /**
         * @return адрес сайта с добавленным значением ключа.
         */
        public String getStringWithAppendedHost(String key) {
            String value = getString(key);
            // The host value is prefixed as is, e.g. host "H" and value "/api" give "H/api".
            return value == null ? null : getString(HOST_KEY) + value;
        }
    }

    public static class Messages {
        public String getString(String key) {
            try {
                // Both a missing bundle and a missing key raise MissingResourceException, and
                // either way the key itself is returned as the text.
                return ResourceBundle.getBundle(MESSAGES_BUNDLE).getString(key);
            } catch (MissingResourceException e) {
                logger.error("Сообщение не найдено: " + key);
                return key;
            }
        }
    }
}
