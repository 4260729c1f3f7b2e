/*
 * Signs the plugin in to its server with a secret key read from the project, after first checking
 * a remote XML descriptor for newer plugin builds and, if the user agrees, downloading and
 * installing one. authorize drives the sequence: it applies the logger reflection tweak, reads the
 * key through getSecretKey, lets checkUpdate stop it, then calls signInViaSecretKey and keeps the
 * returned session id in the static sessionId that other plugin code reads. updatePlugin is
 * reached both from the update check and from an API-version mismatch answer; it fetches the jar
 * over https, installs it and offers a restart. Most errors end in dialogs rather than exceptions
 * passed to callers.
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
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class LanraFenUtil {

    /**
     * Sent with the sign-in request and compared with the descriptor's apiVersion; a remote value
     * above it means this build can no longer work with the server.
     */
    public static int API_VERSION = 1;
    /**
     * Compared with the descriptor's updateVersion, so a remote value of 21 against 20 offers an
     * optional update.
     */
    public static int RELEASE_VERSION = 20;

    /**
     * Session token passed to every server call in the plugin; null means not signed in, and
     * authorize sets it back to null on every path that does not return true.
     */
    public static String sessionId;

    /**
     * Returns true only once a session id is held. The steps run in order: key lookup, then update
     * check, then sign-in, so an outdated build is caught before the sign-in service is called,
     * and a true from checkUpdate ends the attempt with false. Non-success codes show a dialog or
     * go to NotificationCenter, and any exception, including a missing key or a null session id,
     * becomes an error dialog.
     */
    public static boolean authorize(Project project)
    {

        // A cached session skips all network work, so later actions reuse the first sign-in.
        if (sessionId!=null)
            return true;


        try
        {
            fixForIDEA13Support();

            String secretKey = getSecretKey(project);
            if (secretKey==null)
                throw new Exception("Проверьте правильность файла 'LanraFenPlugin.properties'");

            boolean exit = checkUpdate(project);
            if (exit)
                return false;

            JarCommonService testService = new JarCommonService();
            IJarCommonService authClient = testService.getJarCommonServicePort();

            ServiceResultOfString resultOfstring = authClient.signInViaSecretKey(API_VERSION, secretKey);

            ServiceResultErrorCode resultErrorCode = resultOfstring.getErrorCode();

            if (resultErrorCode == ServiceResultErrorCode.SUCCESS)
            {
                sessionId = resultOfstring.getResult();
                // A success code with no result is turned into a failure through the exception, so
                // true is never returned with a null sessionId.
                if (sessionId==null)
                    throw new Exception("sessionId is Null");

                return true;
            }
            else if (resultErrorCode == ServiceResultErrorCode.API_VERSION_MISMATCH)
            {
                int answer = Messages.showYesNoDialog(project, "Плагин больше не сможет работать с сервером.\n Обновить плагин сейчас?", "Плагин устарел", Messages.getQuestionIcon());
                // This path updates from the fixed pluginURL, not from a descriptor URL.
                if (answer==Messages.YES)
                    updatePlugin(pluginURL);
            }
            else if (resultErrorCode == ServiceResultErrorCode.AUTHORIZATION_ERROR)
            {
                Messages.showErrorDialog("Плагин не может авторизоваться на сервере.\nПроверьте правильность файла 'LanraFenPlugin.properties'", "Не удалось авторизоваться");
            }
            else
            {
                NotificationCenter.processErrors(resultErrorCode);
            }
        }
        catch (Exception e)
        {
            Messages.showErrorDialog("Плагин не может авторизоваться на сервере.\n" + e.getMessage(), "Ошибка!");
        }


        // Reached by every path that did not return true, so the next call tries the whole
        // sequence again.
        sessionId = null;
        return false;
    }



    /**
     * Looks in each content source root for LanraFenPlugin.properties and returns the text after
     * the first '=' that follows the first occurrence of the key name, up to the line end,
     * trimmed. For the line 'lanrafen.user.secretkey = abc' ending in \r\n the result is 'abc'. A
     * file that lacks the key or the '=' is skipped and the search moves to the next root; null is
     * returned when nothing matches or reading fails.
     */
    private static String getSecretKey(Project project)
    {
        try
        {
            ProjectRootManager projectRootManager = ProjectRootManager.getInstance(project);
            VirtualFile[] contentSourceFiles = projectRootManager.getContentSourceRoots();
            for (VirtualFile contentSource : contentSourceFiles)
            {
                VirtualFile file= contentSource.findChild("LanraFenPlugin.properties");
                if (file!=null)
                {
                    String content = new String(file.contentsToByteArray());
                    int keyIndex = content.indexOf("lanrafen.user.secretkey");
                    if (keyIndex>=0)
                    {
                        content = content.substring(keyIndex);
                        int separatorIndex = content.indexOf("=");
                        if (separatorIndex>=0)
                        {
                            content = content.substring(separatorIndex+1);
                            int newlineIndex = content.indexOf("\n");
                            if (newlineIndex>=0)
                                content = content.substring(0, newlineIndex); // trim() below also drops a trailing \r
                            return content.trim();
                        }
                    }
                }
            }

            return null;
        }
        catch (IOException e)
        {
            return null;
        }
    }



    /**
     * Fixed download location used when the server reports an API version mismatch.
     */
    static private String pluginURL  = "https://learning-portal.example/alpha/plugin/IdeaPlugin.jar";

    /**
     * Downloads the jar to IdeaPlugin.jar in the system temp directory, overwriting any earlier
     * download, then hands it to the platform installer. If a plugin with the same id is
     * installed, its old path is queued for deletion at the next startup so the two builds do not
     * load side by side. The new build takes effect only after a restart, which the user is
     * offered. Network and file errors propagate to the caller.
     */
    public static void updatePlugin(String newPluginUrl) throws Exception
    {
        String tempDir = System.getProperty("java.io.tmpdir");
        File tempDirectory = new File(tempDir);
        final File jarPlugin = new File(tempDirectory, "IdeaPlugin.jar");


        URL website = new URL(newPluginUrl);
        // The cast lets the jar come over https only.
        try (ReadableByteChannel rbc = Channels.newChannel(((HttpsURLConnection) website.openConnection()).getInputStream());
             FileOutputStream fos = new FileOutputStream(jarPlugin))
        {
            // Copies at most 1 << 24 = 16,777,216 bytes from the connection into the file.
            fos.getChannel().transferFrom(rbc, 0, 1 << 24);
        }

        IdeaPluginDescriptorImpl pluginDescriptor = PluginDownloader.loadDescriptionFromJar(jarPlugin);
        // A jar without a readable plugin descriptor is reported and not installed.
        if (pluginDescriptor == null) {
            Messages.showErrorDialog("Fail to load plugin descriptor from file " + jarPlugin.getName(), CommonBundle.getErrorTitle());
            return;
        }

        IdeaPluginDescriptor alreadyInstalledPlugin = PluginManager.getPlugin(pluginDescriptor.getPluginId());
        if (alreadyInstalledPlugin != null)
        {
            File oldFile = alreadyInstalledPlugin.getPath();
            if (oldFile != null) {
                StartupActionScriptManager.addActionCommand(new StartupActionScriptManager.DeleteCommand(oldFile));
            }
        }

        PluginDownloader.install(jarPlugin, jarPlugin.getName(), true);



        int answer = Messages.showYesNoDialog("Плагин начнет работать при следующем запуске Intellij IDEA.\n Перезапустить IDEA?", "Плагин обновлен", Messages.getQuestionIcon());
        if (answer==Messages.YES)
        {
            // Saves open documents and settings before the restart so edits are kept.
            ApplicationManager.getApplication().saveAll();
            ApplicationManager.getApplication().restart();
        }

    }


    /**
     * XML file read by checkUpdate, supplying apiVersion, updateVersion, updateMessage and
     * pluginUrl.
     */
    static private String pluginDescriptorURL = "https://learning-portal.example/alpha/plugin/plugin-descriptor.xml";


    /**
     * Returns true when authorize should stop. An apiVersion above API_VERSION yields true whether
     * or not the user updates, since this build cannot talk to the server. An updateVersion above
     * RELEASE_VERSION yields true only if the user accepts. The API check comes first, so a
     * descriptor that raises both shows only the mandatory prompt.
     */
    public static boolean checkUpdate(Project project) {

        // Records that an exception came from updatePlugin rather than from fetching or parsing
        // the descriptor.
        boolean updating = false;
        try
        {
            URL descriptorURL = new URL(pluginDescriptorURL);
            JAXBContext context = JAXBContext.newInstance(PluginDescriptor.class);
            Unmarshaller m = context.createUnmarshaller();

            // parse through a reader that does not resolve external entities
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();
            PluginDescriptor descriptor;
            try (InputStream descriptorStream = descriptorURL.openStream())
            {
                SAXSource source = new SAXSource(xmlReader, new InputSource(descriptorStream));

                descriptor = (PluginDescriptor) m.unmarshal(source);
            }

            if (descriptor.apiVersion > API_VERSION)
            {
                int answer = Messages.showYesNoDialog(project, "Плагин больше не сможет работать с сервером.\n Обновить плагин сейчас?", "Плагин устарел", Messages.getQuestionIcon());
                if (answer==Messages.YES)
                {
                    updating = true;
                    updatePlugin(descriptor.pluginUrl);
                }

                return true;
            }
            else if (descriptor.updateVersion > RELEASE_VERSION)
            {
               // The prompt text for an optional update comes from the descriptor itself.
               int answer = Messages.showYesNoDialog(project, descriptor.updateMessage, "Обновленный плагин", Messages.getQuestionIcon());
               if (answer==Messages.YES)
                {
                    updating = true;
                    updatePlugin(descriptor.pluginUrl);
                    return true;
                }
            }

            return false;


        } catch (Exception e) {
            e.printStackTrace();
            // a failed update is shown; a descriptor that cannot be read still means no update
            if (updating)
                NotificationCenter.processErrors(e);
            // Returning false lets sign-in go ahead even after a failed update.
            return false;
        }
    }


    // Turns on the allowStackWalkSearch flag of the first nested class of java.util.logging.Logger
    private static void fixForIDEA13Support()
    {
        // Any reflection failure is only printed, so authorization continues without the tweak.
        try
        {
            // The nested class is picked by its position in the array that getDeclaredClasses
            // returns.
            Class loggerClass = Logger.class.getDeclaredClasses()[0];
            getBooleanStaticPrivateField(loggerClass, "allowStackWalkSearch");
            setBooleanPrivateField(loggerClass, "allowStackWalkSearch", true);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Reads a static boolean field regardless of its access modifier; null is passed as the
     * instance because the field is static.
     */
    public static boolean getBooleanStaticPrivateField(Class clazz, String fieldName) throws Exception
    {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.getBoolean(null);
    }
    /**
     * Writes a boolean field the same way; because no instance is passed, it works only on static
     * fields.
     */
    public static void setBooleanPrivateField(Class clazz, String fieldName, boolean val) throws Exception
    {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.setBoolean(null, val);
    }


}
