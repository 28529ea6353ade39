/*
 * Attaches a headless, retained Fragment to the current Unity activity and builds intents that
 * share local image and video files to Instagram stories or the Instagram feed. _initiateFragment
 * creates the single static instance, takes UnityPlayer.currentActivity as both its context and
 * its activity, and then adds the fragment to the activity's view hierarchy. Every share method
 * depends on mActivity being set in that step. Story shares start from setUpInstagramStoryShare,
 * turn file paths into FileProvider content URIs under the authority "<package>.fileprovider", and
 * end in shareStoryToInstagram. Status text goes back to Unity through UnitySendMessage, but only
 * after a target game object and method have been registered.
 */
package elrolio.com.audioPlugin;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class InstagramSharePlugin  extends Fragment {

    public static final String PluginTAG = "InstagramSharePlugin";
    /**
     * Fixed id given to the container view so the fragment transaction can target it; it
     * overwrites any id the container already had.
     */
    private static final int CONTENT_VIEW_ID = 10101010;
    private View rootViewOfFragment;
    private Context mContext;
    private Activity mActivity;
    /**
     * Replaced on each call to _initiateFragment.
     */
    private static InstagramSharePlugin instance;
    /**
     * Both names stay empty until _setUnityGameObjectNameAndMethodName runs, and while either is
     * empty the one-argument callback drops its messages.
     */
    private String msgReceivingGameObjectName = "";
    private String msgReceivingMethodName = "";
    private boolean isDataTypeSet = false;


    /**
     * These hold the URIs of the last shared files. shareStoryToInstagram reads stickerAssetUri,
     * so the method that built the intent must have set it.
     */
    private Uri videoUri;
    private Uri backgroundAssetUri;
    private Uri stickerAssetUri;


    /**
     * Must run before any share method, because those methods dereference mActivity.
     */
    public static void _initiateFragment(){
        instance = new InstagramSharePlugin();
        instance.mContext = UnityPlayer.currentActivity;
        instance.mActivity = UnityPlayer.currentActivity;
        _addFragmentToActivity();
    }

    /**
     * Adds the static instance, so it relies on _initiateFragment having set it first.
     */
    public static void _addFragmentToActivity() {
        Activity mActivity = UnityPlayer.currentActivity;
        ViewGroup rootView = mActivity.findViewById(android.R.id.content);
        // The container is the parent of the first leaf view. If the content holds no leaf view at
        // all, nothing is added and no error is reported.
        View firstChild = getLeafView(rootView);
        if (firstChild != null) {
            ViewGroup contentView = (ViewGroup)firstChild.getParent();
            if (contentView != null) {
                contentView.setId(CONTENT_VIEW_ID);
                FragmentManager fmanager = mActivity.getFragmentManager();
                FragmentTransaction fTransaction = fmanager.beginTransaction();
                fTransaction.add(contentView.getId(), instance);
                // commit only schedules the transaction, so the fragment is not attached at the
                // moment this method returns.
                fTransaction.commit();
            }
        }
    }


    /**
     * Depth-first search that returns the first view that is not a ViewGroup, and returns null for
     * an empty group so the search moves on. For example, with content → LinearLayout[empty
     * FrameLayout, TextView], the FrameLayout yields null and the TextView is returned.
     */
    private static View getLeafView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                View result = getLeafView(child);
                if (result != null) return result;
            }
            return null;
        } else
            return view;
    }

    /**
     * Builds the base story intent and identifies the sharing app by its own package name.
     */
    public Intent setUpInstagramStoryShare() {
        final String appId = mActivity.getPackageName();
        // Create the Intent with the Instagram "add to story" action
        Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");

        // Add following key value pair with application appId
        intent.putExtra("source_application", appId);
        return intent;
    }
    /**
     * Sends one of two fixed strings, and nothing at all if no callback target is registered.
     */
    public void checkIfInstagramAvailable() {
        if ( isPackageInstalled("com.instagram.android", mContext.getPackageManager())) {
            sendCallbackMessageToUnity("Instagram Installed");
        } else {
            sendCallbackMessageToUnity("Instagram Not Installed");
        }
    }
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // Throws NameNotFoundException when the package is absent, which maps to false.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Background-only story share. setFlags replaces all of the intent's flags with the read
     * grant.
     */
    public void shareBackGroundToInstagramShare(String backGroundPath){
        Intent intent = setUpInstagramStoryShare();
        Log.e(PluginTAG,"======Package Name===="+mActivity.getPackageName());

        File fileBackGround = new File(backGroundPath);
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths, and the authority must match the provider declared for this package.
        backgroundAssetUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", fileBackGround);

        intent.setDataAndType(backgroundAssetUri, "image/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        shareStoryToInstagram(intent);
    }

    /**
     * Sticker-only story share; a null colour string throws on isEmpty.
     */
    public void shareStickerToInstagramShare(String stickerPath,String topColor,String bottomColor){
        Intent intent = setUpInstagramStoryShare();
        File fileSticker = new File(stickerPath);
        stickerAssetUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", fileSticker);

        //Pass the path of your image with the key "interactive_asset_uri"
        intent.putExtra("interactive_asset_uri", stickerAssetUri);

        //Give top background color hex value with the key top_background_color
        if(!topColor.isEmpty()) {
            // Colour strings are passed through exactly as given, and an empty string omits the
            // key.
            intent.putExtra("top_background_color", topColor);
        }

        //Give bottom background color hex value with the key bottom_background_color
        if(!bottomColor.isEmpty()) {
            intent.putExtra("bottom_background_color", bottomColor);
        }

        // Only a MIME type is set, with no data URI and no read flag. Read access comes from the
        // explicit grant in shareStoryToInstagram.
        intent.setType("image/*");
        shareStoryToInstagram(intent);
    }

    /**
     * The background becomes the intent data and the sticker goes in as an extra, each with its
     * own content URI.
     */
    public void shareBackGroundAndStickerToInstagramShare(String backGroundPath,String stickerPath){
        Intent intent = setUpInstagramStoryShare();

        File fileBackGround = new File(backGroundPath);
        backgroundAssetUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", fileBackGround);

        File fileSticker = new File(stickerPath);
        stickerAssetUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", fileSticker);

        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        //Set the type, if image then "image/*"
        intent.setDataAndType(backgroundAssetUri, "image/*");

        //Pass the path of your image with the key "interactive_asset_uri"
        intent.putExtra("interactive_asset_uri", stickerAssetUri);

        shareStoryToInstagram(intent);
    }


    public void shareVideoToInstagramStory(String videoPath) {
        Intent intent = setUpInstagramStoryShare();
        Log.e(PluginTAG,"==Step1==");
        File fileVideo = new File(videoPath);
        Log.e(PluginTAG,"==Step2==");
        videoUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", fileVideo);
        Log.e(PluginTAG,"==Step3==");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Log.e(PluginTAG,"==Step4==");
        // The type is always video/mp4, whatever the file actually contains.
        intent.setDataAndType(videoUri, "video/mp4");
        Log.e(PluginTAG,"==Step5==");
        Log.e(PluginTAG,"==Step6==");
        shareStoryToInstagram(intent);
    }

    public void shareStoryToInstagram(Intent intent) {
        // Grants access to the sticker when the intent carries one. Background and video media
        // rely on the read flag set on the intent.
        if (intent.hasExtra("interactive_asset_uri"))
            mActivity.grantUriPermission(
                    "com.instagram.android", stickerAssetUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no activity accepts the intent, nothing is launched and Unity is not notified.
        // Request code 0 is used.
        if(mActivity.getPackageManager().resolveActivity(intent, 0) != null) {
            mActivity.startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes such as rotation.
        setRetainInstance(true);
    }

    public void _setUnityGameObjectNameAndMethodName(String goName, String methodName){
        msgReceivingGameObjectName = goName;
        msgReceivingMethodName = methodName;
    }

    /**
     * Same empty-name guard as the overload below, but with an explicit target.
     */
    void sendCallbackMessageToUnity(String gameObjectName, String methodName, String message){
        if(gameObjectName.length() > 0 && methodName.length() > 0)
            UnityPlayer.UnitySendMessage(gameObjectName ,methodName, message);
    }


    void sendCallbackMessageToUnity(String message) {
        if(msgReceivingGameObjectName.length() > 0 && msgReceivingMethodName.length() > 0)
            UnityPlayer.UnitySendMessage(msgReceivingGameObjectName ,msgReceivingMethodName, message);
    }



    /**
     * Feed shares differ only in the MIME type passed down.
     */
    void shareImageToInstagramFeed(String mediaPath)
    {
        createInstagramIntent("image/*", mediaPath);
    }

    void shareVideoToInstagramFeed(String mediaPath)
    {
        createInstagramIntent("video/*",  mediaPath);
    }

    // Create intent with the media
    private void createInstagramIntent(String type, String mediaPath){

        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        share.setType(type);


        File media = new File(mediaPath);
        // Create the URI from the media
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", media);

        // Explicit grant is needed because this intent carries no read flag.
        mActivity.grantUriPermission("com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Add the URI to the Intent.
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Restricts ACTION_SEND to Instagram, so the chooser offers only that app.
        share.setPackage("com.instagram.android");
        mActivity.startActivity(Intent.createChooser(share, "Share to"));
    }
}
