/*
 * Checks the Instagram share plugin under Robolectric by acting as its Unity host. Each test
 * builds a new activity whose content is a player FrameLayout and starts the plugin through
 * UnityHostExample's helpers. It then reads what the plugin did from Robolectric's records: the
 * activities it started, the log lines tagged Unity, and the URIs granted through
 * GrantingActivity. Files to share are saved in the app's files folder so that the plugin's
 * FileProvider can turn them into content URIs. Story tests call installInstagram first, because
 * the story action is expected to start only when an activity handles it.
 */
package elrolio.com.audioPlugin;

import static elrolio.com.audioPlugin.UnityHostExample.installInstagram;
import static elrolio.com.audioPlugin.UnityHostExample.saveInFiles;
import static elrolio.com.audioPlugin.UnityHostExample.startPlugin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InstagramSharePluginTest {
    /**
     * The content URI prefix that the tests expect for files saved by saveInFiles; each expected
     * URI is this prefix plus the bare file name, since those files sit directly in getFilesDir.
     */
    private static final String PROVIDER = "content://com.priterex.instagramkitplugin.fileprovider/files/";

    /** Unity's activity, noting each URI that the plugin grants to another app. */
    public static class GrantingActivity extends Activity {
        /**
         * Records every URI passed to grantUriPermission, in call order, so a test can tell
         * explicit grants apart from the read flag set on an intent; super is still called, so
         * Robolectric's own handling is unchanged.
         */
        final List<Uri> granted = new ArrayList<>();

        @Override
        public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
            granted.add(uri);
            super.grantUriPermission(toPackage, uri, modeFlags);
        }
    }

    private GrantingActivity activity;
    private FrameLayout player;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the folders it read for good; each test has new ones.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // setup() drives the activity through create, start and resume, so the plugin's fragment
        // can be added to a live activity.
        activity = Robolectric.buildActivity(GrantingActivity.class).setup().get();
        player = new FrameLayout(activity);
        activity.setContentView(player);
    }

    /**
     * Adds a plain View as a leaf under the player, which the first two tests show the plugin
     * needs before it will add its fragment.
     */
    private InstagramSharePlugin startWithGameView() throws Exception {
        player.addView(new View(activity));
        return startPlugin(activity);
    }

    /**
     * Gathers, in logging order, the messages that the UnityPlayer class logs under the tag Unity
     * in place of sending them to a game object.
     */
    private List<String> sentToUnity() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            sent.add(item.msg);
        }
        return sent;
    }

    private Intent startedStory() {
        // Story shares are expected to start an activity for a result with request code 0, not by
        // a plain startActivity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        assertEquals("com.instagram.share.ADD_TO_STORY", started.intent.getAction());
        assertEquals("com.priterex.instagramkitplugin", started.intent.getStringExtra("source_application"));
        return started.intent;
    }

    @Test
    public void startAddsFragmentBesideFirstLeafView() throws Exception {
        // The player's first child is an empty FrameLayout and the second is a LinearLayout
        // holding one View; the test expects the LinearLayout to get id 10101010 and hold the
        // fragment, so a ViewGroup with no children does not count as a leaf.
        LinearLayout gameLayout = new LinearLayout(activity);
        View leaf = new View(activity);
        gameLayout.addView(leaf);
        player.addView(new FrameLayout(activity));
        player.addView(gameLayout);

        InstagramSharePlugin plugin = startPlugin(activity);

        assertEquals(10101010, gameLayout.getId());
        assertSame(plugin, activity.getFragmentManager().findFragmentById(10101010));
    }

    @Test
    public void startWithoutLeafViewAddsNoFragment() throws Exception {
        // The only child is an empty FrameLayout, which is not a leaf, so the plugin is expected
        // to stay unadded.
        player.addView(new FrameLayout(activity));

        assertFalse(startPlugin(activity).isAdded());
    }

    @Test
    public void callbacksTellWhetherInstagramIsInstalled() throws Exception {
        InstagramSharePlugin plugin = startWithGameView();
        // Before the game object and method names are set, the check is expected to send nothing
        // to Unity.
        plugin.checkIfInstagramAvailable();
        assertTrue(sentToUnity().isEmpty());

        plugin._setUnityGameObjectNameAndMethodName("InstagramShare", "OnMessage");
        plugin.checkIfInstagramAvailable();
        installInstagram(activity);
        plugin.checkIfInstagramAvailable();

        // Each line is the game object name and method name, then the plugin's message, in the
        // format that UnityPlayer logs.
        assertEquals(List.of("InstagramShare.OnMessage: Instagram Not Installed",
                "InstagramShare.OnMessage: Instagram Installed"), sentToUnity());
    }

    @Test
    public void storyBackgroundStartsInstagramOnlyWhereItHandlesTheAction() throws Exception {
        InstagramSharePlugin plugin = startWithGameView();
        String background = saveInFiles(activity, "background.png");
        plugin.shareBackGroundToInstagramShare(background);
        // Nothing handles the story action yet, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        installInstagram(activity);
        plugin.shareBackGroundToInstagramShare(background);

        Intent intent = startedStory();
        assertEquals(Uri.parse(PROVIDER + "background.png"), intent.getData());
        assertEquals("image/*", intent.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
        // The background travels as the intent's data with the read flag, so no explicit grant is
        // expected.
        assertTrue(activity.granted.isEmpty());
    }

    @Test
    public void storyStickerCarriesOnlyGivenColors() throws Exception {
        InstagramSharePlugin plugin = startWithGameView();
        installInstagram(activity);
        // An empty bottom colour is passed to check that it counts as not given.
        plugin.shareStickerToInstagramShare(saveInFiles(activity, "sticker.png"), "#33aa33", "");

        Intent intent = startedStory();
        assertEquals(Uri.parse(PROVIDER + "sticker.png"), intent.getParcelableExtra("interactive_asset_uri"));
        assertEquals("image/*", intent.getType());
        assertEquals("#33aa33", intent.getStringExtra("top_background_color"));
        assertFalse(intent.hasExtra("bottom_background_color"));

        plugin.shareBackGroundToInstagramShare(saveInFiles(activity, "background.png"));
        // The list still holds only the sticker's URI, so the later background share adds no
        // explicit grant.
        assertEquals(List.of(Uri.parse(PROVIDER + "sticker.png")), activity.granted);
    }

    @Test
    public void storyBackgroundAndStickerCarryBoth() throws Exception {
        InstagramSharePlugin plugin = startWithGameView();
        installInstagram(activity);
        plugin.shareBackGroundAndStickerToInstagramShare(
                saveInFiles(activity, "background.png"), saveInFiles(activity, "sticker.png"));

        Intent intent = startedStory();
        assertEquals(Uri.parse(PROVIDER + "background.png"), intent.getData());
        assertEquals(Uri.parse(PROVIDER + "sticker.png"), intent.getParcelableExtra("interactive_asset_uri"));
        assertEquals("image/*", intent.getType());
    }

    @Test
    public void storyVideoIsSentAsMp4() throws Exception {
        InstagramSharePlugin plugin = startWithGameView();
        installInstagram(activity);
        plugin.shareVideoToInstagramStory(saveInFiles(activity, "clip.mp4"));

        assertEquals("video/mp4", startedStory().getType());
    }

    @Test
    public void feedSharesOpenChooserLimitedToInstagram() throws Exception {
        // Instagram is not installed here, yet both feed shares are expected to start a chooser.
        InstagramSharePlugin plugin = startWithGameView();
        plugin.shareImageToInstagramFeed(saveInFiles(activity, "photo.png"));
        assertFeedShare("photo.png", "image/*");
        plugin.shareVideoToInstagramFeed(saveInFiles(activity, "clip.mp4"));
        assertFeedShare("clip.mp4", "video/*");
    }

    private void assertFeedShare(String name, String type) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The inner share intent is tied to the Instagram package, so the chooser only offers that
        // app.
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals(Uri.parse(PROVIDER + name), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(type, share.getType());
    }

    @Test
    public void fileOutsideSharedFoldersIsRefused() throws Exception {
        InstagramSharePlugin plugin = startWithGameView();
        installInstagram(activity);
        // The file lies in the parent of the files folder, outside the folders that the
        // FileProvider maps.
        String outside = new File(activity.getFilesDir().getParentFile(), "outside.png").getPath();

        // FileProvider.getUriForFile throws IllegalArgumentException for such a path; the test
        // expects it to reach the caller before any activity starts.
        assertThrows(IllegalArgumentException.class, () -> plugin.shareBackGroundToInstagramShare(outside));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
