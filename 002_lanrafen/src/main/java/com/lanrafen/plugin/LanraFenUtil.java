/*
 * Signs the plugin in to the task server and keeps the session, checks for and installs plugin
 * updates, and turns server error codes and compilation statuses into dialog text. authorize
 * drives the flow: it sets a logging flag by reflection, reads the secret key from a properties
 * file in the project's source roots, runs checkUpdate, and only then calls signInViaSecretKey.
 * The session id is kept in the static sessionId field, which other callers pass to later server
 * calls; once it is set, authorize returns true without contacting the server. Both update paths
 * end in updatePlugin, which downloads a jar, installs it and offers a restart.
 */
package com.lanrafen.plugin;

import com.intellij.CommonBundle;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.startup.StartupActionScriptManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.updateSettings.impl.PluginDownloader;
import com.intellij.openapi.vfs.VirtualFile;
import com.lanrafen.server.api.CompilationStatus;
import com.lanrafen.server.api.IJarCommonService;
import com.lanrafen.server.api.JarCommonService;
import com.lanrafen.server.api.ServiceResultErrorCode;
import com.lanrafen.server.api.ServiceResultOfString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class LanraFenUtil {

    /**
     * Sent with the sign-in request and compared with the apiVersion in the downloaded descriptor;
     * a higher descriptor value makes the update mandatory.
     */
    public static int API_VERSION = 1;
    /**
     * Compared with the descriptor's updateVersion; a higher value, e.g. 20 against 19, offers an
     * optional update.
     */
    public static int RELEASE_VERSION = 19;

    /**
     * Static and shared by every caller; null means not signed in, and every failing path in
     * authorize resets it to null.
     */
    public static String sessionId;

    public static boolean authorize(Project project) {

        // A cached session skips the whole flow, so the key lookup and update check run only until
        // the first successful sign-in.
        if (sessionId != null) return true;

        try {

            fixForIDEA13Support();

            String secretkey = getSecretKey(project);
            // A missing file, a missing key or a missing '=' all end here, and the exception
            // message is shown by the catch below.
            if (secretkey == null) throw new Exception("Проверьте правильность файла 'LanraFenPlugin.properties'");



            //Checkupdate
            boolean exit = checkUpdate(project);
            // checkUpdate returns true when a mandatory update was offered, whether or not it was
            // accepted, or when an optional one was installed; sign-in is then skipped for this
            // call.
            if (exit) return false;


            JarCommonService testService = new JarCommonService();
            IJarCommonService authClient = testService.getJarCommonServicePort();
            ServiceResultOfString resultOfstring = authClient.signInViaSecretKey(API_VERSION, secretkey);
            ServiceResultErrorCode resultErrorCode = resultOfstring.getErrorCode();

            if (resultErrorCode == ServiceResultErrorCode.SUCCESS) {
                sessionId = resultOfstring.getResult();
                // A SUCCESS code with no result is handled as a failure by the catch below, which
                // also clears sessionId.
                if (sessionId == null) throw new Exception("sessionId is Null");
                return true;
            }

            if (resultErrorCode == ServiceResultErrorCode.API_VERSION_MISMATCH) {
                int answer = Messages.showYesNoDialog(project,
                        "Плагин больше не сможет работать с сервером.\n Обновить плагин сейчас?",
                        "Плагин устарел",
                        Messages.getQuestionIcon());
                if (answer == Messages.YES) {
                    // Uses the fixed pluginURL, not a descriptor URL; any download or install
                    // failure is thrown into the catch below.
                    updatePlugin(pluginURL);
                }
            } else if (resultErrorCode == ServiceResultErrorCode.AUTHORIZATION_ERROR) {
                Messages.showErrorDialog("Плагин не может авторизоваться на сервере.\nПроверьте правильность файла 'LanraFenPlugin.properties'",
                        "Не удалось авторизоваться");
            } else processErrors(resultErrorCode);


            // Every non-success code ends here, so a failed call never leaves an old session in
            // place.
            sessionId = null;
            return false;

        } catch (Exception e) {
            Messages.showErrorDialog("Плагин не может авторизоваться на сервере.\n" + e.getMessage(), "Ошибка!");
            sessionId = null;
            return false;
        }


    }

    /**
     * Returns the value of the first 'lanrafen.user.secretkey' entry found, scanning the content
     * source roots in order; a root without the file, or whose file lacks the key or an '=' after
     * it, is skipped. Example: 'lanrafen.user.secretkey = abc\r\n' is cut to ' abc\r' and trimmed
     * to 'abc'. An empty value returns an empty string, and a read failure returns null.
     */
    private static String getSecretKey(Project project) {

        try {

            ProjectRootManager projectRootManager = ProjectRootManager.getInstance(project);
            VirtualFile[] contentSourceFiles = projectRootManager.getContentSourceRoots();

            for (VirtualFile contentSource : contentSourceFiles) {

                VirtualFile file = contentSource.findChild("LanraFenPlugin.properties");
                if (file != null) {
                    // Decoded with the platform default charset.
                    String content = new String(file.contentsToByteArray());
                    // The first occurrence of the key text anywhere in the file is used, and the
                    // '=' taken is the first one after it.
                    int secretKeyIndex = content.indexOf("lanrafen.user.secretkey");
                    if (secretKeyIndex >= 0) {
                        content = content.substring(secretKeyIndex);
                        int separatorIndex = content.indexOf("=");
                        if (separatorIndex >= 0) {
                            content = content.substring(separatorIndex + 1);
                            int lineEndIndex = content.indexOf("\n");
                            // a trailing '\r' is removed by trim()
                            if (lineEndIndex >= 0) content = content.substring(0, lineEndIndex);
                            return content.trim();
                        }
                    }
                }

            }

            return null;

        } catch (IOException e) {
            return null;
        }

    }

    public static void processErrors(Exception e) {
        Messages.showErrorDialog(e.getMessage(), "ERROR");
    }

    /**
     * Codes that getMessage does not list, such as SUCCESS or API_VERSION_MISMATCH, produce a
     * dialog with an empty message.
     */
    public static void processErrors(ServiceResultErrorCode errorCode) {
        String message = getMessage(errorCode);
        Messages.showErrorDialog(message, "Ошибка!");
    }

    public static String getMessage(ServiceResultErrorCode errorCode) {
        switch (errorCode) {
            case AUTHORIZATION_ERROR:
                return "Ошибка авторизации на сервере";

            case REQUEST_TIMEOUT:
                return "Сервер не отвечает";

            case SERVER_UNAVAILABLE:
                return "Сервер недоступен";

            case UNKNOWN_ERROR:
                return "Неизвестная ошибка при работе с сервером";

            default:
                return "";
        }
    }

    /**
     * Several statuses share one text, e.g. COMPILATION_ERROR and COMPILATION_FATAL_ERROR; any
     * status not listed maps to an empty string.
     */
    public static String getMessage(CompilationStatus status) {
        switch (status) {

            case SUCCESS: return "Программа работает";
            case COMPILATION_ERROR: return "Программа не компилируется на сервере";
            case COMPILATION_FATAL_ERROR: return "Программа не компилируется на сервере";
            case RUN_ERROR: return "Возникла ошибка во время работы программы";
            case RUN_FATAL_ERROR: return "Возникла ошибка во время работы программы";
            case INITIALIZE_ERROR: return "Ошибка на сервере";
            case INVALID: return "Неизвестная ошибка";
            case PARAMS_ERROR: return "Ошибка на сервере";
            case TIMEOUT: return "Программа работала слишком долго и была закрыта";
            case VALIDATION_FATAL_ERROR: return "Ошибка во время проверки";

            default:
                return "";

        }
    }

    /**
     * Fixed jar address used when the server reports an API version mismatch; the
     * descriptor-driven path uses the descriptor's pluginUrl instead.
     */
    private static String pluginURL = "https://plugin-updates.example/alpha/plugin/IdeaPlugin.jar";
    /**
     * Downloads the jar into the temp directory as IdeaPlugin.jar, overwriting any file of that
     * name. It then reads the jar's plugin descriptor, schedules the installed copy with the same
     * plugin id for deletion, installs the new jar and offers a restart. Exceptions propagate to
     * the caller.
     */
    public static void updatePlugin(String newPluginUrl) throws Exception {

        //Download file
        String tempDir = System.getProperty("java.io.tmpdir");
        File tempDirectory = new File(tempDir);

        File jarPlugin = new File(tempDirectory, "IdeaPlugin.jar");

        URL website = new URL(newPluginUrl);
        // The cast lets the jar come over https only.
        try (ReadableByteChannel rbc = Channels.newChannel(((HttpsURLConnection) website.openConnection()).getInputStream());
             FileOutputStream fos = new FileOutputStream(jarPlugin)) {
            // Copies at most 1 << 24 = 16,777,216 bytes, starting at position 0.
            fos.getChannel().transferFrom(rbc, 0, 1 << 24);
        }

        //Install plugin
        IdeaPluginDescriptorImpl pluginDescriptor = PluginDownloader.loadDescriptionFromJar(jarPlugin);
        // A jar without a readable descriptor stops here, before anything is scheduled or
        // installed.
        if (pluginDescriptor == null) {
            Messages.showErrorDialog("Fail to load plugin descriptor from file " + jarPlugin.getName(), CommonBundle.getErrorTitle());
            return;
        }

        IdeaPluginDescriptor alreadyInstalledPlugin = PluginManager.getPlugin(pluginDescriptor.getPluginId());
        if (alreadyInstalledPlugin != null) {
            File oldFile = alreadyInstalledPlugin.getPath();
            if (oldFile != null) {
                // The old copy is removed through the startup action script, that is on the next
                // IDE start, not now.
                StartupActionScriptManager.ActionCommand deleteCommand = new StartupActionScriptManager.DeleteCommand(oldFile);
                StartupActionScriptManager.addActionCommand(deleteCommand);
            }
        }

        PluginDownloader.install(jarPlugin, jarPlugin.getName(), true);

        //Ask User
        int answer = Messages.showYesNoDialog("Плагин начнет работать при следующем запуске Intellij IDEA.\n Перезапустить IDEA?", "Плагин обновлен", Messages.getQuestionIcon());
        if (answer == Messages.YES) {
            // Saves all state before the restart so that unsaved edits are written first.
            ApplicationManager.getApplication().saveAll();
            ApplicationManager.getApplication().restart();
        }
    }

    /**
     * XML descriptor that checkUpdate reads into PluginDescriptor, supplying apiVersion,
     * updateVersion, updateMessage and pluginUrl.
     */
    private static String pluginDescriptorURL = "https://plugin-updates.example/alpha/plugin/plugin-descriptor.xml";
    /**
     * Returns true when a mandatory update was offered, whatever the answer, or when an optional
     * update was accepted and installed; otherwise it returns false. Example: descriptor
     * apiVersion 2 against API_VERSION 1 returns true even if the user declines, while
     * updateVersion 20 against RELEASE_VERSION 19, declined, returns false.
     */
    public static boolean checkUpdate(Project project) {

        // Set just before updatePlugin, so the catch can tell an update failure from a failure to
        // fetch or parse the descriptor.
        boolean updating = false;
        try {

            URL descriptorURL = new URL(pluginDescriptorURL);
            JAXBContext context = JAXBContext.newInstance(PluginDescriptor.class);
            Unmarshaller m = context.createUnmarshaller();
            // DTDs and external entities are disabled for the downloaded descriptor
            XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
            xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            PluginDescriptor descriptor;
            try (InputStream descriptorStream = descriptorURL.openStream()) {
                XMLStreamReader descriptorReader = xmlInputFactory.createXMLStreamReader(descriptorStream);
                try {
                    // Unmarshalling goes through the configured StAX reader, so the DTD and entity
                    // settings above apply.
                    descriptor = (PluginDescriptor) m.unmarshal(descriptorReader);
                } finally {
                    descriptorReader.close();
                }
            }

            if (descriptor.apiVersion > API_VERSION) {

                int answer = Messages.showYesNoDialog(project,
                        "Плагин больше не сможет работать с сервером.\n Обновить плагин сейчас?",
                        "Плагин устарел",
                        Messages.getQuestionIcon());
                if (answer == Messages.YES) {
                    updating = true;
                    updatePlugin(descriptor.pluginUrl);
                }

                return true;
            } else if (descriptor.updateVersion > RELEASE_VERSION) {

                int answer = Messages.showYesNoDialog(project,
                        descriptor.updateMessage,
                        "Обновленный плагин",
                        Messages.getQuestionIcon());
                if (answer == Messages.YES) {
                    updating = true;
                    updatePlugin(descriptor.pluginUrl);
                    return true;
                }

            }

            return false;

        } catch (Exception e) {
            e.printStackTrace();
            // a failed update is shown; a descriptor that cannot be read still means no update
            if (updating) processErrors(e);
            return false;
        }
    }

    /**
     * Reads, then sets to true, the static boolean allowStackWalkSearch on the first nested class
     * that java.util.logging.Logger declares. The value read is not used, and any failure is only
     * printed, so authorize continues either way.
     */
    private static void fixForIDEA13Support() {
        try {
            Class loggerClass = Logger.class.getDeclaredClasses()[0];
            getBooleanStaticPrivateField(loggerClass, "allowStackWalkSearch");
            setBooleanPrivateField(loggerClass,"allowStackWalkSearch", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works only on static fields because the value is read with a null receiver; setAccessible
     * lifts the private access check.
     */
    public static boolean getBooleanStaticPrivateField(Class clazz, String fieldName) throws Exception {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.getBoolean(null);
    }

    /**
     * Like the getter, passes null as the receiver, so only static fields can be set.
     */
    public static void setBooleanPrivateField(Class clazz, String fieldName, boolean val) throws Exception {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.setBoolean(null, val);
    }
}
