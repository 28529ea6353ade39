/*
 * Stands in for the Unity game that hosts the plugin, giving InstagramSharePluginTest its helpers.
 * startPlugin sets UnityPlayer.currentActivity, starts the fragment, and returns the static
 * instance. installInstagram makes the story action resolvable, and saveInFiles creates files for
 * the FileProvider to share. The run test chains these in the order a game would use them and
 * prints the started intent.
 */
package elrolio.com.audioPlugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Plays the part of the Unity game that hosts the plugin, as its C# code does: Unity's activity
 * shows the player view and sets currentActivity, the plugin is started and its instance read as
 * JNI reads it. Run with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /** What the C# code does: sets up the fragment and reads the static instance. */
    static InstagramSharePlugin startPlugin(Activity activity) throws Exception {
        UnityPlayer.currentActivity = activity;
        // currentActivity is set on the line above so that it is in place before this call.
        InstagramSharePlugin._initiateFragment();
        // Runs whatever is queued on the main looper, so work queued during the call has finished
        // before the instance is read; the fragment lookups in the tests depend on this.
        shadowOf(Looper.getMainLooper()).idle();
        // The private static field is read by name, as JNI would read it; renaming it in the
        // plugin makes getDeclaredField throw NoSuchFieldException.
        Field instance = InstagramSharePlugin.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return (InstagramSharePlugin) instance.get(null);
    }

    /** The device's part: Instagram installed, with its story activity. */
    static void installInstagram(Context context) throws Exception {
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        ComponentName story = new ComponentName("com.instagram.android", "com.instagram.android.StoryActivity");
        // addActivityIfNotPresent leaves an already registered component as it is, so the activity
        // part is not duplicated.
        packageManager.addActivityIfNotPresent(story);
        IntentFilter filter = new IntentFilter("com.instagram.share.ADD_TO_STORY");
        filter.addDataType("image/*");
        filter.addDataType("video/*");
        // Once this filter is registered, queries for the story action with an image or video type
        // resolve to Instagram; before it, they find nothing.
        packageManager.addIntentFilterForActivity(story, filter);
    }

    /** A file that the game saved in its files folder, Unity's persistentDataPath. */
    static String saveInFiles(Context context, String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes only make the file exist on disk; the tests check URIs and never read the
            // content back.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        // Returns the absolute path, which is what the share methods take in place of a URI.
        return file.getPath();
    }

    @Test
    public void run() throws Exception {
        // Sends Robolectric's log output, including the Unity lines, to the console for this run.
        ShadowLog.stream = System.out;
        // Unity's activity: its content is the player view, which holds the game's view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout player = new FrameLayout(activity);
        player.addView(new View(activity));
        activity.setContentView(player);
        InstagramSharePlugin plugin = startPlugin(activity);
        plugin._setUnityGameObjectNameAndMethodName("InstagramShare", "OnInstagramMessage");
        plugin.checkIfInstagramAvailable();

        installInstagram(activity);
        plugin.checkIfInstagramAvailable();
        plugin.shareBackGroundToInstagramShare(saveInFiles(activity, "background.png"));
        // toUri(0) prints the started intent's action, data, type and extras as one line.
        System.out.println("Started: " + shadowOf(activity).getNextStartedActivity().toUri(0));
    }
}
